/*
 * Ties an employee id to a craft id with an active flag; the tests expect payroll lists to drop
 * lines whose employee's craft link has flag 0.
 */
package com.syvebex.po;

/** Link of an employee to a craft. */
public class Empcraft {
	private Integer id;
	private Integer empid;
	private Integer craftid;
	private Integer activeFlag;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public Integer getEmpid() { return empid; }
	public void setEmpid(Integer empid) { this.empid = empid; }
	public Integer getCraftid() { return craftid; }
	public void setCraftid(Integer craftid) { this.craftid = craftid; }
	public Integer getActiveFlag() { return activeFlag; }
	public void setActiveFlag(Integer activeFlag) { this.activeFlag = activeFlag; }
}
