/*
 * Runs each DAO against the database named in the Spring config, with one context loaded once per
 * class. Helpers build rows: crew saves an Employee with its Projectcrew and Empcraft links, line
 * builds an unsaved Prli, and items builds invoice line items by reflection so all three line-item
 * types share one set of checks. Tests write through the DAOs, then read back through the raw
 * HibernateTemplate or a JdbcTemplate to check counts, sums and joins. Payroll tests take a fresh
 * random prid so their rows stay apart from earlier runs.
 */
package com.syvebex.dao;

import static org.junit.Assert.*;

import com.syvebex.po.*;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.*;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;
import org.springframework.orm.hibernate3.HibernateTemplate;

/** The DAO jobs against MariaDB, with the beans of the real Spring config. */
public class DaoJobsTest {
	/**
	 * Static so the context built in load is shared by every test here and by ReportJobsTest
	 * through its static import.
	 */
	static ApplicationContext ctx;
	static PrliDaoImpl prliDao;
	static HibernateTemplate db;

	@BeforeClass
	public static void load() {
		// The path is relative to the working directory, so the tests must run from the project
		// root.
		ctx = new FileSystemXmlApplicationContext("WebContent/WEB-INF/spring-config/flexServices-config.xml");
		prliDao = (PrliDaoImpl) ctx.getBean("prliDao");
		db = prliDao.getHibernateTemplate();
	}

	/** A payroll id of no existing payroll. */
	static int newPrid() {
		// nextInt yields 0 to Integer.MAX_VALUE-100001, so the result lies in
		// 100000..Integer.MAX_VALUE-1 and cannot overflow.
		return 100000 + new Random().nextInt(Integer.MAX_VALUE - 100000);
	}

	/** An employee named firstName with a crew link and a craft link (craft 7); returns the crew link's id. */
	static int crew(String firstName, String status, int crewFlag, int craftFlag) {
		Employee e = new Employee();
		e.setEmpfn(firstName);
		e.setEmpln("Smith");
		e.setEmpmi("Q");
		e.setEmpsfx("Jr");
		e.setEmpstatusid(status);
		db.save(e);
		Projectcrew pc = new Projectcrew();
		pc.setEmpid(e.getId());
		// This craft 3 on the crew link is what the payroll list returns right after the Prli.
		pc.setBrscraftid(3);
		pc.setActiveFlag(crewFlag);
		db.save(pc);
		Empcraft ec = new Empcraft();
		ec.setEmpid(e.getId());
		ec.setCraftid(7);
		ec.setActiveFlag(craftFlag);
		db.save(ec);
		return pc.getId();
	}

	static Prli line(int prid, int crewId, String date) {
		Prli p = new Prli();
		p.setPrid(prid);
		p.setProjectcrewid(crewId);
		p.setCraftid(7);
		p.setFordate(Date.valueOf(date));
		return p;
	}

	@Test
	public void costsumreportIsStoredFoundAndDeleted() {
		CostsumreportDaoImpl dao = (CostsumreportDaoImpl) ctx.getBean("costsumreportDao");
		// save returns the generated id, which is looked up and, after deleteById, must be gone.
		Integer id = dao.save(new Costsumreport());
		assertEquals(id, dao.getCostsumreport(id).getId());
		dao.deleteById(id);
		assertNull(dao.getCostsumreport(id));
	}

	/** Invoice line items of one type, one per amount, on cost summary report reportId. */
	static <T> List<T> items(Class<T> type, Integer reportId, String... amounts) throws Exception {
		List<T> list = new ArrayList<T>();
		for (String amount : amounts) {
			// Needs a public no-argument constructor, and the lookups below need setters taking
			// exactly Integer and BigDecimal; all three line-item classes have them.
			T item = type.newInstance();
			type.getMethod("setCostsumreportid", Integer.class).invoke(item, reportId);
			type.getMethod("setAmount", BigDecimal.class).invoke(item, new BigDecimal(amount));
			list.add(item);
		}
		return list;
	}

	/** The amounts of a cost summary report's line items of this type add up to total in the database. */
	static void assertTotal(Class<?> type, Integer reportId, String total) {
		// The entity name is the simple class name; BigDecimal equals compares scale, so 10.50
		// plus 4.25 must come back as 14.75, not 14.750.
		assertEquals(new BigDecimal(total),
				db.find("select sum(Amount) from " + type.getSimpleName() + " where Costsumreportid = ?", reportId).get(0));
	}

	/**
	 * With every session on one connection, as a pool hands one on, a list whose second amount is
	 * too large for its column gives "failure" and leaves neither the first row nor auto-commit off.
	 */
	static void assertFailedListLeavesNothing(String bean, Class<?> type) throws Exception {
		// suppressClose true makes close calls no-ops, so each session reuses this one connection
		// and sees any auto-commit state or uncommitted row a previous one left.
		SingleConnectionDataSource one = new SingleConnectionDataSource(((DataSource) ctx.getBean("dataSource")).getConnection(), true);
		GenericXmlApplicationContext pooled = new GenericXmlApplicationContext();
		pooled.load("file:WebContent/WEB-INF/spring-config/flexServices-config.xml");
		// Registered before refresh so the DAOs built from the config get the single connection
		// instead of the configured one.
		pooled.getBeanFactory().registerSingleton("dataSource", one);
		pooled.refresh();
		Object dao = pooled.getBean(bean);
		Integer reportId = (Integer) db.save(new Costsumreport());
		// "1e20" is the second item, so any write of the first row happens before the failing one.
		assertEquals("failure", dao.getClass().getMethod("saveList", List.class).invoke(dao, items(type, reportId, "1.00", "1e20")));
		// Still true means saveList set auto-commit back after the failed list.
		assertTrue(one.getConnection().getAutoCommit());
		// A count on the same connection would also see an uncommitted first row, so zero shows
		// the row is absent, not merely uncommitted.
		assertEquals(0, new JdbcTemplate(one).queryForInt("select count(*) from " + type.getSimpleName() + " where Costsumreportid = ?", reportId));
		pooled.close();
		one.destroy();
	}

