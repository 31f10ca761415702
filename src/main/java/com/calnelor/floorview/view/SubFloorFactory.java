/*
 * Stateless builder for one floor view of FloorView: a vertical LinearLayout padded 6dp on each
 * side, holding a grey 12sp header line above a dark 14sp body with the quoted text.
 */
package com.calnelor.floorview.view;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelor.hotman.entities.Comments;

/**
 * Builds the view of one floor: "nickname  N楼" over the quoted text.
 */
public class SubFloorFactory {

	public LinearLayout buildSubFloor(Comments comment, int index, ViewGroup parent) {
		Context context = parent.getContext();
		int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
		LinearLayout floor = new LinearLayout(context);
		floor.setOrientation(LinearLayout.VERTICAL);
		floor.setPadding(pad, pad, pad, pad);

		TextView name = new TextView(context);
		// A stored floor of zero or less falls back to the position in the chain plus one, so
		// index 0 reads 1楼 and index 2 reads 3楼.
		int number = comment.getFloor() > 0 ? comment.getFloor() : index + 1;
		name.setText(comment.getNickname() + "  " + number + "楼");
		name.setTextColor(Color.parseColor("#999999"));
		name.setTextSize(12);
		floor.addView(name);

		TextView content = new TextView(context);
		content.setText(comment.getContents());
		content.setTextColor(Color.parseColor("#333333"));
		content.setTextSize(14);
		floor.addView(content);
		return floor;
	}
}
