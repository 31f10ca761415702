/*
 * Shows a reward page for an editor or a magazine: a header with the editor's head image, name,
 * gold balance and a slider for picking a reward amount, above a paged list of past reward
 * records. onCreate reads the intent extras, wires the header into the PullDownView list and
 * starts two tasks: a user-info fetch whose callback refreshes the balance, and GetEditorTask,
 * which loads the editor and the first page of records. onMore reuses the shared param array with
 * the last record's id to append further pages. Each reward button runs RewardEditorTask, which
 * sends the chosen price. On success it prepends a record and stores the new balance in
 * LoginActivity.goldCount.
 */
package com.calnelor.hotman.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.adapter.MagazineRewardRecordAdapter;
import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.EditorInfo;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.pulldown.PullDownView;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.AsyncGetUserInfoTask;
import com.calnelor.hotman.utils.BitmapUtil;
import com.calnelor.hotman.utils.DesUtil;
import com.calnelor.hotman.utils.FileUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.RewardEditorUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.widget.DeleteDialog;
import com.calnelor.hotman.widget.FileCache;
import com.calnelor.hotman.widget.MySeekBar;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打赏编辑
 * 
 */
public class RewardEditorActivity extends BaseActivity implements
		View.OnClickListener, PullDownView.OnPullDownListener,
		AsynImageLoader.ImageDownloadListener,
		AsyncGetUserInfoTask.GetInfoListener {

	private LayoutInflater layoutInflater;
	Button radom_reward_button;
	// 编辑
	String editor_des_str;

	Button reward_button;
	Button back;
	View headView;
	PullDownView mPullDownView;
	ListView listview;
	MagazineRewardRecordAdapter adapter;
	ImageView editor_head_image;
	AsynImageLoader imageLoader;
	Context context;
	EditorInfo currEditor;
	TextView editor_name;
	TextView edit_top_button;
	// 是从编辑来的请求还是从杂志来的请求
	int rewardEditorOrMagazine = 0;
	String magId;
	String editorId;
	int pageNum;
	int rewardType;
	Tracer tracer;

	SeekBar seekBar;
	/**
	 * Reward amount in gold, kept equal to slider progress plus 10; the start value 40 matches the
	 * default progress of 30 that Timer sets.
	 */
	int price = 40;
	int screen_w;
	Random ran;
	LinearLayout.LayoutParams params_image;
	LinearLayout.LayoutParams params;
	float density;
	TextView seekBar_num;
	int seekbackground_w = 454;
	int seekbackground_h = 56;
	TextView tv_reward_text;
	RelativeLayout.LayoutParams paramsStrength;
	RelativeLayout.LayoutParams seekParams;
	TextView my_gold;
	String MyGoldCount = "我的优币：";
	/**
	 * Local copy of the gold balance. It gates both reward buttons and clamps the slider, and is
	 * refreshed from LoginActivity.goldCount, from GetInfoEvent and after each successful reward.
	 */
	int myGoldOunt = 0;
	String des = "";// 打赏描述
	/**
	 * Time of the last accepted reward click, shared by both reward buttons, so a second request
	 * within 2500 ms of either one is dropped.
	 */
	long lastClick;
	String mygoldhtml = "";
	// 确认框
	private DeleteDialog myDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_reward_editor_layout);
		// A value of 0, the default, makes GetEditorTask call the magazine record interface with
		// the magazine id; any other value calls the editor interface.
		rewardEditorOrMagazine = getIntent().getIntExtra("TYPE", 0);
		layoutInflater = LayoutInflater.from(context);
		imageLoader = new AsynImageLoader();
		imageLoader.setBitmapNotCompress(true);
		tracer = new Tracer(context);
		magId = getIntent().getStringExtra("MAGID");
		editorId = getIntent().getStringExtra("EDITORID");
		pageNum = getIntent().getIntExtra("PAGENUM", 0);
		// Defaults to 1 and is only passed through unchanged to the reward request.
		rewardType = getIntent().getIntExtra("REWARDTYPE", 1);
		editor_des_str = getIntent().getStringExtra("EDITOR_DES_STR");

		// The header is inflated without a parent and its views are looked up here; it joins the
		// list only at addHeaderView further down.
		headView = layoutInflater.inflate(
				R.layout.activity_reward_editor_listview_header_layout, null);
		reward_button = (Button) headView.findViewById(R.id.reward_button);
		radom_reward_button = (Button) headView
				.findViewById(R.id.radom_reward_button);
		radom_reward_button.setOnClickListener(this);
		reward_button.setOnClickListener(this);
		editor_head_image = (ImageView) headView
				.findViewById(R.id.editor_head_image);
		mPullDownView = (PullDownView) findViewById(R.id.pull_down_view);
		mPullDownView.setOnPullDownListener(this);
		mPullDownView.setHideHeader();
		listview = mPullDownView.getListView();
		listview.setDivider(null);
		editor_name = (TextView) headView.findViewById(R.id.editor_name);
		seekBar_num = (TextView) headView.findViewById(R.id.seek_num);
		my_gold = (TextView) headView.findViewById(R.id.my_gold);
		tv_reward_text = (TextView) headView.findViewById(R.id.tv_reward_text);

		// 取出本地保存的优币数量
		myGoldOunt = LoginActivity.goldCount;
		// Screens 480 pixels wide or narrower get smaller balance text.
		screen_w = getResources().getDisplayMetrics().widthPixels;
		if (screen_w <= 480) {
			my_gold.setTextSize(13);
		}

		initGoldText();
		my_gold.setText(Html.fromHtml(mygoldhtml));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;
		back = (Button) findViewById(R.id.back_button);
		edit_top_button = (TextView) findViewById(R.id.reward_gold);
		edit_top_button.setOnClickListener(this);
		seekBar = (SeekBar) headView.findViewById(R.id.seekbar);

		// Because price is progress plus 10, this maximum limits price to the range 10 to
		// MaxRewardGold.
		seekBar.setMax(Constant.MaxRewardGold - 10);

		paramsStrength = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		seekParams = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
				// 优币不足时回退到可打赏的最大值
				if (myGoldOunt < price) {
					// Example: with 25 gold and the slider released at a price of 40, progress
					// becomes 15 and onProgressChanged sets price back to 25; with 8 gold progress
					// drops to 0, a price of 10.
					if (myGoldOunt > 10) {
						seekBar.setProgress(myGoldOunt - 10);
					} else {
						seekBar.setProgress(0);
					}

				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				price = progress + 10;
				paramsStrength.topMargin = 12;

				// Places the number label so its right edge sits at the thumb's centre, 12 pixels
				// from the top; the cast requires the layout to use MySeekBar.
				paramsStrength.leftMargin = ((MySeekBar) seekBar)
						.getSeekBarThumb().getBounds().centerX()
						- seekBar_num.getWidth();

				seekBar_num.setLayoutParams(paramsStrength);
				seekBar_num.setText(String.valueOf(price));

				// Picks the description by quarter of the maximum: if MaxRewardGold were 200, a
				// price of 60 would fall in the second band (above 50, at most 100).
				if (price <= Constant.MaxRewardGold * 0.25) {
					des = getString(R.string.first_str);
				} else if (price > Constant.MaxRewardGold * 0.25
						&& price <= Constant.MaxRewardGold * 0.50) {
					des = getString(R.string.second_str);
				} else if (price > Constant.MaxRewardGold * 0.50
						&& price <= Constant.MaxRewardGold * 0.75) {
					des = getString(R.string.third_str);
				} else {
					des = getString(R.string.fo_str);
				}
				if (screen_w <= 480) {
					mygoldhtml = MyGoldCount + myGoldOunt;
				} else {
					mygoldhtml = MyGoldCount + myGoldOunt;
				}
				my_gold.setText(mygoldhtml);
				tv_reward_text.setText(des);

			}
		});
		AsyncGetUserInfoTask task = new AsyncGetUserInfoTask(
				getApplicationContext(), this, false);
		// The user id is passed as both arguments; the result arrives through GetInfoEvent.
		task.execute(LoginActivity.getUserid(context),
				LoginActivity.getUserid(context));
		back.setOnClickListener(this);

		listview.addHeaderView(headView);
		edit_top_button.setOnClickListener(this);

		// A null param[0] marks the first load: GetEditorTask shows a progress dialog and creates
		// or replaces the list data instead of appending.
		param = new String[3];
		param[0] = null;
		param[1] = editorId;
		param[2] = magId;
		new GetEditorTask().execute(param);
	}

	/**
	 * Builds request data holding a JSON object with usertype and sourceid, DES-encrypted with
	 * DesUtil and URL-encoded under the key "userdata".
	 */
	public static HashMap<String, String> creatUserdata(Context context) {
		JSONObject jsonobject = new JSONObject();
		HashMap<String, String> params = new HashMap<String, String>();

		try {
			jsonobject.put("usertype",
					String.valueOf(LoginActivity.getType(context)));
			jsonobject.put("sourceid", LoginActivity.getSourceid(context));
			// If encryption or JSON building throws, the map is returned without the "userdata"
			// entry.
			params.put("userdata", URLEncoder.encode(DesUtil
					.encrypt(jsonobject.toString())));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();

			break;

		case R.id.help_button:
			Intent intent = new Intent();
			intent.setClass(this, HelpActivity.class);
			startActivity(intent);
			break;
		case R.id.radom_reward_button:
			if (!NetworkUtil.isConnected(context)) {
				ToastUtil.showNetWorkErroToast(
						context,
						context.getString(R.string.network_is_unavailable),
						false);
				return;
			}
			tracer.trace("11010114");
			// Returns 0 when the balance is below the random minimum, which sends control to the
			// purchase dialog.
			int price = getRandomReward();
			if (price > 0) {
				// Debounce: only one reward request is started per 2500 ms.
				if (System.currentTimeMillis() - lastClick > 2500) {
					lastClick = System.currentTimeMillis();
					// price is set before the task is constructed because RewardEditorTask
					// captures it at construction; moving the slider to price minus 10 makes the
					// label and description show the same random amount.
					this.price = price;
					seekBar.setProgress(price - 10);
					new RewardEditorTask().execute();
				}
			} else {
				// 弹出提示您的优币不足，是否购买优币
				showDeletDialog();
			}

			break;
		case R.id.reward_button:
			if (!NetworkUtil.isConnected(context)) {
				ToastUtil.showNetWorkErroToast(
						context,
						context.getString(R.string.network_is_unavailable),
						false);
				return;
			}
			tracer.trace("11010115");

			// Only a balance above 10 is checked here; the chosen price is kept within the balance
			// by the slider clamp on release.
			if (myGoldOunt > 10) {
				if (System.currentTimeMillis() - lastClick > 2500) {
					lastClick = System.currentTimeMillis();

					new RewardEditorTask().execute();
				}
			} else {
				// 弹出提示您的优币不足，是否购买优币
				showDeletDialog();
			}

			break;
		case R.id.reward_gold:
			tracer.trace("11010116");
			if (!NetworkUtil.isConnected(context)) {
				ToastUtil.showNetWorkErroToast(context,
						getString(R.string.network_is_unavailable), false);
				return;
			}
			// Opens EditorTopActivity, passing the magazine id under the key "id".
			Intent inten = new Intent();
			inten.setClass(context, EditorTopActivity.class);
			inten.putExtra("id", magId);
			context.startActivity(inten);
			break;

		default:
			break;
		}
	}

	private void showDeletDialog() {
		// Builds the dialog only on the first call; later calls show the existing instance.
		if (myDialog == null) {
			myDialog = new DeleteDialog();
			myDialog.DeleteDialogBuilder(RewardEditorActivity.this);
			myDialog.setContentText(getString(R.string.youbibuzu));
			myDialog.setOkText(getString(R.string.goumai));
			myDialog.setCancelButtonText(getString(R.string.exit_dialog_cancel));
			myDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {

				@Override
				public void okOnClick() {
					// 跳转到购买优币界面
					Intent intent = new Intent();
					intent.setClass(context, BuyGoldActivity.class);
					context.startActivity(intent);
				}
			});
		} else {
			myDialog.show();
		}

	}

	/**
	 * Chooses a random reward within the balance. With a balance at or above the random maximum it
	 * returns a value in [MinRandomRewardGold, MaxRandomRewardGold). Between the two bounds the
	 * upper bound becomes the balance itself. At exactly the minimum it returns the whole balance,
	 * and below the minimum it returns 0.
	 */
	private int getRandomReward() {
		if (ran == null) {
			ran = new Random();
		}
		if (myGoldOunt >= Constant.MaxRandomRewardGold) {
			return ran.nextInt(Constant.MaxRandomRewardGold
					- Constant.MinRandomRewardGold)
					+ Constant.MinRandomRewardGold;
		} else if (myGoldOunt > Constant.MinRandomRewardGold) {
			// Example: with 30 gold, if the minimum were 10, nextInt(20) + 10 yields 10 to 29.
			return ran.nextInt(myGoldOunt - Constant.MinRandomRewardGold)
					+ Constant.MinRandomRewardGold;
		} else if (myGoldOunt == Constant.MinRandomRewardGold) {
			return myGoldOunt;
		} else {
			showDeletDialog();
		}
		return 0;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {
		if (!NetworkUtil.isConnected(context)) {
			// Even with no network, the load-more state is reset so the list can try again.
			mPullDownView.notifyDidMore();
			ToastUtil.showNetWorkErroToast(
					context,
					context.getString(R.string.network_is_unavailable),
					false);
			return;
		}
		// The id of the last loaded record is the paging cursor; with no adapter yet, no request
		// is made.
		if (adapter != null) {
			EditorInfo info = (EditorInfo) adapter
					.getItem(adapter.getCount() - 1);
			if (info != null) {
				param[0] = info.getId();
				new GetEditorTask().execute(param);
			}

		}

	}

	@Override
	public void GetInfoEvent(JSONObject code) {
		// The code argument is not used; the balance is read from the user-info JSON cached under
		// "USERINFOJSON".
		String json = FileCache.getInstance().getUserInfoJson(
				"USERINFOJSON");
		JSONObject jsonObject = null;
		if (json != null) {
			try {
				jsonObject = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (jsonObject != null) {
			String gold = jsonObject.optString("gold");
			if (!TextUtils.isEmpty(gold)) {
				// Writes the static count first so other screens and later onCreate calls see the
				// new balance.
				LoginActivity.goldCount = Integer.parseInt(gold);
				myGoldOunt = LoginActivity.goldCount;
				initGoldText();
			}

		}
	}

	GetEditorTask task = null;
	/**
	 * Shared between onCreate, onMore and GetEditorTask; index 0 is the paging cursor, 1 the
	 * editor id, 2 the magazine id.
	 */
	private String[] param = null;

	class GetEditorTask extends AsyncTask<String, Object, ArrayList<EditorInfo>> {

		ProgressDialog dialog;

		@Override
		protected ArrayList<EditorInfo> doInBackground(String... params) {

			Map<String, String> mapPam = new HashMap<String, String>();
			try {
				// The id key is sent only when paging, so a first load requests the newest
				// records.
				if (params[0] != null) {
					mapPam.put("id", params[0]);
				}

				mapPam.put("editorid", params[1]);
				// 服务器返回的数据
				String responseString = null;
				if (rewardEditorOrMagazine == 0) {
					// 调用杂志的接口
					mapPam.put("magid", params[2]);
					responseString = Network.getInstance().requestByPostMethod(
							context, mapPam, null,
							InterfaceType.GET_MAGEZINE_REWARD_RECORD);

				} else {
					// 调用编辑的接口
					responseString = Network.getInstance().requestByPostMethod(
							context, mapPam, null,
							InterfaceType.GET_EDITOR_REWARD_RECORD);
				}

				if (StringUtils.isNotBlank(responseString)) {
					JSONObject rootObject = new JSONObject(responseString);
					// Only State.Code 0 yields a list; any other code, a blank response or any
					// exception returns null.
					int code = rootObject.getJSONObject("State").getInt("Code");
					if (code == 0) {
						ArrayList<EditorInfo> lists = new ArrayList<EditorInfo>();
						JSONObject obj = rootObject.getJSONObject("Contents");
						JSONObject editObject = obj.getJSONObject("editor");
						EditorInfo editor = new EditorInfo();
						editor.setHeadurl(editObject.getString("headurl"));
						editor.setDescribe(editObject.getString("describe"));
						editor.setName(editObject.getString("name"));
						// Assigned on every successful page, so onPostExecute refreshes the head
						// image and name each time.
						currEditor = editor;
						// 获取打赏记录列表
						JSONArray jsonArray = obj.getJSONArray("list");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject dataJson = jsonArray.getJSONObject(i);
							EditorInfo info = new EditorInfo();
							// The JSON fields map onto EditorInfo setters: editorname to describe,
							// nickname to name, createtime to data, price to rewardnum.
							info.setDescribe(dataJson.getString("editorname"));
							info.setName(dataJson.getString("nickname"));
							info.setData(dataJson.getString("createtime"));
							info.setRewardnum(dataJson.getString("price"));
							info.setId(dataJson.getString("id"));
							lists.add(info);
						}
						return lists;
					}
				}
			} catch (Exception e) {
				return null;
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			// Reads the shared field rather than the task arguments, so the dialog appears only on
			// a first load.
			if (param[0] == null) {
				dialog = new ProgressDialog(context);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage(context.getResources().getString(
						R.string.loading_data));
				dialog.show();
			}
		}

		@Override
		protected void onPostExecute(ArrayList<EditorInfo> result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}

			if (currEditor != null) {
				String url = currEditor.getHeadurl();
				String fileName = FileUtil.getFileName(url);
				String name = Directory.EDITOR_HEAD_IMAGE + fileName;
				// When the image is not yet available the default head is shown, and
				// downloadSuccess sets it once loading ends.
				Bitmap bitmap = imageLoader.imageDownload(name, url,
						RewardEditorActivity.this);

				if (bitmap != null) {
					editor_head_image.setImageBitmap(BitmapUtil
							.toRoundCorner(bitmap));
				} else
					editor_head_image
							.setImageResource(R.drawable.default_editor_headimage);

				editor_name.setText(currEditor.getName());
			}

			if (result != null) {

				// The first successful result creates the adapter whatever the cursor, and no
				// pull-down notification is made in that case.
				if (adapter == null) {
					adapter = new MagazineRewardRecordAdapter(result, context);
					listview.setAdapter(adapter);
				} else {
					if (param[0] != null) {
						// An empty page when paging marks the end of the list and returns early,
						// skipping the first-entry Timer.
						if (result.size() == 0) {
							mPullDownView.noMore();
							return;
						} else {
							// Selecting the old count keeps the view at the first newly appended
							// row.
							int count = adapter.getCount();
							adapter.getData().addAll(result);
							listview.setSelection(count);
							adapter.notifyDataSetChanged();
						}

					} else {
						adapter.setData(result);
						adapter.notifyDataSetChanged();
						listview.setSelection(0);
					}
					mPullDownView.notifyDidMore();
				}
			} else if (param[0] != null) {
				// A failed page load still resets the load-more state.
				mPullDownView.notifyDidMore();
			}
			// 如果是第一次进入，默认有个值
			if (isfirstin) {
				// Only on the first completed load is a default slider value applied, after
				// Timer's short delay.
				Timer task = new Timer();
				task.execute();
			}
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}
	}

	@Override
	public void downloadSuccess(String imageUrl) {
		// Ignores imageUrl and asks the loader again using currEditor's URL, so currEditor must
		// already be set.
		String url = currEditor.getHeadurl();
		String fileName = FileUtil.getFileName(url);
		String name = Directory.EDITOR_HEAD_IMAGE + fileName;
		Bitmap bitmap = imageLoader.imageDownload(name, url, this);

		if (bitmap != null) {
			editor_head_image.setImageBitmap(BitmapUtil.toRoundCorner(bitmap));
		} else
			editor_head_image.setImageResource(R.drawable.default_editor_headimage);
	}

	@Override
	public void downloadFailed(String imageUrl) {

	}

	/**
	 * Shows the balance as plain text, while the first display and the reward result pass the same
	 * string through Html.fromHtml.
	 */
	private void initGoldText() {
		if (screen_w <= 480) {
			mygoldhtml = MyGoldCount + myGoldOunt;
		} else {
			mygoldhtml = MyGoldCount + myGoldOunt;
		}
		my_gold.setText(mygoldhtml);
	}

	/**
	 * Sleeps 300 ms on a background thread, then sets the slider's initial position on the main
	 * thread.
	 */
	class Timer extends AsyncTask<Object, Object, Object> {

		@Override
		protected String[] doInBackground(Object... params) {

			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			// 优币足够时显示默认值
			if (myGoldOunt > 40) {
				// Progress 30 equals a price of 40; a smaller balance moves the slider to the
				// whole balance, for example 25 gold gives progress 15.
				seekBar.setProgress(30);
			}
			// 否则显示当前优币数
			else if (myGoldOunt > 10) {
				seekBar.setProgress(myGoldOunt - 10);
			} else {
				seekBar.setProgress(0);
			}

			isfirstin = false;
		}

	}

	boolean isfirstin = true;

	class RewardEditorTask extends AsyncTask<Object, Object, Object> {

		final int paidPrice = price;

		@Override
		protected String[] doInBackground(Object... params) {

			// price is captured when the task is created, so later slider moves do not change
			// it.
			String[] result = new RewardEditorUtil(context).reward_editor(
					LoginActivity.getUserName(context), 1, magId, pageNum,
					editor_des_str, String.valueOf(paidPrice), editorId, rewardType);
			return result;

		}

		@Override
		protected void onPostExecute(Object result) {
			if (result != null) {
				String[] data = (String[]) result;
				// The result array holds the status code at index 0, the new balance at index 1
				// and the record's create time at index 2.
				int code = Integer.parseInt(data[0]);

				if (code == 0) {
					EditorInfo info = new EditorInfo();
					// data[1]: 余额
					int newdata = Integer.parseInt(data[1]);
					info.setRewardnum(String.valueOf(paidPrice));
					ToastUtil.showRewardToast(context, paidPrice);
					myGoldOunt = newdata;
					if (screen_w <= 480) {
						mygoldhtml = MyGoldCount + myGoldOunt;
					} else {
						mygoldhtml = MyGoldCount + myGoldOunt;
					}
					my_gold.setText(Html.fromHtml(mygoldhtml));

					LoginActivity.goldCount = newdata;
					info.setData(data[2]);
					info.setName(LoginActivity.getNickName(context));
					info.setDescribe(currEditor != null ? currEditor.getName() : "");
					if (adapter != null) {
						ArrayList<EditorInfo> lists = adapter.getData();
						// The new record goes at index 0 so it appears first, ahead of the
						// server's list.
						lists.add(0, info);
						adapter.notifyDataSetChanged();
					} else {
						ArrayList<EditorInfo> lists = new ArrayList<EditorInfo>();
						lists.add(info);
						adapter = new MagazineRewardRecordAdapter(lists,
								context);
						listview.setAdapter(adapter);
					}

				} else if (code == 3) {
					// Code 3 gets its own server verification message; every other non-zero code
					// shows the generic failure.
					Toast.makeText(context, "服务器验证失败", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(context, "打赏失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				// A null result from the reward call is reported as a failed reward.
				Toast.makeText(context, "打赏失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
