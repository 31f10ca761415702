/*
 * Custom View that draws a ring-shaped progress indicator. setProgress clamps the value and asks
 * for a redraw. onDraw sizes the stroke from the smaller side of the view, then draws a full base
 * ring and the progress arc over it.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条（0-100）：灰色底环上按进度画红色圆弧，从顶部顺时针
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public synchronized void setProgress(int progress) {
        // Values out of range are clamped: 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(MAX, progress));
        // postInvalidate allows this to be called from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the smaller side and at least 2 px, so a 120 x 120 view gets
        // 10.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
        mPaint.setStrokeWidth(stroke);
        float half = stroke / 2;
        // Insetting by half the stroke keeps the line inside the view; 120 x 120 gives an oval
        // from 5 to 115.
        mOval.set(half, half, getWidth() - half, getHeight() - half);
        mPaint.setColor(Color.parseColor("#dddddd"));
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(Color.parseColor("#e83a3a"));
        // A start angle of -90 is twelve o'clock; progress 25 sweeps 90 degrees to three o'clock.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);
    }
}
