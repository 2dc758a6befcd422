package com.syvebex.dao;

import com.syvebex.po.Costsumreport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRPdfExporter;

import org.hibernate.Session;

/**
 * Hibernate DAO for Costsumreport records that also fills the cost summary template and exports it
 * to a PDF file.
 */
public class CostsumreportDaoImpl extends BaseDao {
	public static final String STARTDATE = "startDate";
	public static final String ENDDATE = "endDate";
	public static final String COSTDATE = "costDate";
	/**
	 * The key string is the report parameter name the template reads, so it must stay
	 * "projectName" even though it carries the projId argument.
	 */
	public static final String PROJECTID = "projectName";
	public static final String CUSTOMERNAME = "customerName";
	public static final String COSTSUMREPORTID = "costsumreportId";

	public Costsumreport getCostsumreport(Integer id) {
		return getHibernateTemplate().get(Costsumreport.class,
				id);
	}

	public Integer save(Costsumreport costsumreport) {
		return (Integer) getHibernateTemplate().save(costsumreport);
	}

	public void deleteById(Integer id) {
		getHibernateTemplate().delete(getCostsumreport(id));
	}

	/**
	 * Returns "success", or the exception's message on failure (null if it has none). The file is
	 * named reportName_reportID.pdf, e.g. "Cost" and "7" give Cost_7.pdf.
	 */
	public String generateCostSumReport(String reportName, String reportID,
			String costDate, String custName, String startDate, String endDate,
			String projId) {
		String rtnVal = "";
		// Create parameters
		Map<String, Object> parameterMaps = new HashMap<String, Object>();
		// HQL queries inside the template run against the session stored under this key. It is
		// closed at the end, which gives its connection back.
		Session session = sessionFactory.openSession();
		parameterMaps.put("HIBERNATE_SESSION", session);
		parameterMaps.put(STARTDATE, startDate);
		parameterMaps.put(ENDDATE, endDate);
		parameterMaps.put(COSTDATE, costDate);
		parameterMaps.put(PROJECTID, projId);
		parameterMaps.put(CUSTOMERNAME, custName);
		parameterMaps.put(COSTSUMREPORTID, reportID);
		
		//Create input stream, this is used if the file is included in the JAR; the try closes it
		try (InputStream is = getJasperReportFromFile()) {
			// Create PDF Exporter
			JRPdfExporter pdfExport = new JRPdfExporter();
			// Fill parameters and data into memory
			JasperPrint jasperPrint = JasperFillManager.fillReport(is,
					parameterMaps);
			// Hand the filled report to the exporter
			pdfExport
					.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
			// Put generated PDF into file
			String reportFinalName = reportName + "_" + reportID;
			// Going through reportOutputPath means a name containing path parts such as "../" is
			// rejected before anything is written.
			pdfExport
					.setParameter(
							JRExporterParameter.OUTPUT_FILE_NAME,
							reportOutputPath(reportFinalName + ".pdf"));
			// Export the file
			pdfExport.exportReport();
			System.out.println("Done");
			rtnVal = "success";
		} catch (JRException jre) {
			System.out.println(jre.getMessage());
			rtnVal = jre.getMessage();
		} catch (IOException e) {
			rtnVal = e.getMessage();
		} finally {
			session.close();
		}
		return rtnVal;
	}

	// Builds the output path of a report file inside the reports folder
	private static String reportOutputPath(String fileName) throws JRException {
		// If the system property is unset, the directory becomes "null/deploy/reports/", relative
		// to the working directory.
		String reportsDir = System.getProperty("jboss.server.home.dir") + "/deploy/reports/";
		try {
			String base = new File(reportsDir).getCanonicalPath();
			String target = new File(reportsDir, fileName).getCanonicalPath();
			// Canonical paths resolve ".." and links. The added separator stops a sibling such as
			// "reports2" from passing as "reports", and rejects the directory itself.
			if (!target.startsWith(base + File.separator)) {
				throw new JRException("Invalid report file name: " + fileName);
			}
		} catch (IOException e) {
			// Wrapping keeps a single exception type, which the caller turns into its return
			// message.
			throw new JRException(e);
		}
		return reportsDir + fileName;
	}

	// This method allows access to the report if the file is included within the JAR
	private InputStream getJasperReportFromFile(){
		// This is null when the template is not on the classpath.
		return getClass().getClassLoader().getResourceAsStream("./com/syvebex/report/templates/CostSummaryReport.jasper");
	}
	
}
