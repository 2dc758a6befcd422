/*
 * Records one payroll line: prid groups lines into a payroll, projectcrewid points at a
 * Projectcrew, and fordate is the line's date.
 */
package com.syvebex.po;

import java.util.Date;

/** Payroll line item. */
public class Prli {
	private Integer id;
	private Integer prid;
	private Integer projectcrewid;
	private Integer craftid;
	/**
	 * The tests expect payroll lists ordered by this date first, then by employee within the same
	 * date.
	 */
	private Date fordate;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public Integer getPrid() { return prid; }
	public void setPrid(Integer prid) { this.prid = prid; }
	public Integer getProjectcrewid() { return projectcrewid; }
	public void setProjectcrewid(Integer projectcrewid) { this.projectcrewid = projectcrewid; }
	public Integer getCraftid() { return craftid; }
	public void setCraftid(Integer craftid) { this.craftid = craftid; }
	public Date getFordate() { return fordate; }
	public void setFordate(Date fordate) { this.fordate = fordate; }
}
