/*
 * Runs the app's home screen: a bottom RadioGroup of four buttons drives a NoScrollViewPager
 * holding four tab fragments, and re-tapping the current tab is forwarded to that tab's fragment.
 * onCreate requests a remote theme before building the fragment list and views, then starts the
 * update check, battery receiver and background tasks. When a theme arrives, its eleven images are
 * loaded with Glide and the tab icons and text colors are swapped for state-list versions;
 * otherwise the packaged selectors are used. Pressing back twice within three seconds closes every
 * activity through exitHandler, and the tracer logs both that stop and the app moving to the
 * background.
 */
package com.calnelor.hotman.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.download.DownloadImageService;
import com.calnelor.hotman.entities.ThemeInfo;
import com.calnelor.hotman.network.http.cache.CacheDirectory;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.AsyncCheckLoadingMagazines;
import com.calnelor.hotman.utils.AsyncDoTask;
import com.calnelor.hotman.utils.CheckOldVersion;
import com.calnelor.hotman.utils.CheckUpdateUtil;
import com.calnelor.hotman.utils.DensityUtil;
import com.calnelor.hotman.utils.DesUtil;
import com.calnelor.hotman.utils.LoadTask;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.Utils;
import com.calnelor.hotman.view.fragments.FocusFragment;
import com.calnelor.hotman.view.fragments.FoundFragment;
import com.calnelor.hotman.view.fragments.MagazineStoreFragment;
import com.calnelor.hotman.view.fragments.MainInfoFragment;
import com.calnelor.hotman.widget.NoScrollViewPager;
import com.calnelor.tracer.Tracer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页
 *
 */
public class MainActivity extends BaseActivity {

    /**
     * 底部导航对应的Fragment容器
     */
    public NoScrollViewPager mViewPager;

    /**
     * 底部导航RadioGroup
     */
    private RadioGroup rg_select;

    /**
     * 底部导航按钮
     */
    RadioButton radio0;
    RadioButton radio1;
    RadioButton radio2;
    RadioButton radio3;


    /**
     * 当前选中Tab对应的Fragment，需实现TabButtonClickListener接口
     */
    private TabButtonClickListener myListener;
    /**
     * Kept as a field, and not only inside list, so that initTheme can pass the theme, or null, to
     * its refreshTab.
     */
    FocusFragment homeFragment;


    /**
     * The index of each fragment is its tab position and matches the RadioGroup child index.
     * tabClickListener casts these entries to TabButtonClickListener. The adapter holds this same
     * list by reference.
     */
    private List<Fragment> list = new ArrayList<>();

    /**
     * Back-key timing: startTiem is the time of the latest press, and endTime is the time of the
     * last press that showed the exit hint.
     */
    Long startTiem = 0L;// 获取系统时间
    Long endTime = 0L;

