package com.calnelor.hotman.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

/**
 * Confirm dialog with an ok and a cancel button. Ok calls the listener, which dismisses the dialog
 * itself; cancel only dismisses.
 */
public class YokaDialogFragment extends DialogFragment {

	public interface OnYokaDialogButtonClickListener {
		void onOkClick(Dialog dialog);
	}

	private OnYokaDialogButtonClickListener listener;

	/** For the framework, which recreates the dialog from its arguments. */
	public YokaDialogFragment() {
	}

	public YokaDialogFragment(String title, String okText, String cancelText) {
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("okText", okText);
		args.putString("cancelText", cancelText);
		setArguments(args);
	}

	/**
	 * May be set after show(): the listener is read when the button is tapped.
	 */
	public void setButtonClickListener(OnYokaDialogButtonClickListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String title = getArguments().getString("title");
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setPositiveButton(getArguments().getString("okText"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onOkClick(getDialog());
				}
			}
		});
		builder.setNegativeButton(getArguments().getString("cancelText"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
			}
		});
		return builder.create();
	}
}
