package com.syvebex.dto;

/** Parameters of the payroll report. */
public class PrlireportRelatedParamsDTO {
	public String payrollId;
	public String payrollPeriod;
	public String projId;
	public String projname;
	public String location;
}
