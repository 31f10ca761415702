package com.calnelor.hotman.widget;

import android.support.v4.view.PagerAdapter;

/**
 * Adapter of YokaViewPager. Subclasses implement the View-based instantiateItem, destroyItem,
 * startUpdate and finishUpdate, which PagerAdapter calls with the pager as container.
 */
public abstract class YokaPagerAdapter extends PagerAdapter {
}
