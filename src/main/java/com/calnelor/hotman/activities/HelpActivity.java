/*
 * Static text page: loads the help_content string into the shared text layout under the title 帮助.
 * It holds no state, and the back button only finishes it.
 */
package com.calnelor.hotman.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

/**
 * 打赏和编辑排行榜的帮助说明
 */
public class HelpActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        // The title appears only if activity_text_page contains the common title bar, since
        // setPageTitle skips a missing one.
        setPageTitle("帮助");
        ((TextView) findViewById(R.id.text_page_content)).setText(R.string.help_content);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
