/*
 * Shows the photos posted by the user passed in the "info" intent extra, paging them into an
 * XListView through UserPictursItemAdapter. The cached first page is rendered first, and a network
 * request is always started in onCreate. Every request goes AddItemToContainer →
 * LoadUserPicturesAsyTask → changeData. The isLoading flag keeps pull-refresh and load-more from
 * overlapping. A REFRESH message to the handler ends the list's header and footer animations and
 * hides the spinner. The edit button opens a private chat, or the login screen when no user name
 * is stored; a popup plus SendMessageTask posts a private message directly.
 */
package com.calnelor.hotman.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.GirlInfo;
import com.calnelor.hotman.entities.Message;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.pulldown.XListView;
import com.calnelor.hotman.pulldown.XListView.IXListViewListener;
import com.calnelor.hotman.utils.CdnUtil;
import com.calnelor.hotman.utils.DeviceInfoUtil;
import com.calnelor.hotman.utils.DiskLruCache;
import com.calnelor.hotman.utils.DisplayUtil;
import com.calnelor.hotman.utils.ImageFetcher;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.Utils;
import com.calnelor.hotman.widget.FileCache;
import com.calnelor.hotman.widget.ScaleImageView;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one user's pictures in a pull-to-refresh list. The first page is cached as JSON under
 * CACHDIR plus the user id and shown at once, and pages are fetched from the server ten at a time.
 */
