/*
 * Draws page dots for the ViewFlow linked by setViewFlow. The flow reports page changes through
 * onSwitched and swipe offsets through onScrolled, and each report stores its value and redraws.
 * The dot count is read from the flow on every measure and draw.
 */
package com.calnelor.hotman.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewFlow: one grey dot per picture and a white dot on the current one,
 * moving along while the flow is swiped.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private ViewFlow viewFlow;
	private int currentPosition;
	/** Swipe offset of the flow as a part of one page, -1..1. */
	private float scrollPart;
	private float radius;
	private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 3 dp in pixels; density 2 gives 6 px.
		radius = 3 * context.getResources().getDisplayMetrics().density;
		inactivePaint.setColor(0x88CCCCCC);
		activePaint.setColor(Color.WHITE);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		currentPosition = position;
		scrollPart = 0;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		if (viewFlow != null && viewFlow.getWidth() > 0) {
			// A value of 240 on a 480 px wide flow gives 0.5; a flow with no width yet is skipped,
			// so no infinite part is stored.
			scrollPart = h / (float) viewFlow.getWidth();
			invalidate();
		}
	}

	private int getCount() {
		return viewFlow == null ? 0 : viewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Each dot takes 4 radii, its diameter plus one diameter of gap, so 5 dots at radius 6
		// need 120 px plus padding.
		int width = (int) (count * radius * 4) + getPaddingLeft() + getPaddingRight();
		int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom() + 1;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		float step = radius * 4;
		// The dots are centred in the view.
		float left = (getWidth() - count * step) / 2 + step / 2;
		float cy = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, cy, radius, inactivePaint);
		}
		// Adding count before the float % keeps the value non-negative: position 0 swiped back a
		// quarter page, part -0.25, gives 4.75 of 5, next to the last dot.
		float active = ((currentPosition % count) + scrollPart + count) % count;
		canvas.drawCircle(left + active * step, cy, radius, activePaint);
	}
}
