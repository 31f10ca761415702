package com.calnelor.hotman.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.adapter.GirlPagerAdapter;
import com.calnelor.hotman.entities.GirlInfo;
import com.calnelor.hotman.utils.GirlsUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One user picture ("info"): the picture, its text and like count, and a like button. With
 * "isSlide" the pager also holds the pictures before and after it; "isMainInfo" marks the user's
 * own picture, which has no like button.
 */
public class UserPicInfoActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Like counts changed here, by picture id. The picture lists show these instead of the counts
     * they loaded, and clear the map when they close. GirlInfoActivity shares it.
     */
    public static HashMap<String, Integer> likeMap = new HashMap<String, Integer>();

    private ViewPager mPager;
    private GirlPagerAdapter mAdapter;
    private View mTop, mBottom;
    private TextView mContent, mLike;
    /**
     * The picture on screen
     */
    private GirlInfo mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_pic_info);
        mPager = (ViewPager) findViewById(R.id.pic_info_pager);
        mTop = findViewById(R.id.pic_info_top);
        mBottom = findViewById(R.id.pic_info_bottom);
        mContent = (TextView) findViewById(R.id.pic_info_content);
        mLike = (TextView) findViewById(R.id.pic_info_like);
        findViewById(R.id.back_button).setOnClickListener(this);
        mLike.setOnClickListener(this);
        if (getIntent().getBooleanExtra("isMainInfo", false)) {
            mLike.setVisibility(View.GONE);
        }
        mInfo = (GirlInfo) getIntent().getSerializableExtra("info");
        ArrayList<GirlInfo> list = new ArrayList<GirlInfo>();
        list.add(mInfo);
        mAdapter = new GirlPagerAdapter(this, list);
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showInfo(mAdapter.getItem(position));
            }
        });
        showInfo(mInfo);
        if (getIntent().getBooleanExtra("isSlide", false) && NetworkUtil.isConnected(this)) {
            new NeighboursTask().execute();
        }
    }

    private void showInfo(GirlInfo info) {
        mInfo = info;
        setPageTitle(info.getUsername());
        mContent.setText(info.getContents());
        mLike.setText("赞 " + getLike(info));
    }

    private int getLike(GirlInfo info) {
        Integer like = likeMap.get(info.getId());
        return like != null ? like : info.getLike();
    }

    /**
     * A tap on the picture (GirlPagerAdapter) shows or hides the title and text bars.
     */
    public void onclickEvent() {
        int visibility = mTop.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        mTop.setVisibility(visibility);
        mBottom.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.pic_info_like:
                if (mInfo.isAlLike()) {
                    ToastUtil.showToast(this, "已经赞过了", false);
                } else if (TextUtils.isEmpty(LoginActivity.getUserid(this))) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else if (!NetworkUtil.isConnected(this)) {
                    ToastUtil.showNetWorkErroToast(this, getString(R.string.network_is_unavailable), false);
                } else {
                    new LikeTask(mInfo).execute();
                }
                break;
        }
    }

    /**
     * Loads the pictures around this one (list1, this one, list2) and keeps this one on screen.
     */
    class NeighboursTask extends AsyncTask<Void, Void, ArrayList<GirlInfo>> {
        private GirlInfo info = mInfo;

        @Override
        protected ArrayList<GirlInfo> doInBackground(Void... params) {
            return new GirlsUtil(getApplicationContext()).getGirlInfo(info, 0);
        }

        @Override
        protected void onPostExecute(ArrayList<GirlInfo> result) {
            if (result != null && result.size() > 1 && !isFinishing()) {
                mAdapter.setData(result);
                mPager.setCurrentItem(result.indexOf(info), false);
            }
        }
    }

    /**
     * State 0: liked; -1: no answer; any other state: liked before.
     */
    class LikeTask extends AsyncTask<Void, Void, Integer> {
        private GirlInfo info;

        LikeTask(GirlInfo info) {
            this.info = info;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return new GirlsUtil(getApplicationContext()).loveGirl(info);
        }

        @Override
        protected void onPostExecute(Integer state) {
            if (state == -1) {
                ToastUtil.showToast(getApplicationContext(), "赞失败，请重试", false);
                return;
            }
            info.setAlLike(true);
            if (state == 0) {
                likeMap.put(info.getId(), getLike(info) + 1);
            } else {
                ToastUtil.showToast(getApplicationContext(), "已经赞过了", false);
            }
            if (info == mInfo) {
                showInfo(info);
            }
        }
    }
}
