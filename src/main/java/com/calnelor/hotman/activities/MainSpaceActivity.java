/*
 * Shows the signed-in user's own space: a profile header and edit fields filled from user-info
 * JSON, and a grid of up to seven of the user's pictures followed by an upload tile. On create it
 * renders cached JSON. On resume it starts AsyncGetUserInfoTask and AsyncGetSpacePictureTask,
 * whose callbacks GetInfoEvent and getEvent refill the header and the grid adapter. Images come
 * from AsynImageLoader, which either returns a bitmap at once or later calls downloadSuccess.
 * Tapping the upload tile opens a popup to pick from the gallery or the camera, and
 * onActivityResult hands the chosen image to CutImageTask; tempFile, shared by the camera branch,
 * onActivityResult and onResume, decides whether a resume refetches data.
 */
package com.calnelor.hotman.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.entities.GirlInfo;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.AsyncGetSpacePictureTask;
import com.calnelor.hotman.utils.AsyncGetUserInfoTask;
import com.calnelor.hotman.utils.CdnUtil;
import com.calnelor.hotman.utils.CutImageTask;
import com.calnelor.hotman.utils.DeviceInfoUtil;
import com.calnelor.hotman.utils.FileUtil;
import com.calnelor.hotman.widget.FileCache;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MainSpaceActivity extends BaseActivity implements
		View.OnClickListener, AsynImageLoader.ImageDownloadListener,
		AsyncGetSpacePictureTask.GetPictureListener, AsyncGetUserInfoTask.GetInfoListener,
		AdapterView.OnItemClickListener,View.OnTouchListener{
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
	 * camera capture from a gallery pick.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	Button back;
	GridView pic_view;
	Context context;
	MyAdapter mAdapter;
	private AsynImageLoader imageLoader;
	/**
	 * Side in pixels of one square grid tile and of the header image, set once in onCreate.
	 */
	int screen_w ;
	View view;
	EditText edit_nickname,edit_text_gender,edit_text_birthday
	,edit_text_qianming,edit_text_shuoming;
	ImageView edit_info_head;
	String nickname,gender,birthday,qianming,shuoming,head_url;
	TextView login_name,login_likecount,selfcenter_age,
	center_star,center_qianming,right_button;
	JSONObject data;
	String[] param;
	private static final String USERINFOJSON = "USERINFOJSON";
	RelativeLayout.LayoutParams params;
	PopupWindow menuList ;
	TextView picture_item,cramera_item,cancel_item;
	/**
	 * File the camera writes into; while it is non-null onResume skips its refresh.
	 */
	private File tempFile ;
	boolean eidtInfo = false,uploadPic = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_space_layout);
		context = this;
		// Both task arguments are the signed-in user id; onResume passes this pair to the
		// user-info task.
		param = new String[] {LoginActivity.getUserid(context),LoginActivity.getUserid(context)};
		// A quarter of the screen width minus 15 px; for example a 1080 px wide screen gives 270 -
		// 15 = 255 px tiles.
		screen_w = DeviceInfoUtil.getScreenWidth()/4-15;
		// A cached profile lets the header render before the network task returns; with no cache
		// or a parse error, data stays null and ininInfo leaves the views untouched.
		String json = FileCache.getInstance().getUserInfoJson(USERINFOJSON);
		if(json!=null){
			try {
				data = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		imageLoader = new AsynImageLoader();
		imageLoader.setBitmapNotCompress(true);
		back = (Button) findViewById(R.id.back_button);
		right_button = (TextView)findViewById(R.id.right_button);
		pic_view = (GridView) findViewById(R.id.pic_view);
		back.setOnClickListener(this);
		pic_view.setOnItemClickListener(this);
		right_button.setOnClickListener(this);
		findViewById(R.id.selfcenter_nyhouse_bt).setVisibility(View.GONE);
		// view is reused as a lookup root: first the edit-field container, then the header
		// container below.
		view = findViewById(R.id.user_content_layout);
		edit_nickname = (EditText) view.findViewById(R.id.edit_text_nikename);
		edit_text_gender = (EditText) view.findViewById(R.id.edit_text_gender);
		edit_text_birthday = (EditText) view.findViewById(R.id.edit_text_birthday);
		edit_text_qianming = (EditText) view.findViewById(R.id.edit_text_qianming);
		edit_text_shuoming = (EditText) view.findViewById(R.id.edit_text_shuoming);
		
		// On release, each field opens EditMainInfoActivity through onTouch; fields that ininInfo
		// disables get no touch callbacks, since Android only dispatches to an OnTouchListener of
		// an enabled view.
		edit_nickname.setOnTouchListener(this);
		edit_text_gender.setOnTouchListener(this);
		edit_text_birthday.setOnTouchListener(this);
		edit_text_qianming.setOnTouchListener(this);
		edit_text_shuoming.setOnTouchListener(this);
		view = findViewById(R.id.top_layout);
		edit_info_head = (ImageView) view.findViewById(R.id.selfcenter_login_head_icon);
		login_name = (TextView) view.findViewById(R.id._username);
		login_likecount = (TextView) view.findViewById(R.id.selfcenter_likecount);
		selfcenter_age = (TextView)view.findViewById(R.id.selfcenter_age);
		center_star = (TextView)view.findViewById(R.id.center_star);
		center_qianming = (TextView)view.findViewById(R.id.center_qianming);
		ininInfo();
	}

	protected void onPause() {
		MobclickAgent.onPause(this);		
		JPushInterface.onPause(this);
		super.onPause();
	}
	/**
	 * Refetches profile and pictures on every resume, except while tempFile is set, so returning
	 * from a camera capture keeps the current screen.
	 */
	protected void onResume() {
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		super.onResume();
		if(tempFile==null){
			new AsyncGetUserInfoTask(context, this,true).execute(param);
			new AsyncGetSpacePictureTask(this, this).execute(new String[] {
					LoginActivity.getUserid(this), LoginActivity.getUserid(this) });
		}
	}
	/**
	 * Copies profile fields from data into the views. A filled field is shown and locked; an empty
	 * one gets the hint and stays enabled, so touching it leads to the editor. Does nothing while
	 * data is null.
	 */
	private void ininInfo(){
		if(data!=null){
			nickname = data.optString("nickname");
			gender = data.optString("sex");
			birthday = data.optString("birthday");
			qianming = data.optString("intro");
			shuoming = data.optString("explain");
			head_url = data.optString("userheadimg");
			if(!TextUtils.isEmpty(nickname)){
				edit_nickname.setText(nickname);
				login_name.setText(nickname);
				edit_nickname.setEnabled(false);
			}else{
				edit_nickname.setHint("点击设置");
				edit_nickname.setEnabled(true);
			}
			if(!TextUtils.isEmpty(gender)){
				edit_text_gender.setText(gender);
				edit_text_gender.setEnabled(false);
			}else{
				edit_text_gender.setHint("点击设置");
				edit_text_gender.setEnabled(true);
			}
			if(!TextUtils.isEmpty(birthday)){
				edit_text_birthday.setText(birthday);
				edit_text_birthday.setEnabled(false);
			}else{
				edit_text_birthday.setHint("点击设置");
				edit_text_birthday.setEnabled(true);
			}
			if(!TextUtils.isEmpty(qianming)){
				edit_text_qianming.setText(qianming);
				center_qianming.setText(qianming);
				edit_text_qianming.setEnabled(false);
			}else{
				edit_text_qianming.setHint("点击设置");
				// Clearing the text matters when a later profile has emptied a field that an
				// earlier render filled.
				edit_text_qianming.setText("");
				center_qianming.setText("");
				edit_text_qianming.setEnabled(true);
			}
			if(!TextUtils.isEmpty(shuoming)){
				edit_text_shuoming.setText(shuoming);
				edit_text_shuoming.setEnabled(false);
			}else{
				edit_text_shuoming.setHint("点击设置");
				edit_text_shuoming.setText("");
				edit_text_shuoming.setEnabled(true);
			}
			if(!TextUtils.isEmpty(head_url)){
				setHeadImage(head_url);
			}
			
			login_likecount.setText(data.optString("likenum"));
			selfcenter_age.setVisibility(View.VISIBLE);
			selfcenter_age.setText(" "+data.optString("age"));
			String gender = data.optString("sex");
			// The age badge background follows the gender string: one drawable for each of the two
			// recognised values and a neutral one for anything else, including an empty value.
			if (gender.equals("男")) {
				selfcenter_age
						.setBackgroundResource(R.drawable.center_boy);
			} else if (gender.equals("女")) {
				selfcenter_age
						.setBackgroundResource(R.drawable.center_girl);
			} else {
				selfcenter_age
						.setBackgroundResource(R.drawable.center_no_gender_background);
				if (TextUtils.isEmpty(selfcenter_age.getText()))
					selfcenter_age.setVisibility(View.INVISIBLE);
			}
			center_star.setText(data.optString("startsign"));//星座
		}
	}
	/**
	 * Looks up the header image through the loader using a cache path named from the url. On null
	 * it shows a placeholder, and the activity's downloadSuccess later calls back here with the
	 * same url. An empty url leaves the current image unchanged.
	 */
	private void setHeadImage(String url){
		if(!TextUtils.isEmpty(url)){
			String fileName = FileUtil.getFileName(url);
			String path = Directory.USER_INFO_IMAGE_SAPCE
					+ fileName;
			Bitmap bm = imageLoader.imageDownload(path, url,
					this);
			edit_info_head.setTag(url);
			if(bm!=null){
				// Crop to a screen_w square, then round the corners with radius 10.
				bm = AdPicCutter.getAdPic4bm(bm,  screen_w, screen_w);
				bm = AdPicCutter.getRoundedCornerBitmap(bm, 10);
				edit_info_head.setImageBitmap(bm);
			}else{
				edit_info_head.setImageResource(R.drawable.center_unlogin_head);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.right_button:
			eidtInfo = true;
			Intent intent = new Intent();
			intent.setClass(this, EditMainInfoActivity.class);
			startActivity(intent);
			break;
		// Popup rows: each one closes the popup before starting its activity.
		case R.id.pictures_item:
			disPouUpWindow();
			// 激活系统图库，选择一张图片
			Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); //"android.intent.action.GET_CONTENT"
			innerIntent.setType("image/*");
			startActivityForResult(innerIntent, PHOTO_REQUEST_GALLERY);
			break;
		case R.id.camera_item:
			disPouUpWindow();
			Intent cameraintent=new Intent("android.media.action.IMAGE_CAPTURE"); 
			// The capture goes to a timestamped file under Directory.JOKES_PIC_DOWNLOAD;
			// onActivityResult reads it back when the camera returns no content uri.
			tempFile= new File(Directory.JOKES_PIC_DOWNLOAD, getPhotoFileName());
			cameraintent.putExtra("camerasensortype", 2);
			cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempFile)); 
			startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);
			break;
		case R.id.cancel:
			
			disPouUpWindow();
			break;
		default:
			break;
		}
	}

	/**
	 * Header download finished; setHeadImage repeats the lookup for that url.
	 */
	@Override
	public void downloadSuccess(String url) {
		setHeadImage(url);
	}

	@Override
	public void downloadFailed(String url) {

	}

	/**
	 * Grid adapter over the user's pictures. Its list always ends with one empty GirlInfo that
	 * renders as the upload tile, so the last position is never a real picture.
	 */
	class MyAdapter extends BaseAdapter implements AsynImageLoader.ImageDownloadListener {
		ArrayList<GirlInfo> data;
		Context context;

		/**
		 * Trims the caller's list in place to its first 7 entries, then appends the upload entry.
		 * For example, 10 pictures become 7 + 1 = 8 items, and an empty list becomes just the
		 * upload tile. Also sets the activity's shared tile params used by getView.
		 */
		public MyAdapter(ArrayList<GirlInfo> images, Context cont) {
			// keep at most 7 pictures; the extra item is the upload tile
			while (images.size() > 7) {
				images.remove(7);
			}
			images.add(new GirlInfo());
			data = images;
			context = cont;
			params = new RelativeLayout.LayoutParams(screen_w,screen_w);
		}

		/**
		 * Same trimming as the constructor, mutating the passed list; the caller must call
		 * notifyDataSetChanged afterwards.
		 */
		public void setData(ArrayList<GirlInfo> images) {
			while (images.size() > 7) {
				images.remove(7);
			}
			images.add(new GirlInfo());
			data = images;
		}

		@Override
		public int getCount() {
			return (data != null) ? data.size()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			return (data != null) ? data
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// New rows get the screen_w square params; recycled rows keep their params and reuse
			// their holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_space_gride_layout, null);
				holder = new ViewHolder();
				holder.head = (ImageView) convertView.findViewById(R.id.image_pic);
				holder.head.setLayoutParams(params);
				holder.text = (TextView)convertView.findViewById(R.id.more_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The last position is the upload tile. Clearing the tag stops a late download for the
			// url this recycled view showed before from drawing over it.
			if((position+1)==getCount()){
				holder.head.setTag(null);
				holder.head.setImageResource(R.drawable.space_upload_image_background);
			}
			GirlInfo info = data.get(position);
			if(info!=null){
				String url = info.getImageUrl();
				if (!TextUtils.isEmpty(url)) {
					// Requests the CDN variant sized to the tile width, and the cache file name is
					// taken from that sized url.
					url = CdnUtil.createCdnUrl(url, screen_w);
					String fileName = FileUtil.getFileName(url);
					String path = Directory.USER_INFO_IMAGE_SAPCE
							+ fileName;
					Bitmap bm = imageLoader.imageDownload(path, url,
							this);
					// The tag binds this view to its url so downloadSuccess can find it with
					// findViewWithTag; a view recycled to another url no longer matches.
					holder.head.setTag(url);
					if(bm!=null){
						bm = AdPicCutter.centerSquareScaleBitmap(bm, screen_w);
						bm = AdPicCutter.getRoundedCornerBitmap(bm, 10);
						holder.head.setImageBitmap(bm);
					}else{
						holder.head.setImageResource(R.drawable.center_unlogin_head);
					}
				}
			}
			
			return convertView;
		}

		@Override
		public void downloadSuccess(String url) {
			// Redraws only a grid cell still tagged with this url; if none matches, the image is
			// picked up by the next getView.
			ImageView view = (ImageView) pic_view.findViewWithTag(url);
			if (view != null) {
				String fileName = FileUtil.getFileName(url);
				String path = Directory.USER_INFO_IMAGE_SAPCE
						+ fileName;
				Bitmap bm = imageLoader.imageDownload(path, url,
						this);
				if(bm!=null){
					bm = AdPicCutter.centerSquareScaleBitmap(bm, screen_w);
					bm = AdPicCutter.getRoundedCornerBitmap(bm, 10);
					view.setImageBitmap(bm);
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

	@Override
	public void getEvent(ArrayList<GirlInfo> result) {
		if (result != null && result.size() > 0) {
			if (mAdapter != null) {
				mAdapter.setData(result);
				mAdapter.notifyDataSetChanged();
			} else {
				mAdapter = new MyAdapter(result, this);
				pic_view.setAdapter(mAdapter);
			}
		} else {
			mAdapter = new MyAdapter(result != null ? result : new ArrayList<GirlInfo>(), this);
			pic_view.setAdapter(mAdapter);
		}
	}

	@Override
	public void GetInfoEvent(JSONObject code) {
		// Replaces the cached profile JSON with the fetched one and redraws the views.
		data = code;
		ininInfo();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The last grid position is the upload tile; every other cell opens MyGirlActivity.
		if ((position + 1) == mAdapter.getCount()) {
			uploadPic = true;
			makePopupWindow();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, MyGirlActivity.class);
			startActivity(intent);
		}
	}
	/**
	 *
	 * 用当前时间给取得的图片命名
	 *
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		// 'IMG' is a quoted literal, so a capture at 14:05:09 is named IMG_, then the eight-digit
		// date, then _140509.jpg.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	 @Override
	    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
	        switch (requestCode) {
	            case PHOTO_REQUEST_TAKEPHOTO:
	                if (data != null) {
	                        CutImageTask task = new CutImageTask(this, "2");
				            if (null != data.getData()) {
				                task.execute(data.getData());
				            }else {
								if (tempFile == null || tempFile.length() <= 0) {
									tempFile = null;
								} else {
									task.execute(Uri.fromFile(tempFile));
								}
							}
	                } else {
	                	if (tempFile == null || tempFile.length() <= 0) {
							tempFile = null;
						} else {
							CutImageTask task = new CutImageTask(this, "2");
							task.execute(Uri.fromFile(tempFile));
						}
	                }
	                break;
	            case PHOTO_REQUEST_GALLERY:
	                if (data != null) {
	                        CutImageTask task = new CutImageTask(this, "2");
	                        task.execute(data.getData());
	                }
	                break;
	        }
	        // Result code 3001 clears tempFile whatever the request code.
	        if(resultCode==3001){
	        	tempFile = null;
	        }
	    }
	

		/**
		 * Builds the picker popup once and reuses it on later taps. Being focusable and
		 * outside-touchable with a background drawable lets a touch outside dismiss it. It is
		 * shown full screen at the top-left of the window that holds pic_view.
		 */
		public void makePopupWindow() {
			if(menuList==null){
				RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
						.inflate(R.layout.pop_select_cramea, null);
				menuList = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				menuList.setFocusable(true);
				menuList.setOutsideTouchable(true);
				menuList.update();
				menuList.setBackgroundDrawable(new BitmapDrawable());
				
				picture_item = (TextView) layout.findViewById(R.id.pictures_item);
				cramera_item = (TextView) layout.findViewById(R.id.camera_item);
				cancel_item = (TextView) layout.findViewById(R.id.cancel);
				
				picture_item.setOnClickListener(this);
				cramera_item.setOnClickListener(this);
				cancel_item.setOnClickListener(this);
			}
			menuList.showAtLocation(pic_view, Gravity.NO_GRAVITY, 0, 0);
		}
		
		/**
		 * Does nothing if the popup was never built or is already hidden.
		 */
		private void disPouUpWindow() {
			if (menuList != null ) {
				if (menuList.isShowing()) {
					menuList.dismiss();
					
				}
			}	
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if(event.getAction()==MotionEvent.ACTION_UP){
				eidtInfo = true;
				Intent inetn = new Intent(this , EditMainInfoActivity.class);
				startActivity(inetn);
				return true;
			}
			return false;
		}
}
