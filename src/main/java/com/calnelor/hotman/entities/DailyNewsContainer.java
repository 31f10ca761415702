/*
 * Groups DailyNews items into a nested map keyed first by the day part of the list date, then by
 * numeric id; adding an item with an existing day and id replaces the earlier one.
 */
package com.calnelor.hotman.entities;

import android.annotation.SuppressLint;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class DailyNewsContainer {
	private HashMap<String, HashMap<Integer, DailyNews>> globalMap = new HashMap<String, HashMap<Integer, DailyNews>>();
	private HashMap<Integer, DailyNews> daliyMap;

	public void makeDailyNewsContainer(DailyNews mDailyNews) {
		// A null list date throws NullPointerException here.
		String strDate = mDailyNews.getListDate().split("\\ ")[0];
		if (globalMap.get(strDate) == null) {
			daliyMap = new HashMap<Integer, DailyNews>();
			globalMap.put(strDate, daliyMap);
		}
		// Re-reading from globalMap makes daliyMap point at the inner map for this day, whether it
		// was just created or already existed.
		daliyMap = globalMap.get(strDate);
		daliyMap.put(Integer.valueOf(mDailyNews.getId()), mDailyNews);
	}
}
