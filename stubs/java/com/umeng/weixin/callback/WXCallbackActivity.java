// Stand-in for the umeng social share SDK (not served by any registry): the WeChat callback screen, a plain Activity.
package com.umeng.weixin.callback;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
