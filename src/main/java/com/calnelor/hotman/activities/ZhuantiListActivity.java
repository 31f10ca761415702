/*
 * Shows a pull-to-refresh list of topic entries fetched from the server and opens the tapped entry
 * in a detail screen. onCreate builds the views before the first loadData, because the request
 * callbacks use the refresh layout and adapter that initView creates. Each successful response
 * rebuilds the shared mZhuantiList, which the inner adapter reads for counts and rows and the item
 * click handler reads to build the launch Intent. A fixed footer row ends the list, and the back
 * button finishes the activity.
 */
package com.calnelor.hotman.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.calnelor.hotman.R;
import com.calnelor.hotman.entities.FoundZhuanti;
import com.calnelor.hotman.network.http.cache.CacheDirectory;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.DensityUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.widget.MySwipeRefreshLayout;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题列表
 */
public class ZhuantiListActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Every response path ends by turning off both its loading and its refreshing indicator, so
     * the spinner stops whether the request succeeds or fails.
     */
    private MySwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Shared by the adapter and the click handler; Success clears and refills this same instance
     * rather than replacing it, so the adapter never needs a new list reference.
     */
    private List<FoundZhuanti> mZhuantiList = new ArrayList<FoundZhuanti>();
    private ZhuantiAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuanti_list);
        setPageTitle("专题列表");
        // Must run before loadData: the request callbacks dereference mSwipeRefreshLayout and
        // mAdapter, which are assigned here.
        initView();
        loadData();
    }

    /**
     * Requests the topic list and replaces the contents of mZhuantiList with the parsed result;
     * runs once at startup and again on each pull-to-refresh.
     */
    private void loadData() {
        // When offline this shows the toast and stops the indicators, then execution continues
        // into the request below.
        if (!NetworkUtil.isConnected(this)) {
            ToastUtil.showNetWorkErroToast(this, getResources().getString(R.string.network_is_unavailable), false);
            mSwipeRefreshLayout.setLoading(false);
            mSwipeRefreshLayout.setRefreshing(false);
        }
        File cacheDirectory = CacheDirectory.getRequestCacheDirectory(this, "2128", "2128");
        // The trailing arguments 1, 100 and the cache directory are handed to getFoundZhuanti
        // unchanged; their handling is up to the engine.
        HttpRequestEngine.getInstance(this).getFoundZhuanti(new HttpRequestEngine.HttpListener<String>() {
            @Override
            public void Success(String results) {
                // Clearing before parsing means a parse failure keeps only the elements read
                // before it; e.g. if element 2 lacks "title", elements 0 and 1 stay and the rest
                // are dropped.
                mZhuantiList.clear();
                try {
                    JSONArray json = new JSONArray(results);
                    if (json.length() > 0) {
                        int len = json.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject obj = json.getJSONObject(i);
                            FoundZhuanti zhuanti = new FoundZhuanti();
                            // pic, title, urllink and InformationId are required, since getString
                            // throws JSONException when a key is missing; id and ltype fall back
                            // to 0 and 1.
                            zhuanti.image = obj.getString("pic");
                            zhuanti.title = obj.getString("title");
                            zhuanti.id = obj.optInt("id", 0);
                            zhuanti.url = obj.getString("urllink");
                            zhuanti.ltype = obj.optInt("ltype", 1);
                            zhuanti.InformationId = obj.getString("InformationId");
                            mZhuantiList.add(zhuanti);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSONException, so the list shows whatever was parsed before
                // the failure.
                mAdapter.notifyDataSetChanged();
                mSwipeRefreshLayout.setLoading(false);
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void Error(VolleyError result) {
                // A failed request shows the same toast as the offline case and leaves the current
                // list contents unchanged.
                ToastUtil.showNetWorkErroToast(ZhuantiListActivity.this, getResources().getString(R.string.network_is_unavailable), false);
                mSwipeRefreshLayout.setLoading(false);
                mSwipeRefreshLayout.setRefreshing(false);
            }

            // Cached results are ignored here; the list is filled only from Success.
            @Override
            public void Cache(String results) {
            }
        }, 1, 100, cacheDirectory);
    }

    private void initView() {
        mSwipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_green_light, R.color.holo_blue_bright);
        // The value is in pixels, and setSize(0) selects SwipeRefreshLayout.LARGE, since that
        // constant is 0 and DEFAULT is 1.
        mSwipeRefreshLayout.setDistanceToTriggerSync(200);
        mSwipeRefreshLayout.setSize(0);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        findViewById(R.id.back_button).setOnClickListener(this);
        ListView mListView = (ListView) findViewById(R.id.listview);
        // The footer is added before setAdapter, which older Android releases require for
        // addFooterView to take effect.
        mListView.addFooterView(initFooterView());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The footer sits at position size(), so this bounds check ignores taps on it;
                // e.g. with 3 topics the footer is position 3, and 3 < 3 fails.
                if (position >= 0 && position < mZhuantiList.size()) {
                    FoundZhuanti zhuanti = mZhuantiList.get(position);
                    if (zhuanti != null) {
                        Intent intent = new Intent(ZhuantiListActivity.this, NewDailyNewsInfoActivity.class);
                        intent.putExtra("url", zhuanti.url);
                        // A null or empty InformationId is sent as "-1", so the detail screen
                        // always receives a non-empty id string from this screen.
                        String id1 = zhuanti.InformationId;
                        if (TextUtils.isEmpty(id1)) {
                            id1 = "-1";
                        }
                        intent.putExtra("id", id1);
                        intent.putExtra("imgurl",zhuanti.image);
                        // Every entry opened from this screen is sent with type 5; the parsed
                        // ltype is not passed on.
                        intent.putExtra("type", 5);
                        ZhuantiListActivity.this.startActivity(intent);
                    }
                }
            }
        });
        mAdapter = new ZhuantiAdapter();
        mListView.setAdapter(mAdapter);
    }

    private class ZhuantiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mZhuantiList.size();
        }

        @Override
        public Object getItem(int position) {
            return mZhuantiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ViewHolder constructor stores itself as the row's tag, which is why the getTag
            // below works for both freshly inflated and recycled rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(ZhuantiListActivity.this).inflate(R.layout.activity_zhuanti_list_item, parent,
                        false);
                ViewHolder holder = new ViewHolder(convertView);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            FoundZhuanti zhuanti = mZhuantiList.get(position);
            if (zhuanti != null) {
                holder.title.setText(zhuanti.title);
                // The image is loaded into the recycled row's view, and the placeholder shape is
                // shown until the bitmap arrives.
                Glide.with(ZhuantiListActivity.this).load(zhuanti.image).asBitmap().fitCenter().placeholder(R.drawable.list_item_image_default_bg_shape).into(holder.image);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView image;
            TextView title;

            public ViewHolder(View convertView) {
                image = (ImageView) convertView.findViewById(R.id.image);
                title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(this);
            }
        }

    }

    /**
     * Builds the end-of-list footer: centered grey text at size 11 in sp, with 25dp of vertical
     * padding converted to pixels through DensityUtil.
     */
    private View initFooterView() {
        LinearLayout footView = new LinearLayout(this);
        TextView textView = new TextView(this);
        textView.setText("没有更多了...");
        textView.setTextColor(Color.parseColor("#b8b8b8"));
        textView.setTextSize(11);
        textView.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(this, 25);
        textView.setPadding(0, padding, 0, padding);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(lp);
        footView.addView(textView);
        return footView;
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so every other id falls through to
        // default.
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;

            default:
                break;
        }
    }
}
