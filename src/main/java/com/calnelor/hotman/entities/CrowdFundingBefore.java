/*
 * Holds one earlier crowdfunding entry in public fields whose defaults are never null, and
 * toString prints all of them. No serialVersionUID is declared, so the runtime derives one from
 * the class shape.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

/**
 * 热门内容
 */
public class CrowdFundingBefore implements Serializable {
	/**
	 * 杂志的ID
	 */
	public int ID = 0;
	/**
	 * 众筹的人数
	 */
	public int NumberPeople = 0;
	/**
	 * 众筹的百分比
	 */
	public String CrowdFundingPercent = "";
	/**
	 * 众筹的金额
	 */
	public String CrowdFundingAmount_R = "";
	/**
	 * 杂志的标题
	 */
	public String Title = "";
	/**
	 * 杂志的封面
	 */
	public String CoverImg = "";
	/**
	 * Lists all six fields in declaration order.
	 */
	@Override
	public String toString() {
		return "CrowdFundingBefore [ID=" + ID + ", NumberPeople="
				+ NumberPeople + ", CrowdFundingPercent="
				+ CrowdFundingPercent + ", CrowdFundingAmount_R="
				+ CrowdFundingAmount_R + ", Title=" + Title + ", CoverImg="
				+ CoverImg + "]";
	}
	
}
