/*
 * Each resume first fills the head, nickname and signature from the cached user JSON. When a user
 * id is stored, it then sends a member-info request and passes a successful result, serialized
 * back to JSON, through the same showInfo path. showInfo keeps the last parsed JSON and head URL
 * in fields, and onClick forwards those fields to the head viewer and the two text editors.
 */
package com.calnelor.hotman.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.calnelor.hotman.R;
import com.calnelor.hotman.entities.home.MemberInfoDto;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.widget.FileCache;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit profile: shows the logged-in user's head, nickname and signature and opens the screen that
 * edits each one. The user info is the JSON the member-info request caches under "USERINFOJSON".
 */
public class EditMainInfoActivity extends SwipeBackActivity implements View.OnClickListener {

    private ImageView mHead;
    private TextView mNick, mSign;
    /**
     * The shown user JSON, handed to the nickname and signature editors as "info"
     */
    private String mInfo;
    private String mHeadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_main_info);
        setPageTitle("编辑资料");
        mHead = (ImageView) findViewById(R.id.edit_main_head);
        mNick = (TextView) findViewById(R.id.edit_main_nick);
        mSign = (TextView) findViewById(R.id.edit_main_sign);
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.edit_main_head_layout).setOnClickListener(this);
        findViewById(R.id.edit_main_nick_layout).setOnClickListener(this);
        findViewById(R.id.edit_main_sign_layout).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The editors update the server and then the cache, so each return shows the cache first
        // and then a fresh copy.
        showInfo(FileCache.getInstance().getUserInfoJson("USERINFOJSON"));
        // With no stored user id, only the cached copy is shown and no request is sent.
        String userid = LoginActivity.getUserid(this);
        if (!TextUtils.isEmpty(userid)) {
            HttpRequestEngine.getInstance(this).startMemberInfoRequest(new HttpRequestEngine.HttpListener<MemberInfoDto>() {
                @Override
                public void Success(MemberInfoDto data) {
                    // Only status code "0" counts as success; a null result or any other code
                    // leaves the cached values on screen.
                    if (data != null && "0".equals(data.statuscode)) {
                        showInfo(JSON.toJSONString(data));
                    }
                }

                // Cache and Error both do nothing, so the screen keeps whatever showInfo last
                // drew.
                @Override
                public void Cache(MemberInfoDto result) {
                }

                @Override
                public void Error(VolleyError er) {
                }
            }, userid, userid, false);
        }
    }

    private void showInfo(String json) {
        // A missing cache entry is skipped, and a response that arrives after the activity began
        // finishing is dropped, so a closing screen's views are not touched.
        if (json == null || isFinishing()) {
            return;
        }
        try {
            JSONObject data = new JSONObject(json);
            // mInfo and mHeadUrl change only after the JSON parses, so a malformed string leaves
            // the previous values for the editors.
            mInfo = json;
            // optString does not throw on a missing key, so partial JSON still fills the fields it
            // has.
            mHeadUrl = data.optString("userheadimg");
            mNick.setText(data.optString("nickname"));
            mSign.setText(data.optString("intro"));
            // Glide is given the application context, so the load is not bound to this activity's
            // lifecycle; the default head image shows while loading and on error.
            Glide.with(getApplicationContext()).load(mHeadUrl).placeholder(R.drawable.icon_default_headimg)
                    .error(R.drawable.icon_default_headimg).into(mHead);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.edit_main_head_layout:
                intent = new Intent(this, HeadDetailActivity.class);
                // mHeadUrl, and mInfo below, are still null if showInfo has not yet parsed
                // anything, and are then passed on as null extras.
                intent.putExtra("url", mHeadUrl);
                startActivity(intent);
                break;
            case R.id.edit_main_nick_layout:
                intent = new Intent(this, NewSettingsDetailNickActivity.class);
                intent.putExtra("info", mInfo);
                startActivity(intent);
                break;
            case R.id.edit_main_sign_layout:
                intent = new Intent(this, NewSettingsDetailSignatureActivity.class);
                intent.putExtra("info", mInfo);
                startActivity(intent);
                break;
        }
    }
}
