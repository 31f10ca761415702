/*
 * Plain serializable holder for a phone-verification response; its three public String fields
 * start empty rather than null.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

/**
 * 手机验证结果实体类
 */
public class CellPhoneCodeResult implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 返回的验证码
	 */
	public String msg = "";
	/**
	 * 返回验证码的结果
	 */
	public String phocode = "";
	/**
	 * 返回的状态码
	 */
	public String statecode = "";
}
