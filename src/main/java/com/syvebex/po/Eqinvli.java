/*
 * Carries one amount tied by costsumreportid to a Costsumreport; the cost summary PDF sums these
 * under Equipment and adds that sum into its Total.
 */
package com.syvebex.po;

import java.math.BigDecimal;

/** Equipment invoice line item of a cost summary report. */
public class Eqinvli {
	private Integer id;
	private Integer costsumreportid;
	private BigDecimal amount;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public Integer getCostsumreportid() { return costsumreportid; }
	public void setCostsumreportid(Integer costsumreportid) { this.costsumreportid = costsumreportid; }
	public BigDecimal getAmount() { return amount; }
	public void setAmount(BigDecimal amount) { this.amount = amount; }
}
