/*
 * A single process-wide store of banner ad lists keyed by page number, filled through putAdArray
 * and read by YokaBannerAdCreator.
 */
package com.calnelor.ad;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * 维护banner广告数据的类
 *
 */
public class YokaBannerAdControl {
	private final static YokaBannerAdControl single = new YokaBannerAdControl();
	private SparseArray<ArrayList<YokaBannerAdStruc>> bannerAdArray;
	
	private YokaBannerAdControl(){
		// 5 is only the starting capacity; the array grows as more pages are stored.
		bannerAdArray = new SparseArray<ArrayList<YokaBannerAdStruc>>(5);
	}
	
	protected static YokaBannerAdControl getInstance(){
		return single;
	}
	
	protected void putAdArray(int page,ArrayList<YokaBannerAdStruc> list){
		bannerAdArray.put(page, list);
	}
	
	protected ArrayList<YokaBannerAdStruc> getAdArray(int page){
		// Null for a page with nothing stored; putting a list for the same page again replaces the
		// earlier one.
		return bannerAdArray.get(page);
	}
}
