// Stand-in for the umeng social share SDK (not served by any registry): the Sina Weibo callback screen, a plain Activity.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
