/*
 * Settings sub-page where one onClick switch on the view id handles both tap targets. Back
 * finishes this page, and the guide row starts WelcomeActivity with the fromSetting flag while
 * this page stays underneath.
 */
package com.calnelor.hotman.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnelor.hotman.R;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

/**
 * More settings (系统设置 > 更多): replays the guide pages.
 */
public class SettingsActivity extends SwipeBackActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_more);
        setPageTitle("更多");
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.settings_guide).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.settings_guide:
                // WelcomeActivity shows its guide again and finishes back here.
                Intent intent = new Intent(this, WelcomeActivity.class);
                // The flag travels as a boolean extra, so WelcomeActivity must read it with
                // getBooleanExtra under this same key.
                intent.putExtra("fromSetting", true);
                startActivity(intent);
                break;
        }
    }
}
