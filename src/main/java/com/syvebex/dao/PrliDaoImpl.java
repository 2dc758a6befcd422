package com.syvebex.dao;

import com.syvebex.dto.PrlireportRelatedParamsDTO;
import com.syvebex.po.Prli;
import com.syvebex.po.Prlireport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.util.JRLoader;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Hibernate DAO for Prli records, plus generation of the payroll report from the Payroll_template.
 */
public class PrliDaoImpl extends BaseDao {
	
	public List getPayrollLiList(final Integer prid) {
		// This is HQL, passed to createQuery. Each row is an Object[] of six: the Prli entity,
		// then the five selected fields in order. Only active crew and craft links and employees
		// with status 'A' are kept. Rows are sorted by Fordate, then Empid.
		final String hql =
			"select a, b.Brscraftid, c.Empln, c.Empfn, c.Empmi, c.Empsfx " +
			"from Prli a, Projectcrew b, Employee c, Empcraft d " +
			"where a.Projectcrewid = b.Id " +
			"and a.Craftid = d.Craftid " +	
			"and b.ActiveFlag = 1 " +
			"and b.Empid = c.Id " +
			"and c.Empstatusid = 'A' " + 
			"and c.Id = d.Empid " + 
			"and d.ActiveFlag = 1 " + 
			"and a.Prid = ? " + 
			"order by a.Fordate, b.Empid";
		
		List rtnVal = getHibernateTemplate().executeFind(new HibernateCallback<List>() {
			public List doInHibernate(Session session) throws HibernateException ,SQLException {
				List result = session.createQuery(hql)
				.setParameter(0, prid).list();
				return result;
			}
		});
		
		return rtnVal;
	}
	
	/**
	 * Loads every Prli with this Prid and deletes them. Returns "success" even when none match.
	 */
	public String deleteByPrid(final Integer prid) {
		final String hql =
			"from Prli where Prid = ?";
		try {
			List prliList = getHibernateTemplate().executeFind(new HibernateCallback<List>() {
				public List doInHibernate(Session session) throws HibernateException ,SQLException {
					List result = session.createQuery(hql)
					.setParameter(0, prid).list();
					return result;
				}
			});
			// deleteAll is skipped for an empty result.
			if (prliList.size() > 0) {
				getHibernateTemplate().deleteAll(prliList);
			}
			
			return "success";
		} catch (HibernateException e) {
			return "failure";
		} catch (DataAccessException e) {
			return "failure";
		}
	}
	
	public void delete(Prli prli) {
		getHibernateTemplate().delete(prli);
	}

	public void deleteById(Integer id) {
		getHibernateTemplate().delete(getPrli(id));
	}

	public Prli getPrli(Integer id) {
		return getHibernateTemplate().get(Prli.class, id);
	}

	public Integer save(Prli prli) {
		return (Integer) getHibernateTemplate().save(prli);
	}

	/**
	 * Saves all items with one commit. Returns "success" or "failure" rather than throwing. An
	 * empty list gives "success".
	 */
	public String saveList(final List<Prli> prliList) {
		String rtnVal = getHibernateTemplate().execute(new HibernateCallback<String>() {
			@Override
			public String doInHibernate(Session session) throws SQLException {
				try {
					// Auto-commit is off so the inserts below commit together.
					session.connection().setAutoCommit(false);
					for (Prli prli : prliList) {
						session.save(prli);
					}
					// Flushing first puts the inserts on the connection before commit.
					session.flush();
					session.connection().commit();
					return "success";
				} catch (HibernateException e) {
					// Drops the failed save so that the session is not flushed with it.
					session.clear();
					return "failure";
				} catch (SQLException e) {
					return "failure";
				} finally {
					// Undoes uncommitted inserts and restores auto-commit for the next user.
					session.connection().rollback();
					session.connection().setAutoCommit(true);
				}
					
			}
	    });
		return rtnVal;
	}
	
