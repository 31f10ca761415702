/*
 * Shows the signed-in user's own uploaded photos in a pull-to-refresh list and lets them page,
 * delete and add photos. On start it shows the last first-page JSON saved in FileCache, then
 * always requests page "0" through LoadGirlAsyTask. changeData parses the "Contents" array into
 * GirlInfo objects and puts them into GirlItemAdapter. Paging sends the id of the last loaded item
 * as a cursor. Edit mode keeps selected row positions in mDeleteList, which the adapter, the
 * select-all button and the delete dialog all read. AsyncDelPictureTask reports back through
 * delEvent, and camera or gallery picks go to CutImageTask.
 */
package com.calnelor.hotman.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.GirlInfo;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.pulldown.XListView;
import com.calnelor.hotman.utils.AsyncDelPictureTask;
import com.calnelor.hotman.utils.CdnUtil;
import com.calnelor.hotman.utils.CutImageTask;
import com.calnelor.hotman.utils.DeviceInfoUtil;
import com.calnelor.hotman.utils.DiskLruCache;
import com.calnelor.hotman.utils.DisplayUtil;
import com.calnelor.hotman.utils.ImageFetcher;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.Utils;
import com.calnelor.hotman.widget.DeleteDialog;
import com.calnelor.hotman.widget.FileCache;
import com.calnelor.hotman.widget.MySwipeRefreshLayout;
import com.calnelor.hotman.widget.PLA_AdapterView;
import com.calnelor.hotman.widget.ScaleImageView;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own list listener (only onLoadMore does work), as the click listener for every
 * button and popup item, and as the delete-task callback.
 */
public class MyGirlActivity extends SwipeBackActivity implements XListView.IXListViewListener, View.OnClickListener, AsyncDelPictureTask.DelPictureListener {
	/**
	 * Set true in onCreate and onResume and false in onPause; changeData skips parsing while it is
	 * false, so a response that arrives while the activity is paused is dropped.
	 */
	public static boolean isActLive = false;

	/**
	 * Key under which FileCache stores the newest first-page response; onCreate reads it to fill
	 * the list before the network answers.
	 */
	private static final String CACHDIR = "MYGIRLJSON";

	/**
	 * Only read, by the check in onPostExecute and the listener registration in changeData.
	 */
	private int currentIndex;

	private Context mContext;

	/**
	 * 类型为0表示加载最新的数据
	 */
	private final String NEWPAGE = "0";

	/**
	 * 类型为1表示加载更多的数据
	 */
	private final String NEXTPAGE = "1";

	/**
	 * The handler ignores the message's what field, so any message stops the refresh and load-more
	 * indicators.
	 */
	private final int REFRESH = 0;

	private TextView mTitle;
	private Button selectAll;
	private LinearLayout delete;
	private Button deleteBtn;
	private ImageView deleteIcon;
	/**
	 * Cached size of mDeleteList, updated only by refresh(); showDeletDialog uses it to choose
	 * between singular and plural wording.
	 */
	private int mDeleteNum;
	// 存放用来删除条目标志，默认不删除
	private List<Integer> mDeleteList = new ArrayList<Integer>();
	/**
	 * True from the moment AddItemToContainer starts a task until changeData runs or onPostExecute
	 * takes the failure path; it blocks overlapping refresh and load-more requests.
	 */
	private boolean isLoading;
	private TextView edit_button;
	private Button girl_back;
	private ImageView creame_button;
	/**
	 * Pixel width passed to CdnUtil so each image is requested at the size a list cell shows.
	 */
	private int item_width;
	/**
	 * Time at which the current request started; returnDataOpenRefresh measures elapsed time from
	 * it.
	 */
	private long startTiem;
	private long endTime;
	/**
	 * The refresh indicator stays up for at least this many milliseconds, even when the response
	 * comes back sooner.
	 */
	public final int MINIMUM_SLEEP_TIEM = 1000;
	public final int SHAKE_INTERVAL_TIEM = 1000;
	private int sleepTiem;
	/**
	 * A single Toast is reused so that repeated messages replace each other instead of queuing.
	 */
	private Toast singleToast;
	/**
	 * Stays null when no cache directory could be resolved; both the JSON save in onPostExecute
	 * and the file lookup in getView check for this.
	 */
	private DiskLruCache cache;

