package com.calnelor.hotman.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture inside a hexagon (the head images of the comments).
 */
public class SixLineImageView extends ImageView {

	private Path hexagon = new Path();

	public SixLineImageView(Context context) {
		super(context);
	}

	public SixLineImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Pointy-top hexagon in the largest circle that fits the view.
		float r = Math.min(w, h) / 2f;
		float cx = w / 2f, cy = h / 2f;
		hexagon.reset();
		for (int i = 0; i < 6; i++) {
			double angle = Math.PI / 3 * i - Math.PI / 2;
			float x = cx + (float) (r * Math.cos(angle));
			float y = cy + (float) (r * Math.sin(angle));
			if (i == 0) {
				hexagon.moveTo(x, y);
			} else {
				hexagon.lineTo(x, y);
			}
		}
		hexagon.close();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.clipPath(hexagon);
		super.onDraw(canvas);
		canvas.restore();
	}
}
