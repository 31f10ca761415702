/*
 * Formats a participant count as plain digits below 1000, with a grouping comma below 10000, and
 * in units of 万 from 10000 up.
 */
package com.calnelor.hotman.utils;

import java.text.DecimalFormat;

/** 
 * @ClassName: CrowdFuningUtil
 * @Description: 品牌营销的持续参与用户格式化的工具类
 */
public class CrowdFuningUtil
{
	/** 
	 * @Title: formatPersonCount 
	 * @Description: 将参与人数格式化 
	 * @param personCount
	 * @return: String
	 */
	public static String formatPersonCount(int personCount)
	{
		String countStr = "";
		if ((personCount>=0) && (personCount<1000))
		{
			countStr = personCount + "";
		}
		else if ((1000<=personCount) && (personCount<10000))
		{
			DecimalFormat myformat = new DecimalFormat();
			myformat.applyPattern("#,###");
			countStr = myformat.format(personCount);
		}
		else if (10000<=personCount)
		{
			DecimalFormat myformat = new DecimalFormat();
			
			double newCount = personCount/10000.0;
			// For example, 12345 becomes 1.2345 and prints as "1.2万". A negative count matches no
			// branch and returns an empty string.
			myformat.applyPattern("###.0");
			countStr = myformat.format(newCount) + "万";
		}
		
		return countStr;
	}
}
