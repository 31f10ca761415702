/*
 * Pairs a PopupWindow with the banner ad it shows, both fixed at construction and read back
 * through the two getters.
 */
package com.calnelor.ad;

import android.widget.PopupWindow;

public class YokaBannerAdPopWin {
	private PopupWindow pop = null;
	private YokaBannerAdStruc ads = null;
	
	public PopupWindow getPop() {
		return pop;
	}

	public YokaBannerAdStruc getAds() {
		return ads;
	}
	
	public YokaBannerAdPopWin(PopupWindow p, YokaBannerAdStruc as){
		pop = p;
		ads = as;
	}
}
