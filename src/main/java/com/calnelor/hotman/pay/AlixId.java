package com.calnelor.hotman.pay;

/**
 * 辅助类，setting the request ID of alixpay process.
 * 
 */
public final class AlixId {

	/**
	 * RQF_PAY is the msg.what value that AliPay's handler matches for payment results.
	 */
	public static final int BASE_ID = 0;
	
	/**
	 * 支付操作
	 */
	public static final int RQF_PAY         = BASE_ID+1;
	
	/**
	 * 检测安装支付 。
	 */
	public static final int RQF_INSTALL_CHECK    = BASE_ID+2;

	/**
	 *下载失败 。
	 */
	public static final int RQF_DOWNLOAD_FAILED    = BASE_ID+3;
	
	/**
	 *准备安装,但是不需要下载
	 */
	public static final int RQF_INSTALL_WITHOUT_DOWNLOAD = BASE_ID+4;
	
}
