/*
 * Lets the user attach a caption to a photo whose file path arrives in the launching intent, and
 * upload both to the server. onCreate reads the path and an optional type, shows a scaled
 * thumbnail and sizes the text box. The confirm button starts SubmitGrilPicTask, which posts the
 * fields on a background thread and turns the reply's status into either success or a retry
 * dialog. A result code of 3001 is set both after a successful upload and when the user confirms
 * leaving through the back dialog.
 */
package com.calnelor.hotman.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.utils.AdPicCutter;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.widget.DeleteDialog;
import com.calnelor.hotman.widget.FileCache;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传个人照片
 * */
public class EditGrilActivity extends BaseActivity implements
		View.OnClickListener {
	Context context;
	ImageView image_pic;
	EditText edit_text;
	String imagepath;
	Bitmap smalBitmap;
	TextView ok;
	Button back;
	String content;
	/**
	 * Time of the last accepted submit tap in milliseconds; it starts at 0, so the first tap
	 * always passes the 5-second check in onClick.
	 */
	long lastTime;
	LinearLayout.LayoutParams params;
	InputMethodManager imm;
	/**
	 * Retry dialog built on the first failed upload and reused for later failures.
	 */
	private DeleteDialog submitDialog = null;
	private DeleteDialog deleteDialog = null;
	/**
	 * Sent as the type field of the upload; stays "1" unless the intent carries a non-empty type
	 * extra.
	 */
	private String type = "1";
	private DeleteDialog setInfoDialog =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_gril_layout);
		context = this;
		imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Path of the image file; it is decoded for the preview and also sent as-is in the
		// uploadgril field.
		imagepath = getIntent().getStringExtra("path");
		if(!TextUtils.isEmpty(getIntent().getStringExtra("type"))){
			type = getIntent().getStringExtra("type");
		}
		back = (Button) this.findViewById(R.id.back_button);
		ok = (TextView) this.findViewById(R.id.ok_button);
		image_pic = (ImageView) this.findViewById(R.id.image_pic);
		edit_text = (EditText) this.findViewById(R.id.edit_text);
		// Sets the caption box to a quarter of the screen height, e.g. 480 pixels on a display
		// 1920 pixels tall.
		params = (LinearLayout.LayoutParams)edit_text.getLayoutParams();
		int w =getWindowManager().getDefaultDisplay().getWidth();
		int h =getWindowManager().getDefaultDisplay().getHeight();
		params.height=h/4;
		edit_text.setLayoutParams(params);
		
		try {
		    // Any failure while decoding or scaling is caught and logged, which leaves the preview
		    // empty without stopping the screen.
		    Bitmap bm =AdPicCutter.getBitmapwithPath(imagepath);
		    // Scales to a square of width/3.8 per side; w is an int but 3.8 is a double, so a
		    // width of 1080 gives about 284.2 rather than an integer.
		    smalBitmap=AdPicCutter.getAdPic4bm(bm,(float)(w/3.8),(float)(w/3.8));
			// The thumbnail is shown only when the full-size decode returned a bitmap.
			if(bm!=null){
				image_pic.setImageBitmap(smalBitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		back.setOnClickListener(this);
		ok.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for either button before the click is handled.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		if (v.getId() == R.id.ok_button) {
			if (!NetworkUtil.isConnected(context)) {
				ToastUtil
						.showToast(this, getString(R.string.network_is_unavailable), false);
			} else {
				// Throttles submits: a tap within 5000 ms of the last accepted one is dropped, so
				// taps at t and t+3000 start one upload, while a tap at t+6000 starts another. The
				// caption is captured here, before the task runs.
				if ((System.currentTimeMillis() - lastTime) > 5000) {
					lastTime = System.currentTimeMillis();
					content = edit_text.getText().toString();
					new SubmitGrilPicTask().execute();
				}	
			}
		} else if (v.getId() == R.id.back_button) {
			showDialog();
		} 
	}
	
	/**
	 * Builds and configures the leave-confirmation dialog on first use; later calls re-show the
	 * cached instance. Confirming sets result 3001 and closes the screen.
	 */
	private void showDialog(){
		if (deleteDialog == null) {
			deleteDialog = new DeleteDialog();
			deleteDialog.DeleteDialogBuilder(this);
			deleteDialog.setContentText(getString(R.string.shifoufangqi));
			deleteDialog.setOkText(getString(R.string.exit_dialog_confirm));
			deleteDialog.setCancelButtonText(getString(R.string.exit_dialog_cancel));
			deleteDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {

				@Override
				public void okOnClick() {
					deleteDialog.cancel();
					setResult(3001);
					finish();
				}
			});
		} else {
			deleteDialog.show();
		}
	}
	
	/**
	 * Uploads the caption and image path off the UI thread while a progress dialog is shown; the
	 * task's result is the integer status taken from the reply.
	 */
	class SubmitGrilPicTask extends AsyncTask<Object, Object, Object> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(context);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(context.getResources().getString(R.string.shangchuanzhong));
			dialog.show();
		}

		@Override
		protected void onPostExecute(Object result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			if (result != null) {
				// Status 1 means the upload succeeded; every other value, including the 0 returned
				// when the request or parsing failed, leads to the retry dialog.
				if ((Integer) result == 1) {
					ToastUtil.showToast(context, 
							"恭喜，照片已上传成功，请等待审核通过", false);
					setResult(3001);
					finish();
				}else{
					if(submitDialog == null){
						submitDialog = new DeleteDialog();
						submitDialog.DeleteDialogBuilder(EditGrilActivity.this);
						submitDialog.setContentText(getString(R.string.shangchuanerro));
						submitDialog.setOkText(getString(R.string.exit_dialog_confirm));
						submitDialog.setCancelButtonText(getString(R.string.exit_dialog_cancel));
						submitDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {
							
							@Override
							public void okOnClick() {
								// A retry starts a fresh task with the caption captured at the
								// original tap, and it does not go through the 5-second throttle.
								new SubmitGrilPicTask().execute();
								submitDialog.cancel();
							}
						});
					}else{
						submitDialog.show();
					}
				}
			}
		}
		
		
		
		@Override
		protected Object doInBackground(Object... params) {
			Map<String, String> map = new HashMap<String, String>();
			int status = 0;
			map.put("plat", "android");
			// Nickname and caption are URL-encoded before being put in the map; the uid, path and
			// type go in unencoded.
			map.put("username",
					URLEncoder.encode(LoginActivity.getNickName(context)));
			map.put("content", URLEncoder.encode(content));
			map.put("uid", LoginActivity.getUserid(context));
			map.put("uploadgril", imagepath);
			map.put("type", type);
			String respon = Network.getInstance().requestByPostMethod(context,
					map, null, InterfaceType.UPLOAD_GRIL_IMAGE);
			if (!TextUtils.isEmpty(respon)) {
				try {
					JSONObject object = new JSONObject(respon);
					// The reply is expected to hold a State object with a Code; only Code 0 leads
					// to reading Contents.status, and otherwise status stays 0.
					int code = object.getJSONObject("State").getInt("Code");
					if (code == 0) {
						JSONObject contents = object
								.getJSONObject("Contents");
						status = contents.getInt("status");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return status;
		}

	}
	
	/**
	 * Reads the cached user profile JSON and returns true when any of nickname, birthday, intro or
	 * userheadimg is empty; a missing or unparsable cache returns false.
	 */
	private boolean checkUserInfo(){
		String USERINFOJSON = "USERINFOJSON";
		JSONObject data = null;
		String json = FileCache.getInstance().getUserInfoJson(USERINFOJSON);
		if (null != json) {
			try {
				data = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(data!=null){
			if(TextUtils.isEmpty(data.optString("nickname")) || TextUtils.isEmpty(data.optString("birthday"))
					|| TextUtils.isEmpty(data.optString("intro")) || TextUtils.isEmpty(data.optString("userheadimg"))){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
		
	}
	
	/**
	 * Shows a cached yes/no dialog: yes opens EditMainInfoActivity with type 0 and closes this
	 * screen, while no sets result 3001 and closes it.
	 */
	private void showsetGenderDialog(){
		if(setInfoDialog==null){
			setInfoDialog = new DeleteDialog();
			setInfoDialog.DeleteDialogBuilder(EditGrilActivity.this);
			setInfoDialog.setContentText(context.getString(R.string.str_upload_suc_str));
			setInfoDialog.setOkText("是");
			setInfoDialog.setCancelButtonText("否");
			setInfoDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {
				
				@Override
				public void okOnClick() {
					Intent inten = new Intent(context,
							EditMainInfoActivity.class);
					inten.putExtra("type", 0);
					context.startActivity(inten);
					finish();
				}
			});
			setInfoDialog.setCancelButtonListener(new DeleteDialog.CancelButtonListener() {
				
				@Override
				public void cancelOnClick() {
					setResult(3001);
					finish();
				}
			});
			setInfoDialog.show();
		}else{
			setInfoDialog.show();
		}
	}
}
