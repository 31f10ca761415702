/*
 * Lists the current live groups and prepares the user's audio-video session. onCreate wires the
 * pull-to-refresh view and the adapter, then starts two independent requests. initUserSignInfo
 * fetches the user's signature record, stores it in the static info field, fills the application's
 * own UserInfo and then opens the AV context through startContext. initData fetches the group list
 * and replaces the adapter's contents, and it runs again on every resume and every pull-down
 * refresh. onDestroy marks the screen destroyed, so a late signature reply no longer starts the
 * context, and it stops any context that was already started.
 */
package com.calnelor.hotman.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.tencent.avsdk.UserInfo;
import com.tencent.avsdk.control.QavsdkControl;
import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.adapter.home.LiveVideoInfoAdapter;
import com.calnelor.hotman.application.MagazineApplication;
import com.calnelor.hotman.entities.LiveGroup;
import com.calnelor.hotman.entities.SignInfo;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.widget.MySwipeRefreshLayout;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

public class LiveGroupsListActivity extends SwipeBackActivity implements View.OnClickListener{
    private Context mContext;
    private QavsdkControl mQavsdkControl;
    /**
     * Read by the signature callback, so a reply that arrives after onDestroy does not open an AV
     * context.
     */
    private boolean mDestroyed = false;
    private LiveVideoInfoAdapter mLiveVideoInfoAdapter = null;
    private MySwipeRefreshLayout pullView;
    /**
     * Static, so it outlives this activity instance. It is written only in the signature request's
     * Success callback, and startContext reads its sourcesig, so startContext must run after that
     * assignment.
     */
    public static SignInfo info;
    public Button back_button;
    TextView live_btn;
    ImageView edit_info_head;
    View no_layout;
    ListView listView;
    ArrayList<LiveGroup> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        setContentView(R.layout.activity_live_groups_layout);
        back_button = (Button) findViewById(R.id.back);
        back_button.setOnClickListener(this);
        live_btn = (TextView) findViewById(R.id.live_btn);
        live_btn.setOnClickListener(this);
        no_layout = findViewById(R.id.no_layout);

