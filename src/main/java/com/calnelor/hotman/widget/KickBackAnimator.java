package com.calnelor.hotman.widget;

import android.animation.TypeEvaluator;

/**
 * Evaluator that overshoots the end value a little and springs back ("back" ease-out).
 */
public class KickBackAnimator implements TypeEvaluator<Float> {

	private static final float OVERSHOOT = 1.70158f;

	private float duration = 0f;

	/**
	 * The animation's duration in ms, the same value as the animator's.
	 */
	public void setDuration(float duration) {
		this.duration = duration;
	}

	@Override
	public Float evaluate(float fraction, Float startValue, Float endValue) {
		float d = duration > 0 ? duration : 1f;
		return backEaseOut(fraction * d, startValue, endValue - startValue, d);
	}

	/**
	 * t: elapsed time, b: start value, c: change, d: duration.
	 */
	private float backEaseOut(float t, float b, float c, float d) {
		t = t / d - 1;
		return c * (t * t * ((OVERSHOOT + 1) * t + OVERSHOOT) + 1) + b;
	}
}