public class UserPicturesActivity extends BaseActivity implements IXListViewListener, OnClickListener {
    /**
     * Joined to the viewed user's id with no separator to form the FileCache key, e.g. user id 42
     * gives "USERPICTURES42".
     */
    private static final String CACHDIR = "USERPICTURES";
    private File cacheDir;
    /**
     * Opened on the "http" cache directory. getView uses it to look up cached image files, and
     * onPostExecute saves a first page to FileCache only while it is non-null.
     */
    private DiskLruCache cache;
    private String cacheStr;
    private XListView mListView=null;
    private UserPictursItemAdapter mAdapter=null;
    /**
     * Sent to the server as the "type" parameter and read back in onPostExecute, so changeData
     * knows whether to replace the list or append to it.
     */
    private final String NEWPAGE="0",NEXTPAGE="1";
    /**
     * Holds only the most recently parsed page; onLoadMore uses the id of its last item as the
     * cursor for the next page.
     */
    private ArrayList<GirlInfo> tempList;
    private Context mContext;
    /**
     * Set just before a request starts and cleared by changeData or by a failed onPostExecute;
     * onRefresh and onLoadMore do nothing new while it is true.
     */
    private boolean isLoading;
    private final int REFRESH=0;
    public final int MINIMUM_SLEEP_TIEM=1000,SHAKE_INTERVAL_TIEM=1000;
    /**
     * startTiem marks when a refresh or load began, so returnDataOpenRefresh can keep the
     * indicator up for the minimum time.
     */
    private long startTiem,endTime;
    private int sleepTiem;
    /**
     * Counts pull-to-refresh gestures; once it is non-zero, changeData rebuilds the list view for
     * each first page, and onDestroy resets it.
     */
    private int count;
    /**
     * Half the screen width run through dipToPx, passed to CdnUtil to request images sized for a
     * two-column cell.
     */
    private int item_width;
    InputMethodManager m;
    private Button girl_back;
    private TextView username;
    private GirlInfo info;
    /**
     * onPostExecute renders results only while this is 0, and the detail screen gets isSlide true
     * for 0 and false for 1.
     */
    private int currentIndex;
    private ImageView edit_button;
    /**
     * Bound to the thread that builds the activity, so REFRESH messages sent from the sleep thread
     * in returnDataOpenRefresh still touch views on the UI thread.
     */
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            if(mListView!=null){
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
            progress_bar.setVisibility(View.GONE);
            super.handleMessage(msg);
        }
    };
    /**全局异步加载图片任务*/
    private ImageFetcher mImageFetcher;
    private ProgressBar progress_bar;
    private TextView noData;
   /**
    * Static, so it is shared by all instances; true from onCreate/onResume until onPause, and
    * changeData skips rendering while it is false.
    */
   public static boolean isActLive;
   /**
    * One Toast reused by showSingleToast, so repeated offline notices replace each other instead
    * of queuing.
    */
   private Toast singleToast;
   PopupWindow inputWindow;
   EditText edit=null;
   TextView eidtButton;
   /**
    * Blank-stripped popup text, refreshed on every edit and sent by SendMessageTask.
    */
   String msg_content;
   ImageView submit,close;
   TextView user_name;
   /**
    * Chat target built on edit-button click and reused by startActivity() when the login screen
    * returns.
    */
   Message mesage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_pictures_layout);
		mContext=this;
		m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// info must be read first: the title, the FileCache key and the request's "othersuserid"
		// all depend on it.
		info=(GirlInfo) getIntent().getSerializableExtra("info");
		isActLive = true;
        cacheDir = DiskLruCache.getDiskCacheDir(mContext, "http");
        // With no cache directory, cache stays null, so getView loads images directly and first
        // pages are not written to FileCache.
        if (cacheDir != null) {
            cache = DiskLruCache.openCache(mContext, cacheDir, 10L);
        }
		mListView=(XListView) findViewById(R.id.list);
		noData = (TextView) findViewById(R.id.default_tishi);
		mAdapter = new UserPictursItemAdapter(this);
		mImageFetcher = new ImageFetcher(this, 240);
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar); 
		item_width = DeviceInfoUtil.getScreenWidth()/2;
		item_width = DisplayUtil.dipToPx(this,item_width);
		girl_back = (Button) findViewById(R.id.girl_back);
		username = (TextView) findViewById(R.id.username);
		username.setText(info.getUsername());
		girl_back.setOnClickListener(this);
		edit_button = (ImageView) findViewById(R.id.edit_button);
		edit_button.setOnClickListener(this);
		mImageFetcher.setExitTasksEarly(false);
		mListView.setAdapter(mAdapter);		
		cacheStr =FileCache.getInstance().getJson(CACHDIR + info.getUserid());
			// No cached page: show only the spinner until the network answer arrives.
			if(TextUtils.isEmpty(cacheStr)){
				   this.progress_bar.setVisibility(View.VISIBLE);
	               this.mListView.setVisibility(View.GONE);
			}else{
					
					 // isCache is true, so parsing sends no REFRESH. The header is then forced
					 // open at 60dp in state 2 and stays open until the network reply goes through
					 // returnDataOpenRefresh.
					 changeData(cacheStr, NEWPAGE, true);	
					 this.startTiem=System.currentTimeMillis();
					 mListView.getHeaderView().setVisiableHeight(DisplayUtil.dipToPx(mContext, 60));
	                 mListView.getHeaderView().setState(2);
	                 mListView.setRefreshTime(new Date().toLocaleString());
	                 this.startTiem=System.currentTimeMillis();
	    	}	

			// Always fetches a fresh first page, even after the cached one was shown.
			AddItemToContainer(NEWPAGE,null);
	}
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
	    Date date = new Date(System.currentTimeMillis());
	    SimpleDateFormat dateFormat = new SimpleDateFormat(
	            "'IMG'_yyyyMMdd_HHmmss");
	    return dateFormat.format(date) + ".jpg";
	}
	private void AddItemToContainer(String pasgeNumber, String id) {
		// Offline: show the notice and send REFRESH to close any open header or footer; isLoading
		// is left untouched.
		if (!NetworkUtil.isConnected(mContext)) {
			showSingleToast(mContext.getResources().getString(R.string.network_is_unavailable));
			handler.sendEmptyMessage(REFRESH);
		} else {
			// A null or empty page type sends nothing.
			if (!TextUtils.isEmpty(pasgeNumber)) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", pasgeNumber);
				if (!TextUtils.isEmpty(LoginActivity.getUserid(mContext))) {
					map.put("userid", LoginActivity.getUserid(mContext));
				}
				map.put("othersuserid", info.getUserid());
				map.put("pagesize", "10");
				// For NEXTPAGE the id is the last item already shown; the server pages onward from
				// it.
				if (!TextUtils.isEmpty(id)) {
					map.put("id", id);
				}
				isLoading = true;
				new LoadUserPicturesAsyTask().execute(map);
			}
		}
	}
	/**
	 * Keeps the refresh indicator visible for at least MINIMUM_SLEEP_TIEM ms after startTiem. A
	 * reply after 300 ms sleeps another 700 ms before REFRESH; a reply after 1500 ms sends REFRESH
	 * at once.
	 */
	private void returnDataOpenRefresh(){
		endTime=System.currentTimeMillis();
		if((endTime-startTiem)<MINIMUM_SLEEP_TIEM){
		     sleepTiem=(int) (MINIMUM_SLEEP_TIEM-(endTime-startTiem));
		     new Thread(new Runnable() {			
				@Override
				public void run() {
					try {
						Thread.sleep(sleepTiem);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(REFRESH);				
				}
			}).start();
		}else{
			   handler.sendEmptyMessage(REFRESH);
		}
	}	
	/**
	 * Expects a JSON object whose "Contents" holds "statuscode" (0 means success) and a "list"
	 * array of picture objects. An empty result is ignored, and isCache suppresses the REFRESH and
	 * minimum-delay handling.
	 */
	private void changeData(String result, String type, boolean isCache) {
		if (!TextUtils.isEmpty(result)) {
			if (isActLive) {
				try {
					JSONObject ResultObj = new JSONObject(result).optJSONObject("Contents");
					int statuscode = ResultObj.optInt("statuscode");
					if (statuscode != 0) {
						ToastUtil.showToast(mContext, "获取照片失败", false);
						isLoading = false;
						if (!isCache) {
							handler.sendEmptyMessage(REFRESH);
						}
					} else {
						JSONArray imageJsonArray = ResultObj.optJSONArray("list");
						// Reused and cleared rather than replaced, so it always mirrors just this
						// page.
						if (tempList == null) {
							tempList = new ArrayList<GirlInfo>();
						} else {
							tempList.clear();
						}
						for (int i = 0; i < imageJsonArray.length(); i++) {
							JSONObject object = imageJsonArray.getJSONObject(i);
							GirlInfo homeInfo = new GirlInfo(object);
							tempList.add(homeInfo);
						}
						if (type.equals(NEWPAGE)) {
							// An empty first page swaps the list for the no-data text and returns
							// before the steps below run.
							if (imageJsonArray.length() == 0) {
								mListView.setVisibility(View.GONE);
								noData.setVisibility(View.VISIBLE);
								return;
							} else {
								noData.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							}
							if (mAdapter == null)
								return;
							// A first page replaces everything in the adapter.
							mAdapter.clearAllItem();
							mAdapter.addItemLast(tempList);
							// After a pull refresh, the old list view is swapped for a new
							// XListView with the same rules: below linear_head, 2.5dp side margins
							// and a 2dp top margin. The progress bar is re-added after it so it is
							// drawn above the list in the RelativeLayout.
							if (count != 0) {
								ViewGroup list_parent = ((ViewGroup) mListView.getParent());
								list_parent.removeView(mListView);
								list_parent.removeView(progress_bar);
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
								params.addRule(RelativeLayout.BELOW, R.id.linear_head);
								params.leftMargin = DisplayUtil.dipToPx(mContext, 2.5f);
								params.rightMargin = DisplayUtil.dipToPx(mContext, 2.5f);
								params.topMargin = DisplayUtil.dipToPx(mContext, 2f);
								mListView = new XListView(mContext);
								mListView.setLayoutParams(params);
								mListView.getHeaderView().setVisiableHeight(DisplayUtil.dipToPx(mContext, 60));
								mListView.getHeaderView().setState(2);
								mListView.setRefreshTime(new Date().toLocaleString());
								// The new instance needs the listener again, or further pulls and
								// load-mores would not reach this activity.
								mListView.setXListViewListener(this);
								list_parent.addView(mListView);
								list_parent.addView(progress_bar);
							}
							if (mListView == null)
								return;
							mListView.setAdapter(mAdapter);
							mListView.setPullRefreshing(true);
						} else if (type.equals(NEXTPAGE)) {
							// An empty next page tells the footer there is no more data; otherwise
							// the page is appended.
							if (imageJsonArray.length() == 0) {
								mListView.noMoreData();
							} else {
								mAdapter.addItemLast(tempList);
								mAdapter.notifyDataSetChanged();
								mListView.stopLoadMore();
							}
						}
						// The list view from onCreate gets its listener only here, so pull and
						// load-more start working after the first successful parse.
						if (currentIndex != 1) {
							mListView.setXListViewListener(this);
						}
						// Only network data closes the header, so a cached render leaves it open
						// while the real request runs.
						if (!isCache) {
							returnDataOpenRefresh();
						}
						progress_bar.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						noData.setVisibility(View.GONE);
						isLoading = false;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					isLoading = false;
					if (!isCache) {
						handler.sendEmptyMessage(REFRESH);
					}
				}

			} else {
				isLoading = false;
				// Reached when the activity is paused; the response is dropped but the UI
				// animations are stopped.
				handler.sendEmptyMessage(REFRESH);
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){ 
		// Returning true reports every menu item as handled, so nothing further is done with them.
		return true;
	}
	@Override
	protected void onResume(){
		super.onResume();
		// Redrawing rows re-reads UserPicInfoActivity.likeMap, so like counts changed on the
		// detail screen show up on return.
		if(mAdapter!=null)
		  mAdapter.notifyDataSetChanged();
		isActLive = true;
		mImageFetcher.setExitTasksEarly(false);
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);  
	}
	@Override
	protected void onPause(){
		// Cleared before super.onPause so responses arriving while paused are not rendered.
		isActLive = false;
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}
	@Override
	protected void onDestroy(){
		// Clears GirlInfoActivity's static like map and drops view and data references;
		// onPostExecute and the handler check mListView for null before touching it.
		GirlInfoActivity.likeMap.clear();
		mImageFetcher=null;
		mListView=null;
		mAdapter=null;
		tempList=null;
		count=0;
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// A pull during a request is ignored. Otherwise count grows, which makes changeData
		// rebuild the list view when the page returns.
		if(isLoading)return;
		    count++;
		    startTiem = System.currentTimeMillis();
			AddItemToContainer(NEWPAGE,null);
		    mListView.setRefreshTime(new Date().toLocaleString());
	}
	@Override
	public void onLoadMore() {
		// Sending REFRESH closes the footer that the gesture just opened.
		if(isLoading){
			handler.sendEmptyMessage(REFRESH);
			return;
		}
		// The cursor is the last id of the latest page. If that page is missing or empty, the
		// adapter's last item is used instead; for a page of ten, the tenth item's id is sent.
		if(tempList!=null&&!tempList.isEmpty()){
			startTiem = System.currentTimeMillis();
			 AddItemToContainer(NEXTPAGE,tempList.get(tempList.size()-1).getId());
		}else{
			LinkedList<GirlInfo> data=mAdapter.getInfos();
			if(data!=null&&!data.isEmpty()){
				AddItemToContainer(NEXTPAGE, data.get(data.size()-1).getId());
			}
		}
	}
	public class UserPictursItemAdapter extends BaseAdapter{

		/**
		 * Order matches display order; items leave only through clearAllItem.
		 */
		private LinkedList<GirlInfo> mInfos=new LinkedList<GirlInfo>();

		public UserPictursItemAdapter(Context context){			
		}
		public LinkedList<GirlInfo> getInfos(){
			return mInfos;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final GirlInfo girlInfo = mInfos.get(position);
			if(convertView==null){
				convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_pictures, null);
				holder=new ViewHolder();
				holder.imageView = (ScaleImageView)convertView.findViewById(R.id.news_pic);				
				holder.contentView = (TextView)convertView.findViewById(R.id.girl_content);
				holder.like_count = (TextView)convertView.findViewById(R.id.girl_like_text);
				convertView.setTag(holder);	
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// The stored image size is set on ScaleImageView before loading, presumably so the
			// cell can be sized before the bitmap arrives.
			holder.imageView.setImageWidth(girlInfo.getImageWidth());
			holder.imageView.setImageHeight(girlInfo.getImageHeigt());
			holder.imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(girlInfo!=null&&girlInfo.getImageUrl()!=null){
						Intent intent = new Intent();
						intent.setClass(mContext,UserPicInfoActivity.class);
						intent.putExtra("info", girlInfo);
						// currentIndex values other than 0 and 1 send no isSlide extra.
						if(currentIndex==0){
							intent.putExtra("isSlide", true);
						}else if(currentIndex ==1){
							intent.putExtra("isSlide", false);
						}
						startActivity(intent);
					}
					
				}
			});
			
			// A like count saved on the detail screen wins over the count that came from the
			// server.
			if(UserPicInfoActivity.likeMap.containsKey(girlInfo.getId())){
				int like = UserPicInfoActivity.likeMap.get(girlInfo.getId());
				setLike(holder, like);
			}else{
				int like = girlInfo.getLike();
				setLike(holder, like);
			}
			// Images are fetched only for types 0 and 2, and only when the item has an image URL.
			if(girlInfo.getType()==0||girlInfo.getType()==2){
				String path=girlInfo.getImageUrl();
				if(!TextUtils.isEmpty(path)){
					holder.imageView.setVisibility(View.VISIBLE);
					// The CDN URL is requested at item_width, so the server can return an image
					// close to cell size.
					path = CdnUtil.createCdnUrl(path , item_width );
					if(cache!=null){
						File cacheFile = new File(cache.createFilePath(path));
						if(cacheFile.exists()){
							mImageFetcher.loadImage(path, holder.imageView);
						}else{
							mImageFetcher.loadImage(path, holder.imageView);
						}
					}else{
						mImageFetcher.loadImage(path, holder.imageView);
					}
				}
			}
			return convertView;
		}
		/**
		 * Counts of 100000 or more are shown in units of ten thousand with integer division, so
		 * 123456 shows "12万", while 99999 shows "99999".
		 */
		private void setLike(ViewHolder holder,int like){
			if(like>=100000){
		    	int i = like / 10000;
		    	holder.like_count.setText(i + "万");
		    }else{
		    	holder.like_count.setText(like + "");
		    }
		}
		@Override
		public int getCount() {
			return mInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		public void addItemLast(List<GirlInfo> datas){
			mInfos.addAll(datas);
		}
		/**
		 * Each item is pushed to the front in turn, so [a, b, c] ends up on top as c, b, a.
		 */
		public void addItemTop(List<GirlInfo> datas){
			for (GirlInfo info:datas) {
				mInfos.addFirst(info);
			}
		}
		public void clearAllItem(){
			if(mInfos!=null&&!mInfos.isEmpty()){
				mInfos.clear();
			}
		}
		class ViewHolder{
			ScaleImageView imageView;
			TextView contentView;
			TextView like_count;
		}
	}
	/**
	 * map and type are written in doInBackground and read in onPostExecute, which AsyncTask runs
	 * after the background step completes.
	 */
	class LoadUserPicturesAsyTask extends AsyncTask<HashMap<String, String>, String, String>{
		HashMap<String, String> map;
		String type;
		@Override
		protected String doInBackground(HashMap<String, String>... params) {
			String responseStr = Network.getInstance().requestByPostMethod(mContext, params[0], null, InterfaceType.GET_USER_ALL_PICTURES);
			 map = params[0];
			 type = map.get("type");
			 return responseStr;
		}
		@Override
		protected void onPostExecute(String result) {
			progress_bar.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(result) && currentIndex == 0) {
			// Only first pages are persisted to FileCache, and only while the disk cache is open,
			// so a restart shows the newest first page.
			if (type.equals(NEWPAGE) && cache != null) {
					FileCache.getInstance().savaJsonData(CACHDIR + info.getUserid(), result);
				}
				changeData(result, type, false);
			}else{
            // An empty response, or any currentIndex other than 0, stops the animations and clears
            // the loading flag but keeps what is shown.
            if (mListView != null) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
            isLoading = false;
        }
		}

	}
	/**
	 * Distinct from Activity.startActivity(Intent); opens the private chat, attaching mesage when
	 * one was built.
	 */
	private void startActivity() {
		Intent inten = new Intent();
		inten.setClass(mContext, SessionPrivateMessageActivity.class);
		if(mesage!=null){
			inten.putExtra("message", mesage);
		}
		mContext.startActivity(inten);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_button:
			mesage = new Message();
			mesage.setUserid(info.getUserid());
			mesage.setNickname(info.getUsername());
			// A stored user name counts as logged in; otherwise the login screen slides up from
			// the bottom.
			if(!TextUtils.isEmpty(LoginActivity.getUserName(mContext))){
				startActivity();
			}else{
				Intent inten = new Intent(mContext,LoginActivity.class);
				startActivity(inten);		
				overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
			}
			break;
		case R.id.girl_back:
			finish();
			break;
		default:
			break;
		}
		
	}
	private void showSingleToast(String text) {
        if (singleToast == null) {
            // Gravity is set once, when the Toast is first created; later calls only change its
            // text.
            singleToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
            singleToast.setGravity(Gravity.CENTER, 0, 0);
        }
        singleToast.setText(text);
        singleToast.show();
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Request 3001 reloads the first page whatever the result; 2001 with result 1001 continues
	    // to the chat using the mesage built on click.
	    if (requestCode == 3001) {		   	
		    	AddItemToContainer(NEWPAGE, null);
	    }else if(requestCode==2001&&resultCode==1001){
	    	startActivity();
	    }
	}
	/**
	 * Builds the popup once and reuses it. The content area is the full screen width and 0.6 of
	 * that in height; on a 1080-pixel-wide screen it is 648 pixels high.
	 */
	public void makePopupWindow(){
	   int screenH = getWindow().getWindowManager().getDefaultDisplay().getHeight();
	   int screenW = getWindow().getWindowManager().getDefaultDisplay().getWidth();

	    if(inputWindow==null){
	        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).
	        inflate(R.layout.gril_input_content_pop, null);
	        RelativeLayout content = (RelativeLayout) layout.findViewById(R.id.content);
	        // Setting even a null listener makes the content view clickable, so taps inside it are
	        // consumed and do not reach the outer layout's close handler.
	        content.setOnClickListener(null);
	        ViewGroup.LayoutParams par=content.getLayoutParams();
	        par.width=screenW;
	        par.height=(int) (screenW*0.6);

	        inputWindow = new PopupWindow(
	            layout,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	        inputWindow.setFocusable(true);
	        inputWindow.setOutsideTouchable(true);
	        // Given a background, the popup can be dismissed by touches outside it and by the back
	        // key.
	        inputWindow.setBackgroundDrawable(new BitmapDrawable());
	        inputWindow.setAnimationStyle(R.style.EditCommentPopWindowAnimation);
	        inputWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

	        edit = (EditText) layout.findViewById(R.id.edit_content);
	        submit = (ImageView) layout.findViewById(R.id.ok_button);
	        close = (ImageView) layout.findViewById(R.id.close_button);
	        user_name = (TextView) layout.findViewById(R.id.name);

	        layout.setOnClickListener(new OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                closePop();
	                m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	            }
	        });

	        edit.addTextChangedListener(new TextWatcher() {

	                @Override
	                public void onTextChanged(CharSequence s, int start, int before,
	                                int count) {
	                    msg_content = Utils.replaceBlank(edit.getText()
	                            .toString());
	                    // Submit is enabled only when text remains after blanks are stripped.
	                    if (msg_content != null && msg_content.length() > 0) {
	                        submit.setImageResource(R.drawable.gril_ok);
	                        submit.setClickable(true);
	                    } else {
	                        submit.setImageResource(R.drawable.gril_unedit);
	                        submit.setClickable(false);
	                    }
	                }
	                @Override
	                public void beforeTextChanged(CharSequence s, int start, int count,int after) {

	                }
	                @Override
	                public void afterTextChanged(Editable s) {
	                }
	            });

	        close.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                closePop();
	            }
	        });

	        submit.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    if (!NetworkUtil.isConnected(mContext)) {
	                        ToastUtil.showToast(
	                                mContext,
	                                mContext.getString(R.string.network_is_unavailable),
	                                false);
	                    } else if (LoginActivity.getUserid(mContext).equals(
	                            info.getUserid())) {
	                        ToastUtil.showToast(mContext, "不能给自己发私信", false);
	                    } else {
	                        new SendMessageTask().execute();

	                    }

	                }
	            });
	    }
	    // Each showing starts with empty text and is placed at half the screen height.
	    edit.setText("");
	    user_name.setText(info.getUsername());
	    inputWindow.showAtLocation(edit_button, Gravity.NO_GRAVITY, 0, screenH/2);
	}
	private void closePop() {
	    if(inputWindow!=null&&inputWindow.isShowing())
	            inputWindow.dismiss();
	}
	/**
	 * doInBackground always returns an Integer: 1 when the server's State.Code is 0 and
	 * Contents.status is 1, otherwise 0 for empty replies, other codes or bad JSON.
	 */
	class SendMessageTask extends AsyncTask<Object, Object, Object> {
	    ProgressDialog dialog;

	    @Override
	    protected void onPreExecute() {

	    }
	    @Override
	    protected void onPostExecute(Object result) {
	        if (result != null) {
	            int res = (Integer) result;
	            if (res == 1) {
	                ToastUtil.showToast(mContext, "发送成功", false);
	                // Flags the app-wide new-message state so other screens can react to the sent
	                // message.
	                Constant.IsNewMessage = true;
	                closePop();
	                
	            } else {
	                ToastUtil.showToast(mContext, "发送失败", false);
	            }

	        }
	    }

	    @Override
	    protected Object doInBackground(Object... params) {
	        Map<String, String> map = new HashMap<String, String>();
	        map.put("senderid", LoginActivity.getUserid(mContext));
	        map.put("receiverid", info.getUserid());
	        // The single-argument URLEncoder.encode uses the platform default charset.
	        map.put("contents", URLEncoder.encode(msg_content));
	        // The picture id is sent only when the viewed item has one.
	        if(info.getId() !=null){
	        	map.put("imageid", info.getId());
	        }
	        String respon = Network.getInstance().requestByPostMethod(mContext,
	                map, null, InterfaceType.SEND_PRIVATE_MESSAGE);
	        int status = 0;
	        if (!TextUtils.isEmpty(respon)) {
	            try {
	                JSONObject object = new JSONObject(respon);
	                int code = object.getJSONObject("State").getInt("Code");
	                if (code == 0) {
	                    status = object.getJSONObject("Contents").getInt(
	                            "status");
	                }
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }

	        }

	        return status;
	    }

	}
}
