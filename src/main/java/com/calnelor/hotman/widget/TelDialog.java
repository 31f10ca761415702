/*
 * Shows a contact's name and number with call and cancel image buttons. create saves the context,
 * fills in the views, shows the dialog and puts the layout into its window. The call button starts
 * an ACTION_CALL intent for the displayed number and then dismisses the dialog; cancel only
 * dismisses it.
 */
package com.calnelor.hotman.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelor.hotman.R;

public class TelDialog {
	private Dialog TelDialog_2;
	private ImageView call;
	private ImageView cancel;
private TextView name;
private TextView number;
/**
 * Saved by create because the click handler needs it to start the call activity.
 */
private Context context; 
	View.OnClickListener l = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.cancel:
				TelDialog_2.cancel();
				break;
			case R.id.ok:
				// The number is read from the TextView at click time, so a targetNumber of 12345
				// becomes the URI tel:12345.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number.getText()));
				context.startActivity(intent);
				TelDialog_2.cancel();
				break;

			default:
				break;
			}
		}
	};

	public void create(Context context,String targetName,String targetNumber) {
		this.context = context;
		View TelDialogLayout = View.inflate(context,	R.layout.layout_tel_dialog, null);
		call = (ImageView) TelDialogLayout.findViewById(R.id.ok);
		call.setOnClickListener(l);
		cancel = (ImageView) TelDialogLayout.findViewById(R.id.cancel);
		cancel.setOnClickListener(l);
		name = (TextView) TelDialogLayout.findViewById(R.id.name);
		name.setText(targetName);
		number = (TextView) TelDialogLayout.findViewById(R.id.number);
		number.setText(targetNumber);
		TelDialog_2 = new AlertDialog.Builder(context).show();
		TelDialog_2.getWindow().setContentView(TelDialogLayout);

	}

}
