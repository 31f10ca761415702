/*
 * Shows a confirm or cancel prompt using the delete-dialog layout with the share-logout title.
 * create inflates the layout, points both buttons at the shared handler l, shows the dialog and
 * then puts the layout into its window. The ok button calls the optional ButtonListener and then
 * dismisses the dialog; cancel only dismisses it.
 */
package com.calnelor.hotman.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calnelor.hotman.R;

public class ShareLogoutDialog {
	private Dialog ShareDialog;
	private TextView title;
	TextView logout;
	private TextView cancel;

	/**
	 * One handler serves both buttons and tells them apart by view id.
	 */
	View.OnClickListener l = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete_cancel:
				ShareDialog.cancel();
				break;
			case R.id.delete_ok:
				if(listener!=null){
					listener.okOnClick();
				}
				ShareDialog.cancel();
				break;

			default:
				break;
			}
		}
	};

	public void create(Context context) {
		View ShareLogoutDialogLayout = View.inflate(context,	R.layout.layout_delete_dialog, null);
		title = (TextView) ShareLogoutDialogLayout.findViewById(R.id.dele_dialog_content);
		title.setText(R.string.share_logout_dialog_title);
		logout = (TextView) ShareLogoutDialogLayout.findViewById(R.id.delete_ok);
		logout.setOnClickListener(l);
		cancel = (TextView) ShareLogoutDialogLayout.findViewById(R.id.delete_cancel);
		cancel.setOnClickListener(l);
        
		
		
		ShareDialog = new AlertDialog.Builder(context).show();
		ShareDialog.getWindow().setContentView(ShareLogoutDialogLayout);

	}

	
	
	
	/**
	 * Read at click time, so it may be set before or after create.
	 */
	private ButtonListener listener = null;
	public interface ButtonListener {
		void okOnClick();
	}
	public void setButtonListener(ButtonListener okButtonListener) {
		listener = okButtonListener;
	}
	

}
