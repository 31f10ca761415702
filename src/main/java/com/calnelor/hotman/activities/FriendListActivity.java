/*
 * The presence of the "FriendNames" extra picks the mode: a Sina array is copied into a list,
 * otherwise the list comes from the application. A row tap returns the chosen name with a result
 * code and extra key both chosen by that same flag.
 */
package com.calnelor.hotman.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picks a friend to mention in a share. Sina names come as the "FriendNames" extra and go back
 * as result 200 with "name"; Renren names are held by the application and go back as result 601
 * with "user_name".
 */
public class FriendListActivity extends SwipeBackActivity {

    private static final int RESULT_SINA = 200;
    private static final int RESULT_RENREN = 601;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);
        setPageTitle("选择好友");
        String[] sinaNames = getIntent().getStringArrayExtra("FriendNames");
        // Only the extra's presence decides the mode, so an empty array still means Sina.
        final boolean sina = sinaNames != null;
        final ArrayList<String> names = sina ? new ArrayList<String>(Arrays.asList(sinaNames))
                : getAppLiction().getFriends();
        ListView list = (ListView) findViewById(R.id.friend_list);
        // With no application list the ListView gets no adapter, so it shows no rows and the item
        // listener never fires.
        if (names != null) {
            list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // names is final and captured by the listener, so the position indexes the same
                // list the adapter shows.
                data.putExtra(sina ? "name" : "user_name", names.get(position));
                setResult(sina ? RESULT_SINA : RESULT_RENREN, data);
                finish();
            }
        });
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
