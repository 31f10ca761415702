// Stand-in for the torrobex ad SDK internals (not served by any registry): the SDK broker singleton.
package com.torrobex.sdk.b;

import android.content.Context;

public class b {

    private static b sInstance;

    public static synchronized b a(Context context) {
        if (sInstance == null) {
            sInstance = new b();
        }
        return sInstance;
    }
}
