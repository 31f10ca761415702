/*
 * Each addHeart call adds one tinted ImageView and drives it with its own ValueAnimator, so hearts
 * from quick praises fly at the same time; each heart's view is removed when its animation ends.
 */
package com.calnelor.hotman.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calnelor.hotman.R;

import java.util.Random;

/**
 * Layer of the live room where each praise sends a coloured heart from the bottom centre up
 * along a random Bezier curve, fading out on its way.
 */
public class Heart extends FrameLayout {

	private static final int[] COLORS = { Color.RED, Color.MAGENTA, 0xFFFF9800, 0xFF03A9F4, 0xFF8BC34A };
	private static final long DURATION = 3000;

	private Random random = new Random();

	public Heart(Context context) {
		super(context);
	}

	public Heart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeart() {
		final ImageView heart = new ImageView(getContext());
		heart.setImageResource(R.drawable.liked);
		heart.setColorFilter(COLORS[random.nextInt(COLORS.length)]);
		addView(heart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// The sizes are read from this layer, which must already be laid out; the new heart's own
		// size comes from its drawable.
		int w = getWidth(), h = getHeight();
		int dw = heart.getDrawable() == null ? 0 : heart.getDrawable().getIntrinsicWidth();
		int dh = heart.getDrawable() == null ? 0 : heart.getDrawable().getIntrinsicHeight();
		// Bottom centre: on a 400 by 800 layer with a 40 by 40 heart, the start is (180, 760).
		PointF start = new PointF((w - dw) / 2f, h - dh);
		// Math.max keeps the bound at least 1, because Random.nextInt needs a positive bound;
		// before layout every x is 0.
		PointF end = new PointF(random.nextInt(Math.max(w - dw, 1)), 0);
		// The lower control point sits at three quarters of the height and the upper one at a
		// quarter, each at a random x, which bends the path differently each time.
		PointF control1 = new PointF(random.nextInt(Math.max(w, 1)), h * 3 / 4f);
		PointF control2 = new PointF(random.nextInt(Math.max(w, 1)), h / 4f);
		ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(control1, control2), start, end);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				PointF point = (PointF) animation.getAnimatedValue();
				heart.setX(point.x);
				heart.setY(point.y);
				// Fades from 1 to 0 in step with the animated fraction over the 3 seconds.
				heart.setAlpha(1 - animation.getAnimatedFraction());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Removing the finished heart keeps the layer from filling up with invisible
				// views.
				removeView(heart);
			}
		});
		animator.start();
	}
}
