/*
 * Status result with an integer code that defaults to 0 and a text field that defaults to "".
 * toString prints both values.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

public class ResultState implements Serializable {
	public int statecode = 0;
	public String mag = "";

	@Override
	public String toString() {
		return "ResultState [statecode=" + statecode + ", mag=" + mag + "]";
	}

}
