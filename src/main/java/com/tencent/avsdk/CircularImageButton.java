/*
 * Clips a button's drawing to a circle. onSizeChanged rebuilds the circle path whenever the size
 * changes, and draw applies that path around the whole normal drawing.
 */
package com.tencent.avsdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 圆形头像按钮: an ImageButton whose background and picture are clipped to the largest circle
 * that fits its bounds.
 */
public class CircularImageButton extends ImageButton {
    private final Path mClip = new Path();

    public CircularImageButton(Context context) {
        super(context);
    }

    public CircularImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClip.reset();
        // The radius is half the shorter side. For example, a 100 by 60 button gets a circle of
        // radius 30 centred at (50, 30).
        mClip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
