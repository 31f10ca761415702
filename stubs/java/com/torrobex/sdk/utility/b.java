// Stand-in for the torrobex ad SDK internals (not served by any registry): error logging.
package com.torrobex.sdk.utility;

import android.util.Log;

public class b {

    public static void a(Throwable e) {
        Log.w("torrobex", "ad callback failed", e);
    }
}
