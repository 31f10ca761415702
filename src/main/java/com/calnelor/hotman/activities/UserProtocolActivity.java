/*
 * Static page that puts the user_protocol_content string into the shared text layout under the
 * title 用户服务协议; the back button only finishes it.
 */
package com.calnelor.hotman.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

/**
 * 用户服务协议(登录、购买金币、我的收藏页的协议链接)
 */
public class UserProtocolActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        // The title shows only if activity_text_page has the common title bar, because
        // setPageTitle ignores a missing one.
        setPageTitle("用户服务协议");
        ((TextView) findViewById(R.id.text_page_content)).setText(R.string.user_protocol_content);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
