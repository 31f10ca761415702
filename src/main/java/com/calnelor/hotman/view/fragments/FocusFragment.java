/*
 * Builds a scrollable tab bar over a ViewPager of FocusFragmentTab pages, one page per tab record
 * returned by a cached network request, or five built-in names when the request fails. init
 * creates the pages with an "id" argument, attaches the adapter, gives each tab a custom view from
 * getTabView and stretches the strip children through reflection. getTabView records each tab's
 * underline, title and hot icon in maps keyed by position. initTopTheme reads those maps to paint
 * the selected and unselected looks, using default resources or the theme passed to refreshTab.
 * Visibility hints and repeat tab clicks are forwarded to the page the adapter marks as primary.
 */
package com.calnelor.hotman.view.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.MainActivity;
import com.calnelor.hotman.application.MagazineApplication;
import com.calnelor.hotman.entities.FocusTabDto;
import com.calnelor.hotman.entities.ThemeInfo;
import com.calnelor.hotman.network.http.cache.CacheDirectory;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.DensityUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FocusFragment extends Fragment implements MainActivity.TabButtonClickListener {


    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private Context mContext;

    /**
     * Holds the page being built inside init's loop; after the loop it refers to the last page
     * created.
     */
    private FocusFragmentTab fragmentTab;
    /**
     * Pages in tab order, rebuilt by each init call; getItem and getCount read it directly.
     */
    private List<FocusFragmentTab> list;
    /**
     * Filled only by the built-in fallback; Success clears it, but the network lists are passed to
     * init directly.
     */
    private List<FocusTabDto> titleList = new ArrayList<>();
    private MyAdapter adapter;
    /**
     * Starts at 0, so the first tab gets the selected style before any page change; setTabSelect
     * updates it.
     */
    private int selectPosition;
    /**
     * These three maps are keyed by tab position and filled by getTabView, so a rebuild overwrites
     * the entries for the same positions.
     */
    private HashMap<Integer, ImageView> linHashMap = new HashMap<>();
    private HashMap<Integer, ImageView> hotHashMap = new HashMap<>();
    private HashMap<Integer, TextView> titleHashMap = new HashMap<>();
    private String[] normalTab = {"头条", "任性", "座驾", "型格", "黑科技"};
    /**
     * While null, the tabs use default colours and resources; refreshTab sets it.
     */
    private ThemeInfo.CustomerThemeBean mThemeInfo;
    /**
     * Stays -1 until some tab has isicon "1", and the last such tab wins; a lookup with -1 finds
     * no map entry and yields null, so no hot image is set.
     */
    private int hotPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the dp conversion and the Glide loads in setTabSelect.
        mContext = getContext();
        // Inflate the layout for this fragment
        View mainView = inflater.inflate(R.layout.focus_fragment_layout, container, false);
        mTabLayout = (TabLayout) mainView.findViewById(R.id.home_tabs);
        mViewPager = (ViewPager) mainView.findViewById(R.id.home_vp_view);

        // Starts the request each time the view is created; init runs later, from the callbacks.
        initListData();
        return mainView;
    }

    /**
     * 主题更新后回调
     */
    public void refreshTab(ThemeInfo.CustomerThemeBean mThemeInfo) {
        this.mThemeInfo = mThemeInfo;
        // initTopTheme does nothing while no tab views exist, so a theme that arrives early is
        // applied when getTabView later calls initTopTheme.
        initTopTheme();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @SuppressLint("ResourceAsColor")
    private void init(List<FocusTabDto> titleList) {

        // A null or empty list leaves the pager without an adapter and the tab bar empty.
        if (titleList != null && titleList.size() > 0) {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            int size = titleList.size(), i;
            list = new ArrayList<>();

            for (i = 0; i < size; i++) {
                // parseInt throws NumberFormatException if a tab id is not numeric.
                int id = Integer.parseInt(titleList.get(i).getId());
                fragmentTab = new FocusFragmentTab();
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                fragmentTab.setArguments(bundle);
                list.add(fragmentTab);
            }

            // The child fragment manager nests the pages under this fragment.
            adapter = new MyAdapter(getChildFragmentManager());
            mViewPager.setAdapter(adapter);
            // setupWithViewPager creates one tab per adapter page, so the loop below covers the
            // same count as list.
            mTabLayout.setupWithViewPager(mViewPager);

            for (i = 0; i < mTabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                // Each getTabView call also reruns initTopTheme, restyling every tab already
                // recorded in the maps.
                View view = adapter.getTabView(i, titleList);
                tab.setCustomView(view);
            }
            // Runs after the custom views are set. Each strip child then gets width 0 with weight
            // 1, so the children share the strip width equally.
            setUpIndicatorWidth();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (adapter != null && adapter.getCurrentFragment() != null) {
            adapter.getCurrentFragment().setUserVisibleHint(isVisibleToUser);
        }
    }

    /*通过反射来修改 indicator的宽度*/
    private void setUpIndicatorWidth() {
        // Reads the private TabLayout field "mTabStrip". If the field does not exist, the stack
        // trace is printed and the widths stay unchanged.
        Class<?> tabLayoutClass = mTabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (tabStrip != null) {
            LinearLayout layout = null;
            try {
                layout = (LinearLayout) tabStrip.get(mTabLayout);
                for (int i = 0; i < layout.getChildCount(); i++) {
                    View child = layout.getChildAt(i);
                    child.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            1);
                    child.setLayoutParams(params);
                    child.invalidate();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }


    private void initListData() {
        File cache = CacheDirectory.getRequestCacheDirectory(getActivity(), "2132", "2132");
        HttpRequestEngine.getInstance(getActivity()).getFocusTabRequest(new HttpRequestEngine.HttpListNewListener<FocusTabDto>() {
            @Override
            public void Success(List<FocusTabDto> lists) {
                // Callbacks can arrive after the fragment is detached; init and the styling need
                // an attached fragment for resources and the child fragment manager.
                if (!isAdded()) return;
                titleList.clear();
                // A cached list may already have run init through Cache. This call rebuilds the
                // pages and the adapter again.
                init(lists);
            }

            @Override
            public void Error(VolleyError error) {
                if (!isAdded()) return;
                // On a network error, the built-in tab names are used.
                nomarlTabDate();
            }

            @Override
            public void Cache(List<FocusTabDto> lists) {
                if (!isAdded()) return;
                init(lists);
            }
        }, cache, true);


    }

    //加载默认头条标签
    private void nomarlTabDate() {
        FocusTabDto tab;
        for (int i = 0; i < 5; i++) {
            tab = new FocusTabDto();
            tab.setName(normalTab[i]);
            // i + 1 is added before the string join, so i = 0 gives id "1" and i = 4 gives id "5".
            tab.setId(i + 1 + "");
            titleList.add(tab);
        }
        init(titleList);
    }

    @Override
    public void CurrTabClickEvent(int position) {
        if (adapter != null) {
            FocusFragmentTab fragment = adapter.getCurrentFragment();
            // Passes a repeat click on the main tab button to the page currently shown.
            if (fragment != null) fragment.CurrTabClickEvent(position);

        }
    }

    class MyAdapter extends FragmentStatePagerAdapter {
        private FocusFragmentTab mCurrentFragment;

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // An exception from the base finishUpdate is printed instead of being thrown to the
            // pager.
            try {
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
                System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance, so a page that the state adapter destroys and
            // requests again is the same object.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        //创建自定义View
        public View getTabView(final int position, final List<FocusTabDto> titleList) {
            // Inflates with the application context and no parent; the tab's setCustomView
            // supplies the layout parameters.
            LayoutInflater mInflater = (LayoutInflater) MagazineApplication.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = mInflater.inflate(R.layout.focus_fragment_top_style, null);
            final ImageView lineImg = (ImageView) v.findViewById(R.id.tab_line);
            final TextView textView = (TextView) v.findViewById(R.id.tab_title);
            final ImageView hotImg = (ImageView) v.findViewById(R.id.tab_img);
            textView.setText(titleList.get(position).getName());
            linHashMap.put(position, lineImg);
            titleHashMap.put(position, textView);
            hotHashMap.put(position, hotImg);

            // A tab whose isicon is "1" shows the hot icon. Other tabs use INVISIBLE, which keeps
            // the icon's space, so all tab layouts line up.
            if ("1".equals(titleList.get(position).getIsicon())) {
                hotPosition = position;
                hotHashMap.get(position).setVisibility(View.VISIBLE);
            } else {
                hotHashMap.get(position).setVisibility(View.INVISIBLE);
            }

            initTopTheme();
            return v;
        }


        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this with the page on screen, which is how getCurrentFragment tracks
            // it. The cast holds because every page comes from list.
            mCurrentFragment = (FocusFragmentTab) object;
            super.setPrimaryItem(container, position, object);
        }

        public FocusFragmentTab getCurrentFragment() {
            return mCurrentFragment;
        }
    }

    /**
     * The selected underline is 4 dp and black without a theme. With a theme it is 9 dp, with the
     * text colour and bar image taken from the theme.
     */
    private void setTabSelect(final int position) {
        if (isAdded()) {
            selectPosition = position;
            final ImageView mHotImg = linHashMap.get(position);
            ViewGroup.LayoutParams lp = mHotImg.getLayoutParams();
            if (mThemeInfo == null) {
                lp.height = DensityUtil.dip2px(mContext, 4f);
                mHotImg.setLayoutParams(lp);
                titleHashMap.get(position).setTextColor(getResources().getColor(R.color.black));
                mHotImg.setBackgroundResource(R.color.black);
            } else {

                lp.height = DensityUtil.dip2px(mContext, 9f);
                mHotImg.setLayoutParams(lp);
                // parseColor throws IllegalArgumentException if the theme colour string cannot be
                // parsed.
                titleHashMap.get(position).setTextColor(Color.parseColor(mThemeInfo.getTopTag_TextColor_Checked()));

                // The bar image loads asynchronously, so the background changes only when Glide
                // delivers the drawable.
                Glide.with(mContext).load(mThemeInfo.getTopTag_CheckedBar()).into(new SimpleTarget<GlideDrawable>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        mHotImg.setBackground(resource);
                    }
                });


            }
        }
    }

    private void setTabUnSelect(final int position) {
        if (isAdded()) {
            if (mThemeInfo == null) {
                titleHashMap.get(position).setTextColor(getResources().getColor(R.color.black));
                // Only the text colour and the background change here; the underline height set by
                // setTabSelect is left as it is.
                linHashMap.get(position).setBackgroundResource(R.drawable.tab_selector);
            } else {
                titleHashMap.get(position).setTextColor(Color.parseColor(mThemeInfo.getTopTag_TextColor_Unselected()));
                linHashMap.get(position).setBackgroundResource(R.color.transparent);
            }
        }
    }

    //初始化TOP样式
    private void initTopTheme() {
        // The map is empty until getTabView has recorded at least one tab.
        if (linHashMap.size() > 0) {

            // Assumes the keys run 0 to size - 1, which holds because getTabView is called for
            // each position in order.
            for (int i = 0; i < linHashMap.size(); i++) {
                if (selectPosition == i) {
                    setTabSelect(selectPosition);
                } else {
                    setTabUnSelect(i);
                }
            }

            // A new listener is added on every call; each one restyles all recorded tabs when a
            // page is selected.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    //页面选择器
                    for (int i = 0; i < linHashMap.size(); i++) {
                        // For example, selecting page 2 of 5 styles tab 2 as selected and tabs 0,
                        // 1, 3 and 4 as unselected.
                        if (position == i) {
                            setTabSelect(i);
                        } else {
                            setTabUnSelect(i);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Null when no tab is marked hot, or before the hot tab's view exists.
            final ImageView hotImg = hotHashMap.get(hotPosition);

            if (mThemeInfo != null) {
                // Glide.with(this) ties the loads to this fragment's lifecycle, and the theme
                // image is cropped to fill the tab bar.
                Glide.with(this).load(mThemeInfo.getTopTag_BackgroundImage()).centerCrop().into(new SimpleTarget<GlideDrawable>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        mTabLayout.setBackground(resource);
                    }
                });

                if (hotImg != null)
                    Glide.with(this).load(mThemeInfo.getTopTag_HotTagImage()).into(hotImg);
            } else {
                // getResources needs an attached fragment; without a theme, the bar becomes
                // transparent and the hot tab shows the built-in icon.
                if (isAdded()) {
                    mTabLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    if (hotImg != null) hotImg.setImageResource(R.drawable.icon_tab_hot);
                }
            }
        }
    }


}
