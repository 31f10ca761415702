// Stand-in for the Alipay secure payment client (not served by any registry): every payment comes back unpaid unless a test sets the next one paid.
package com.calnelor.hotman.pay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

    /** resultStatus of a completed payment, and of one the user cancelled. */
    public static final String STATUS_PAID = "9000";
    public static final String STATUS_CANCELLED = "6001";

    /** Set by tests only: the next payment is paid. */
    private static boolean sNextPaid;

    public static void setNextPaid(boolean paid) {
        sNextPaid = paid;
    }

    /**
     * Takes the order (orderInfo&sign="..."&sign_type="RSA") and posts Message{what, obj=result}
     * to handler, where result is
     * resultStatus={status};memo={...};result={orderInfo&sign_type="RSA"&sign="..."}.
     * Returns true: the request was accepted.
     */
    public boolean pay(String orderInfo, Handler handler, int what, Activity activity) {
        boolean paid = sNextPaid;
        sNextPaid = false;
        String content = orderInfo;
        String sign = "";
        int signAt = orderInfo.indexOf("&sign=\"");
        if (signAt >= 0) {
            content = orderInfo.substring(0, signAt);
            int end = orderInfo.indexOf('"', signAt + 7);
            sign = end > 0 ? orderInfo.substring(signAt + 7, end) : "";
        }
        String result = "resultStatus={" + (paid ? STATUS_PAID : STATUS_CANCELLED) + "};memo={"
                + (paid ? "" : "cancelled") + "};result={" + content + "&sign_type=\"RSA\"&sign=\"" + sign + "\"}";
        handler.sendMessage(handler.obtainMessage(what, result));
        return true;
    }
}