    /**
     * The message code that exitHandler reacts to when the user confirms exit.
     */
    private static final int EXIT_APPLICATION = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.main_layout);
        // The theme callbacks touch homeFragment and radio0 to radio3, which initData and
        // findViewsById create just after this request is issued.
        getButtonTheme();
        // The list must be filled before findViewsById hands it to the pager adapter.
        initData();
        findViewsById();
        initPushSelect();
        // Used later by onStop and exitHandler to send app-state traces.
        tracer = new Tracer(MainActivity.this);

        CheckUpdateUtil updateUtil = new CheckUpdateUtil(this, true);
        updateUtil.automaticCheckUpdate();

        //注册电量接收
        Utils.registerBatteryReceiver(getApplication());
        //检查正在加载的杂志
        new AsyncCheckLoadingMagazines(this).execute();
        new AsyncDoTask(this, LoginActivity.getUserName(this), 4).execute();
        new LoadTask(this).execute();
        //判断是否是旧用户
        new CheckOldVersion(this).execute();
        getUserInfo();
    }

    private void initPushSelect() {
        // The default of -1 leaves the pager on its first page; only type 9 switches to tab 2, the
        // magazine tab.
        int type = getIntent().getIntExtra("type", -1);
        if (type == 9) {
            setSelectButton(2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics and push sessions are opened here and closed in onPause, so the two must stay
        // paired.
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs only when the whole app has gone to the background, not each time this activity
        // stops, for example when another activity of the app covers it. The close time and flag
        // are recorded before the background trace is sent.
        if (Utils.isBackground(this)) {
            closeTime = System.currentTimeMillis();
            background = true;
            tracermap.clear();
            tracermap.put("app_state ", "background ");
            tracermap.put("userid", LoginActivity.getUserid(this));
            tracermap.put("network_status ", Utils.getCurrentNetworkTypeName(this));
            tracermap.put("battery_status ", Constant.currBattery);
            tracer.trace("", tracermap);
        }
    }

    /**
     * 获取用户资料
     */
    private void getUserInfo() {
        // The request is made only when the device is online and a user id is stored. The id is
        // wrapped as {"userid": uid}, and that JSON text is encrypted with DesUtil.
        if (NetworkUtil.isConnected(this)) {
            String uid = LoginActivity.getUserid(this);
            if (!TextUtils.isEmpty(uid)) {
                String udid = "";
                // If building or encrypting the JSON throws, the trace is printed and the request
                // is still sent with udid left as an empty string.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userid", uid);
                    udid = DesUtil.encrypt(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HttpRequestEngine.getInstance(this).getUser(new HttpRequestEngine.HttpListener<String>() {
                    @Override
                    public void Error(VolleyError error) {
                    }

                    @Override
                    public void Success(String results) {
                    }

                    @Override
                    public void Cache(String results) {
                    }
                }, udid);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                startTiem = System.currentTimeMillis();// 获取系统时间
                // Example: a first press at 10000 ms against endTime 0 gives a gap over 3000, so
                // the hint shows and endTime becomes 10000. A second press at 12000 gives 2000,
                // which posts the exit message. endTime changes only when the hint is shown.
                if (startTiem - endTime > 3000) {
                    Toast.makeText(getAppLiction(),
                            getString(R.string.exit_app_hint), Toast.LENGTH_SHORT)
                            .show();
                    endTime = System.currentTimeMillis();
                } else {
                    // 退出应用
                    exitHandler.sendEmptyMessageDelayed(EXIT_APPLICATION, 0);
                }
                // Consuming the back key stops the default behavior, which would finish only this
                // activity.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request 12 that returns RESULT_OK moves the user to tab 2, the same tab a
        // type-9 push intent selects.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            setSelectButton(2);
        }
    }


    /**
     * The exit runs as a queued message instead of inline from onKeyDown. It pops every activity
     * through the activity manager and then sends a stop trace.
     */
    private Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EXIT_APPLICATION:
                    getAppLiction().getActivityManager().popAllActivity();
                    tracermap.clear();
                    tracermap.put("app_state ", "stop");
                    tracermap.put("userid", LoginActivity.getUserid(getAppLiction()));
                    tracermap.put("network_status ", Utils.getCurrentNetworkTypeName(getAppLiction()));
                    tracermap.put("battery_status ", Constant.currBattery);
                    tracer.trace("", tracermap);
                    break;
            }
        }
    };

    // 统一底部导航按钮图标大小

    private void initButtonSize() {
        // Every tab icon gets the same 19dp square. Index 1 of getCompoundDrawables is the top
        // drawable, so each button must already have a top drawable. setCompoundDrawables keeps
        // these explicit bounds, whereas the intrinsic-bounds variants would reset them.
        Rect rect = new Rect(0, 0, DensityUtil.dip2px(this, 19), DensityUtil.dip2px(this, 19));
        Drawable[] d0 = radio0.getCompoundDrawables();
        d0[1].setBounds(rect);
        radio0.setCompoundDrawables(null, d0[1], null, null);
        Drawable[] d1 = radio1.getCompoundDrawables();
        d1[1].setBounds(rect);
        radio1.setCompoundDrawables(null, d1[1], null, null);
        Drawable[] d2 = radio2.getCompoundDrawables();
        d2[1].setBounds(rect);
        radio2.setCompoundDrawables(null, d2[1], null, null);
        Drawable[] d3 = radio3.getCompoundDrawables();
        d3[1].setBounds(rect);
        radio3.setCompoundDrawables(null, d3[1], null, null);
    }


    /**
     * 按id找到
     */
    private void findViewsById() {
        // A limit of 3 with four pages keeps every tab fragment alive once it has been created, so
        // switching tabs does not rebuild them.
        mViewPager = (NoScrollViewPager) findViewById(R.id.homeLayoutPager);
        mViewPager.setAdapter(new ContentFragmentPagerAdapter(
                getSupportFragmentManager(), list));
        // 增加预加载Fragment 的数目
        mViewPager.setOffscreenPageLimit(3);
        rg_select = (RadioGroup) findViewById(R.id.homeRadioGroup);
        radio0 = (RadioButton) rg_select.findViewById(R.id.radio0);
        radio1 = (RadioButton) rg_select.findViewById(R.id.radio1);
        radio2 = (RadioButton) rg_select.findViewById(R.id.radio2);
        radio3 = (RadioButton) rg_select.findViewById(R.id.radio3);

        initButtonSize();

        // 首页
        radio0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                tabClickListener(0);
            }
        });

        // 发现
        radio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabClickListener(1);
            }
        });
        // 杂志
        radio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabClickListener(2);
            }
        });

        // 我的
        radio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabClickListener(3);
            }
        });
    }

    /**
     * position is a child index of the RadioGroup and must match the fragment order in list. The
     * button is checked and then routed through tabClickListener, just as a tap would be.
     */
    public void setSelectButton(int position){
        RadioButton button = (RadioButton) rg_select.getChildAt(position);
        button.setChecked(true);
        tabClickListener(position);
    }

    /**
     * Serves the pages straight from the shared list. FragmentPagerAdapter keeps created fragments
     * attached, so getItem is called only the first time each position is shown.
     */
    class ContentFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> list;

        public ContentFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public ContentFragmentPagerAdapter(FragmentManager fm,
                                           List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }

    /**
     * 底部导航对应的Fragment加载
     */
    @SuppressWarnings("deprecation")
    private void initData() {
        // The order of additions fixes the tab positions: 0 home, 1 discover, 2 magazine store, 3
        // personal info. Each fragment must implement TabButtonClickListener because
        // tabClickListener casts them.
        homeFragment = new FocusFragment();
        FoundFragment foundFragment = new FoundFragment();
        MagazineStoreFragment mzFragment = new MagazineStoreFragment();
        MainInfoFragment mainInfoFragment = new MainInfoFragment();
        // Gives the info fragment a back-reference to this activity, for example to call
        // setSelectButton.
        mainInfoFragment.setMainActivity(this);
        list.add(homeFragment);
        list.add(foundFragment);
        list.add(mzFragment);
        list.add(mainInfoFragment);
    }

    private void getButtonTheme() {
        // The theme response is cached in this directory. The same File is reused when a null
        // result needs to clear it.
        final File cacheDirectory = CacheDirectory.getRequestCacheDirectory(this, "2135", "2135");

        HttpRequestEngine.getInstance(MainActivity.this).requestTheme(cacheDirectory, new HttpRequestEngine.HttpListener<ThemeInfo>() {
            @Override
            public void Error(VolleyError error) {

            }

            @Override
            public void Success(ThemeInfo info) {
                // A null result from the network does not reset the theme at once. After 1500 ms,
                // if the cache directory exists, it is deleted and the packaged theme is applied.
                // If there is no cache, the current look is kept.
                if (info != null) {
                    initTheme(info.getCustomerTheme());
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (cacheDirectory.exists()) {
                                cacheDirectory.delete();
                                initTheme(null);
                            }
                        }
                    }, 1500);
                }
            }

            @Override
            public void Cache(ThemeInfo info) {
                // A cached theme is applied directly, so a themed look can appear before, or
                // without, a network reply.
                initTheme(info.getCustomerTheme());
            }
        }, true);
    }

    private void initTheme(final ThemeInfo.CustomerThemeBean info) {
        // With no theme, the packaged selector icons and text colors are restored. The icons are
        // set only on API 17 and above, and initButtonSize then rescales them to 19dp.
        if (info == null) {
            homeFragment.refreshTab(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                radio0.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_first_selector), null, null);
                radio1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_second_selector), null, null);
                radio2.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_third_selector), null, null);
                radio3.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_fourth_selector), null, null);
            }
            radio0.setTextColor(getResources().getColorStateList(R.drawable.icon_textcolor_selector));
            radio1.setTextColor(getResources().getColorStateList(R.drawable.icon_textcolor_selector));
            radio2.setTextColor(getResources().getColorStateList(R.drawable.icon_textcolor_selector));
            radio3.setTextColor(getResources().getColorStateList(R.drawable.icon_textcolor_selector));
            initButtonSize();
            return;
        }
        homeFragment.refreshTab(info);

        // Images are keyed by URL as they arrive, in any order. Only eight of the eleven are
        // bottom icons; the three top-bar URLs only count toward completion here.
        final HashMap<String, Drawable> icons = new HashMap<String, Drawable>();
        final ArrayList<String> urls = new ArrayList<>();
        urls.add(info.getBottomTag_IconNo1_Checked());
        urls.add(info.getBottomTag_IconNo1_Unselected());
        urls.add(info.getBottomTag_IconNo2_Checked());
        urls.add(info.getBottomTag_IconNo2_Unselected());
        urls.add(info.getBottomTag_IconNo3_Checked());
        urls.add(info.getBottomTag_IconNo3_Unselected());
        urls.add(info.getBottomTag_IconNo4_Checked());
        urls.add(info.getBottomTag_IconNo4_Unselected());
        urls.add(info.getTopTag_BackgroundImage());
        urls.add(info.getTopTag_HotTagImage());
        urls.add(info.getTopTag_CheckedBar());
        for (int i = 0; i < urls.size(); i++) {
            final String url = urls.get(i);
            // Each load finishes asynchronously, so completion is detected by counting instead of
            // by loop order.
            Glide.with(this).load(url).centerCrop().into(new SimpleTarget<GlideDrawable>() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    icons.put(url, resource);
                    // Icons are applied only once all eleven URLs have a drawable. If two URLs are
                    // equal, the map can hold at most ten entries, so this condition is never met
                    // and the icons stay unchanged. An image that never loads has the same effect.
                    if (icons.size() == urls.size()) {
                        setSelectorDrawable(radio0, icons.get(info.getBottomTag_IconNo1_Unselected()), icons.get(info.getBottomTag_IconNo1_Checked()));
                        setSelectorDrawable(radio1, icons.get(info.getBottomTag_IconNo2_Unselected()), icons.get(info.getBottomTag_IconNo2_Checked()));
                        setSelectorDrawable(radio2, icons.get(info.getBottomTag_IconNo3_Unselected()), icons.get(info.getBottomTag_IconNo3_Checked()));
                        setSelectorDrawable(radio3, icons.get(info.getBottomTag_IconNo4_Unselected()), icons.get(info.getBottomTag_IconNo4_Checked()));
                        // A malformed color string is caught, so the new icons and their 19dp
                        // sizing still apply. Only the text colors stay as they were.
                        try {
                            setSelectorColor(radio0, Color.parseColor(info.getBottomTag_TextColor_Unselected()), Color.parseColor(info.getBottomTag_TextColor_Checked()));
                            setSelectorColor(radio1, Color.parseColor(info.getBottomTag_TextColor_Unselected()), Color.parseColor(info.getBottomTag_TextColor_Checked()));
                            setSelectorColor(radio2, Color.parseColor(info.getBottomTag_TextColor_Unselected()), Color.parseColor(info.getBottomTag_TextColor_Checked()));
                            setSelectorColor(radio3, Color.parseColor(info.getBottomTag_TextColor_Unselected()), Color.parseColor(info.getBottomTag_TextColor_Checked()));
                        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        initButtonSize();
                    }
                }
            });
        }
    }

    /**
     * StateListDrawable实现设置RadioButton的顶部图标
     *
     * @param drawableNormal 未选中状态的图标
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setSelectorDrawable(RadioButton cbButton, Drawable drawableNormal, Drawable drawableSelect) {
        // A checked button shows drawableSelect and an unchecked one shows drawableNormal. Because
        // the intrinsic-bounds setter is used here, initTheme calls initButtonSize afterwards to
        // shrink the icons back to 19dp.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, drawableSelect);
        drawable.addState(new int[]{-android.R.attr.state_checked}, drawableNormal);

        cbButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    /**
     * 选择器的颜色
     * 默认颜色
     * 选中颜色
     */
    @SuppressWarnings("deprecation")
    public void setSelectorColor(RadioButton radioButton, int normalColor, int checkedColor) {
        // ColorStateList picks the first state set that matches. The order is unchecked, then
        // checked, then the empty set, which matches any state and falls back to normalColor. The
        // colors array must stay index-aligned with states.
        final int[] colorPressed = {normalColor, checkedColor, normalColor};
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},//未选中
                new int[]{android.R.attr.state_checked},//选中
                new int[]{}
        };
        ColorStateList colorList = new ColorStateList(states, colorPressed);//建立ColorStateList
        radioButton.setTextColor(colorList);
    }


    private void tabClickListener(int position) {
        if (myListener != null) {

            // Re-tapping the tab that is already showing is forwarded to its fragment without
            // changing pages. On the very first call myListener is null, so a tap on the current
            // tab 0 only records the listener.
            if (mViewPager.getCurrentItem() == position) { // 如果Tab再次点击当前选中
                // 查询当前currentItem页面,
                myListener.CurrTabClickEvent(position);
                return;
            }
        }
        // The listener is updated before the page switch. For example, going from tab 0 to tab 2
        // makes MagazineStoreFragment the receiver of later re-taps.
        myListener = (TabButtonClickListener) list.get(position);
        // Passing false switches pages without the scroll animation.
        mViewPager.setCurrentItem(position, false);


    }


    // 处理当前选中的tab再次点击事件
    public interface TabButtonClickListener {
        /**
         * Called with the tab position when the user taps the tab that is already selected.
         */
        void CurrTabClickEvent(int position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the image download service and clears Glide's memory cache. It also unregisters
        // the battery receiver that onCreate registered on the application.
        stopService(new Intent(this, DownloadImageService.class));
        Glide.get(this).clearMemory();
        Utils.unRegisterBatteryReceiver(getAppLiction());
    }
}