        pullView = (MySwipeRefreshLayout) this.findViewById(R.id.pull_down_magazine_view);
        pullView.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright);
        pullView.setDistanceToTriggerSync(200);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        pullView.setSize(SwipeRefreshLayout.LARGE);
        // Load-more is switched off and onLoad below is empty, so pull-down refresh is the only
        // gesture that reloads.
        pullView.canLoadMore(false);
        listView = (ListView) this
                .findViewById(R.id.pull_down_list_view);
        pullView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The toast is only a warning: the request is still sent, and its Error callback
                // stops the spinner.
                if (!NetworkUtil.isAvailable(mContext)) {
                    ToastUtil.showNetWorkErroToast(
                            mContext,
                            mContext.getResources().getString(R.string.network_is_unavailable),
                            false);
                }
                initData();
            }
        });



        pullView.setOnLoadListener(new MySwipeRefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
            }
        });

        mLiveVideoInfoAdapter = new LiveVideoInfoAdapter(this,
                R.layout.live_group_item, list);
        listView.setAdapter(mLiveVideoInfoAdapter);
        // The receiver registered here is released in onDestroy, so the two calls must stay
        // paired.
        mLiveVideoInfoAdapter.registerReceiver();
        initUserSignInfo();
        // onResume follows onCreate and calls initData again, so the first launch sends the list
        // request twice; Success clears the adapter before adding, so rows are not duplicated.
        initData();

    }


    private void startContext() {

        // 初始化mQavSDK
        mQavsdkControl = ((MagazineApplication) getApplication())
                .getQavsdkControl();
        // With an empty signature the screen closes without starting a context. mQavsdkControl is
        // already assigned by then, so onDestroy still calls stopContext on it if it is non-null.
        if (info.sourcesig.equals("")) {
            finish();
            return;
        }
		/* 建立AVContext */
        mQavsdkControl.startContext(LoginActivity.getUserid(this), info.sourcesig);
    }


    private void initUserSignInfo() {
        final String id = LoginActivity.getUserid(this);
        // The username argument comes from getUserid too, so both request arguments carry the same
        // value.
        String username = LoginActivity.getUserid(this);
        // With no stored user id no request is sent: info keeps any value left by an earlier
        // instance, and no context starts.
        if (id != null) {
            HttpRequestEngine.getInstance(LiveGroupsListActivity.this).getUserSig(new HttpRequestEngine.HttpListener<SignInfo>() {
                @Override
                public void Success(SignInfo results) {

                    info = results;
                    // Only the exact string "1" shows the live button, which leads to
                    // ReleaseLiveActivity; any other value hides it.
                    if (info.live.equals("1")) {
                        live_btn.setVisibility(View.VISIBLE);
                    } else {
                        live_btn.setVisibility(View.GONE);
                    }
                    // Fills the application-wide UserInfo from the stored login values and calls
                    // login. It then attaches the fresh signature and stores the object back on
                    // the application.
                    UserInfo mSelfUserInfo=((MagazineApplication) mContext.getApplicationContext())
                            .getmSelfUserInfo();
                    mSelfUserInfo.mUserId = LoginActivity.getUserid(mContext);
                    mSelfUserInfo.mName = LoginActivity.getUserName(mContext);
                    mSelfUserInfo.mHeadImagePath = LoginActivity.getHeadImag(mContext);
                    mSelfUserInfo.nikeName = LoginActivity.getNickName(mContext);
                    mSelfUserInfo.login(mContext, mSelfUserInfo.mUserId);
                    mSelfUserInfo.userSig=info.sourcesig;
                    ((MagazineApplication) mContext.getApplicationContext())
                            .setmSelfUserInfo(mSelfUserInfo);

                    // This is the only call site, so the AV context starts only once info holds a
                    // server result, and only while this screen has not been destroyed.
                    if (!mDestroyed) {
                        startContext();
                    }
                }

                // Failures are ignored: info is unchanged, no context starts, and live_btn keeps
                // its layout visibility.
                @Override
                public void Error(VolleyError error) {

                }

                @Override
                public void Cache(SignInfo results) {

                }
            }, id, username);
        }

    }

    private void initData() {

        HttpRequestEngine.getInstance(mContext).getLiveGroupsListRequest(new HttpRequestEngine.HttpListListener<LiveGroup>() {
            @Override
            public void Success(List<LiveGroup> list) {
                // The spinner is stopped on both success and error, so a refresh never stays
                // stuck.
                pullView.setRefreshing(false);
                if (mLiveVideoInfoAdapter.getCount() > 0) {
                    mLiveVideoInfoAdapter.clear();
                }
                mLiveVideoInfoAdapter.addAll(list);
                mLiveVideoInfoAdapter.notifyDataSetChanged();
                // The view choice depends on the reply's size: for example, 3 groups show the
                // list, while 0 hide the list and show no_layout.
                if (list.size() > 0) {
                    pullView.setVisibility(View.VISIBLE);
                    no_layout.setVisibility(View.GONE);
                } else {
                    pullView.setVisibility(View.GONE);
                    no_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void Cache(LiveGroup results) {

            }

            @Override
            public void Error(VolleyError error) {
                // On error the previously loaded rows stay on screen.
                pullView.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        mLiveVideoInfoAdapter.unregisterReceiver();
        // mQavsdkControl is set only in startContext, so null here means that method was never
        // reached.
        if (mQavsdkControl != null) {
            mQavsdkControl.stopContext();
            mQavsdkControl.setIsInStopContext(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.live_btn:
                Intent intent =new Intent(mContext, ReleaseLiveActivity.class);
                startActivity(intent);
                break;
        }

    }
}
