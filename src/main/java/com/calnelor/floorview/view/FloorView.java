package com.calnelor.floorview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows the quote chain of a comment as nested floors ("盖楼"): floor 1 at the top inside the
 * innermost bound, each later floor below it inside a bound that also wraps all earlier ones. A
 * tap on a floor calls OnFloorclickListener.onClickEvent(floor view, floor index, list position).
 */
public class FloorView extends LinearLayout {

	protected SubComments comments;
	private SubFloorFactory factory;
	private Drawable boundDrawer;
	private int gap;

	public FloorView(Context context) {
		this(context, null);
	}

	public FloorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		gap = (int) (3 * context.getResources().getDisplayMetrics().density);
	}

	public void setComments(SubComments comments) {
		this.comments = comments;
	}

	public void setFactory(SubFloorFactory factory) {
		this.factory = factory;
	}

	public void setBoundDrawer(Drawable boundDrawer) {
		this.boundDrawer = boundDrawer;
		invalidate();
	}

	/**
	 * Builds every floor again. Visibility is left as it is.
	 */
	public void init(OnFloorclickListener listener, int position) {
		removeAllViews();
		for (int i = 0; i < comments.size(); i++) {
			addFloor(i, listener, position);
		}
		nest();
	}

	protected void addFloor(final int index, final OnFloorclickListener listener, final int position) {
		View floor = factory.buildSubFloor(comments.get(index), index, this);
		floor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickEvent(v, index, position);
			}
		});
		addView(floor);
	}

	/**
	 * Child i sits one gap inside bound i, which is inset by (count - 1 - i) gaps from the view's
	 * sides and top and ends one gap below the child.
	 */
	protected void nest() {
		int n = getChildCount();
		for (int i = 0; i < n; i++) {
			LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
			int inset = (n - 1 - i) * gap;
			lp.leftMargin = inset + gap;
			lp.rightMargin = inset + gap;
			lp.topMargin = i == 0 ? inset + gap : gap;
			lp.bottomMargin = gap;
		}
		requestLayout();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (boundDrawer != null) {
			int n = getChildCount();
			// Outer bounds first, so each inner one is drawn over it.
			for (int i = n - 1; i >= 0; i--) {
				int inset = (n - 1 - i) * gap;
				boundDrawer.setBounds(inset, inset, getWidth() - inset, getChildAt(i).getBottom() + gap);
				boundDrawer.draw(canvas);
			}
		}
		super.dispatchDraw(canvas);
	}
}
