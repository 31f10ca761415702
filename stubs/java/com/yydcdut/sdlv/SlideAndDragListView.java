// Stand-in for the SlideAndDragListView library (not served by any registry): a ListView whose rows slide open a menu.
package com.yydcdut.sdlv;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows open their Menu's buttons when swiped sideways. Positions reported to the
 * listeners are adapter positions (header rows not counted).
 */
public class SlideAndDragListView extends ListView {

    public interface OnListItemClickListener {
        void onListItemClick(View v, int position);
    }

    public interface OnListItemLongClickListener {
        void onListItemLongClick(View view, int position);
    }

    public interface OnSlideListener {
        void onSlideOpen(View view, View parentView, int position, int direction);

        void onSlideClose(View view, View parentView, int position, int direction);
    }

    public interface OnMenuItemClickListener {
        /** v is the tapped button, buttonPosition its index in the menu. */
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    private final int mTouchSlop;
    private Menu mMenu;
    private MenuAdapter mAdapter;
    private OnSlideListener mOnSlideListener;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /** Adapter position of the row whose menu is open. */
    private int mOpenPosition = INVALID_POSITION;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private boolean mSwipeCancelSent;

    public SlideAndDragListView(Context context) {
        this(context, null);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenu(Menu menu) {
        mMenu = menu;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenPosition = INVALID_POSITION;
        mAdapter = adapter == null ? null : new MenuAdapter(adapter);
        super.setAdapter(mAdapter);
    }

    public void setOnListItemClickListener(final OnListItemClickListener listener) {
        setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int p = toAdapterPosition(position);
                if (p == INVALID_POSITION) {
                    return;
                }
                // A tap while a menu is open only closes it.
                if (mOpenPosition != INVALID_POSITION) {
                    closeSlidedItem();
                    return;
                }
                listener.onListItemClick(view, p);
            }
        });
    }

    public void setOnListItemLongClickListener(final OnListItemLongClickListener listener) {
        setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int p = toAdapterPosition(position);
                if (p == INVALID_POSITION) {
                    return false;
                }
                listener.onListItemLongClick(view, p);
                return true;
            }
        });
    }

    public void setOnSlideListener(OnSlideListener listener) {
        mOnSlideListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /** Opens the menu of the row at adapter position p (closing any other). */
    private void openSlideItem(int p) {
        if (p == mOpenPosition || mMenu == null || mMenu.mItems.isEmpty()) {
            return;
        }
        closeSlidedItem();
        mOpenPosition = p;
        mAdapter.notifyDataSetChanged();
        if (mOnSlideListener != null) {
            mOnSlideListener.onSlideOpen(rowAt(p), this, p, direction());
        }
    }

    public void closeSlidedItem() {
        int p = mOpenPosition;
        if (p == INVALID_POSITION) {
            return;
        }
        mOpenPosition = INVALID_POSITION;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (mOnSlideListener != null) {
            mOnSlideListener.onSlideClose(rowAt(p), this, p, direction());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!trackSwipe(ev)) {
            return super.onTouchEvent(ev);
        }
        if (!mSwipeCancelSent) {
            // The list stops its own tap or scroll handling of this gesture.
            mSwipeCancelSent = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            mSwiping = false;
            int p = toAdapterPosition(pointToPosition((int) mDownX, (int) mDownY));
            // Swiping toward the side opposite the buttons opens them; back again closes.
            boolean towardOpen = (ev.getX() - mDownX < 0) == (direction() == MenuItem.DIRECTION_RIGHT);
            if (p != INVALID_POSITION && towardOpen) {
                openSlideItem(p);
            } else {
                closeSlidedItem();
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mSwiping = false;
        }
        return true;
    }

    /** Follows the gesture; true once it is a sideways swipe over a list with a menu. */
    private boolean trackSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mSwipeCancelSent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                if (!mSwiping && mMenu != null && !mMenu.mItems.isEmpty() && dx > mTouchSlop
                        && dx > 2 * Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                }
                break;
            default:
                break;
        }
        return mSwiping;
    }

    private int toAdapterPosition(int listPosition) {
        int p = listPosition - getHeaderViewsCount();
        return mAdapter != null && listPosition != INVALID_POSITION && p >= 0 && p < mAdapter.getCount()
                ? p : INVALID_POSITION;
    }

    private View rowAt(int p) {
        return getChildAt(p + getHeaderViewsCount() - getFirstVisiblePosition());
    }

    private int direction() {
        return mMenu == null || mMenu.mItems.isEmpty() ? MenuItem.DIRECTION_RIGHT : mMenu.mItems.get(0).direction;
    }

    /** Wraps each row of the app's adapter with the menu buttons, shown when the row is open. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter mInner;

        MenuAdapter(ListAdapter inner) {
            mInner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mInner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mInner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mInner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mInner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mInner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mInner.getViewTypeCount();
        }

        @Override
        public boolean isEnabled(int position) {
            return mInner.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mInner.areAllItemsEnabled();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
            row.bind(mInner.getView(position, row.mContent, parent), position);
            return row;
        }
    }

    /** A row: the app's view with the menu strip over its side. */
    private class Row extends FrameLayout {
        private View mContent;
        private final LinearLayout mButtons;
        private int mPosition;

        Row(Context context) {
            super(context);
            mButtons = new LinearLayout(context);
            mButtons.setOrientation(LinearLayout.HORIZONTAL);
            addView(mButtons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        void bind(View content, int position) {
            mPosition = position;
            if (content != mContent) {
                if (mContent != null) {
                    removeView(mContent);
                }
                mContent = content;
                addView(content, 0);
            }
            boolean open = position == mOpenPosition && mMenu != null;
            // In this stub the open row's buttons appear at once over the row's side, and the
            // row's content stays where it is. The library instead animates the content sliding
            // sideways to uncover the menu.
            mButtons.setVisibility(open ? VISIBLE : GONE);
            if (open && mButtons.getChildCount() != mMenu.mItems.size()) {
                buildButtons();
            }
        }

        private void buildButtons() {
            mButtons.removeAllViews();
            ((LayoutParams) mButtons.getLayoutParams()).gravity = direction() == MenuItem.DIRECTION_RIGHT
                    ? Gravity.END : Gravity.START;
            for (int i = 0; i < mMenu.mItems.size(); i++) {
                final int buttonPosition = i;
                final MenuItem item = mMenu.mItems.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.text);
                button.setTextColor(item.textColor);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
                button.setBackground(item.background);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnMenuItemClickListener != null) {
                            // This stub ignores the int the listener returns. In the library, that
                            // value tells the list what to do with the row afterwards, such as
                            // sliding the menu shut.
                            mOnMenuItemClickListener.onMenuItemClick(v, mPosition, buttonPosition, item.direction);
                        }
                    }
                });
                mButtons.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
        }
    }
}
