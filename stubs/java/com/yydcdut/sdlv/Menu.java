// Stand-in for the SlideAndDragListView library (not served by any registry): a ListView whose rows slide open a menu.
package com.yydcdut.sdlv;

import java.util.ArrayList;
import java.util.List;

/** The buttons a row slides open. */
public class Menu {

    private final boolean mWannaTransparent;
    private final boolean mWannaOver;
    private final int mViewType;
    final List<MenuItem> mItems = new ArrayList<MenuItem>();

    /** wannaTransparent, wannaOver: how the row moves; viewType: the rows it is for. */
    public Menu(boolean wannaTransparent, boolean wannaOver, int viewType) {
        mWannaTransparent = wannaTransparent;
        mWannaOver = wannaOver;
        mViewType = viewType;
    }

    public void addItem(MenuItem item) {
        mItems.add(item);
    }
}
