/*
 * Holds an employee's name parts and a status code; the payroll list returns empln, empfn, empmi
 * and empsfx in that order after the crew craft.
 */
package com.syvebex.po;

/** Employee. */
public class Employee {
	private Integer id;
	private String empln;
	private String empfn;
	private String empmi;
	private String empsfx;
	/**
	 * The tests expect payroll lists to keep employees with status "A" and drop those with status
	 * "T".
	 */
	private String empstatusid;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getEmpln() { return empln; }
	public void setEmpln(String empln) { this.empln = empln; }
	public String getEmpfn() { return empfn; }
	public void setEmpfn(String empfn) { this.empfn = empfn; }
	public String getEmpmi() { return empmi; }
	public void setEmpmi(String empmi) { this.empmi = empmi; }
	public String getEmpsfx() { return empsfx; }
	public void setEmpsfx(String empsfx) { this.empsfx = empsfx; }
	public String getEmpstatusid() { return empstatusid; }
	public void setEmpstatusid(String empstatusid) { this.empstatusid = empstatusid; }
}
