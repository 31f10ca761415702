// Stand-in for the torrobex ad SDK internals (not served by any registry): a stream that places no ads.
package com.torrobex.sdk;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

public class StreamHelper implements AbsListView.OnScrollListener {

    /** Told when ads arrive; returns the list position it made room at, or -1. */
    public interface ADListener {
        int onADLoaded(int n);
    }

    private ADListener mListener;
    /** Positions that hold an ad; stays empty, as no ad is ever served. */
    private final List<Integer> mAddedPosition = new ArrayList<Integer>();

    public StreamHelper(Context context, String placementId) {
    }

    public void setListener(ADListener listener) {
        mListener = listener;
    }

    public boolean isAd(int position) {
        return mAddedPosition.contains(position);
    }

    /** The ad view for a position, or null when that position holds no ad. */
    public View getAD(int position, boolean visited) {
        return null;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public Iterable<Integer> getAddedPosition() {
        return mAddedPosition;
    }

    public void clearAddedAd() {
        mAddedPosition.clear();
    }

    public void setActive() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {
        mListener = null;
        mAddedPosition.clear();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
