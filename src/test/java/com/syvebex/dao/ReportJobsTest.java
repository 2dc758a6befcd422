/*
 * Checks that the PDF jobs write into deploy/reports under a per-test temporary home and that
 * their contents match rows saved beforehand. It reuses DaoJobsTest's context and row helpers
 * through the static import, and each test starts with Hibernate session statistics cleared so the
 * after-check can compare opens and closes.
 */
package com.syvebex.dao;

import static com.syvebex.dao.DaoJobsTest.*;
import static org.junit.Assert.*;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.syvebex.dto.PrlireportRelatedParamsDTO;
import com.syvebex.po.*;

import java.io.File;

import org.hibernate.stat.Statistics;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

/** The PDF reports, written into a temporary jboss.server.home.dir. */
public class ReportJobsTest {
	/**
	 * TemporaryFolder gives each test a fresh root and deletes it afterwards, so reports never
	 * carry over between tests.
	 */
	@Rule
	public TemporaryFolder home = new TemporaryFolder();
	File reports;
	Statistics sessions;

	@BeforeClass
	public static void loadConfig() {
		load();
	}

	@Before
	public void setHome() {
		reports = new File(home.getRoot(), "deploy/reports");
		reports.mkdirs();
		// The report jobs resolve deploy/reports under this property, which is why the folder is
		// made first.
		System.setProperty("jboss.server.home.dir", home.getRoot().getPath());
		sessions = prliDao.getSessionFactory().getStatistics();
		sessions.setStatisticsEnabled(true);
		// Clearing resets the counts so the after-check covers only this test's sessions.
		sessions.clear();
	}

	/** Each session that a report opened is closed again, giving its connection back. */
	@After
	public void sessionsAreClosed() {
		assertEquals(sessions.getSessionOpenCount(), sessions.getSessionCloseCount());
	}

	static String pdfText(File pdf) throws Exception {
		// Only page 1 is read, so every checked text must fit on it.
		return new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
	}

	static PrlireportRelatedParamsDTO payroll(int prid) {
		PrlireportRelatedParamsDTO params = new PrlireportRelatedParamsDTO();
		params.payrollId = String.valueOf(prid);
		params.payrollPeriod = "2012-3-12 - 2012-3-24";
		params.projId = "P1";
		params.projname = "Bridge";
		params.location = "Houston TX";
		return params;
	}

	@Test
	public void costSummaryPdfTotalsTheLineItems() throws Exception {
		CostsumreportDaoImpl dao = (CostsumreportDaoImpl) ctx.getBean("costsumreportDao");
		Integer id = dao.save(new Costsumreport());
		((InvlidLaborDaoImpl) ctx.getBean("invlidLaborDao")).saveList(items(InvlidLabor.class, id, "10.50", "4.25"));
		((MinvliDaoImpl) ctx.getBean("minvliDao")).saveList(items(Minvli.class, id, "3.00"));
		((EqinvliDaoImpl) ctx.getBean("eqinvliDao")).saveList(items(Eqinvli.class, id, "1.10"));
		assertEquals("success", dao.generateCostSumReport("Cost", id.toString(), "2012-03-24", "Acme", "2012-03-12", "2012-03-24", "Bridge"));
		String text = pdfText(new File(reports, "Cost_" + id + ".pdf"));
		// Labor 10.50 + 4.25 = 14.75, plus 3.00 material and 1.10 equipment gives 18.85 total.
		for (String total : new String[] { "Labor 14.75", "Material 3.00", "Equipment 1.10", "Total 18.85", "Acme" }) {
			assertTrue(text, text.contains(total));
		}
	}

	@Test
	public void reportNameWithPathPartsIsRefused() {
		CostsumreportDaoImpl dao = (CostsumreportDaoImpl) ctx.getBean("costsumreportDao");
		// A name with a path part such as "../Cost" must yield an error and no file, neither in
		// reports nor one level up where it would resolve.
		String result = dao.generateCostSumReport("../Cost", "1", "", "", "", "", "");
		assertTrue(result, result.startsWith("Invalid report file name"));
		assertEquals(0, reports.list().length);
		assertFalse(new File(reports.getParentFile(), "Cost_1.pdf").exists());
	}

	@Test
	public void payrollPdfListsTheEmployees() throws Exception {
		int prid = newPrid();
		prliDao.save(line(prid, crew("Zed", "A", 1, 1), "2012-03-12"));
		assertEquals("success", prliDao.generatePDFReport(payroll(prid)));
		// The employee appears first name before last name.
		assertTrue(pdfText(new File(reports, "PayrollReport_" + prid + ".pdf")).contains("Zed Smith"));
	}

	@Test
	public void payrollTemplateIsFilledIntoTheReportsFolder() {
		assertEquals("success", prliDao.generatePayRollPDF(payroll(newPrid())));
		// This job leaves a non-empty filled .jrprint, not a PDF.
		assertTrue(new File(reports, "Payroll_template.jrprint").length() > 0);
	}
}
