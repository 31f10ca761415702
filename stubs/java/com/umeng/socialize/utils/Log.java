// Stand-in for the umeng social share SDK (not served by any registry): logging.
package com.umeng.socialize.utils;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
