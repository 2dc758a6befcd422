package com.syvebex.po;

/** Link of an employee to a project crew, with the craft he works there. */
public class Projectcrew {
	private Integer id;
	private Integer empid;
	private Integer brscraftid;
	private Integer activeFlag;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public Integer getEmpid() { return empid; }
	public void setEmpid(Integer empid) { this.empid = empid; }
	public Integer getBrscraftid() { return brscraftid; }
	public void setBrscraftid(Integer brscraftid) { this.brscraftid = brscraftid; }
	public Integer getActiveFlag() { return activeFlag; }
	public void setActiveFlag(Integer activeFlag) { this.activeFlag = activeFlag; }
}
