/*
 * Interpolates a point on a cubic Bezier curve for property animations, with the two control
 * points given at construction lying between the animation's start and end values.
 */
package com.calnelor.hotman.widget;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

// 贝塞尔评估器
class BezierEvaluator implements TypeEvaluator<PointF>
{

	private PointF pointF1;
	private PointF pointF2;

	public BezierEvaluator(PointF pointF1, PointF pointF2)
	{
		this.pointF1 = pointF1;
		this.pointF2 = pointF2;
	}

	@Override
	public PointF evaluate(float time, PointF startValue, PointF endValue)
	{
		float timeLeft = 1.0f - time;
		PointF point = new PointF();

		// These are the cubic Bezier weights. At time 0.5 they are 0.125, 0.375, 0.375 and 0.125.
		point.x = timeLeft * timeLeft * timeLeft * (startValue.x)
				+ 3 * timeLeft * timeLeft * time * (pointF1.x) + 3 * timeLeft
				* time * time * (pointF2.x) + time * time * time
				* (endValue.x);

		point.y = timeLeft * timeLeft * timeLeft * (startValue.y)
				+ 3 * timeLeft * timeLeft * time * (pointF1.y) + 3 * timeLeft
				* time * time * (pointF2.y) + time * time * time
				* (endValue.y);

		return point;
	}
}
