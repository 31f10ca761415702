/*
 * Response wrapper holding a status code, a message string, one campaign model and a list of
 * earlier campaigns. Only the list starts non-null, so CrowdFundingModel stays null until it is
 * assigned.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取众筹的详情
 */
public class CrowdFuningDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	public String mag="";
	public int statecode=0;
	
	public CrowdFuningModel CrowdFundingModel;
	public List<CrowdFundingBefore> CrowdFundingBefore=new ArrayList<CrowdFundingBefore>();
	
	@Override
	public String toString() {
		return "CrowdFuningDetail [mag=" + mag + ", statecode=" + statecode + ", CrowdFundingModel=" + CrowdFundingModel + ", CrowdFundingBefore=" + CrowdFundingBefore + "]";
	}
	
	
	
}
