/*
 * Builds and immediately shows a two-button network prompt whose message is chosen by a type code.
 * The constructor inflates the custom layout, wires both buttons, shows an empty AlertDialog and
 * then puts the layout into its window. The ok button passes the type back to an optional listener
 * and then cancels. The cancel button only cancels. cancel, isShowing and showDialog all act on
 * the single dialog created in the constructor.
 */
package com.calnelor.hotman.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calnelor.hotman.R;

public class NetworkDialog {
    private Dialog netWorkDialog;
    private TextView ok;
    private TextView cancel;
    /**
     * Read when ok is clicked, not at construction, so a listener set after the constructor
     * returns still receives the click.
     */
    private OnNetworkDialogListener listener = null;
    public final static int TYPE_DOWNLOAD_REQUEST = 1;
    public final static int TYPE_SETTING_ACT = 2;
    private TextView dialogContent;
    public NetworkDialog(Context context, final int type){
        /** 获得dialog布局文件 */
        View networkDialogView = View.inflate(context, R.layout.layout_network_dialog, null);
        ok = (TextView) networkDialogView.findViewById(R.id.retry_ok);
        dialogContent = (TextView)networkDialogView.findViewById(R.id.dialog_content);
        // A type other than the two constants leaves the layout's default text unchanged.
        if(type == TYPE_DOWNLOAD_REQUEST){
            dialogContent.setText(context.getString(R.string.set_network_dialog_title_loading));
        }else if(type == TYPE_SETTING_ACT){
            dialogContent.setText(context.getString(R.string.set_network_dialog_title));
        }
        cancel = (TextView) networkDialogView.findViewById(R.id.retry_cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(listener!=null)
                    listener.okButtonOnClick(type);
                // The dialog is cancelled after the callback, so the listener runs while the
                // dialog is still on screen.
                netWorkDialog.cancel();
            }
        });
        cancel.setOnClickListener(dialogListener);
        // The custom layout is put into the window only after show() has created the dialog.
        netWorkDialog = new AlertDialog.Builder(context).show();
        /** 替换window窗口布局 */
        netWorkDialog.getWindow().setContentView(networkDialogView);
    }

    /**
     * Only the retry_cancel id dismisses the dialog; any other view id falls through and does
     * nothing.
     */
    View.OnClickListener dialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.retry_cancel:
                    netWorkDialog.cancel();
                    break;
                default:
                    break;
            }
        }
    };

    public void setNetworkDialogListener(OnNetworkDialogListener networkDialogListener) {
        listener = networkDialogListener;
    }

    public void cancel() {
        netWorkDialog.cancel();
    }

    public boolean isShowing(){
        return netWorkDialog.isShowing();
    }

    public void showDialog(){
        netWorkDialog.show();
    }

    public interface OnNetworkDialogListener{
        /**
         * source is the type given to the constructor, for example 2 when it was built with
         * TYPE_SETTING_ACT.
         */
        void okButtonOnClick(int source);

    }
}