	/*
	 * Generate the Payroll Summary Report
	 *  
	 */
	public String generatePayRollPDF(PrlireportRelatedParamsDTO params) {
		String rtnVal = "";
		// Create parameters
		Map<String, Object> parameterMaps = new HashMap<String, Object>();
		// Closed at the end, which gives its connection back.
		Session session = sessionFactory.openSession();
		parameterMaps.put("HIBERNATE_SESSION", session);
		parameterMaps.put("payrollId", params.payrollId);
		parameterMaps.put("payrollPeriod", params.payrollPeriod);
		parameterMaps.put("projId", params.projId);
		parameterMaps.put("projname", params.projname);
		parameterMaps.put("location", params.location);
		
		// The written file is JasperReports' own print format, not a PDF.
		try (InputStream is = getJasperReportFromFile()) {
			// Fill the compiled template from the classpath and write the filled report to
			// Payroll_template.jrprint in the reports directory
			JasperFillManager.fillReportToFile((JasperReport) JRLoader.loadObject(is),
					reportOutputPath("Payroll_template.jrprint"), parameterMaps);
			rtnVal = "success";
		} catch (JRException jre) {
			rtnVal = jre.getMessage();
		} catch (IOException e) {
			rtnVal = e.getMessage();
		} finally {
			session.close();
		}
		return rtnVal;
	}

	/**
	 * Generate and store the report on the server.
	 */
	public String generatePDFReport(PrlireportRelatedParamsDTO params) {
		// Returns "success" or the exception's message. With payrollId "4" the output is
		// PayrollReport_4.pdf in the reports directory.
		String rtnVal = "";
		// Create parameters
		Map<String, Object> parameterMaps = new HashMap<String, Object>();
		// These keys must match the template's parameter names. The session is closed at the end,
		// which gives its connection back.
		Session session = sessionFactory.openSession();
		parameterMaps.put("HIBERNATE_SESSION", session);
		parameterMaps.put("payrollId", params.payrollId);
		parameterMaps.put("payrollPeriod", params.payrollPeriod);
		parameterMaps.put("projId", params.projId);
		parameterMaps.put("projname", params.projname);
		parameterMaps.put("location", params.location);
		
		// This is null if the template is not on the classpath. The try closes it.
		try (InputStream is = getJasperReportFromFile()) {
			// Create PDF Exporter
			JRPdfExporter pdfExport = new JRPdfExporter();

			// Fill parameters and data into memory
			JasperPrint jasperPrint = JasperFillManager
					.fillReport(is, parameterMaps);
			// Hand the filled report to the exporter
			pdfExport
					.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);

			// Put generated PDF into file
			pdfExport
					.setParameter(
							JRExporterParameter.OUTPUT_FILE_NAME,
							reportOutputPath("PayrollReport_"
									+ params.payrollId + ".pdf"));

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
		// An unset property yields "null/deploy/reports/", relative to the working directory.
		String reportsDir = System.getProperty("jboss.server.home.dir") + "/deploy/reports/";
		try {
			String base = new File(reportsDir).getCanonicalPath();
			String target = new File(reportsDir, fileName).getCanonicalPath();
			// Canonical paths resolve ".." and links, and the trailing separator rejects sibling
			// folders such as "reports2" and the directory itself.
			if (!target.startsWith(base + File.separator)) {
				throw new JRException("Invalid report file name: " + fileName);
			}
		} catch (IOException e) {
			throw new JRException(e);
		}
		return reportsDir + fileName;
	}

	// This method allows access to the report if the file is included
	// within the JAR
	private InputStream getJasperReportFromFile() {
		return getClass().getClassLoader().getResourceAsStream(
				"./com/syvebex/report/templates/Payroll_template.jasper");
	}
	
	/**
	 * Manual run. The Spring config path is relative to the working directory, so start from the
	 * project root. It writes PayrollReport_4.pdf.
	 */
	public static void main(String args[]){
		ApplicationContext ctx = new FileSystemXmlApplicationContext("WebContent/WEB-INF/spring-config/flexServices-config.xml");
		PrlireportRelatedParamsDTO prliDTO =new PrlireportRelatedParamsDTO();
		prliDTO.payrollId="4";
		prliDTO.payrollPeriod="2012-3-12 - 2012-3-24";
		prliDTO.projId="test";
		prliDTO.projname="test";
		prliDTO.location="Houston TX";	
		
		PrliDaoImpl imp =(PrliDaoImpl)ctx.getBean("prliDao");
		Prlireport prlireport = new Prlireport();
		prlireport.setId(0);
		prlireport.setPrid(235);
		imp.generatePDFReport(prliDTO);
		
	}
	
}
