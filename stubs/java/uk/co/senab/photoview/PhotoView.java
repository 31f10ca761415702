// Stand-in for the PhotoView library with the app's setViewOnTop addition (not served in that form by any registry): an ImageView with pinch zoom.
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with two fingers (1x to 3x) while zoomable. After setViewOnTop() the
 * picture is scaled as its scale type says but aligned to the top edge instead of centred, so a
 * tall picture shows from its top.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;

    private final ScaleGestureDetector mScaleDetector;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private boolean mZoomable = true;
    private boolean mOnTop;
    /** The scale type the picture is fitted with (before the view switched to MATRIX). */
    private ScaleType mFitType;
    private float mScale = 1f;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setZoomable(boolean zoomable) {
        mZoomable = zoomable;
        if (!zoomable && mScale != 1f) {
            mScale = 1f;
            mDrawMatrix.reset();
            applyMatrix();
        }
    }

    /** Aligns the picture to the top edge. */
    public void setViewOnTop() {
        mOnTop = true;
        useMatrix();
        updateBaseMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mFitType != null) {
            updateBaseMatrix();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed && mFitType != null) {
            updateBaseMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (!mZoomable || getDrawable() == null) {
            return handled;
        }
        mScaleDetector.onTouchEvent(event);
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        useMatrix();
        float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        factor = target / mScale;
        mScale = target;
        mDrawMatrix.postScale(factor, factor, focusX, focusY);
        if (mScale == 1f) {
            mDrawMatrix.reset();
        }
        applyMatrix();
    }

    /** Switches to MATRIX once, remembering the fit the picture had. */
    private void useMatrix() {
        if (mFitType == null) {
            mFitType = getScaleType() == ScaleType.MATRIX ? ScaleType.FIT_CENTER : getScaleType();
            super.setScaleType(ScaleType.MATRIX);
            updateBaseMatrix();
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (mFitType != null && scaleType != ScaleType.MATRIX) {
            mFitType = scaleType;
            updateBaseMatrix();
        } else {
            super.setScaleType(scaleType);
        }
    }

    /** Fits the drawable as mFitType would, top-aligned when set on top. */
    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        mBaseMatrix.reset();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            float sx = vw / dw;
            float sy = vh / dh;
            float s;
            if (mFitType == ScaleType.CENTER_CROP) {
                s = Math.max(sx, sy);
            } else if (mFitType == ScaleType.CENTER) {
                s = 1f;
            } else if (mOnTop) {
                // A top-aligned fit fills the width.
                s = sx;
            } else {
                s = Math.min(sx, sy);
            }
            mBaseMatrix.postScale(s, s);
            float dy = mOnTop ? 0 : (vh - dh * s) / 2f;
            mBaseMatrix.postTranslate((vw - dw * s) / 2f, dy);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        if (mFitType == null) {
            return;
        }
        Matrix m = new Matrix(mBaseMatrix);
        m.postConcat(mDrawMatrix);
        setImageMatrix(m);
    }
}