	@Test
	public void equipmentLineItemsAreSavedAsAList() throws Exception {
		Integer reportId = (Integer) db.save(new Costsumreport());
		EqinvliDaoImpl dao = (EqinvliDaoImpl) ctx.getBean("eqinvliDao");
		assertEquals("success", dao.saveList(items(Eqinvli.class, reportId, "10.50", "4.25")));
		assertTotal(Eqinvli.class, reportId, "14.75");
		assertFailedListLeavesNothing("eqinvliDao", Eqinvli.class);
	}

	@Test
	public void laborLineItemsAreSavedAsAList() throws Exception {
		Integer reportId = (Integer) db.save(new Costsumreport());
		InvlidLaborDaoImpl dao = (InvlidLaborDaoImpl) ctx.getBean("invlidLaborDao");
		assertEquals("success", dao.saveList(items(InvlidLabor.class, reportId, "10.50", "4.25")));
		assertTotal(InvlidLabor.class, reportId, "14.75");
		assertFailedListLeavesNothing("invlidLaborDao", InvlidLabor.class);
	}

	@Test
	public void materialLineItemsAreSavedAsAList() throws Exception {
		Integer reportId = (Integer) db.save(new Costsumreport());
		MinvliDaoImpl dao = (MinvliDaoImpl) ctx.getBean("minvliDao");
		assertEquals("success", dao.saveList(items(Minvli.class, reportId, "10.50", "4.25")));
		assertTotal(Minvli.class, reportId, "14.75");
		assertFailedListLeavesNothing("minvliDao", Minvli.class);
	}

	@Test
	public void payrollLineItemIsStoredFoundAndDeleted() {
		Integer id = prliDao.save(line(newPrid(), 1, "2012-03-12"));
		assertEquals(Date.valueOf("2012-03-12"), prliDao.getPrli(id).getFordate());
		prliDao.delete(prliDao.getPrli(id));
		assertNull(prliDao.getPrli(id));
		id = prliDao.save(line(newPrid(), 1, "2012-03-12"));
		prliDao.deleteById(id);
		assertNull(prliDao.getPrli(id));
	}

	@Test
	public void payrollLineItemsAreSavedAsAList() {
		int prid = newPrid();
		List<Prli> list = Arrays.asList(line(prid, 1, "2012-03-12"), line(prid, 1, "2012-03-13"));
		assertEquals("success", prliDao.saveList(list));
		assertEquals(2, db.find("from Prli where Prid = ?", prid).size());
	}

	@Test
	public void emptyListSavesAsSuccess() {
		// An empty list writes nothing and still reports success.
		assertEquals("success", prliDao.saveList(new ArrayList<Prli>()));
	}

	@Test
	public void payrollListGivesLineWithCraftAndEmployeeName() {
		int prid = newPrid();
		Integer id = prliDao.save(line(prid, crew("Ann", "A", 1, 1), "2012-03-12"));
		List rows = prliDao.getPayrollLiList(prid);
		assertEquals(1, rows.size());
		Object[] row = (Object[]) rows.get(0);
		assertEquals(id, ((Prli) row[0]).getId());
		// Elements 1 to 5: the crew link's craft 3, then "Smith", "Ann", "Q", "Jr" in the Employee
		// field order empln, empfn, empmi, empsfx.
		assertArrayEquals(new Object[] { 3, "Smith", "Ann", "Q", "Jr" }, Arrays.copyOfRange(row, 1, 6));
	}

	@Test
	public void payrollListKeepsActiveLinksAndSortsByDateThenEmployee() {
		int prid = newPrid();
		int ann = crew("Ann", "A", 1, 1);
		int bob = crew("Bob", "A", 1, 1);
		// Of six lines only Ann's two and Bob's one survive: one crew link has flag 0, one craft
		// link has flag 0, and one employee has status "T".
		prliDao.saveList(Arrays.asList(line(prid, bob, "2012-03-12"), line(prid, ann, "2012-03-12"),
				line(prid, ann, "2012-03-11"), line(prid, crew("InactiveCrew", "A", 0, 1), "2012-03-11"),
				line(prid, crew("InactiveCraft", "A", 1, 0), "2012-03-11"),
				line(prid, crew("NotActive", "T", 1, 1), "2012-03-11")));
		List<String> got = new ArrayList<String>();
		for (Object row : prliDao.getPayrollLiList(prid)) {
			// Element 3 is the first name, paired here with the line's date.
			got.add(((Object[]) row)[3] + " " + ((Prli) ((Object[]) row)[0]).getFordate());
		}
		// Bob's line was saved first, yet the result is ordered by date, then by employee within
		// 2012-03-12.
		assertEquals(Arrays.asList("Ann 2012-03-11", "Ann 2012-03-12", "Bob 2012-03-12"), got);
	}

	@Test
	public void deleteByPridDeletesThePayrollsLines() {
		int prid = newPrid();
		prliDao.saveList(Arrays.asList(line(prid, 1, "2012-03-12"), line(prid, 1, "2012-03-13")));
		assertEquals("success", prliDao.deleteByPrid(prid));
		assertEquals(0, db.find("from Prli where Prid = ?", prid).size());
		// A payroll with no lines deletes nothing and still reports success.
		assertEquals("success", prliDao.deleteByPrid(newPrid()));
	}
}
