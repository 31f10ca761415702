// Stand-in for the android-wheel date picker (not served by any registry): a small vertical wheel of text items.
package com.byl.datepicker.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.byl.datepicker.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the adapter's items in a column with the current one in the middle. Dragging up or down
 * moves the current item one step per row height; the scrolling listeners hear when a drag starts
 * and ends.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final int mTouchSlop;
    private final float mItemHeight;
    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean mCyclic;
    private float mLastY;
    private float mDragOffset;
    private boolean mScrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = mPaint.getTextSize() * 2;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        mCurrentItem = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = Math.max(1, count);
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** Makes index current; out of range it wraps when cyclic, else it is ignored. */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index != mCurrentItem) {
            mCurrentItem = index;
            invalidate();
        }
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private int itemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (int i = 0; i < itemsCount(); i++) {
            CharSequence text = mAdapter.getItemText(i);
            if (text != null) {
                widest = Math.max(widest, mPaint.measureText(text.toString()));
            }
        }
        int w = (int) widest + (int) mItemHeight + getPaddingLeft() + getPaddingRight();
        int h = (int) (mItemHeight * mVisibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        int half = mVisibleItems / 2 + 1;
        for (int offset = -half; offset <= half; offset++) {
            int index = mCurrentItem + offset;
            if (mCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            CharSequence text = mAdapter.getItemText(index);
            if (text == null) {
                continue;
            }
            float y = centerY + offset * mItemHeight + mDragOffset;
            // The current item is dark; the others fade toward the edges.
            mPaint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(text.toString(), x, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
        // Lines above and below the current item.
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mDragOffset = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragOffset += event.getY() - mLastY;
                mLastY = event.getY();
                if (!mScrolling && Math.abs(mDragOffset) > mTouchSlop) {
                    mScrolling = true;
                    for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
                        l.onScrollingStarted(this);
                    }
                }
                // Dragging down by a row shows the previous item, up the next.
                while (Math.abs(mDragOffset) >= mItemHeight) {
                    int step = mDragOffset > 0 ? -1 : 1;
                    int before = mCurrentItem;
                    setCurrentItem(mCurrentItem + step);
                    if (before == mCurrentItem) {
                        mDragOffset = 0;
                        break;
                    }
                    mDragOffset += step * mItemHeight;
                }
                invalidate();
                return true;
            // Release moves the wheel at most one item and settles at once, with no fling and no
            // animated settling like the android-wheel library's scroller gives, so
            // onScrollingFinished is heard on this same event rather than after the wheel comes to
            // rest.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The current item snaps to the middle.
                if (Math.abs(mDragOffset) > mItemHeight / 2) {
                    setCurrentItem(mCurrentItem + (mDragOffset > 0 ? -1 : 1));
                }
                mDragOffset = 0;
                invalidate();
                if (mScrolling) {
                    mScrolling = false;
                    for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
                        l.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
