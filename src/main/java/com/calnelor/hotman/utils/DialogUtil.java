/*
 * Shows one shared loading ProgressDialog and closes it either on request or after 60000 ms (one
 * minute), through a static Handler that receives a delayed close message.
 */
package com.calnelor.hotman.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calnelor.hotman.R;

/** 
 * <p>简单对话框工具类</p> 
 */
public class DialogUtil {
	static ProgressDialog progressDialog = null;
	private static final int CLOSE_DIALOG = 1;
	
	/**
	 * Handler() binds to the looper of the thread that first loads this class, so the timed
	 * dismiss runs on that thread.
	 */
	private static Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case CLOSE_DIALOG :
				// This check lets a late timer message do nothing when the dialog was already
				// closed.
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				break;
			}
		}
	};
	
	/**
     * 显示加载progressDialog
     * 
     * @param mContext
     */
    public static void showProgressDialog(Context mContext) {
        // A dialog that is already showing is left as is, so repeated calls do not stack dialogs.
        if ( progressDialog == null || !progressDialog.isShowing() ) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(mContext.getString(R.string.weibo_dialog_loading));
            progressDialog.show();
            
            Message msg = new Message();
            msg.what = CLOSE_DIALOG;
            // Removing pending close messages first means only the newest dialog's one-minute
            // timer is active.
            mHandler.removeMessages(CLOSE_DIALOG);
            mHandler.sendEmptyMessageDelayed(CLOSE_DIALOG, 60000);
        }
    }
    
	/**
	 * 关闭加载对话框
	 */
	public static boolean dismissDialog() {
		try {
			// Returns true only when a showing dialog was dismissed; any exception is printed and
			// false is returned.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
