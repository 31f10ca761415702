/*
 * Serializable response that pairs a ResultState with a list of CrowdFuning items. The list starts
 * as an empty ArrayList rather than null, and toString prints both fields.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCrowdFuning implements Serializable {
	private static final long serialVersionUID = 1L;

	public ResultState ResultCode;
	public List<CrowdFuning> CrowdFundingList = new ArrayList<CrowdFuning>();

	@Override
	public String toString() {
		return "MyCrowdFuning [CrowdFundingList=" + CrowdFundingList + ", ResultCode=" + ResultCode + "]";
	}

}