	/**
	 * Request codes passed to startActivityForResult and matched by the switch in
	 * onActivityResult.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private LinearLayout deleteLayout;
	/**
	 * Drives the checkbox overlay in getView, the back-key handling and whether the camera button
	 * may reappear.
	 */
	private boolean edit_state = false;
	private MySwipeRefreshLayout mPullListView;
	private XListView mListView = null;
	private GirlItemAdapter mAdapter = null;
	/**
	 * Used only to open the disk cache in onCreate.
	 */
	private File cacheDir;
	/**
	 * Holds only the most recently parsed page; it is cleared on each parse, and its last item's
	 * id is the cursor for the next page.
	 */
	private ArrayList<GirlInfo> tempList;
	/**
	 * Output file for the camera intent; it is saved in onSaveInstanceState and restored in
	 * onCreate, so the path survives the activity being recreated while the camera app is in
	 * front.
	 */
	private File tempFile;
	private TextView noData;
	private ImageView noDataCamera;
	private ImageFetcher mImageFetcher;
	/**
	 * Built once, on first use; later calls only update its text and the parameters it will send.
	 */
	private DeleteDialog deleteDialog = null;
	// 当前待删除的参数，确认删除时使用
	private String[] deleteParams;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygirl_layout);
		mContext = this;
		if (savedInstanceState != null) {
			// Restores the pending camera output path saved before the activity was recreated.
			tempFile = (File) savedInstanceState.getSerializable("tempFile");
		}
		isActLive = true;
		cacheDir = DiskLruCache.getDiskCacheDir(mContext, "http");
		if (cacheDir != null) {
			cache = DiskLruCache.openCache(mContext, cacheDir, 10);
		}
		mPullListView = (MySwipeRefreshLayout) findViewById(R.id.mPullListView);
		mListView = (XListView) findViewById(R.id.list);
		noData = (TextView) findViewById(R.id.default_tishi);
		noDataCamera = (ImageView) findViewById(R.id.middle_camera);
		noDataCamera.setOnClickListener(this);
		mAdapter = new GirlItemAdapter(this);
		mImageFetcher = new ImageFetcher(this, 240);
		// Halves the value returned by getScreenWidth and converts that half from dip to pixels;
		// for example, 720 becomes 360 dp before conversion.
		item_width = DeviceInfoUtil.getScreenWidth() / 2;
		item_width = DisplayUtil.dipToPx(this, item_width);
		girl_back = (Button) findViewById(R.id.girl_back);
		creame_button = ((ImageView) findViewById(R.id.camera_button));
		creame_button.setOnClickListener(this);
		girl_back.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title_text);
		edit_button = (TextView) findViewById(R.id.edit_button);
		edit_button.setOnClickListener(this);
		deleteLayout = (LinearLayout) findViewById(R.id.delete_layout);
		selectAll = (Button) findViewById(R.id.select_all);
		delete = (LinearLayout) findViewById(R.id.delete);
		selectAll.setOnClickListener(this);
		delete.setOnClickListener(this);
		deleteBtn = (Button) findViewById(R.id.delete_btn);
		deleteIcon = (ImageView) findViewById(R.id.delete_icon);
		mImageFetcher.setExitTasksEarly(false);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one for the list's header row, so tapping the first photo gives
				// position 1 and adapter item 0.
				GirlInfo info = (GirlInfo) mAdapter.getItem(position - 1);
				if (info != null) {
					Intent intent = new Intent();
					intent.setClass(mContext, UserPicInfoActivity.class);
					intent.putExtra("info", info);
					intent.putExtra("isSlide", true);
					intent.putExtra("isMainInfo", true);
					startActivity(intent);
				}
				// Opening a photo also leaves edit mode and clears any selection.
				cancelEdit();
			}
		});
		mPullListView.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright);
		mPullListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull while a request is still running is ignored; the spinner is cleared later
				// by that request's onPostExecute.
				if (!isLoading) {
					startTiem = System.currentTimeMillis();
					AddItemToContainer(NEWPAGE, null);
					mListView.setRefreshTime(new Date().toLocaleString());
				}
			}
		});
		// Left empty; loading more pages goes through XListView's onLoadMore instead.
		mPullListView.setOnLoadListener(new MySwipeRefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
			}
		});
		// Cached JSON is parsed with isCache set to true, so it does not start the minimum-display
		// timer; the header is forced open to 60 dp so the list looks like it is refreshing.
		cacheStr = FileCache.getInstance().getJson(CACHDIR);
		if (TextUtils.isEmpty(cacheStr))
			mListView.setVisibility(View.GONE);
		else {
			changeData(cacheStr, NEWPAGE, true);
			startTiem = System.currentTimeMillis();
			mListView.getHeaderView().setVisiableHeight(DisplayUtil.dipToPx(mContext, 60));
			mListView.getHeaderView().setState(2);
			mListView.setRefreshTime(new Date().toLocaleString());
			startTiem = System.currentTimeMillis();
		}
		// Stops XListView's own indicators and turns off its pull refresh, because the surrounding
		// swipe layout handles pulling.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// 关闭mListview的刷新功能
		mListView.setPullRefreshEnable(false);

		// The first page is always requested, even after cached content has been shown, so stale
		// cache gets replaced.
		AddItemToContainer(NEWPAGE, null);
		// 设置进度条显示位置(是否缩放, 开始位置, 结束位置)
		mPullListView.setProgressViewOffset(false, 0, 48);
		// 进入时候下拉刷新
		mPullListView.setRefreshing(true);
	}

	/**
	 * 图片的文件名(目前是到秒级别的)
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		// Builds IMG_ followed by the date and time down to seconds, plus ".jpg"; two photos taken
		// within the same second get the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Posts type, userid and a page size of 10, and adds id only when a cursor is given. When
	 * offline it shows a toast and stops the indicators without sending anything. An empty type
	 * does nothing.
	 */
	private void AddItemToContainer(String type, String id) {
		if (!NetworkUtil.isConnected(mContext)) {
			showSingleToast(mContext.getResources().getString(R.string.network_is_unavailable));
			// 停止刷新
			handler.sendEmptyMessage(REFRESH);
		} else if (!TextUtils.isEmpty(type)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", type);
			map.put("userid", LoginActivity.getUserid(mContext));
			map.put("pagesize", "10");
			if (!TextUtils.isEmpty(id))
				map.put("id", id);
			// 表示开始运行
			isLoading = true;
			new LoadGirlAsyTask().execute(map);
		}
	}

	/**
	 * Duplicate positions are skipped, so select-all over items that are already checked does not
	 * inflate the count.
	 */
	private void addItemForDelete(int position) {
		if (!mDeleteList.contains(position)) {
			mDeleteList.add(position);
			refresh();
		}
	}

	/**
	 * The Integer cast makes List.remove(Object) remove the value; remove(int) would remove by
	 * index instead, and with mDeleteList [3], removing position 3 by index would throw.
	 */
	private void removeItemForDelete(int position) {
		mDeleteList.remove((Integer) position);
		refresh();
	}

	/**
	 * Updates the labels from the selection size; when every item is selected (for example 4 of
	 * 4), the select-all button switches to its "deselect all" text, which onClick later reads to
	 * decide what to do.
	 */
	private void refresh() {
		mDeleteNum = mDeleteList.size();
		if (mDeleteNum > 0) {
			deleteBtn.setText("删除(" + mDeleteNum + ")");
			deleteBtn.setTextColor(getResources().getColor(R.color.text_select));
			mTitle.setText("选择" + mDeleteNum + "张照片");
			deleteIcon.setBackgroundResource(R.drawable.icon_delete_collects_delete);
		} else {
			deleteBtn.setText("删除");
			deleteBtn.setTextColor(getResources().getColor(R.color.text_normal));
			mTitle.setText("编辑照片");
			deleteIcon.setBackgroundResource(R.drawable.icon_delete_collects_normal);

		}
		if (mDeleteNum == mAdapter.getCount()) {
			selectAll.setText("取消全选");
		} else {
			selectAll.setText("全选");
		}
	}

	/**
	 * Resets every edit-mode control and empties the selection, then redraws the rows so the
	 * checkbox overlays disappear.
	 */
	private void cancelEdit() {
		edit_state = false;
		edit_button.setText("编辑");
		mTitle.setText("我的照片");
		deleteLayout.setVisibility(View.GONE);
		deleteBtn.setText("删除");
		selectAll.setText("全选");
		deleteBtn.setTextColor(getResources().getColor(R.color.icon_text_normal));
		deleteIcon.setBackgroundResource(R.drawable.icon_delete_collects_normal);
		mDeleteList.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * In edit mode, Back only leaves edit mode and returns true. Otherwise the switch falls
	 * through to default, and the superclass handles the key as usual.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isCircle = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (edit_state) {
					creame_button.setVisibility(View.VISIBLE);
					cancelEdit();
					if(mAdapter!=null){
						mAdapter.notifyDataSetChanged();
					}
					break;
				}
			default:
				isCircle = super.onKeyDown(keyCode, event);
		}
		return isCircle;
	}

	/**
	 * Parameters go into a field because the OK listener is created only once; it reads
	 * deleteParams when clicked, so it always sends the latest selection.
	 */
	private void showDeletDialog(final String[] params) {
		deleteParams = params;
		if (deleteDialog == null) {
			deleteDialog = new DeleteDialog();
			deleteDialog.DeleteDialogBuilder(this);
			deleteDialog.setContentTextColor("#df2525");
			deleteDialog.setOkText(getString(R.string.exit_dialog_confirm));
			deleteDialog.setCancelButtonText(getString(R.string.exit_dialog_cancel));
			deleteDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {
				@Override
				public void okOnClick() {
					// 判断当前网络
					if (!NetworkUtil.isConnected(mContext)) {
						showSingleToast(mContext.getResources().getString(R.string.network_is_unavailable));
					} else {
						new AsyncDelPictureTask(mContext, MyGirlActivity.this).execute(deleteParams);
					}
				}
			});

		}
		if (mDeleteNum > 1)
			deleteDialog.setContentText("确认删除" + mDeleteNum + "张照片?");
		else
			deleteDialog.setContentText("确认删除该张照片?");
		deleteDialog.show();
	}

	/**
	 * Holds the indicator for at least MINIMUM_SLEEP_TIEM. For example, a 300 ms request sleeps
	 * 700 ms on a background thread and then posts to the main-thread handler, while a 1500 ms
	 * request stops the indicator at once.
	 */
	private void returnDataOpenRefresh() {
		// 计算请求网络耗时
		endTime = System.currentTimeMillis();
		if ((endTime - startTiem) < MINIMUM_SLEEP_TIEM) {
			// 重新设置sleep时间(根据耗时,计算sleep时间)
			sleepTiem = (int) (MINIMUM_SLEEP_TIEM - (endTime - startTiem));
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// sleep时间
						Thread.sleep(sleepTiem);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 停止刷新
					handler.sendEmptyMessage(REFRESH);
				}
			}).start();
		} else {
			// 刷新较慢，不需要sleep
			handler.sendEmptyMessage(REFRESH);
		}
	}

	/**
	 * 数据改变之后，调用adapter更新界面
	 * 
	 * @param result
	 * @param type
	 *            为0表示请求最新的数据，为1表示请求更多数据
	 * @param isCache
	 */
	private void changeData(String result, String type, boolean isCache) {
		// Cleared first, so a discarded or unparsable response still unblocks later requests.
		isLoading = false;
		if (!TextUtils.isEmpty(result) && isActLive) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(result);
				// A response without a top-level "Contents" array throws JSONException, which is
				// caught below, leaving the list unchanged.
				JSONArray json = jsonObj.getJSONArray("Contents");
				if (tempList == null) {
					tempList = new ArrayList<GirlInfo>();
				} else {
					tempList.clear();
				}
				for (int i = 0; i < json.length(); i++) {
					JSONObject myObj = json.getJSONObject(i);
					GirlInfo info = new GirlInfo(myObj);
					tempList.add(info);
				}
				// For a first page, an empty array switches to the empty-state camera prompt and
				// returns early, skipping the code below.
				if (type.equals(NEWPAGE)) {
					if (json.length() == 0) {
						mListView.setVisibility(View.GONE);
						noData.setVisibility(View.VISIBLE);
						noDataCamera.setVisibility(View.VISIBLE);
						edit_button.setVisibility(View.INVISIBLE);
						creame_button.setVisibility(View.GONE);
						return;
					} else {
						noData.setVisibility(View.GONE);
						noDataCamera.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						edit_button.setVisibility(View.VISIBLE);
						if (mAdapter == null)
							return;
						// A first page replaces the adapter's contents instead of appending to
						// them.
						mAdapter.clearAllItem();
						mAdapter.addItemLast(tempList);
						if (mListView == null)
							return;
						mListView.setAdapter(mAdapter);
						mListView.setPullRefreshing(true);
					}
				} else if (type.equals(NEXTPAGE)) {
					if (json.length() == 0) {
						// An empty next page tells the list there is nothing more to load.
						mListView.noMoreData();
					} else {
						mAdapter.addItemLast(tempList);
						mAdapter.notifyDataSetChanged();
						mListView.stopLoadMore();
					}
				}
				// The load-more listener is registered only after a parse succeeds.
				if (currentIndex != 1) {
					mListView.setXListViewListener(this);
				}
				// Only network results start the minimum-display timing; cached content leaves the
				// indicator to the pending request.
				if (!isCache) {
					returnDataOpenRefresh();
				}
				mListView.setVisibility(View.VISIBLE);
				noData.setVisibility(View.GONE);
				noDataCamera.setVisibility(View.GONE);
				// The camera button stays hidden while edit mode is active.
				if(!edit_state){
					creame_button.setVisibility(View.VISIBLE);
				}
				isLoading = false;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		// Rows are redrawn and the activity is marked live again, matching what onPause clears.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		isActLive = true;
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("tempFile", tempFile);
	}

	@Override
	protected void onPause() {
		isActLive = false;
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Clears the static like map in GirlInfoActivity and drops the list references, which the
		// handler checks before touching the list.
		GirlInfoActivity.likeMap.clear();
		mImageFetcher = null;
		mListView = null;
		mAdapter = null;
		tempList = null;
		super.onDestroy();
	}

	/**
	 * 这个handler主要用来停止刷新，也就是停止刷新缓冲页面的显示时间
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// mListView may already be null when a delayed message from returnDataOpenRefresh arrives
		// after onDestroy.
		public void handleMessage(Message msg) {
			if (mListView != null) {
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
			super.handleMessage(msg);
		}
	};

	// 下拉刷新
	@Override
	public void onRefresh() {

	}

	// 上拉加载
	@Override
	public void onLoadMore() {
		// The cursor is the id of the last item on the last parsed page, falling back to the
		// adapter's last item. While a request is running, this only stops the indicator.
		if (!isLoading) {
			if (tempList != null && !tempList.isEmpty()) {
				startTiem = System.currentTimeMillis();
				AddItemToContainer(NEXTPAGE, tempList.get(tempList.size() - 1).getId());
			} else {
				LinkedList<GirlInfo> infos = mAdapter.getInfos();
				if (infos != null && !infos.isEmpty()) {
					AddItemToContainer(NEXTPAGE, infos.get(infos.size() - 1).getId());
				}
			}
		} else {
			handler.sendEmptyMessage(REFRESH);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.girl_back:
				finish();
				break;
			case R.id.camera_button:
			case R.id.middle_camera:
				makePopupWindow();
				break;
			case R.id.edit_button:
				if (edit_state) {
					cancelEdit();
					creame_button.setVisibility(View.VISIBLE);
				} else {
					if (mAdapter != null && mAdapter.getCount() > 0) {
						edit_state = true;
						mAdapter.notifyDataSetChanged();
						edit_button.setText("取消");
						creame_button.setVisibility(View.GONE);
						deleteLayout.setVisibility(View.VISIBLE);
					}
				}
				break;
			case R.id.select_all: {
				if (mAdapter != null && mAdapter.getCount() > 0) {
					int count = mAdapter.getCount();// 列表项数
					// The label text set by refresh() decides whether to deselect or select every
					// position from 0 to count-1.
					if (selectAll.getText().toString().equals("取消全选")) {
						for (int i = 0; i < count; i++) {
							removeItemForDelete(i);
						}
					} else {
						for (int i = 0; i < count; i++) {
							addItemForDelete(i);
						}
					}
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
			case R.id.delete:
				// Joins the selected rows' ids and info ids with commas; for example, rows with
				// ids 11 and 15 give "11,15". Together with the user id, these form the three task
				// parameters.
				if (mDeleteList != null && mDeleteList.size() > 0) {
					int size = mDeleteList.size();
					String ids = "";
					String infoIds = "";
					for (int i = 0; i < size; i++) {
						GirlInfo info = (GirlInfo) mAdapter.getItem(mDeleteList.get(i));
						if (!TextUtils.isEmpty(ids))
							ids += ",";
						ids += info.getId();
						// infoIds
						if (!TextUtils.isEmpty(infoIds))
							infoIds += ",";
						infoIds += info.getInforID();
					}
					String[] params = { LoginActivity.getUserid(mContext), ids, infoIds };
					showDeletDialog(params);
				}
				break;
			case R.id.cancel:
				disPouUpWindow();
				break;
			case R.id.pictures_item:
				disPouUpWindow();
				Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
				innerIntent.setType("image/*");
				startActivityForResult(innerIntent, PHOTO_REQUEST_GALLERY);
				break;
			case R.id.camera_item:
				disPouUpWindow();
				Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Makes sure the download directory exists, then points the camera at a new
				// timestamped file in it through EXTRA_OUTPUT.
				File file = new File(Directory.JOKES_PIC_DOWNLOAD);
				if (!file.exists())
					file.mkdir();
				tempFile = new File(file, getPhotoFileName());
				Uri uri = Uri.fromFile(tempFile);
				in.putExtra("orientation", 0);
				in.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(in, PHOTO_REQUEST_TAKEPHOTO);
				break;
			default:
				break;
		}
	}

	/**
	 * The toast is created only on first use; later calls just swap the text and show it again.
	 */
	private void showSingleToast(String text) {
		if (singleToast == null) {
			singleToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
			singleToast.setGravity(Gravity.CENTER, 0, 0);
		}
		singleToast.setText(text);
		singleToast.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 3000) {
				CutImageTask task = new CutImageTask(this, "2");
				task.execute(data.getData());
			}
		} else if (requestCode == 3001) {
			AddItemToContainer(NEWPAGE, null);
		}
		switch (requestCode) {
		// This switch runs whatever resultCode is. When the camera wrote to EXTRA_OUTPUT, data or
		// its Uri may be missing, so a non-empty tempFile is used instead; an empty or missing
		// file has length 0 and is skipped.
		case PHOTO_REQUEST_TAKEPHOTO:
			if (data != null) {
				CutImageTask task = new CutImageTask(this, "2");
				if (data.getData() != null) {
					task.execute(data.getData());
				} else if (tempFile.length() > 0) {
					task.execute(Uri.fromFile(tempFile));
				}
			} else {
				if (tempFile.length() > 0) {
					CutImageTask task = new CutImageTask(this, "2");
					task.execute(Uri.fromFile(tempFile));
				}
			}
			break;
		case PHOTO_REQUEST_GALLERY:
			// A gallery pick returns the chosen image's Uri in data.
			if (data != null) {
				CutImageTask tasks = new CutImageTask(this, "2");
				tasks.execute(data.getData());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void delEvent(int code) {
		// A code of 0 means success; any other code only shows a failure toast and keeps the
		// selection.
		if (code == 0) {
			ToastUtil.showToast(this, "删除成功", false);
			if (mAdapter != null) {
				int size = mDeleteList.size();
				int[] positions = new int[size];
				for (int i = 0; i < size; i++) {
					positions[i] = mDeleteList.get(i);
				}
				// Positions are sorted ascending before removal; for example, [2,0,5] becomes
				// [0,2,5], and 5, 2 and 0 are then removed in that order.
				Utils.bubbleSort(positions);
				for (int i = positions.length - 1; i >= 0; i--) { // last first, so earlier positions stay put
					mAdapter.getInfos().remove(positions[i]);
				}
				// Deleting the last photo switches to the empty-state prompt instead of redrawing
				// an empty list.
				if (mAdapter.getInfos().size() == 0) {
					mListView.setVisibility(View.GONE);
					noData.setVisibility(View.VISIBLE);
					noDataCamera.setVisibility(View.VISIBLE);
					creame_button.setVisibility(View.GONE);
					edit_button.setVisibility(View.INVISIBLE);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}
			cancelEdit();
		} else {
			//删除失败
			ToastUtil.showToast(this, "删除失败", false);
		}
	}

	private String cacheStr;
	TextView picture_item, cramera_item, cancel_item;
	PopupWindow menuList;

	/**
	 * The popup is built once, full screen, with focus and outside touches enabled; PopupWindow
	 * needs a background drawable set so that touches outside it dismiss it.
	 */
	public void makePopupWindow() {
		if (menuList == null) {
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.pop_select_cramea, null);
			menuList = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
		menuList.showAtLocation(creame_button, Gravity.NO_GRAVITY, 0, 0);
	}

	private void disPouUpWindow() {
		if (menuList != null && menuList.isShowing()) {
			menuList.dismiss();
		}
	}

	/**
	 * Keeps the request map and its type so that onPostExecute knows whether the response is a
	 * first page or a next page.
	 */
	class LoadGirlAsyTask extends AsyncTask<HashMap<String, String>, String, String> {
		HashMap<String, String> map;
		String type;

		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(HashMap<String, String>... params) {
			String responseStr = Network.getInstance().requestByPostMethod(mContext, params[0], null, InterfaceType.MY_GRIL);
			map = params[0];
			type = map.get("type");
			return responseStr;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only first-page responses are saved to FileCache, and only when the disk cache
			// opened. Empty responses stop the indicators and clear isLoading.
			if (!TextUtils.isEmpty(result) && currentIndex == 0) {
				if (type.equals(NEWPAGE) && cache != null) {
					FileCache.getInstance().savaJsonData(CACHDIR, result);
				}
				changeData(result, type, false);
			} else {// 请求失败
				if (mListView != null) {
					mListView.stopRefresh();
					mListView.stopLoadMore();
				}
				isLoading = false;
			}
			// The swipe layout's loading and refreshing indicators are cleared on both paths.
			mPullListView.setLoading(false);
			mPullListView.setRefreshing(false);
		}
	}

	/**
	 * Wraps a LinkedList of GirlInfo; position in this list is the key used by mDeleteList and by
	 * delEvent.
	 */
	public class GirlItemAdapter extends BaseAdapter {
		private LinkedList<GirlInfo> mInfos = new LinkedList<GirlInfo>();

		public GirlItemAdapter(Context context) {
		}

		/**
		 * Returns the live list, which delEvent and onLoadMore change or read directly.
		 */
		public LinkedList<GirlInfo> getInfos() {
			return mInfos;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_mygirl_list_item, null);
				holder = new ViewHolder(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final GirlInfo girlInfo = mInfos.get(position);
			if (edit_state) {
				holder.del_layout.setVisibility(View.VISIBLE);
				// Checkbox state comes from mDeleteList by position and is mirrored in the
				// button's tag, which the click handler flips.
				boolean tag = mDeleteList.contains(position);
				if (tag) {
					holder.del_button.setTag(true);
					holder.del_button.setBackgroundResource(R.drawable.icon_checkbox_active);
				} else {
					holder.del_button.setTag(false);
					holder.del_button.setBackgroundResource(R.drawable.icon_checkbox_normal);
				}
				holder.del_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag holds the current checked state; the click flips it and updates
						// mDeleteList, which refreshes the counters.
						boolean tag = (Boolean) holder.del_button.getTag();
						if (tag) {
							holder.del_button.setTag(false);
							holder.del_button.setBackgroundResource(R.drawable.icon_checkbox_normal);
							removeItemForDelete(position);
						} else {
							holder.del_button.setTag(true);
							holder.del_button.setBackgroundResource(R.drawable.icon_checkbox_active);
							addItemForDelete(position);
						}
					}
				});
			} else {
				holder.del_layout.setVisibility(View.GONE);
				holder.del_button.setTag(false);
				holder.del_button.setBackgroundResource(R.drawable.icon_checkbox_normal);
			}
			// State 0 shows "not approved" text and 2 shows "under review", both without an icon;
			// 3 shows the like count with a like icon.
			int state = girlInfo.getSatate();
			if (state == 0) {
				holder.girlState.setText("未通过审核");
				holder.girlState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else if (state == 2) {
				holder.girlState.setText("审核中");
				holder.girlState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else if (state == 3) {
				holder.girlState.setText(girlInfo.getLike() + "");
				holder.girlState.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_mygirl_like), null, null, null);
			}
			holder.imageView.setImageWidth(girlInfo.getImageWidth());
			holder.imageView.setImageHeight(girlInfo.getImageHeigt());
			// The checkbox overlay is sized to the image's own dimensions so it covers the whole
			// picture.
			holder.del_layout.getLayoutParams().height = girlInfo.getImageHeigt();
			holder.del_layout.getLayoutParams().width = girlInfo.getImageWidth();
			// Only types 0 and 2 load an image; the URL is rewritten by CdnUtil for item_width
			// before it is fetched.
			if (girlInfo.getType() == 0 || girlInfo.getType() == 2) {
				String path = girlInfo.getImageUrl();
				if (!TextUtils.isEmpty(path)) {
					path = CdnUtil.createCdnUrl(path, item_width);
					if (cache != null) {
						File cacheFile = new File(cache.createFilePath(path));
						if (cacheFile.exists()) {
							mImageFetcher.loadImage(path, holder.imageView);
						} else {
							mImageFetcher.loadImage(path, holder.imageView);
						}
					} else {
						mImageFetcher.loadImage(path, holder.imageView);
					}
				}
			}
			return convertView;
		}

		class ViewHolder {
			ScaleImageView imageView;
			TextView girlState;
			RelativeLayout del_layout;
			ImageView del_button;

			/**
			 * The holder stores itself as the view's tag so a recycled view can skip the
			 * findViewById lookups.
			 */
			public ViewHolder(View convertView) {
				imageView = (ScaleImageView) convertView.findViewById(R.id.news_pic);
				girlState = (TextView) convertView.findViewById(R.id.girl_state);
				del_layout = (RelativeLayout) convertView.findViewById(R.id.delete_layout);
				del_button = (ImageView) convertView.findViewById(R.id.delete_btn);
				convertView.setTag(this);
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
			// Always returns 0; rows are tracked by position, not by id.
			return 0;
		}

		public void addItemLast(List<GirlInfo> datas) {
			mInfos.addAll(datas);
		}

		/**
		 * Each item is pushed to the front, so [a, b] ends up as b, a ahead of the existing items.
		 */
		public void addItemTop(List<GirlInfo> datas) {
			for (GirlInfo info : datas) {
				mInfos.addFirst(info);
			}
		}

		public void clearAllItem() {
			// Empties the list in place, so the reference returned by getInfos stays valid.
			if (mInfos != null && !mInfos.isEmpty()) {
				mInfos.clear();
			}
		}
	}
}
