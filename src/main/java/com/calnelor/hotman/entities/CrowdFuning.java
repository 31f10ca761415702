/*
 * Serializable record of a crowdfunding campaign, held in public fields that default to 0, 0.0, ""
 * or "0". Here NumberPeople and CrowdFundingPercent are Strings, not numbers.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

public class CrowdFuning implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 杂志ID
	 */
	public int ID = 0;
	/**
	 * 杂志名称
	 */
	public String Title = "";
	/**
	 * 投资人数
	 */
	public String NumberPeople = "0";
	/**
	 * 众筹百分比
	 */
	public String CrowdFundingPercent = "0";
	/**
	 * 杂志封面
	 */
	public String CoverImg = "";
	/**
	 * 支持的状态
	 */
	public int State = 0;
	/**
	 * 账户的余额
	 */
	public String CrowdFundingAmount = "0";
	/**
	 * 分析数据的显示下面的日期显示
	 */
	public String CrowdFundingTime = "";
	
	/**
	 * SupportAmount_R is a boxed Double, so unlike the int SupportAmount_U it can be set to null.
	 */
	public Double SupportAmount_R=0.0;
	
	public int SupportAmount_U=0;

	/**
	 * The text is labelled "MyCrowdFuning", shows CoverImg as "CoverImage", and omits
	 * SupportAmount_R and SupportAmount_U.
	 */
	@Override
	public String toString() {
		return "MyCrowdFuning [ID=" + ID + ", Title=" + Title + ", NumberPeople=" + NumberPeople + ", CrowdFundingPercent=" + CrowdFundingPercent + ", CoverImage=" + CoverImg + ", State=" + State + ", CrowdFundingAmount=" + CrowdFundingAmount + ", CrowdFundingTime=" + CrowdFundingTime + "]";
	}

}
