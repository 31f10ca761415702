/*
 * Serializable holder of a type code, default 1, and an id, default 0.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

public class BaseNew implements Serializable {

	private static final long serialVersionUID = 1L;

	public int TYPE = 1;			//创建对象类型
	
	public int newId = 0;
}
