/*
 * Serializable holder of a magazine id and a type string. The public constructor sets only magid.
 * The package-private one leaves both fields null.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

public class MyMagazine implements Serializable {

	private static final long serialVersionUID = 0L;
	public String magid;
	public String type;

	MyMagazine() {

	}

	public MyMagazine(String id) {
		magid = id;
	}
}
