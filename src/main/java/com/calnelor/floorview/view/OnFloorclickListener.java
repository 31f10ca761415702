/*
 * Callback reporting a click on a view together with its row and column.
 */
package com.calnelor.floorview.view;

import android.view.View;

public interface  OnFloorclickListener {
	public void onClickEvent(View v, int row, int col);
}
