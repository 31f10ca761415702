package com.tencent.avsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 直播用到的网络判断和对话框工具。
 */
public class Util {
    /** Network types reported by getNetWorkType. */
    public static final int NETTYPE_NONE = 0;
    public static final int NETTYPE_WIFI = 1;
    public static final int NETTYPE_MOBILE = 2;

    public static int getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETTYPE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETTYPE_WIFI : NETTYPE_MOBILE;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetWorkType(context) != NETTYPE_NONE;
    }

    /** A spinner dialog with the message msgId that the user cannot cancel. */
    public static ProgressDialog newProgressDialog(Context context, int msgId) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(msgId));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    /** An alert with the message msgId and an OK button. */
    public static Dialog newErrorDialog(Context context, int msgId) {
        return new AlertDialog.Builder(context)
                .setMessage(msgId)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * Shows (through the activity's managed dialog dialogId) or dismisses the waiting dialog.
     * dialog is the instance the activity created for dialogId, or null before the first show.
     */
    @SuppressWarnings("deprecation")
    public static void switchWaitingDialog(Context context, Dialog dialog, int dialogId, boolean isToShow) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (isToShow) {
            if (dialog == null || !dialog.isShowing()) {
                ((Activity) context).showDialog(dialogId);
            }
        } else if (dialog != null && dialog.isShowing()) {
            ((Activity) context).dismissDialog(dialogId);
        }
    }
}
