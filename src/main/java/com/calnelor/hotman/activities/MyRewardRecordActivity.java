/*
 * Shows the logged-in user's reward records as a paged list, with a header line giving two totals.
 * onCreate, the refresh button and the pull-up "more" gesture each fill the shared param array (a
 * paging cursor or null, then the username) and start GetEditorTask. The task posts an encrypted
 * token, parses the JSON into EditorInfo rows plus the two totals, and then creates the adapter,
 * replaces its data or appends a page. Tapping a row opens RewardEditorActivity with that row's
 * editor id.
 */
package com.calnelor.hotman.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.adapter.UserRewardRecordAdapter;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.EditorInfo;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.pulldown.PullDownView;
import com.calnelor.hotman.utils.DesUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyRewardRecordActivity extends SwipeBackActivity implements View.OnClickListener, PullDownView.OnPullDownListener {

    private LayoutInflater layoutInflater;
    PullDownView mPullDownView;
    TextView userinfo;
    ListView listview;
    UserRewardRecordAdapter adapter;
    View headView;
    /**
     * The two totals are written by doInBackground and read by onPostExecute to build the header
     * text; a failed request leaves the previous values in place.
     */
    String rewardpoint;
    String rewardtimes;
    Button back;
    Button ref_button;
    Context context;
    /**
     * Index 0 is the paging cursor (null means first page), index 1 the username. GetEditorTask's
     * onPreExecute and onPostExecute read this field, not their own arguments, so starting a new
     * task before an earlier one finishes changes how the earlier result is handled.
     */
    private String[] param = null;
    LinearLayout norecorder_background;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_my_reward_recorder_layout);
        setPageTitle("我的打赏");
        layoutInflater = LayoutInflater.from(context);
        // The header is inflated with no parent and added to the list before any adapter is set,
        // so it sits at list position 0 above every record row.
        headView = layoutInflater.inflate(R.layout.activity_myrewardrecord_listview_header_layout, null);
        headView.setFocusable(false);
        userinfo = (TextView) headView.findViewById(R.id.user_reward_info);
        norecorder_background = (LinearLayout) findViewById(R.id.backgroound_image);
        // 实例化PullDownView组件
        mPullDownView = (PullDownView) findViewById(R.id.pull_down_view);
        mPullDownView.setfootStr("加载中...");
        // 设置PullDownView的监听器
        mPullDownView.setOnPullDownListener(this);
        mPullDownView.setHideHeader();
        // 获取ListView对象
        listview = mPullDownView.getListView();
        listview.addHeaderView(headView);
        listview.setDivider(null);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Because position counts the header, the row id is cast to an index into the
                // adapter instead; a null item is ignored.
                EditorInfo info = (EditorInfo) adapter.getItem((int) id);

                if (info != null) {
                    Intent inten = new Intent();
                    inten.setClass(context, RewardEditorActivity.class);
                    inten.putExtra("TYPE", 1);
                    inten.putExtra("EDITORID", info.getId());
                    context.startActivity(inten);
                }
            }
        });
        back = (Button) findViewById(R.id.back_button);
        ref_button = (Button) findViewById(R.id.ref_button);
        ref_button.setOnClickListener(this);
        back.setOnClickListener(this);
        if (!NetworkUtil.isAvailable(this)) {
            ToastUtil.showNetWorkErroToast(this, getResources().getString(R.string.network_is_unavailable), false);
        } else {
            // A null cursor makes the task show a progress dialog and treat the result as a full
            // first page.
            param = new String[]{null, LoginActivity.getUserName(context)};
            new GetEditorTask().execute(param);
        }
    }


    /**
     * 统计统计时长
     */
    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        super.onPause();
    }

    /**
     * 统计统计时长
     */
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.ref_button:
                if (!NetworkUtil.isConnected(context)) {
                    ToastUtil.showNetWorkErroToast(context, context.getString(R.string.network_is_unavailable), false);
                    return;
                }
                // Refresh starts over from the first page, so the adapter's data is replaced
                // rather than appended to.
                param = new String[]{null, LoginActivity.getUserName(context)};
                new GetEditorTask().execute(param);
                break;
            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onMore() {

        if (!NetworkUtil.isAvailable(this)) {
            ToastUtil.showNetWorkErroToast(this, getString(R.string.network_is_unavailable), false);
            mPullDownView.notifyDidMore();
        } else {
            if (adapter != null) {
                // The last loaded row's rank, taken from the server's "id" field, is the cursor
                // for the next page. For example, if the last row has id "57", the request sends
                // id=57. Nothing is requested until a first page has created the adapter.
                EditorInfo info = (EditorInfo) adapter.getItem(adapter.getCount() - 1);
                if (info != null) {
                    param = new String[]{info.getRank(), LoginActivity.getUserName(context)};
                    new GetEditorTask().execute(param);
                }
            }
        }
    }


    class GetEditorTask extends AsyncTask<String, Object, ArrayList<EditorInfo>> {
        ProgressDialog dialog;

        @Override
        protected ArrayList<EditorInfo> doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            try {
                // The id parameter is sent only for continuation pages.
                if (params[0] != null) {
                    map.put("id", params[0]);
                }
                // The token is a small JSON object with the username, an empty pwd and type "1".
                // It is DES-encrypted by DesUtil and then URL-encoded before posting.
                String data = "{\"username\":\"" + params[1] + "\",\"pwd\":\"\",\"type\":\"1\"}";
                data = URLEncoder.encode(DesUtil.encrypt(data));
                map.put("token", data);
                String result = Network.getInstance().requestByPostMethod(context, map, null, InterfaceType.GET_USER_REWARD_RECORDER);
                // A blank response skips parsing and falls through to return null.
                if (StringUtils.isNotBlank(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject state = jsonObject.getJSONObject("State");
                    int code = state.getInt("Code");
                    // A non-zero State.Code or Contents.status also yields null, which
                    // onPostExecute treats as a failed load.
                    if (code == 0) {
                        ArrayList<EditorInfo> list = new ArrayList<EditorInfo>();
                        JSONObject Contentobj = jsonObject.getJSONObject("Contents");
                        int status = Contentobj.getInt("status");
                        if (status == 0) {
                            rewardpoint = Contentobj.getString("rewardpoint");
                            rewardtimes = Contentobj.getString("rewardtimes");
                            JSONArray jsonArray = Contentobj.getJSONArray("list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = jsonArray.getJSONObject(i);
                                EditorInfo info = new EditorInfo();
                                info.setName(temp.getString("editor"));
                                info.setData(temp.getString("time"));
                                info.setRewardnum(temp.getString("num"));
                                // Two different ids are kept: "editorid" is passed to the detail
                                // screen on tap, while "id" is stored as the rank and used as the
                                // paging cursor.
                                info.setId(temp.getString("editorid"));
                                info.setRank(temp.getString("id"));
                                list.add(info);
                            }
                            return list;
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The dialog appears only for first-page loads; continuation pages rely on the
            // PullDownView footer text set in onCreate.
            if (param[0] == null) {
                dialog = new ProgressDialog(context);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage(context.getResources().getString(R.string.loading_data));
                dialog.show();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<EditorInfo> result) {

            // The dialog is only created for first pages, so it is null-checked before it is
            // cancelled.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
            if (result != null) {
                // An empty first load with no adapter hides the list and the refresh button and
                // shows the empty background instead. The header text is not set in this case.
                if (adapter == null && result.size() == 0) {
                    mPullDownView.setVisibility(View.INVISIBLE);
                    norecorder_background.setVisibility(View.VISIBLE);
                    ref_button.setVisibility(View.GONE);
                    return;
                }
                // Any non-empty or later result restores the list and the refresh button, undoing
                // the empty-state layout.
                mPullDownView.setVisibility(View.VISIBLE);
                norecorder_background.setVisibility(View.GONE);
                ref_button.setVisibility(View.VISIBLE);
                if (adapter == null) {
                    adapter = new UserRewardRecordAdapter(result, context);
                    listview.setAdapter(adapter);
                } else {
                    // A continuation appends and scrolls back to where the user was. For example,
                    // with 20 rows loaded and 10 more arriving, index is 20. Since the header is
                    // at position 0, position 20 is the last previously loaded row.
                    if (param[0] != null) {
                        if (result.size() > 0) {
                            int index = adapter.getCount();
                            adapter.getData().addAll(result);
                            adapter.notifyDataSetChanged();
                            listview.setSelection(index);
                        } else {
                            // An empty continuation page marks the list as having no more rows and
                            // returns without updating the header totals.
                            mPullDownView.noMore();
                            return;
                        }

                    } else {
                        // A first-page result when an adapter already exists (refresh) replaces
                        // all rows and jumps to the top.
                        adapter.setData(result);
                        adapter.notifyDataSetChanged();
                        listview.setSelection(0);
                    }
                    mPullDownView.notifyDidMore();
                }
                // The totals are wrapped in red font tags and rendered through Html.fromHtml. For
                // example, rewardtimes "3" and rewardpoint "50" produce the sentence with 3 and 50
                // shown in red.
                String temp1 = "<font color=\"#df2525\">" + rewardpoint + "</font>";
                String temp2 = "<font color=\"#df2525\">" + rewardtimes + "</font>";
                userinfo.setText(Html.fromHtml("您总计打赏过" + temp2 + "次，共打赏" + temp1 + "优币"));
            } else {
                // On failure the existing rows stay, and only the load-more state of the pull view
                // is ended.
                mPullDownView.notifyDidMore();
            }
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
        }
    }
}
