/*
 * Shows a summary screen after a live room ends. onCreate reads the room number from the launching
 * intent, and getLiveInfo then asks HttpRequestEngine for that room's praise and viewer totals,
 * writing them into two text views when the reply arrives. The return button just finishes the
 * activity.
 */
package com.calnelor.hotman.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.calnelor.hotman.R;
import com.calnelor.hotman.entities.RoomPraises;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;

public class GameOverActivity extends Activity {

    public static String TAG = "GameOverActivity";
    private TextView mViewerCountTextView;
    private TextView mPraiseCountTextView;
    private int roomNum;
    private boolean hostleave = false;
    /**
     * Holds the activity so the anonymous listener's Error callback has a Context for its Toast.
     */
    private Context ctx;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_over_activity);

        ctx = this;

        mViewerCountTextView = (TextView) findViewById(R.id.viewercount);
        mPraiseCountTextView = (TextView) findViewById(R.id.praisecount);
        Button button = (Button) findViewById(R.id.return_main);

        // The launching intent must carry extras, or getExtras() returns null; a missing "roomnum"
        // key yields Bundle's default of 0.
        roomNum = getIntent().getExtras().getInt("roomnum");
        hostleave = getIntent().getExtras().getBoolean("leave_mode");

        // Runs after both text views are looked up, because the Success callback writes into them.
        getLiveInfo();

        button.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public void getLiveInfo() {
        HttpRequestEngine.getInstance(this).GetRoomNumbersAndPraisecount(new HttpRequestEngine.HttpListener<RoomPraises>() {
            @Override
            public void Success(RoomPraises results) {
                // A null result leaves both views showing whatever the layout inflated.
                if (results != null) {
                    mPraiseCountTextView.setText(results.praisecount + "");
                    mViewerCountTextView.setText(results.Totalusercount + "");
                }

            }

            @Override
            public void Cache(RoomPraises results) {

            }

            @Override
            public void Error(VolleyError error) {
                // A failed request only shows a short toast; the counts are left unchanged.
                Toast.makeText(ctx, "网络链接错误", Toast.LENGTH_SHORT).show();
            }


        }, String.valueOf(roomNum));

    }


}
