// Stand-in for the umeng social share SDK (not served by any registry): the Sina Weibo callback screen; the Weibo app is never installed, so it has no answer to hand on and closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
