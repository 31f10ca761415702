/*
 * Shows another user's profile read-only and lets the viewer send that user a private message.
 * onCreate reads the "userid" extra, wires the views and starts two async tasks. One task's
 * GetInfoEvent stores the profile JSON in data and fills the views through ininInfo; the other
 * task's getEvent fills a picture grid of at most eight cells through MyAdapter. Images come from
 * AsynImageLoader: a bitmap it returns is shown at once, otherwise a placeholder is shown, and the
 * download callback redraws the view tagged with that URL. Messaging opens the login screen first
 * when no user name is stored, then opens the private message screen; the popup path instead posts
 * the text in SubmitGrilPicTask, and a successful send makes finish return a result code.
 */
package com.calnelor.hotman.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.ad.AdPicCutter;
import com.calnelor.hotman.R;
import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.GirlInfo;
import com.calnelor.hotman.entities.Message;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.AsyncGetSpacePictureTask;
import com.calnelor.hotman.utils.AsyncGetUserInfoTask;
import com.calnelor.hotman.utils.CdnUtil;
import com.calnelor.hotman.utils.DeviceInfoUtil;
import com.calnelor.hotman.utils.FileUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  用户信息
 *
 */
public class UserSpaceActivity extends BaseActivity implements View.OnClickListener,AsynImageLoader.ImageDownloadListener,AsyncGetSpacePictureTask.GetPictureListener,AsyncGetUserInfoTask.GetInfoListener {

	
	Button back;
	TextView right_button;
	Context context;
	TextView title_text;
	/**
	 * Assigned only when makePopupWindow first builds the popup, so they stay null until then.
	 */
	ImageView close,submit;
	View view;
	EditText edit_nickname,edit_text_gender,edit_text_qianming,edit_text_shuoming,edit_text_birthday;
	/**
	 * Null until GetInfoEvent receives a profile without an error key; onClick checks it before
	 * reading the nickname.
	 */
	JSONObject data;
	/**
	 * These fields start as empty strings so the message nickname and popup label have a value
	 * before the profile loads.
	 */
	String nickname = "";
	String gender = "";
	String birthday = "";
	String qianming = "";
	String shuoming = "";
	ImageView edit_info_head;
	TextView juli,last_time;
	TextView login_name,login_likecount,selfcenter_age,center_star,center_qianming;
	/**
	 * msg_content is rewritten on every keystroke in the popup and read later by the background
	 * send task.
	 */
	String userId,head_url,msg_content;
	String ju_li,lasttime;
	private AsynImageLoader imageLoader;
	PopupWindow inputWindow;
	EditText edit = null;
	TextView username;
	/**
	 * Set only after a send returns status 1; finish turns it into a result code.
	 */
	boolean sendMessageAction = false;
	GridView pic_view;
	MyAdapter mAdapter;
	/**
	 * Side length of one grid cell and of the scaled head image.
	 */
	int screen_w;
	/**
	 * Built by the MyAdapter constructor and shared by every grid cell's ImageView.
	 */
	RelativeLayout.LayoutParams params;
	InputMethodManager inputMethodManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_space_layout);
		context = this;
		
		// Quarter of the screen width minus 15, e.g. a 1080-pixel-wide screen gives 270 - 15 =
		// 255.
		screen_w = DeviceInfoUtil.getScreenWidth() /4 - 15 ;
		
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  

		// The profile owner's id, used for both fetch tasks, as the message receiver and in the
		// check against messaging oneself.
		userId = this.getIntent().getStringExtra("userid");
		imageLoader = new AsynImageLoader();
		imageLoader.setBitmapNotCompress(true);
		back = (Button) findViewById(R.id.back_button);
		right_button = (TextView) findViewById(R.id.right_button);
		pic_view = (GridView) findViewById(R.id.pic_view);
		// Items reach the listener only after getEvent has created mAdapter.
		pic_view.setOnItemClickListener(new GridView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GirlInfo info = (GirlInfo) mAdapter.getItem(position);
				// Cells whose item has no image URL do nothing when tapped.
				if(info != null && info.getImageUrl() != null)
				{
					// The eighth cell (index 7) is the last one the adapter keeps and carries the
					// "more" label, so it opens the full picture list instead of a single picture.
					if(position == 7){
						// 查看更多
						Intent intent = new Intent();
						// The owner's head URL is copied onto the item so the next screen can show
						// it; head_url is still null if the profile has not loaded.
						info.setHeadUrl(head_url);
						intent.setClass(context, UserPicturesActivity.class);
						intent.putExtra("info", info);
						startActivity(intent);
					}else{
						// 查看单张图片
						Intent intent = new Intent();
						info.setHeadUrl(head_url);
						intent.setClass(context, UserPicInfoActivity.class);
						intent.putExtra("info", info);
						intent.putExtra("isSlide", false);
						startActivity(intent);
					}
					
				}
			}
			
		});
		
		back.setOnClickListener(this);
		right_button.setOnClickListener(this);
		
		title_text = (TextView) findViewById(R.id.title_text);
		findViewById(R.id.selfcenter_nyhouse_bt).setVisibility(View.GONE);
		view = findViewById(R.id.user_content_layout);
		
		edit_nickname = (EditText) view.findViewById(R.id.edit_text_nikename);
		edit_text_gender = (EditText) view.findViewById(R.id.edit_text_gender);
		edit_text_birthday = (EditText) view.findViewById(R.id.edit_text_birthday);
		edit_text_qianming = (EditText) view.findViewById(R.id.edit_text_qianming);
		edit_text_shuoming = (EditText) view.findViewById(R.id.edit_text_shuoming);
		// All profile fields are display-only on this screen.
		edit_nickname.setEnabled(false);
		edit_text_gender.setEnabled(false);
		edit_text_birthday.setEnabled(false);
		edit_text_qianming.setEnabled(false);
		edit_text_shuoming.setEnabled(false);
		
		
		
		// view is reused: the lookups above had to run while it still pointed at the content
		// layout.
		view = findViewById(R.id.top_layout);
		juli = (TextView) findViewById(R.id.juli_id);
		last_time = (TextView) findViewById(R.id.last_time);
		edit_info_head = (ImageView) view.findViewById(R.id.selfcenter_login_head_icon);
		login_name = (TextView) view.findViewById(R.id._username);
		login_likecount = (TextView) view.findViewById(R.id.selfcenter_likecount);
		selfcenter_age = (TextView) view.findViewById(R.id.selfcenter_age);
		center_star = (TextView) view.findViewById(R.id.center_star);
		center_qianming = (TextView)view.findViewById(R.id.center_qianming);
		
		// Local array: profile owner's id first, viewer's id second; it is unrelated to the params
		// field.
		String [] params = {userId, LoginActivity.getUserid(context)};
		
		new AsyncGetUserInfoTask(context, this, true).execute(params);
		
		new AsyncGetSpacePictureTask(this, this).execute(new String[]{userId, LoginActivity.getUserid(this)});

	}



	@Override
	protected void onPause() {
		// Analytics and push hooks are told about the pause before the platform's own handling.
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

	/**
	 * Copies the profile JSON into the string fields and views; optString returns "" for absent
	 * keys, so missing data shows as blank.
	 */
	private void ininInfo() {
		nickname = data.optString("nickname");
		gender = data.optString("sex");
		birthday = data.optString("birthday");
		qianming = data.optString("intro");
		shuoming = data.optString("explain");
		head_url = data.optString("userheadimg");
		ju_li = data.optString("dist");
		lasttime = data.optString("logintime");
		
		// Nickname, profile label and title change only for a non-empty name, leaving the layout
		// defaults otherwise.
		if (!TextUtils.isEmpty(nickname)) {
			edit_nickname.setText(nickname);
			
			login_name.setText(nickname);
			title_text.setText(nickname);
		}
		if (!TextUtils.isEmpty(gender)) {
			edit_text_gender.setText(gender);
			edit_text_gender.setEnabled(false);
		}
		
		edit_text_birthday.setText(birthday);
		edit_text_qianming.setText(qianming);
		center_qianming.setText(qianming);
		edit_text_shuoming.setText(shuoming);
		setHeadImage(head_url);
		login_likecount.setText(data.optString("likenum"));
		
		selfcenter_age.setVisibility(View.VISIBLE);
		selfcenter_age.setText(" "+data.optString("age"));
		
		// Distance is shown only when it is present and the viewer has a stored user name;
		// otherwise a fixed fallback text appears.
		if(!TextUtils.isEmpty(ju_li) && !TextUtils.isEmpty(LoginActivity.getUserName(context))){
			juli.setText("距离："+ju_li);
		}else{
			juli.setText("距离：火星");
		}
		
		// Same rule as distance: last login time needs both a value and a logged-in viewer.
		if(!TextUtils.isEmpty(lasttime) && !TextUtils.isEmpty(LoginActivity.getUserName(context))){
			last_time.setText(lasttime);
		}else{
			last_time.setText("公元前");
		}
		
		// The age badge background follows the sex value, with a neutral background for anything
		// other than the two known values.
		String gender = data.optString("sex");
		if(gender.equals("男")){
			selfcenter_age.setBackgroundResource(R.drawable.center_boy);
		}else if(gender.equals("女")){
			selfcenter_age.setBackgroundResource(R.drawable.center_girl);
		}else{
			selfcenter_age.setBackgroundResource(R.drawable.center_no_gender_background);
			if(TextUtils.isEmpty(selfcenter_age.getText())){
				selfcenter_age.setVisibility(View.INVISIBLE);
			}
		}
		center_star.setText(data.optString("startsign"));
	}
	
	/**
	 * 加载头像
	 * @param url 头像网络路径
	 */
	private void setHeadImage(String url){
		// An empty URL goes straight to the placeholder without calling the loader.
		if(!TextUtils.isEmpty(url)){
			
			 String fileName = FileUtil.getFileName(url);
			 String path = Directory.EDITOR_HEAD_IMAGE + fileName;
			 // The activity itself is the listener here, so a finished download comes back through
			 // the activity's downloadSuccess and re-enters this method.
			 Bitmap bm = imageLoader.imageDownload(path, url, this);
			 // Tagged with the URL so the image can be tied back to the download it came from.
			 edit_info_head.setTag(url);
			 if (bm != null) {
				// Scaled to a screen_w square and rounded with radius 10, matching the grid cells.
				bm = AdPicCutter.getRoundedCornerBitmap(AdPicCutter.getAdPic4bm(bm, screen_w, screen_w), 10);
				edit_info_head.setImageBitmap(bm);
			 }else{
				 edit_info_head.setImageResource(R.drawable.center_unlogin_head);
			 }
		}else{
			edit_info_head.setImageResource(R.drawable.center_unlogin_head);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			
			finish();
			
			break;

		case R.id.right_button:
		
			//判断用户是否登录，如果没登录则先进入登录页面
			mesage = new Message();
			mesage.setUserid(userId);
			// Prefers the loaded profile's nickname, falling back to the field, which is "" before
			// loading.
			mesage.setNickname(data != null ? data.optString("nickname") : nickname);
			// A stored user name counts as logged in.
			if(!TextUtils.isEmpty(LoginActivity.getUserName(context))){
				startActivity();
			}else{
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				// Request code 2001 is the one onActivityResult checks for.
				startActivityForResult(intent, 2001);
				overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
			}
			
			break;
		default:
			break;
		}
		
	}
	
	 Message mesage;
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only the login screen's result 1001 for request 2001 continues to messaging; a cancelled
		// login does nothing.
		if (1001 == resultCode && requestCode == 2001) {
			// 登录成功,进入发送私信页面
			startActivity();
		}
		
	    }
	
	/**
	 * The extra is attached only if onClick has already built mesage.
	 */
	private void  startActivity(){
		
		//进入发送私信页面
		Intent inten = new Intent();
		inten.setClass(context, SessionPrivateMessageActivity.class);
		if(mesage != null){
			inten.putExtra("message", mesage);
		}
		context.startActivity(inten);
	}

	
	@SuppressWarnings("deprecation")
	public void makePopupWindow() {
		// Display size read through the deprecated getters, hence the annotation.
		int screenH = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		int screenW = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		
		// The popup and its listeners are built once; later calls only reset the text and label
		// and show it again.
		if (inputWindow == null) {
			RelativeLayout layout = (RelativeLayout) LayoutInflater
					.from(this).inflate(R.layout.gril_input_content_pop, null);
			RelativeLayout content = (RelativeLayout) layout
					.findViewById(R.id.content);
			// Setting a listener, even null, makes the content clickable, so taps inside it are
			// consumed and do not reach the outer layout's dismiss handler.
			content.setOnClickListener(null);
			RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) content.getLayoutParams();
			
			par.width = screenW;
			// Content height is 60% of the width, e.g. 1080 wide gives 648.
			par.height = (int) (((double) screenW) * 0.6);
			inputWindow = new PopupWindow(layout, RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			inputWindow.setFocusable(true);
			inputWindow.setOutsideTouchable(true);
			// PopupWindow needs a background drawable for outside touches to dismiss it on older
			// platform versions.
			inputWindow.setBackgroundDrawable(new BitmapDrawable());
			inputWindow.setAnimationStyle(R.style.EditCommentPopWindowAnimation);
			inputWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			edit = (EditText) layout.findViewById(R.id.edit_content);
			submit = (ImageView) layout.findViewById(R.id.ok_button);
			close = (ImageView) layout.findViewById(R.id.close_button);
			username = (TextView) layout.findViewById(R.id.name);
			// A tap on the dimmed area outside the content closes the popup and toggles the soft
			// keyboard.
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					closePop();
					inputMethodManager.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,InputMethodManager.HIDE_NOT_ALWAYS);
				}

			});

			edit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s,int start,int before,int count) {

					// Whitespace is stripped before the check, so a message of only blanks keeps
					// submit disabled.
					msg_content = Utils.replaceBlank(edit.getText().toString());

					if (msg_content != null && msg_content.length() > 0) {
						submit.setImageResource(R.drawable.gril_ok);
						submit.setClickable(true);
					} else {
						submit.setImageResource(R.drawable.gril_unedit);
						submit.setClickable(false);
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					closePop();
				}

			});
			submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Network and self-message checks run before any request is started.
					if(!NetworkUtil.isConnected(context)){
						ToastUtil.showToast(context,
								context.getString(R.string.network_is_unavailable),
								false);
						return;
					}
					
					if(LoginActivity.getUserid(context).equals(userId)){
						ToastUtil.showToast(context,
								"不能给自己发私信",
								false);
						return;
					}
					
					// A new task per tap; the popup closes only when the send succeeds.
					new SubmitGrilPicTask().execute();

				}

			});
		}

		// Cleared on every show; the cleared text fires the watcher and disables submit.
		edit.setText("");
		username.setText(nickname);

		// Shown with its top edge at half the screen height, e.g. y = 960 on a 1920-pixel-tall
		// screen.
		inputWindow.showAtLocation(right_button, Gravity.NO_GRAVITY, 0,
				screenH / 2);
	}
	
	/**
	 * 关闭弹出层
	 */
	private void closePop() {
		// Safe to call when the popup was never built or is already hidden.
		if (inputWindow != null && inputWindow.isShowing()) {
			inputWindow.dismiss();
		}
	}
	
	
	
	@Override
	public void finish() {
		// Result code 400 tells the caller a message was sent during this visit.
		if(sendMessageAction){
			setResult(400);
		}
		super.finish();
	}



	/**
	 * Grid adapter for the owner's pictures; it is also the image listener for grid cells,
	 * separate from the activity's head-image callback.
	 */
	class MyAdapter extends BaseAdapter implements AsynImageLoader.ImageDownloadListener{
		
		ArrayList<GirlInfo> data;
		Context context;
		
		/**
		 * Trims the caller's list in place to eight items, removing from the end: a list of 10
		 * loses indices 9 and 8.
		 */
		public MyAdapter(ArrayList<GirlInfo> images,Context cont){
			// 最多显示8张
			if(images.size() > 8){
				for(int j=images.size() - 1 ; j>=8 ;j--){
					images.remove(j);
				}
			}
			data = images;
			context = cont;
			// Overwrites the activity's shared params field with a screen_w square.
			params = new RelativeLayout.LayoutParams(screen_w,screen_w);
		}

		
		@Override
		public int getCount() {
			
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data != null ? data.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
		    // Recycles cell views through the ViewHolder stored in the view's tag.
		    if (convertView == null) {
		    	
		    	convertView = LayoutInflater.from(context).inflate(R.layout.item_space_gride_layout, null);
		    	holder = new ViewHolder();
		    	
		    	holder.head = (ImageView) convertView.findViewById(R.id.image_pic);
		    	holder.head.setLayoutParams(params);
		    	holder.text = (TextView) convertView.findViewById(R.id.more_text);
		    	
		    	convertView.setTag(holder);
		    }else{
		    	
		    	holder = (ViewHolder) convertView.getTag();
		    }
		    
		    // The label is set explicitly in both branches because recycled cells keep their
		    // previous visibility.
		    if(position == 7){
		    	holder.text.setVisibility(View.VISIBLE);
		    }else{
		    	holder.text.setVisibility(View.GONE);
		    }
		    
		    GirlInfo info = data.get(position);
		    if(info != null){
		    		
		    	   String url = info.getImageUrl();
		    	   if (!TextUtils.isEmpty(url)) {
					
					   //图片处理
					   url = CdnUtil.createCdnUrl(url, screen_w);
					   String fileName = FileUtil.getFileName(url);
					   String path = Directory.USER_INFO_IMAGE_SAPCE + fileName;
					   Bitmap bm = imageLoader.imageDownload(path, url, this);
					   holder.head.setTag(url);
					   if (bm != null) {
						    // Center-cropped to a screen_w square, rounded with radius 10; a null
						    // result leaves the cell's previous image.
						    bm = AdPicCutter.getRoundedCornerBitmap(AdPicCutter.centerSquareScaleBitmap(bm, screen_w), 10);
							if (bm != null) {
								holder.head.setImageBitmap(bm);
							}
			
					   }else{
						    // No bitmap yet: a placeholder until downloadSuccess redraws the cell.
						    holder.head.setImageResource(R.drawable.center_unlogin_head);
					   }
		    	   }
			}
		    return convertView;
		}


		@Override
		public void downloadSuccess(String url) {
			
			// The cell is found by its URL tag; a null result means the cell has been recycled or
			// is off screen.
			ImageView view = (ImageView) pic_view.findViewWithTag(url);
			if (view != null) {
				 String fileName = FileUtil.getFileName(url);
				 String path = Directory.USER_INFO_IMAGE_SAPCE + fileName;
				 Bitmap bm = imageLoader.imageDownload(path, url, this);
				 if (bm != null) {
					    bm = AdPicCutter.getRoundedCornerBitmap(AdPicCutter.centerSquareScaleBitmap(bm, screen_w), 10);
						if (bm != null) {
							view.setImageBitmap(bm);
						}
					}
			}
		}

		@Override
		public void downloadFailed(String url) {
			
		}
		
		 class ViewHolder{
			
			ImageView head;
			TextView text;
		}
    }



	/**
	 * Head-image downloads report here, and the same URL is reloaded into the head view.
	 */
	@Override
	public void downloadSuccess(String url) {
		
		setHeadImage(url);
	}



	@Override
	public void downloadFailed(String url) {
		
	}



	@Override
	public void getEvent(ArrayList<GirlInfo> result) {
		// An empty or null list leaves the grid in its layout's default visibility and without an
		// adapter.
		if(result != null && result.size() > 0){
			pic_view.setVisibility(View.VISIBLE);
			mAdapter = new MyAdapter(result, this);
			pic_view.setAdapter(mAdapter);
		}
	}



	@Override
	public void GetInfoEvent(JSONObject code) {
		
		// A null response is ignored; a response with the error key shows its text in a toast
		// instead of filling the profile.
		if(code != null){
			
			if(code.has("_erro_")){
				ToastUtil.showToast(context,
						code.optString("_erro_"),
						true);
			}else{
				data = code;
				ininInfo();
			}
		}
	}

	/**
	 * Posts msg_content as a private message from the viewer to the profile owner and reports the
	 * result.
	 */
	class SubmitGrilPicTask extends AsyncTask<Object, Object, Object>{
		ProgressDialog dialog ;
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected void onPostExecute(Object result) {
			if(result != null){
				// doInBackground always returns a boxed int, so the cast holds.
				int res = (Integer) result;
				if(res == 1){
					sendMessageAction = true;
					// Sets the app-wide new-message flag in Constant.
					Constant.IsNewMessage = true;
					closePop();
					ToastUtil.showToast(context,
							"发送成功",
							false);
				}else{
					ToastUtil.showToast(context,
							"发送失败",
							false);
				}
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Request fields: sender is the viewer, receiver the profile owner, contents the
			// URL-encoded text.
			Map<String, String> map = new HashMap<String, String>();
			map.put("senderid", LoginActivity.getUserid(context));
			map.put("receiverid", userId);
			map.put("contents",  URLEncoder.encode(msg_content));
			String respon = Network.getInstance().requestByPostMethod(context,
					map, null, InterfaceType.SEND_PRIVATE_MESSAGE);
			// Stays 0 on an empty response, a non-zero State.Code or unparsable JSON, so each of
			// these shows the failure toast.
			int status = 0;
			if (!TextUtils.isEmpty(respon)) {
				try {
					JSONObject object = new JSONObject(respon);
					int code = object.getJSONObject("State").getInt("Code");
					if (code == 0) {
						 status = object.getJSONObject("Contents").getInt("status");
					}

				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			} 
			
			return status;
		}
		
	}

}
