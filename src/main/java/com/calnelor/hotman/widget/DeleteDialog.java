/*
 * Builds and shows a custom AlertDialog with an OK button and, depending on the overload used, a
 * cancel button, then lets callers set its text, colour and click listeners. Each
 * DeleteDialogBuilder overload inflates a layout, wires the buttons, shows the dialog and replaces
 * its window content. The setters, cancel, hideCancel and isShowing then act on the fields that
 * the latest build stored. Text setters need a build first, while listeners are read at click
 * time, so they may be set before or after building.
 */
package com.calnelor.hotman.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.calnelor.hotman.R;

public class DeleteDialog
{

	private TextView ok; // 确认
	private TextView cancel;// 取消
	private TextView dialog_title;
	private TextView deleteDialogContent;
	private Dialog deleteDialog; // 对话框
	private Activity mContext; // 上下文
	/**
	 * Every build sets this to true and nothing in this class clears it, so isAlive stays true
	 * after the dialog is cancelled.
	 */
	private boolean alive = false;

	View.OnClickListener dialogListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the cancel view uses this listener. The caller's cancel callback runs before
			// the dialog is cancelled, and with no callback set the dialog is simply cancelled.
			switch (v.getId()) {
			case R.id.delete_cancel:// 取消
				if (cancelListener != null) {
					cancelListener.cancelOnClick();
				}
				deleteDialog.cancel();
				break;

			default:
				break;
			}
		}
	};

	public interface OkButtonListener {
		void okOnClick();
	}

	public interface CancelButtonListener {
		void cancelOnClick();
	}

	/**
	 * Both listeners are read when a button is clicked, so one set after building still takes
	 * effect. When a listener is null, its button only closes the dialog.
	 */
	private OkButtonListener listener = null;
	private CancelButtonListener cancelListener=null;

	/**
	 * Each call inflates a fresh layout and shows a new dialog. The fields then refer to that new
	 * dialog.
	 */
	// Older callers hold their Activity as a Context.
	public void DeleteDialogBuilder(Context context) {
		// The context must be an Activity, or this cast throws ClassCastException.
		DeleteDialogBuilder((Activity) context);
	}

	public void DeleteDialogBuilder(Activity context) {
		View deleteDialogLayout = View.inflate(context,R.layout.layout_delete_dialog, null);
		alive = true;
		mContext = context;
		ok = (TextView) deleteDialogLayout.findViewById(R.id.delete_ok);
		deleteDialogContent = (TextView) deleteDialogLayout
				.findViewById(R.id.dele_dialog_content);
		cancel = (TextView) deleteDialogLayout.findViewById(R.id.delete_cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.okOnClick();
				}
				deleteDialog.cancel();
			}
		});
		cancel.setOnClickListener(dialogListener);
		// show() creates the dialog's window, and the size and content set after it replace what
		// the builder installed.
		deleteDialog = new AlertDialog.Builder(mContext).show();
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Both dimensions come from the screen width, so a 1080-pixel-wide screen gives a 756 by
		// 378 window.
		deleteDialog.getWindow().setLayout((int) (dm.widthPixels*0.7), (int) (dm.widthPixels * 0.35));
		deleteDialog.getWindow().setContentView(deleteDialogLayout);
	}
	
	/**
	 * 
	 * @param context
	 * @param title 标题
	 * @param is_single_button 是否为单个按钮
	 */
	public void DeleteDialogBuilder(Activity context, String title, boolean is_single_button) 
	{
		View deleteDialogLayout = null;
		mContext = context;
		
		// 是否为单个按钮
		if(is_single_button)
		{
			// The single-button layout has no cancel view, and this branch leaves the cancel field
			// untouched. On a fresh instance cancel stays null, so setCancelButtonText does
			// nothing.
			deleteDialogLayout = View.inflate(context,R.layout.layout_single_buton_dialog, null);
			alive = true;
			ok = (TextView) deleteDialogLayout.findViewById(R.id.delete_ok);
			dialog_title = (TextView) deleteDialogLayout.findViewById(R.id.dialog_title);
			dialog_title.setTextColor(Color.parseColor("#A00000"));
			dialog_title.setText(title);
			
			deleteDialogContent = (TextView) deleteDialogLayout.findViewById(R.id.dele_dialog_content);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.okOnClick();
					}
					deleteDialog.cancel();
				}
			});
			deleteDialog = new AlertDialog.Builder(mContext).show();
			// Neither branch of this overload resizes the window, so it keeps the default dialog
			// size.
			deleteDialog.getWindow().setContentView(deleteDialogLayout);
		}
		else
		{
			deleteDialogLayout = View.inflate(context,R.layout.layout_standard_dialog, null);
			alive = true;
			ok = (TextView) deleteDialogLayout.findViewById(R.id.delete_ok);
			dialog_title = (TextView) deleteDialogLayout.findViewById(R.id.dialog_title);
			dialog_title.setText(title);
			
			deleteDialogContent = (TextView) deleteDialogLayout.findViewById(R.id.dele_dialog_content);
			cancel = (TextView) deleteDialogLayout.findViewById(R.id.delete_cancel);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.okOnClick();
					}
					deleteDialog.cancel();
				}
			});
			cancel.setOnClickListener(dialogListener);
			deleteDialog = new AlertDialog.Builder(context).show();
			deleteDialog.getWindow().setContentView(deleteDialogLayout);
		}
		
	}
	
	/**
	 * Needs a build that assigned cancel: one of the one-argument builders, or the two-button
	 * branch.
	 */
	public void hideCancel()
	{
		cancel.setVisibility(View.GONE);
	}

	public Dialog getDeleteDialog() {
		return deleteDialog;
	}

	public void setContentText(String content) {
		deleteDialogContent.setText(content);
	}
	
	
	public void setContentTextColor(String colro){
		// Takes any string Color.parseColor accepts, such as "#RRGGBB". Other input throws
		// IllegalArgumentException.
		deleteDialogContent.setTextColor(Color.parseColor(colro));
	}

	public void setOkText(String content) {
		ok.setText(content);
	}
	
	public void setOkButtonListener(OkButtonListener okListener) {
		listener = okListener;
	}
	
	public void setCancelButtonListener(CancelButtonListener cancelListener) {
		this.cancelListener = cancelListener;
	}
	
	public void setCancelButtonText(String text){
		if (cancel!=null) {
			cancel.setText(text);
		}
	}
	
	public void cancel(){
		deleteDialog.cancel();
	}
	
	public boolean isAlive(){
		return this.alive;
	}
	
	public boolean isShowing(){
		// Returns false before any build, because no dialog exists yet.
		return deleteDialog!=null?deleteDialog.isShowing():false;
	}
	
	public void show(){
		// Shows the same dialog again after cancel without rebuilding it, so its texts and
		// listeners are kept.
		if (deleteDialog!=null&&!deleteDialog.isShowing()) {
			deleteDialog.show();
		}
	}

}
