/*
 * Loads the signed-in user's crowdfunding entries and shows them in a list, switching among a
 * spinner, an error layout with a retry button, an empty-state layout and the list itself.
 * onCreate finds the views and sets an adapter over mList before initData sends the request. The
 * request callbacks then pick which of those views is visible. The back and retry buttons both
 * route through onClick.
 */
package com.calnelor.hotman.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.calnelor.hotman.R;
import com.calnelor.hotman.adapter.MyCrowdFuningAdapter;
import com.calnelor.hotman.entities.CrowdFuning;
import com.calnelor.hotman.entities.MyCrowdFuning;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.DesUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

public class MyCorwdFundingActivity extends SwipeBackActivity implements View.OnClickListener{

    private Context mContext;
    private Button back;
    private RelativeLayout nodata;
    private View view;
    private Button refreshBtn;
    private ProgressBar progressBar;

    private ListView mListView;
    /**
     * The same instance is handed to the adapter, so addAll followed by notifyDataSetChanged
     * updates the display.
     */
    private List<CrowdFuning> mList = new ArrayList<CrowdFuning>();
    private MyCrowdFuningAdapter mAdapter;

    private static final String TAG = MyCorwdFundingActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_crowdfunding_layout);
        this.setPageTitle("我的众筹");
        mContext = this;
        initViews();
        // The adapter is created after initViews because mListView is only found there.
        mAdapter = new MyCrowdFuningAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        // With no connection the request is skipped and the error layout is shown, so its retry
        // button can start initData later.
        if (!NetworkUtil.isConnected(mContext)) {
            ToastUtil.showNetWorkErroToast(mContext, mContext.getResources().getString(R.string.network_is_unavailable),false);
            progressBar.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        } else {
            initData();
        }
    }

    private void initData() {
        // A non-empty user id is passed through DesUtil.encrypt before sending; an empty one is
        // sent as it is.
        String userid = LoginActivity.getUserid(this);
        try {
            if(!userid.isEmpty()){
                userid=DesUtil.encrypt(userid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpRequestEngine.getInstance(mContext).requestMyCrowdFuning(userid, new HttpRequestEngine.HttpListener<MyCrowdFuning>() {
            @Override
            public void Success(MyCrowdFuning results) {
                Log.d(TAG, "MyCrowdFuning="+results.toString());
                progressBar.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                // Entries are appended, not replaced; an empty result shows the nodata layout and
                // leaves the list as it was.
                if(results.CrowdFundingList.size()==0){
                    nodata.setVisibility(View.VISIBLE);
                }else {
                    nodata.setVisibility(View.GONE);
                    mList.addAll(results.CrowdFundingList);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void Error(VolleyError error) {
                // On failure the spinner is hidden and the error layout with its retry
                // button is shown.
                progressBar.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void Cache(MyCrowdFuning results) {

            }
        });
    }

    private void initViews() {
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar_crowdfuning);
        nodata = (RelativeLayout) this.findViewById(R.id.crowdfuning_no_data);
        view = this.findViewById(R.id.informationErrorLayout);
        // The retry button lives inside the error layout, so it is looked up from that view.
        refreshBtn = (Button) view.findViewById(R.id.refreshButton);
        mListView = (ListView) this.findViewById(R.id.listView_crowdfuning);
        back = (Button) this.findViewById(R.id.back_button);
        back.setOnClickListener(MyCorwdFundingActivity.this);
        refreshBtn.setOnClickListener(MyCorwdFundingActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        //返回键
        case R.id.back_button:
            this.finish();
            break;

        // Retry runs the same request again; its callbacks set the visible state as before.
        case R.id.refreshButton:
            initData();
            break;
        default:
            break;
        }
    }
}
