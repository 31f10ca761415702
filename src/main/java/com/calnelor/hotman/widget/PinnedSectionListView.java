package com.calnelor.hotman.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the section row of the rows on screen drawn at its top. Section rows are
 * those whose view type the adapter reports as pinned; the next section row pushes the pinned one
 * up. The pinned copy is only drawn: touches go to the list rows below it.
 */
public class PinnedSectionListView extends ListView {

	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View pinnedView;
	private int pinnedPosition = -1;
	private int pinnedType;

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private PinnedSectionListAdapter getPinnedAdapter() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
	}

	private boolean isPinned(PinnedSectionListAdapter pinned, int position) {
		return position < getAdapter().getCount() && pinned.isItemViewTypePinned(getAdapter().getItemViewType(position));
	}

	@Override
	protected void layoutChildren() {
		// The data may have changed: bind the pinned row again on the next draw.
		pinnedPosition = -1;
		super.layoutChildren();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		PinnedSectionListAdapter pinned = getPinnedAdapter();
		if (pinned == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		int section = first;
		while (section >= 0 && !isPinned(pinned, section)) {
			section--;
		}
		// Nothing to pin, or the section row itself still shows whole at the top.
		if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (section != pinnedPosition || pinnedView == null) {
			int type = getAdapter().getItemViewType(section);
			pinnedView = getAdapter().getView(section, type == pinnedType ? pinnedView : null, this);
			pinnedType = type;
			pinnedPosition = section;
			ViewGroup.LayoutParams lp = pinnedView.getLayoutParams();
			int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
		}
		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (isPinned(pinned, first + i)) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				if (top < pinnedView.getHeight()) {
					offset = top - pinnedView.getHeight();
				}
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		canvas.clipRect(0, 0, width, pinnedView.getHeight());
		pinnedView.draw(canvas);
		canvas.restore();
	}
}
