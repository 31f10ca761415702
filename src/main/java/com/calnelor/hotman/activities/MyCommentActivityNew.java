/*
 * Shows the signed-in user's comments in a pull-to-refresh list that pages by cursor, and opens
 * the commented article or magazine page on tap. Both refreshData and loadMore go through
 * requestData, which sends the user id, the cursor mLastId and a type flag ("0" to refresh, "1"
 * for more). Its success callback parses the reply into Comments, moves the cursor to the last
 * item's id, and replaces or extends mDataList, which CommentAdapter and the click handler read
 * directly. A page of fewer than 10 items adds the "no more" footer and stops loading until the
 * next refresh. Every outcome clears the refresh and load indicators.
 */
package com.calnelor.hotman.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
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
import com.calnelor.hotman.database.MagazineDBUtil;
import com.calnelor.hotman.entities.Comments;
import com.calnelor.hotman.entities.MagInfo;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.DensityUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.widget.MySwipeRefreshLayout;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentActivityNew extends SwipeBackActivity implements View.OnClickListener{
    /**
     * Backing list read live by CommentAdapter and by the item click handler; the success callback
     * is the only place that changes it.
     */
    private List<Comments> mDataList = new ArrayList<>();
    private Context context;
    private MySwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The adapter is built at field init and reads mDataList from the outer activity, so it needs
     * no arguments.
     */
    private CommentAdapter mAdapter = new CommentAdapter();
    private ListView mListView;
    /**
     * Built once in initView; it is added when paging ends and removed again by refreshData.
     */
    private View footerView;
    private TextView noDataView;

    /**
     * Paging cursor: the id of the last comment received, reset to "0" on refresh and sent with
     * every request. For example, a page ending with comment id 57 makes the next loadMore send
     * "57".
     */
    private String mLastId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comments_layout);
        setPageTitle("我的评论");
        context = this;
        // initView must run before refreshData, which uses mSwipeRefreshLayout, mListView and
        // footerView.
        initView();
        // With no network only a toast shows and the list stays empty; a later pull-down retries
        // through requestData.
        if (!NetworkUtil.isAvailable(this)) {
            ToastUtil.showNetWorkErroToast(this, getResources().getString(R.string.network_is_unavailable),false);
        } else {
            refreshData();
        }
    }

    private void initView() {
        noDataView = (TextView) findViewById(R.id.no_data);
        mSwipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mListView = (ListView) findViewById(R.id.listview);
        findViewById(R.id.back_button).setOnClickListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_green_light, R.color.holo_blue_bright);
        mSwipeRefreshLayout.setDistanceToTriggerSync(200);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // Fires when the list end is reached and pages on; canLoadMore(false) in the success
        // callback switches it off.
        mSwipeRefreshLayout.setOnLoadListener(new MySwipeRefreshLayout.OnLoadListener(){

            @Override
            public void onLoad() {
                loadMore();
            }
        });


        mListView.setAdapter(mAdapter);
        footerView = initFooterView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap checks the network first and only shows a toast when it is down.
                if (!NetworkUtil.isAvailable(context)) {
                    ToastUtil.showNetWorkErroToast(context, context.getResources().getString(R.string.network_is_unavailable),false);
                } else {
                    // The range check also drops taps on the footer, whose position equals
                    // mDataList.size().
                    if(position>=0&&position<mDataList.size()){
                        Comments comment = mDataList.get(position);
                        if(comment!=null){
                            // A magid with a leading "p" marks an article comment; getView uses
                            // the same test to pick the row layout.
                            if(comment.getMagid().startsWith("p")){
                                Intent intent=new Intent(context, NewDailyNewsInfoActivity.class);
                                intent.putExtra("url", comment.getTopic());
                                // replace strips every "p" character, so "p123" is sent as id
                                // "123".
                                intent.putExtra("id", comment.getMagid().replace("p",""));
                                intent.putExtra("imgurl", comment.getCover());
                                intent.putExtra("type", 2);
                                intent.putExtra("pageTitle","精选文章");
                                startActivity(intent);
                            }else {
                                // Other comments belong to magazine pages, opened only when the
                                // magazine is in the local database with click state 0 or 1;
                                // otherwise a toast shows.
                                MagInfo info = MagazineDBUtil.getInstance(context).getMagInfo(comment.getMagid());
                                if (info != null) {
                                    if (info.getClickState() == 1 || info.getClickState() == 0) {
                                        Intent intent = new Intent();
                                        intent.setClass(context, MagazineDetailActivity.class);
                                        intent.putExtra("magId", comment.getMagid());
                                        intent.putExtra("magTotalNum", info.getNumPage());
                                        intent.putExtra("magTitle", info.getTitle());
                                        //TOPIC 需要是PageIndex-1
                                        int pageIndex = Integer.parseInt(comment.getTopic());
                                        // Topic must be an integer string here. Example: topic "5"
                                        // gives index 4, while "0" or a negative value gives 1.
                                        if (pageIndex > 0) {
                                            pageIndex = pageIndex - 1;
                                        } else {
                                            pageIndex = 1;
                                        }
                                        intent.putExtra("index", pageIndex);
                                        intent.putExtra("firstEnter", true);
                                        startActivity(intent);
                                    } else {
                                        ToastUtil.showToast(context, "该杂志未下载或已下架", false);
                                    }
                                } else {
                                    ToastUtil.showToast(context, "该杂志未下载或已下架", false);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the "no more" footer in code: grey 11sp centred text with 25dp padding above and
     * below, with both the text and its layout set non-clickable.
     */
    private View initFooterView() {
        LinearLayout layout=new LinearLayout(this);
        TextView textView = new TextView(this);
        textView.setText("没有更多了...");
        textView.setTextColor(Color.parseColor("#b8b8b8"));
        textView.setTextSize(11f);
        textView.setGravity(Gravity.CENTER);
        int dp = DensityUtil.dip2px(this, 25);
        textView.setPadding(0, dp, 0, dp);
        textView.setClickable(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(params);
        layout.addView(textView);
        layout.setClickable(false);
        return layout;
    }

    /**
     * Resetting the cursor, re-enabling loading and removing the footer before the request lets a
     * list that reached its end page again after a refresh.
     */
    private void refreshData() {
        mLastId = "0";
        mSwipeRefreshLayout.canLoadMore(true);
        mListView.removeFooterView(footerView);
        requestData("0");
    }

    /**
     * Keeps mLastId, so the request continues after the last comment already shown.
     */
    private void loadMore() {
        requestData("1");
    }

    /**
     * mLastId is read when the request is built, so the cursor sent is the one current at call
     * time, not the one the reply later sets.
     */
    private void requestData(final String type) {
        // Without network both indicators are cleared so the swipe layout does not stay spinning.
        if(!NetworkUtil.isAvailable(MyCommentActivityNew.this)){
            ToastUtil.showNetWorkErroToast(this, getResources().getString(R.string.network_is_unavailable),false);
            mSwipeRefreshLayout.setLoading(false);
            mSwipeRefreshLayout.setRefreshing(false);
        }else {
            String uid=LoginActivity.getUserid(this);
            HttpRequestEngine.getInstance(this).requestMyComment(new HttpRequestEngine.HttpListener<String>() {
                @Override
                public void Error(VolleyError error) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setLoading(false);
                    ToastUtil.showToast(context, "加载失败，请稍后重试", false);
                }

                @Override
                public void Success(String results) {
                    List<Comments> newComments=new ArrayList<>();
                    try {
                        // The reply is expected to be an object whose "Contents" object holds a
                        // "list" array of comment objects.
                        JSONObject comments=new JSONObject(results);
                        JSONObject contents=(JSONObject) comments.get("Contents");
                        JSONArray jsonArray=contents.getJSONArray("list");
                        if(jsonArray!=null){
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jb=(JSONObject)jsonArray.get(i);
                                Comments comment=new Comments(jb);
                                newComments.add(comment);
                                // Only a non-empty page moves the cursor; an empty reply leaves
                                // mLastId unchanged.
                                if(i==jsonArray.length()-1){
                                    mLastId=comment.getId();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Returning here leaves mDataList untouched, so a bad reply neither clears
                        // nor appends anything.
                        e.printStackTrace();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setLoading(false);
                        ToastUtil.showToast(context, "加载失败，请稍后重试", false);
                        return;
                    }
                    // The clear runs only once the reply arrives and parses, so the old items stay
                    // on screen while a refresh is in flight.
                    if("0".equals(type)){
                        mDataList.clear();
                    }
                    mDataList.addAll(newComments);
                    // The adapter is notified only in the non-empty branch; an empty result hides
                    // the ListView and shows noDataView instead.
                    if(mDataList.size()>0){
                        mListView.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }else {
                        noDataView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                    // Fewer than 10 new items means the end was reached: for example, a page of 7
                    // adds the footer and disables loading. A page of exactly 10 leaves loading
                    // on, so the end shows up only when a later page returns fewer.
                    if (newComments.size()<10){
                        mListView.addFooterView(footerView);
                        mSwipeRefreshLayout.canLoadMore(false);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setLoading(false);
                }

                @Override
                public void Cache(String results) {

                }
            },uid,mLastId,type);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:{
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reads mDataList directly; getItemId is simply the position.
     */
    private class CommentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return  mDataList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once and their child views found once, then reused through the tag
            // on recycled views.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyCommentActivityNew.this).inflate(R.layout.layout_my_comments_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Comments dailyComment = mDataList.get(position);
            viewHolder.date.setText(dailyComment.getComputingtime());
            if(dailyComment.getMagid().startsWith("p")){
                viewHolder.title.setText(dailyComment.getMagtitle());
                // Both branches set the image visibility, so a recycled article row does not keep
                // its image when reused for a magazine row.
                viewHolder.image.setVisibility(View.VISIBLE);
                Glide.with(MyCommentActivityNew.this).load(dailyComment.getCover()).asBitmap().fitCenter().placeholder(R.drawable.list_item_image_default_bg_shape).into(viewHolder.image);
            }else {
                viewHolder.title.setText("杂志："+dailyComment.getMagtitle());
                viewHolder.image.setVisibility(View.GONE);
            }
            // A comment counts as a reply only when both the nickname and the user id are
            // non-empty. Reply rows get a grey "回复nickname:" prefix rendered through Html.fromHtml
            // and show only the like count, while plain rows show likes and reply counts.
            if(TextUtils.isEmpty(dailyComment.getqNickName())||TextUtils.isEmpty(dailyComment.getqUserId())){
                viewHolder.comment.setText(dailyComment.getContents());
                viewHolder.count.setText(dailyComment.getLikenum() + "人赞同" + "  " + dailyComment.getRepliesNumber() + "人回复");
            }else {
                String htmlString = "<font color='#9a9a9a'>回复" + dailyComment.getqNickName() + ":</font>"+dailyComment.getContents();
                viewHolder.comment.setText(Html.fromHtml(htmlString));
                viewHolder.count.setText(dailyComment.getLikenum() + "人赞同");
            }
            return convertView;
        }
        /**
         * Holds the five child views of one row so getView can fill them without further lookups.
         */
        class ViewHolder {
            TextView comment;
            TextView title;
            TextView count;
            TextView date;
            ImageView image;
            public ViewHolder(View view) {
                comment = (TextView) view.findViewById(R.id.tv_comment);
                title = (TextView) view.findViewById(R.id.tv_title);
                count = (TextView) view.findViewById(R.id.tv_count);
                date = (TextView) view.findViewById(R.id.tv_date);
                image = (ImageView)view.findViewById(R.id.image);
            }
        }
    }
}
