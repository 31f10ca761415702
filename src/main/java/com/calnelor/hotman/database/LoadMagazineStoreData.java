/*
 * Loads the magazine list on a background task and stores it in the database, showing a loading
 * animation when TABLE_MAG is empty at start. execute counts the rows, shows and starts the
 * animation if there are none, then runs LoadPullXmlAsyTask. Its doInBackground fetches the list
 * through PullXmlUtil.listMag, creates a directory per magazine, backs up, hides and replaces the
 * stored magazines through MagazineDBUtil, and saves or clears the version and records trace
 * events. onPostExecute fades the loading view and calls the listener. The flags
 * loadMagazineSucess, isDataAlready and isExitfalg are shared by the UI thread, the task thread
 * and the timer thread.
 */
package com.calnelor.hotman.database;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.entities.MagInfo;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.utils.DeviceInfoUtil;
import com.calnelor.hotman.utils.GpsUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.PullXmlUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.utils.YokaLog;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class LoadMagazineStoreData{
	private static final String TAG = "WelcomeActivity";
	private Context mContext;
	private final int START_ACTIVITY_TO_ENTRANCE_AD = 65536;
	private final int LOADING_TIME_OUT = 65537;
	/**
	 * Milliseconds the timer waits before its task first runs.
	 */
	private final int MIN_ANIMATION_TIME = 1500;
	/**
	 * Milliseconds slept between checks of isFinish and isDataAlready in the timer loop.
	 */
	private final int UPDATE_ANIMATION_TIME = 200;
	private final int MAX_TIME_OUT = 20000;

	/**
	 * Stays true until onDestroy; it gates the failure tracing and keeps the timer loop running.
	 */
	private boolean isExitfalg =true;
	private boolean isFinish;
	private boolean isDataAlready;
	/**
	 * Set by insertDataInDataBase or, for an empty list, directly in doInBackground; onPostExecute
	 * reads it to choose the listener callback.
	 */
	public boolean loadMagazineSucess =false;
	private View loadingDialog;
	Animation out;
	
	OnLoadDataFinishListener listener;
	
	private MagazineDBUtil dbUtil;
	
	private DatabaseHelper dbHelper;
	private Tracer tracer;
	
	private Timer refreshTimer;
	private TimerTask refreshTask;
	private AlertDialog timeoutDialog;
	/**
	 * The database is opened here, before execute queries DatabaseHelper.db.
	 */
	public LoadMagazineStoreData(Context context){
		mContext=context;
		tracer = new Tracer(mContext);
		
		dbHelper = DatabaseHelper.newInstance(context);
		dbHelper.getReadableDatabase();
	}
	
	public void execute(View loading){
		loadingDialog=loading;
		
		// All rows are counted only to decide whether to show the loading view, so the animation
		// appears only while the magazine table is empty.
		Cursor cur=DatabaseHelper.db.query("TABLE_MAG", null,null,null, null, null, null);
		
		int count=cur.getCount();
		cur.close();
		if(count==0)
		{	loadingDialog.setVisibility(View.VISIBLE);
			ImageView imageView =(ImageView)loadingDialog .findViewById(R.id.loadingImageView);
			// The background of loadingImageView must be an AnimationDrawable, or this cast
			// throws.
			AnimationDrawable animationDrawable=(AnimationDrawable)imageView.getBackground();
			animationDrawable.start();
		}
		
		LoadPullXmlAsyTask puseXmlTask = new LoadPullXmlAsyTask();
		// doInBackground runs off the UI thread; onProgressUpdate and onPostExecute run back on
		// it.
		puseXmlTask.execute();
	}
	
	/**
	 * Must be set before the task finishes, since onPostExecute calls the listener without a null
	 * check.
	 */
	public void setOnLoadDataFinishListener(OnLoadDataFinishListener listener) {
		this.listener = listener;
	}
	
	//处理时间rz
		@SuppressWarnings("unused")
		private Handler handler= new Handler() {
			public void handleMessage(android.os.Message msg) {				
			// The dialog is dismissed only for the START_ACTIVITY_TO_ENTRANCE_AD message, and only
			// while it is showing.
			if(msg.what==START_ACTIVITY_TO_ENTRANCE_AD
					&& null != mContext
					&& null!= timeoutDialog
					&& timeoutDialog.isShowing()){
				timeoutDialog.dismiss();
			}
				};
			};
			
			@SuppressLint("HandlerLeak")
			class LoadPullXmlAsyTask extends AsyncTask<Void,String,Void>{
				Long startTime;
				@Override
				protected void onPreExecute() {
				}
				
				@Override
				protected Void doInBackground(Void... params) {
					startTime= System.currentTimeMillis();
					List<MagInfo> maglist=PullXmlUtil.listMag(mContext, null);
					
					// Three outcomes: a non-empty list is stored; null is treated as a fetch
					// failure and traced; an empty list counts as success without touching the
					// database.
					if(maglist!= null&&maglist.size()>0)
					{
						createDirectory(maglist);
						insertDataInDataBase(maglist);
						// The version is saved only when insertAll succeeded and is cleared
						// otherwise.
						if(loadMagazineSucess){
							PullXmlUtil.saveVersion(mContext);
						}else{
							PullXmlUtil.clearVersion(mContext);
						}
						tracer.trace("573");
					}else if(maglist==null){
						// When connected, a null list shows a toast through publishProgress and
						// records a trace with location, ping status and network status code; when
						// offline, only a short trace is recorded.
						if(isExitfalg && NetworkUtil.isConnected(mContext))
						{
							   publishProgress(mContext.getResources().getString(R.string.network_is_not_good));
						   		GpsUtil gpsUtil = new GpsUtil(mContext);
						   		GpsUtil.LocationInfo locationInfo = gpsUtil.getGPSLocationInfo();
						   		// Stays an empty string when no GPS fix is available.
						   		String myLocation = "";
						   		if(locationInfo != null){
						   			myLocation = DeviceInfoUtil.getWithNewLocation(mContext, locationInfo.latitude, locationInfo.longitude);
						   		}
						   		/**
						           * 获得本地网络ping百度的状态码（0，ping不通，1ping通）
						           */
						          String statusCode;
						          if(NetworkUtil.ping("www.baidu.com")){
						        	  statusCode = "1";
						          }else{
						        	  statusCode = "0";
						          }
						   		tracer.trace("575",Constant.BASIS_URL,myLocation,statusCode,
										String.valueOf(Network.statusCode),DeviceInfoUtil.getDeviceInfo(mContext).getSoftVersion());
						}
						else if(isExitfalg && !NetworkUtil.isConnected(mContext))
						{
							tracer.trace("574");
						}
					}
					else{
						// An empty list is reported as success without storing anything.
						loadMagazineSucess=true;
					}
					// Set on every path so the timer loop can see that loading has ended.
					isDataAlready=true;
					Long time = System.currentTimeMillis()-startTime;
					// The sleep is a full 1000 ms rather than the remainder, e.g. a 300 ms fetch
					// makes the task last about 1300 ms.
					if(time<1000){
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					return null;
				}
				
				protected void onProgressUpdate(String ... values) {
					super.onProgressUpdate(values);
					// values[0] is the message passed to publishProgress.
					String text = values[0];
					if(text != null){
						ToastUtil.showToast(mContext, text, true);
					}
				}

				@Override
				protected void onPostExecute(Void result) {
					// On success the view fades only if it is visible; the animation and its
					// listener are built once and reused, and the view is set GONE when the fade
					// ends.
					if(loadMagazineSucess)
					{
						if(loadingDialog.getVisibility()==View.VISIBLE){
							if(out == null) {
								out = AnimationUtils.loadAnimation(mContext, R.anim.alpha_out);
								out.setAnimationListener(new Animation.AnimationListener() {
									public void onAnimationStart(Animation animation) {
									}
									public void onAnimationRepeat(Animation animation) {
									}
									public void onAnimationEnd(Animation animation) {
										if(null != loadingDialog && loadingDialog.getVisibility() != View.GONE) {
											loadingDialog.setVisibility(View.GONE);
										}
									}
								});
							}
							loadingDialog.startAnimation(out);
						}
						
						// The listener is called at once, without waiting for the fade to end.
						listener.OnLoadFinish();
					}else{
						listener.OnLoadFailure();
					}
				}
				
			}
	
	/**
	 * Schedules one timer task that starts after MIN_ANIMATION_TIME and then polls every
	 * UPDATE_ANIMATION_TIME until isFinish and isDataAlready are both true, then posts
	 * START_ACTIVITY_TO_ENTRANCE_AD to the handler.
	 */
	private void initAnimation() {
		refreshTimer = new Timer();
		refreshTask = new TimerTask() {
			public void run() {
				// The loop blocks the timer thread, and it ends either when both flags are set or
				// when onDestroy clears isExitfalg.
				while(isExitfalg){
					if(isFinish && isDataAlready){
						Message msg = handler.obtainMessage();
						msg.what = START_ACTIVITY_TO_ENTRANCE_AD;
						handler.sendMessage(msg);
						break;
					}else{
						try {
							Thread.sleep(UPDATE_ANIMATION_TIME);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
				}
			};
		};
		refreshTimer.schedule(refreshTask, MIN_ANIMATION_TIME);
	}
	
	/**
	 * 数据批量插入数据库
	 * */
	private  void insertDataInDataBase(List<MagInfo> maglist) {	
		if(null != maglist && maglist.size() > 0){
			// Order matters: the old magazines are backed up first, then all are hidden, then the
			// new list is inserted.
			MagazineDBUtil.getInstance(mContext).insertMagazineInOld(maglist);//将旧杂志备份
			dbUtil = MagazineDBUtil.getInstance(mContext);
			dbUtil.HideAllMag();//将所有旧杂志隐藏
			// The return value of insertAll alone decides success.
			loadMagazineSucess=  dbUtil.insertAll(maglist);//存入新杂志数据
		}
	}

	/**
	 * 创建保存杂志的根目录
	 * */
	private void createDirectory(List<MagInfo> maglist) {
		// Directories are created only when external storage is mounted; otherwise this step is
		// skipped and the data is still inserted.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (null != maglist && maglist.size() > 0) {
				for (MagInfo mag : maglist) {
					String magId = mag.getId();
					String dirPath = Directory.MAGAZINES + File.separator + magId;
					File dir = new File(dirPath);
					// mkdirs also creates missing parent directories; its result is not checked.
					if(!dir.isDirectory()){
						dir.mkdirs();
					}
				}
			}
		}
	}

	//退出时停止动画
		protected void onDestroy() {
			// Clearing this flag ends the timer loop and stops later failure tracing.
			isExitfalg = false;
			if(refreshTimer != null) {
				refreshTimer.cancel();
				refreshTimer.purge();
				if(refreshTask != null){
					refreshTask.cancel();
				}
			}
			
			if(handler!=null)
			{
				// At most one kind of pending message is removed: the START message if queued,
				// otherwise the MAX_TIME_OUT one.
				boolean isHas=handler.hasMessages(START_ACTIVITY_TO_ENTRANCE_AD);
				boolean isTimeOut = handler.hasMessages(MAX_TIME_OUT);
				if(isHas)
				{
					handler.removeMessages(START_ACTIVITY_TO_ENTRANCE_AD);
				}
				else if(isTimeOut)
				{
					handler.removeMessages(MAX_TIME_OUT);
				}
			}
			
			YokaLog.d(TAG, "退出WelcomeActivity");
		}
	
	/**
	 * OnLoadFinish is called after a successful load and OnLoadFailure otherwise, both on the UI
	 * thread from onPostExecute.
	 */
	public interface OnLoadDataFinishListener{
		public void OnLoadFinish();
		
		public void OnLoadFailure();
	}
	
}
