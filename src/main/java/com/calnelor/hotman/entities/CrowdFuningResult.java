package com.calnelor.hotman.entities;

import java.io.Serializable;

/**
 * 获取支持的杂志
 */
public class CrowdFuningResult implements Serializable {
	/**
	 * statecode starts at 0, which is not among the listed codes, so an unset result never reads
	 * as 200.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 获取到的忠字币
	 */
	public int gold = 0;
	/**
	 * 状态码
	 * 200成功
	 * 100参数错误
	 * 101租户ID格式错误
	 * 102账户ID格式错误
	 * 103后台异常
	 * 104DB错误
	 * 105图片上传失败
	 * 106随机密钥错误
	 * 107账号被冻结
	 * 110没有找到待支付的订单
	 */
	public int statecode = 0;

	@Override
	public String toString() {
		return "CrowdFundingResult [gold=" + gold + ", statecode=" + statecode + "]";
	}

}
