package com.syvebex.po;

/** Payroll report record; only PrliDaoImpl.main uses it. */
public class Prlireport {
	private Integer id;
	private Integer prid;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public Integer getPrid() { return prid; }
	public void setPrid(Integer prid) { this.prid = prid; }
}
