/*
 * Holds only the id that line items store as costsumreportid.
 */
package com.syvebex.po;

/** Cost summary report. */
public class Costsumreport {
	private Integer id;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
}
