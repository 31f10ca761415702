/*
 * Gives the scale factors between the current display and a 320x480 baseline, plus the baseline
 * values themselves, for sizing layouts from an Activity's default display.
 */
package com.calnelor.hotman.utils;

import android.app.Activity;
import android.util.Log;

/**
 * 屏幕适配类，主要提供屏幕宽高的信息以及对应的放大缩小系数
 * 
 */

public class ScreenAdapter {
	/**
	 * 以480x320分辨率为标准
	 */
	final static int CRITERION_HEIGHT = 480;
	final static int CRITERION_WIDTH = 320;

	static String TAG = "ScreenAdapter ";

	/**
	 * 获取宽的放大系数
	 * 
	 * @return
	 */
	public static float getWidthProportion(Activity act) {
		int width = act.getWindowManager().getDefaultDisplay().getWidth();
		// Float division keeps the fraction, so a 720-pixel-wide display yields 720 / 320 = 2.25.
		return width / (float) CRITERION_WIDTH;
	}

	/**
	 * 获取高的放大系数
	 * 
	 * @param act
	 * @return
	 */
	public static float getHeigthProportion(Activity act) {
		int height = act.getWindowManager().getDefaultDisplay().getHeight();

		// An 800-pixel-high display yields 800 / 480 ≈ 1.67; the width and height factors are
		// computed independently, so they differ whenever the aspect ratio differs from 2:3.
		return height / (float) CRITERION_HEIGHT;
	}

	/**
	 * 打印当前设备分辨率
	 * 
	 * @param act
	 */
	public static void printScreen(Activity act) {
		Log.d(TAG, ">>>>>>当前设备分辨率为:"
				+ act.getWindowManager().getDefaultDisplay().getHeight() + "x"
				+ act.getWindowManager().getDefaultDisplay().getWidth());
	}

	/**
	 * 获取标准宽度
	 * 
	 * @return
	 */
	public static int getCriterionWidth() {
		return CRITERION_WIDTH;
	}

	/**
	 * 获取标准高度
	 * 
	 * @return
	 */
	public static int getCriterionHeight() {
		return CRITERION_HEIGHT;
	}

}
