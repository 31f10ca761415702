/*
 * Shows a dialog offering a new app version, drives its download through UpdateApkService, tracks
 * progress from the service's broadcasts and opens the package installer when the download
 * completes. initData reads the UpdateEntity and mode from the launching intent, then picks which
 * panel and button labels to show. The buttons start or stop the service, and the inner receiver
 * (registered in onCreate, unregistered in onDestroy) updates the progress bar. The fields flag
 * (normal or forced), updateStyle (background or manual) and isDownloading are shared by the
 * buttons, the receiver and the back-key handling.
 */
package com.calnelor.hotman.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.application.MagazineApplication;
import com.calnelor.hotman.entities.UpdateEntity;
import com.calnelor.hotman.services.UpdateApkService;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.utils.YokaLog;

import java.io.File;

public class UpdateVersionActivity extends BaseActivity {
	UpdateVersionReceiver receiver;
	private Context mContext;
	TextView titleTextView;
	TextView appDesTextView;
	TextView pSizeTextView;
	TextView versionTextView;
	Button buttonLeft,buttonRight,buttonMiddle;
	ProgressBar updateProgressBar;
	RelativeLayout  updateProgressLayout;
	LinearLayout  updateAppDescrLayout;
	TextView update_progress_text;
	int  update_progress_text_num;
	UpdateEntity upateEntity;
	String appName = "hotman_";
	/**
	 * Root of external storage; the receiver expects the finished APK here as
	 * path/hotman_<version>.apk.
	 */
	private String path = Environment.getExternalStorageDirectory().toString();
	public  final static String TAG = UpdateVersionActivity.class
			.getSimpleName();
	private String appVer;
	private String appPsize;
	private String appDes;
	private String downloadUrl;
	int flag;
	int type;
	/**
	 * Compared with the launching intent's "type" extra; flag comes from the entity's getUpdate()
	 * and updateStyle from the bundle's "mode".
	 */
	public final static int TYPE_DOWNLOAD = 4096;  // 0x1000  //下载
	public final static int FLAG_NORMAL = 1;  // 普通更新
	public final static int FLAG_FORCE = 2;  // 强制更新
	public final static int STYLE_BACKGROUND = 1;// 0x00000001  //打开后台更新
	public final static int STYLE_MANUAL= 2;     // 手动更新
	int updateStyle;  
	boolean isDownloading =false;
	Tracer tracer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		mContext = this;
		// Keeps a tap outside the dialog-styled window from closing it, so forced updates cannot
		// be skipped that way.
		setFinishOnTouchOutside(false);
		tracer = new Tracer(mContext);
		receiver = new UpdateVersionReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.updateversion");
		// Only senders holding UpdateApkService.PERMISSION can deliver progress to this receiver;
		// the registration is undone in onDestroy.
		registerReceiver(receiver, intentFilter, UpdateApkService.PERMISSION, null);
		initUI();
		initData();
	}

	private void setuiTextView(String des, String ver,String pSize) {
		appDesTextView.setText(des);
		versionTextView.setText(getString(R.string.update_app_version)  + ":" + ver);
		pSizeTextView.setText(getString(R.string.update_app_pack_size)  + ":" + pSize);
	}

	private void initUI() {
		buttonLeft = (Button) findViewById(R.id.btn_left);
		buttonRight = (Button) findViewById(R.id.btn_right);
		buttonMiddle = (Button) findViewById(R.id.btn_middle);
		updateAppDescrLayout = (LinearLayout) findViewById(R.id.update_app_descr_layout);
		updateProgressLayout = (RelativeLayout) findViewById(R.id.update_progress_layout);
		updateProgressBar = (ProgressBar)findViewById(R.id.update_progress_bar);
		update_progress_text = (TextView)findViewById(R.id.update_progress_text);
		titleTextView =(TextView)findViewById(R.id.dialog_title);
		appDesTextView = (TextView) findViewById(R.id.update_app_des);
		versionTextView = (TextView) findViewById(R.id.update_app_version);
		pSizeTextView = (TextView) findViewById(R.id.update_app_psize);
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The left button's role depends on the visible panel: with the description
				// showing it starts the download (when online), otherwise it acts as "hide" and
				// just closes the dialog.
				if(updateAppDescrLayout.getVisibility()==View.VISIBLE&&NetworkUtil.isConnected(mContext)){
					tracer.trace("1200001", "1",updateStyle+"",appVer);
            		startService();
    				// A normal update in background style lets the service download alone and
    				// closes the dialog; every other case switches to the progress panel.
    				if(updateStyle == 1&&flag ==1){ 
						finish();
					}else{//显示进度条
						updateProgressLayout.setVisibility(View.VISIBLE);
						updateAppDescrLayout.setVisibility(View.GONE);
						buttonLeft.setText(mContext.getResources().getString(R.string.hide_dialog));
						buttonRight.setText(mContext.getResources().getString(R.string.cancel_upate));
						isDownloading =true;
					}					
				}else if(updateAppDescrLayout.getVisibility()==View.VISIBLE&&!NetworkUtil.isConnected(mContext)){
					String  message = getResources().getString(R.string.network_is_unavailable);
					ToastUtil.showNetWorkErroToast(mContext, message, false);
				}else{
					finish();
				}
				
			}
		});
		buttonRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tracer.trace("1200001", "0",updateStyle+"",appVer);
				// The service is stopped only once the download panel is showing, i.e. after a
				// download was started.
				if (updateProgressLayout.getVisibility() == View.VISIBLE) {
					 stopService();
				}
				if (updateProgressLayout.getVisibility() == View.VISIBLE || (flag == FLAG_NORMAL && updateStyle != STYLE_BACKGROUND)
						|| (flag == FLAG_NORMAL && updateStyle == STYLE_BACKGROUND)) {
					
				} else if ((flag == FLAG_FORCE )) {
					
				}
				// exit() closes every activity for a forced update and only this dialog otherwise.
				exit();
			}
		});
		buttonMiddle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The middle button appears only for forced updates after startService; cancelling
				// a running forced download closes the whole app.
				if(updateProgressLayout.getVisibility() == View.VISIBLE){
					 stopService();
					 MagazineApplication application = (MagazineApplication) getApplication();		
				     application.getActivityManager().popAllActivity();
				}
				 finish();
			}
		});
	}

	private void exit() {
		if (flag == FLAG_FORCE) {
			MagazineApplication application = (MagazineApplication) getApplication();		
		     application.getActivityManager().popAllActivity();
		} else {
			UpdateVersionActivity.this.finish();

		}
	}

	private void startService() {
		Intent intent = new Intent();
		intent.setClass(mContext, UpdateApkService.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("updateEntity", upateEntity);
		intent.putExtras(bundle);
		// Names the file after the version, e.g. version "2.1" gives "hotman_2.1", which the
		// receiver later joins with ".apk" to find the download.
		intent.putExtra("fileName", getfileName());
		intent.putExtra("download_url", downloadUrl);
		// The service is started only for a non-empty URL, yet the title still switches to
		// "downloading".
		if(downloadUrl.length()!=0){
	     startService(intent);
		}
		titleTextView.setText(mContext.getResources().getString(R.string.update_notification_downloading));
		if(flag == FLAG_FORCE){
			buttonRight.setVisibility(View.GONE);
			buttonLeft.setVisibility(View.GONE);
			buttonMiddle.setVisibility(View.VISIBLE);
		}
	}
	private void stopService() {
		Intent intService = new Intent();
		intService.setClass(mContext, UpdateApkService.class);
		stopService(intService);
	}

	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.getSerializable("updateEntity") != null) {
			upateEntity = (UpdateEntity) bundle.getSerializable("updateEntity");
			// -1 marks a missing mode; then updateStyle keeps its default 0, which matches neither
			// style constant.
			int mode = bundle.getInt("mode", -1);
			if (upateEntity != null) {
				appVer = upateEntity.getVersion();
				appPsize = upateEntity.getpSize();
				appDes = upateEntity.getDescription();
				downloadUrl =upateEntity.getUrl();
				flag = upateEntity.getUpdate();
			}
			if (mode != -1) {
				updateStyle = mode;
			}
		}
		setuiTextView(appDes, appVer,appPsize);
		type =getIntent().getIntExtra("type", 0);
		// Opened from the download flow or while the service is already running, the dialog skips
		// the description and shows progress directly.
		if(type==TYPE_DOWNLOAD||UpdateApkService.isRuning){
			updateProgressLayout.setVisibility(View.VISIBLE);
			updateAppDescrLayout.setVisibility(View.GONE);
			if (flag == FLAG_NORMAL) {
				buttonLeft.setText(mContext.getResources().getString(	R.string.hide_dialog));
				buttonRight.setText(mContext.getResources().getString(	R.string.cancel_upate));
				titleTextView.setText(mContext.getResources().getString(	R.string.update_notification_downloading));			
			}
		}
		// A download-type launch with no running service has no progress to show, so the dialog
		// closes.
		if(type == TYPE_DOWNLOAD&&!UpdateApkService.isRuning){
			finish();
		}
		// For a fresh prompt the left label follows flag and style: normal updates get "update
		// now", forced ones get OK/Cancel.
		if(type != TYPE_DOWNLOAD&&updateStyle == STYLE_BACKGROUND&&flag ==FLAG_NORMAL){
			buttonLeft.setText(mContext.getResources().getString(R.string.immediately_update));
		}else if(type != TYPE_DOWNLOAD&&flag == FLAG_FORCE){
			buttonLeft.setText(mContext.getResources().getString(R.string.ok));
			buttonRight.setText(mContext.getResources().getString(R.string.cancel));
		}else if(type != TYPE_DOWNLOAD&&updateStyle == STYLE_MANUAL&&flag ==FLAG_NORMAL){
			buttonLeft.setText(mContext.getResources().getString(R.string.immediately_update));
		}else if(type != TYPE_DOWNLOAD&&updateStyle == STYLE_MANUAL){
			buttonLeft.setText(mContext.getResources().getString(R.string.hide_dialog));
		}
	}
	private String getfileName() {
		return appName + appVer;
	}
	/**
	 * ACTION_VIEW with the package-archive MIME type on a file Uri hands the APK to the system
	 * installer; NEW_TASK lets it start outside this dialog's task.
	 */
	private void installApk(String path) {
		YokaLog.i(TAG, "path====" + path);
		File file = new File(path);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	 @Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
		protected void onResume() {
			super.onResume();
		}
	public class UpdateVersionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle =intent.getExtras();
			// An interrupted download is handled like a cancel through exit().
			boolean interrupt=bundle.getBoolean("interrupt");
			if(interrupt){
				exit();
			}else{
				// The service sends sizes as longs; they are narrowed to int for the ProgressBar.
				int max= (int)bundle.getLong("max"); 
				int progress= (int) bundle.getLong("progress");
			if(max!=0&&updateProgressBar!=null){
				updateProgressBar.setMax(max);
			}
			if(progress!=0){
			isDownloading =true;
			if(updateProgressBar!=null){
			updateProgressBar.setProgress(progress);
			}
			// progress*100L multiplies in long so large byte counts don't overflow int, e.g.
			// 5,000,000 of 10,000,000 gives 50.
			update_progress_text_num =(int) (progress*100L/max);
			if(update_progress_text!=null){
				update_progress_text.setText(update_progress_text_num+"%");
			}
			}
			// Completion is detected when progress reaches max (and is non-zero); the installer
			// opens, then the dialog or app closes via exit().
			if(updateProgressBar!=null&&max==progress&&progress!=0){
				String fileFullName = path + File.separator + getfileName() + ".apk";
				installApk(fileFullName);
				isDownloading =false;
				exit();
			}
			}
			
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		   // Back is blocked while a download runs, and for forced updates even before one starts;
		   // skipping super avoids the default back handling that would close the dialog.
		   if (keyCode == KeyEvent.KEYCODE_BACK && (isDownloading||!isDownloading&&flag == FLAG_FORCE)){
			   return false;
		   }
		return super.onKeyDown(keyCode, event);
		}
}
