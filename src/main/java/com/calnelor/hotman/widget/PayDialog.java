/*
 * Shows a payment choice with two pay buttons and a cancel button. DeleteDialogBuilder must run
 * first: it inflates the layout, fills the view fields, wires the clicks and shows the dialog. The
 * text and visibility setters then work on those fields. The gold button reports 1 and the rbm
 * button reports 2 through OkListener before cancelling the dialog, and the cancel button notifies
 * CancelButtonListener first. The alive flag records that the builder has run.
 */
package com.calnelor.hotman.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calnelor.hotman.R;

public class PayDialog {
	private Dialog deleteDialog;
	private TextView gold_button;
	private TextView rbm_button;
	private TextView cancel;
	private TextView dialog_title;
	private TextView dialog_content;
	private TextView dialog_content1;
/**
 * Set to true by DeleteDialogBuilder and never reset here, so it stays true after the dialog is
 * cancelled.
 */
private boolean alive = false;

	/**
	 * The optional cancel listener is called before the dialog is dismissed.
	 */
	View.OnClickListener dialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete_cancel:
				if(cancelListener!=null){
					cancelListener.cancelOnClick();
				}
				deleteDialog.cancel();
				break;
			
			default:
				break;
			}
		}
	};

	/**
	 * Each call creates and shows a new dialog and replaces the view and dialog references held in
	 * the fields.
	 */
	public void DeleteDialogBuilder(Context context) {

		/** 获得dialog布局文件 */
		View deleteDialogLayout = View.inflate(context,
				R.layout.layout_pay_dialog, null);

alive = true;
		gold_button = (TextView) deleteDialogLayout
				.findViewById(R.id.gold_button);
		rbm_button = (TextView) deleteDialogLayout.findViewById(R.id.rbm_button);
		dialog_title = (TextView) deleteDialogLayout.findViewById(R.id.dialog_title);
		dialog_content = (TextView) deleteDialogLayout.findViewById(R.id.dialog_content);
		dialog_content1 = (TextView) deleteDialogLayout.findViewById(R.id.dialog_content1);
		cancel = (TextView) deleteDialogLayout.findViewById(R.id.delete_cancel);


		rbm_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(listener!=null){
					// Code 2 identifies the rbm button, and the gold button below sends 1.
					listener.okOnClick(2);
				}
				deleteDialog.cancel();
			}
		});
		
		gold_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(listener!=null){
					listener.okOnClick(1);
				}
				deleteDialog.cancel();
			}
		});
		
		cancel.setOnClickListener(dialogListener);

		deleteDialog = new AlertDialog.Builder(context).show();
		/** 替换window窗口布局 */
		deleteDialog.getWindow().setContentView(deleteDialogLayout);

	}

	/**
	 * Needs DeleteDialogBuilder to have run first. GONE also removes the button's space from the
	 * layout.
	 */
	public void hideCancel(){
		cancel.setVisibility(View.GONE);
	}
	public Dialog getDeleteDialog(){
		return deleteDialog;
	}
	
	/**
	 * content1 goes into dialog_content and content2 into dialog_content1.
	 */
	public void setTitleAndContent(String title,String content1,String content2){
		dialog_title.setText(title);
		dialog_content.setText(content1);
		dialog_content1.setText(content2);
	}
	
	public void setRbmButtonText(String content){
		rbm_button.setText(content);
	}
	
	public void setGoldButtonText(String content){
		gold_button.setText(content);
	}
	
	
	private OkListener listener = null;
	private CancelButtonListener cancelListener = null;
	public interface OkListener {
		void okOnClick(int b);
	}
	public void setOkListener(OkListener okButtonListener) {
		listener = okButtonListener;
	}
	
	public void setCancelButtonListener(CancelButtonListener cancelListener) {
		this.cancelListener = cancelListener;
	}
	public interface CancelButtonListener {
		void cancelOnClick();
	}
	
	public void setCancelButtonText(String text){
		cancel.setText(text);
	}

	public void cancel(){
		deleteDialog.cancel();
	}
	
public boolean isAlive(){
	return alive;
}

public boolean isShowing(){
	// The null check lets this run before the builder, and it then returns false.
	return deleteDialog!=null?deleteDialog.isShowing():false;
}

public void show(){
	// Re-shows only a dialog that has been built and is hidden; otherwise the call does nothing.
	if(deleteDialog!=null&&!deleteDialog.isShowing()){
		deleteDialog.show();
	}
}

}
