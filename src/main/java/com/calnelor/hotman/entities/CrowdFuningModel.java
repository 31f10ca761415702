/*
 * Describes one crowdfunding campaign in public fields. Amounts come in _R and _U pairs for
 * target, raised and supported values, alongside codes for support state and timing and lists of
 * image URLs. Every field has a default that is not null, and both lists start empty. No
 * serialVersionUID is declared, so the runtime derives one from the class shape.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CrowdFuningModel implements Serializable {
	/**
	 * 杂志的ID
	 */
	public int ID = 0;
	/**
	 * 杂志的名称
	 */
	public String Title = "";
	/**
	 * 支持的人数
	 */
	public int NumberPeople = 0;
	/**
	 * 是否众筹中
	 */
	public int IsCrowdFunding = 0;
	/**
	 * 众筹的期数
	 */
	public int Period = 0;
	/**
	 * 筹款金额
	 */
	public int CrowdFundingAmount_R = 0;
	/**
	 * 存在积分的状态
	 */
	public int CrowdFundingAmount_U = 0;
	/**
	 * 开启时间
	 */
	public String StartTime = "";
	/**
	 * 全部存在 0代表寄存在忠字厚德
	 */
	public int TargetAmount_U = 0;
	/**
	 * 是否支持的状态
	 * 1:未支持
	 * 2:已支持
	 */
	public int State = 0;
	/**
	 * 时间状态
	 * 1:预热中
	 * 2:开始筹款 
	 * 3:筹款结束
	 * 4:结束
	 */
	public int TimeState = 0;
	/**
	 * 众筹百分比
	 */
	public String CrowdFundingPercent = "";
	/**
	 * 轮播图
	 */
	public List<String> CarouselImg = new ArrayList<String>();
	/**
	 * 客户服务时间
	 */
	public String ServiceTime = "";
	/**
	 * 介绍图
	 */
	public List<String> ContentImg = new ArrayList<String>();
	/**
	 * 筹款结束时间
	 */
	public String EndTime = "";
	/**
	 * 我存在的积分
	 */
	public int SupportAmount_U = 0;

	/**
	 * SupportAmount_R is a double, while the other _R amounts in this class are ints.
	 */
	public double SupportAmount_R = 0;

	/**
	 * 摘要
	 */
	public String Abstract = "";

	/**
	 * 全部存在现金的 不为零的情况下为全部寄存在网易支付
	 */
	public int TargetAmount_R = 0;

	/**
	 * Prints every field in declaration order; the two image lists are printed through their own
	 * toString.
	 */
	@Override
	public String toString() {
		return "CrowdFuningModel [ID=" + ID + ", Title=" + Title + ", NumberPeople=" + NumberPeople + ", IsCrowdFunding=" + IsCrowdFunding + ", Period=" + Period + ", CrowdFundingAmount_R=" + CrowdFundingAmount_R + ", CrowdFundingAmount_U=" + CrowdFundingAmount_U + ", StartTime=" + StartTime + ", TargetAmount_U=" + TargetAmount_U + ", State=" + State + ", TimeState=" + TimeState + ", CrowdFundingPercent=" + CrowdFundingPercent + ", CarouselImg=" + CarouselImg + ", ServiceTime=" + ServiceTime + ", ContentImg=" + ContentImg + ", EndTime=" + EndTime + ", SupportAmount_U=" + SupportAmount_U + ", SupportAmount_R=" + SupportAmount_R + ", Abstract=" + Abstract + ", TargetAmount_R=" + TargetAmount_R + "]";
	}


}
