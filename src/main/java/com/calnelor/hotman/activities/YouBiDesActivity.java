/*
 * Static page that shows the youbi_des_content string in the shared text layout, titled 金币说明; back
 * simply finishes it.
 */
package com.calnelor.hotman.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

/**
 * 金币是什么(侧滑菜单的金币说明)
 */
public class YouBiDesActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        // The shared text layout is reused here, so this title and the string resource below are
        // all that set this page apart.
        setPageTitle("金币说明");
        ((TextView) findViewById(R.id.text_page_content)).setText(R.string.youbi_des_content);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
