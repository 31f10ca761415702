/*
 * Shows a paged list of items for the tag passed in the launching intent, using pull-to-refresh to
 * reload page 1 and load-more to fetch the next page. The shared pageindex drives every request:
 * resetIndex sets it to 1, addIndex raises it before loadData, and each failure path steps it back
 * so the next attempt asks for the same page again. A successful first page replaces mDataList and
 * later pages are appended; a batch of fewer than 20 items adds the end-of-list footer and turns
 * off load-more. Tapping a row opens NewDailyNewsInfoActivity with that item's id, url and cover.
 */
package com.calnelor.hotman.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.calnelor.hotman.R;
import com.calnelor.hotman.entities.FocusInformationDto;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.DensityUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.widget.MySwipeRefreshLayout;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

public class TopicListActivity extends SwipeBackActivity implements View.OnClickListener {

    private Context context;
    /**
     * Read from the intent extra "tag"; it is used both as the page title and as the filter
     * argument of every request.
     */
    private String tag;
    private ListView listview;
    private List<FocusInformationDto> mDataList = new ArrayList<>();
    private MySwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * One-based page number, sent to the request as a string; while it is 1, the next successful
     * response replaces the list instead of appending to it.
     */
    private int pageindex;
    private ListAdapter adapter;
    /**
     * Built once in initView and reused; it is attached only after a short page arrives and is
     * detached again by resetIndex.
     */
    private View mFooterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        tag = getIntent().getStringExtra("tag");
        setPageTitle(tag);
        context = this;
        // initView must run before resetIndex, because resetIndex uses listview and
        // mSwipeRefreshLayout, which are only assigned there.
        initView();
        resetIndex();
        loadData();
    }

    private void initView() {
        findViewById(R.id.back_button).setOnClickListener(this);
        mSwipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        listview = (ListView) findViewById(R.id.list_view);
        mFooterView = initFooterView();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_green_light, R.color.holo_blue_bright);
        mSwipeRefreshLayout.setDistanceToTriggerSync(200);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                resetIndex();
                loadData();
            }
        });
        mSwipeRefreshLayout.setOnLoadListener(new MySwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The page is advanced before the request; if the load fails, loadData steps it
                // back.
                addIndex();
                loadData();
            }
        });
        adapter = new ListAdapter();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping the footer gives a position equal to mDataList.size(), so this guard
                // keeps footer taps from reading past the list.
                if (i < mDataList.size()) {
                    FocusInformationDto homeArticles = mDataList.get(i);
                    Intent intet = new Intent(TopicListActivity.this, NewDailyNewsInfoActivity.class);
                    intet.putExtra("id", homeArticles.getId());
                    intet.putExtra("url", homeArticles.getUrl());
                    intet.putExtra("imgurl", homeArticles.getCover());
                    intet.putExtra("type", 2);
                    startActivity(intet);
                }
            }
        });
        listview.setAdapter(adapter);
    }

    private View initFooterView() {
        LinearLayout view = new LinearLayout(this);
        TextView text = new TextView(this);
        text.setText("没有更多了...");
        text.setTextColor(Color.parseColor("#b8b8b8"));
        text.setTextSize(11);
        text.setGravity(Gravity.CENTER);
        // 25 dp is converted to pixels so the footer's top and bottom padding keeps the same
        // physical size on every screen density.
        int px = DensityUtil.dip2px(this, 25);
        text.setPadding(0, px, 0, px);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        text.setLayoutParams(params);
        view.addView(text);
        return view;
    }

    /**
     * Makes the next load a fresh first page: ListView ignores removing a footer that is not
     * attached, and load-more is re-enabled in case an earlier short page turned it off.
     */
    private void resetIndex() {
        pageindex = 1;
        listview.removeFooterView(mFooterView);
        mSwipeRefreshLayout.canLoadMore(true);
    }

    private void addIndex() {
        pageindex++;
    }

    private boolean isFirstPage() {
        if (pageindex == 1) return true;
        else return false;
    }

    private void loadData() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showNetWorkErroToast(context, context.getString(R.string.network_is_unavailable), false);
            // Undoes the addIndex from onLoad; for example, page 3 fails and returns to 2, so the
            // next pull-up asks for 3 again. Page 1 has nothing to undo.
            if (!isFirstPage()) pageindex--;
            mSwipeRefreshLayout.setLoading(false);
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            HttpRequestEngine.getInstance(this).getFocusInformationRequest(new HttpRequestEngine.HttpListNewListener<FocusInformationDto>() {
                @Override
                public void Success(List<FocusInformationDto> results) {
                    // Connectivity is checked again when the response arrives; if it is gone, the
                    // results are dropped and the call is handled like a failure.
                    if (!NetworkUtil.isConnected(TopicListActivity.this)) {
                        //没有网络
                        ToastUtil.showNetWorkErroToast(TopicListActivity.this, getResources().getString(R.string.network_is_unavailable), false);
                        if (!isFirstPage()) pageindex--;
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setLoading(false);
                    } else {

                        if (isFirstPage()) mDataList.clear();
                        // A batch below 20 is taken as the last page; for example, 13 results show
                        // the footer and stop load-more. A full batch of exactly 20 keeps
                        // load-more on, so the next request may return 0 items and only then show
                        // the footer.
                        if (results.size() < 20) {
                            listview.addFooterView(mFooterView);
                            mSwipeRefreshLayout.canLoadMore(false);
                        }
                        mDataList.addAll(results);
                        // The adapter reads mDataList directly, so it must be told after each
                        // change or the ListView shows stale rows.
                        adapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setLoading(false);
                    }
                }

                @Override
                public void Error(VolleyError error) {
                    // Same rollback as the offline path, so a failed load-more can be retried for
                    // the same page.
                    if (!isFirstPage()) pageindex--;
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setLoading(false);
                }

                @Override
                public void Cache(List<FocusInformationDto> results) {

                }
            }, pageindex + "", "", tag, null, false);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Every count and item comes straight from the activity's mDataList, with no copy kept inside
     * the adapter.
     */
    private class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int i) {
            return mDataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            InforViewHolder inforViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.home_table_list_small, null);
                inforViewHolder = new InforViewHolder();
                convertView.setTag(inforViewHolder);
            } else {
                inforViewHolder = (InforViewHolder) convertView.getTag();
            }
            // These lookups run on every call, recycled views included, so the holder serves only
            // as a per-view container, not as a cache of lookups.
            inforViewHolder.homeListInforTitleTextView = (TextView) convertView.findViewById(R.id.homeListInforTitleTextView);
            inforViewHolder.homeListInforViewTextView = (TextView) convertView.findViewById(R.id.homeListInforViewTextView);
            inforViewHolder.homeListInforTypeTextView = (TextView) convertView.findViewById(R.id.homeListInforTypeTextView);
            inforViewHolder.homeListInforFavTextView = (TextView) convertView.findViewById(R.id.homeListInforFavTextView);
            inforViewHolder.homeListInforImageView = (ImageView) convertView.findViewById(R.id.homeListInforImageView);

            inforViewHolder.typePlayLayout = (RelativeLayout) convertView.findViewById(R.id.home_tab_list_play_layout);
            inforViewHolder.typePicLayout = (RelativeLayout) convertView.findViewById(R.id.home_tab_list_pic_layout);
            inforViewHolder.miniPlayTitle = (TextView) convertView.findViewById(R.id.home_tab_list_play_time);
            inforViewHolder.miniPicTitle = (TextView) convertView.findViewById(R.id.home_tab_list_pic_text);
            // Both overlays are hidden first, because a recycled view may still show an overlay
            // from the row it displayed before.
            inforViewHolder.typePlayLayout.setVisibility(View.GONE);
            inforViewHolder.typePicLayout.setVisibility(View.GONE);

            FocusInformationDto dto = mDataList.get(position);

            // A typeid of "2" shows the picture overlay with the image count, "3" shows the play
            // overlay, and any other value shows neither.
            if ("2".equals(dto.getTypeid())) {
                inforViewHolder.typePicLayout.setVisibility(View.VISIBLE);
                inforViewHolder.miniPicTitle.setText(dto.getImgcount() + "张图片");
            } else if ("3".equals(dto.getTypeid())) {
                inforViewHolder.typePlayLayout.setVisibility(View.VISIBLE);
            }

            Glide.with(context).load(dto.getCover()).crossFade()
                    .placeholder(context.getResources().getDrawable(R.drawable.list_item_image_default_bg_shape))
                    .into(inforViewHolder.homeListInforImageView);

            inforViewHolder.homeListInforTitleTextView.setText(dto.getTitle());

            inforViewHolder.homeListInforTypeTextView.setText(dto.getTag());

            inforViewHolder.homeListInforViewTextView.setText(dto.getReadingNumber());
            // Like counts longer than three characters are capped; for example, "1204" is shown as
            // "999+", while "999" is shown as is.
            inforViewHolder.homeListInforFavTextView.setText(dto.getLikenum().length() > 3 ? "999+" : dto.getLikenum());
            return convertView;
        }

        class InforViewHolder {
            TextView homeListInforTitleTextView;
            TextView homeListInforViewTextView;
            TextView homeListInforTypeTextView;
            TextView homeListInforFavTextView;
            ImageView homeListInforImageView;
            RelativeLayout typePlayLayout;
            RelativeLayout typePicLayout;
            TextView miniPlayTitle;
            TextView miniPicTitle;
        }
    }
}
