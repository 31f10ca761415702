/*
 * Shows the ranking of users who rewarded one editor, who is passed in as the serializable
 * "EDITOR" extra. onCreate inflates a list header with the editor's avatar, name and totals, and
 * attaches it to the list. Each onResume starts GetEditorFansTopTask, whose background step calls
 * getEditorTop to post the user and editor ids and parse the reply into EditorInfo rows.
 * getEditorTop also fills the userRank, userpoint, rewardpoint and rewardtimes fields, and
 * onPostExecute reads those fields on the main thread to fill the header totals and the current
 * user's rank line. The reward button sends logged-in users to RewardEditorActivity and sends
 * others to LoginActivity first, continuing in onActivityResult.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.adapter.EditortFansTopAdapter;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.EditorInfo;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.BitmapUtil;
import com.calnelor.hotman.utils.FileUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.Tracer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 小编打赏粉丝排行榜Activity
 */
public class EditorFansTopActivity extends BaseActivity implements
		View.OnClickListener, AsynImageLoader.ImageDownloadListener {

	Button back;

	Context context;

	ListView listview;

	/**
	 * Created on the first successful load; later loads reuse it through setData.
	 */
	EditortFansTopAdapter adapter;

	AsynImageLoader imageLoader;

	EditorInfo currEditor;

	LinearLayout.LayoutParams params;

	ImageView editor_head_image;

	TextView user_top_info;

	TextView editor_name;

	Button reward_button;

	TextView rewardpoint_text;// 当前小编获打赏金额

	TextView rewardtimes_text;// 当前小编获打赏次数

	/**
	 * This field and the next three are written by getEditorTop on the worker thread and read in
	 * onPostExecute; when a request fails before they are set, they keep the previous values.
	 */
	String rewardpoint;

	String rewardtimes;

	String userpoint;

	String userRank;

	/**
	 * List header holding the editor's avatar, name, totals and reward button, so these scroll
	 * together with the fan rows.
	 */
	View headView;

	private LayoutInflater layoutInflater;
	Tracer tracer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor_fans_top_layout);
		setPageTitle("打赏小编");
		context = this;
		tracer = new Tracer(context);// 统计点击流的数据

		// 取得传递过来的小编信息
		currEditor = (EditorInfo) getIntent().getSerializableExtra("EDITOR");

		layoutInflater = LayoutInflater.from(context);
		// 图片不压缩
		imageLoader = new AsynImageLoader();
		imageLoader.setBitmapNotCompress(true);
		headView = layoutInflater.inflate(
				R.layout.activity_editorfans_listview_header_layout, null);
		editor_name = (TextView) headView.findViewById(R.id.editor_name);
		rewardpoint_text = (TextView) headView
				.findViewById(R.id.rewardpoint_text);
		rewardtimes_text = (TextView) headView
				.findViewById(R.id.rewardtimes_text);
		reward_button = (Button) headView.findViewById(R.id.reward_button);
		reward_button.setOnClickListener(this);
		editor_head_image = (ImageView) headView
				.findViewById(R.id.editor_head_image);
		// Unlike the header views, the user's rank line comes from the activity layout, so it
		// stays outside the scrolling list.
		user_top_info = (TextView) findViewById(R.id.top_me);
		listview = (ListView) findViewById(R.id.list_view);
		// Added before the task sets any adapter, which older platform versions require; the
		// header becomes list position 0, above the fan rows.
		listview.addHeaderView(headView);
		// 异步下载小编的头像
		if (currEditor != null) {
			final String url = currEditor.getHeadurl();
			final String fileName = FileUtil.getFileName(url);
			final String path = Directory.EDITOR_HEAD_IMAGE + fileName;
			// A null return leaves the default avatar showing; this activity is passed as the
			// listener, so downloadSuccess repeats the same lookup later.
			Bitmap bitmap = imageLoader.imageDownload(path, url, this);
			if (bitmap != null) {
				editor_head_image.setImageBitmap(BitmapUtil
						.toRoundCorner(bitmap));
			} else { // 显示一张默认的图片
				editor_head_image
						.setImageResource(R.drawable.default_editor_headimage);
			}
		}

		if (currEditor != null) {
			editor_name.setText(currEditor.getName());
		}

		back = (Button) findViewById(R.id.back_button);
		back.setOnClickListener(this);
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
		// A new task runs on every resume, so returning from RewardEditorActivity reloads the
		// totals and the ranking.
		new GetEditorFansTopTask().execute();
		// Hides the rank line while no user name is stored; onPostExecute shows or hides it again
		// based on userRank.
		if (TextUtils.isEmpty(LoginActivity.getUserName(context))) {
			user_top_info.setVisibility(View.GONE);
		} else {
			user_top_info.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.reward_button:
			// 判断用户的网络状态，没有网络提示
			if (!NetworkUtil.isConnected(context)) {
				ToastUtil.showNetWorkErroToast(this,
						getString(R.string.network_is_unavailable), false);
				return;
			}

			// 统计点击流的数据
			tracer.trace("11010113");
			Intent inten = new Intent();
			// Users without a stored name log in first under request code 1000; onActivityResult
			// continues to the reward screen afterwards.
			if (TextUtils.isEmpty(LoginActivity.getUserName(context))) {
				inten.setClass(this, LoginActivity.class);
				startActivityForResult(inten, 1000);
				overridePendingTransition(R.anim.slide_in_from_bottom,
						R.anim.slide_out_to_bottom);
			} else {
				// These TYPE, EDITORID and REWARDTYPE extras match the ones built in
				// onActivityResult, so change both places together.
				inten.putExtra("TYPE", 1);
				inten.putExtra("EDITORID", currEditor.getId());
				inten.putExtra("REWARDTYPE", 2);
				inten.setClass(this, RewardEditorActivity.class);
				startActivity(inten);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1001 is acted on, and requestCode is not checked; the reward screen
		// opens only if a user name is now stored.
		if (resultCode == 1001) { // 页面跳转处理

			if (!TextUtils.isEmpty(LoginActivity.getUserName(context))) {
				Intent inten = new Intent();
				inten.putExtra("TYPE", 1);
				inten.putExtra("EDITORID", currEditor.getId());
				inten.putExtra("REWARDTYPE", 2);
				inten.setClass(this, RewardEditorActivity.class);
				startActivity(inten);
			}
		}

	}

	/**
	 * A null userId is sent as "0". The method returns rows only when the reply is non-blank and
	 * State.Code is 0. A blank reply, any other code, or any exception, such as a missing key or a
	 * non-numeric userrank, returns null.
	 */
	public ArrayList<EditorInfo> getEditorTop(String userId, String editorId) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			if (userId == null) {
				params.put("userid", "0");
			} else {
				params.put("userid", userId);
			}
			params.put("editorid", editorId);
			String result = Network.getInstance().requestByPostMethod(context,
					params, null, InterfaceType.GET_EDITOR_FANS_TOP);
			if (StringUtils.isNotBlank(result)) {
				JSONObject object = new JSONObject(result);
				int code = object.getJSONObject("State").getInt("Code");

				if (code == 0) {
					JSONObject contents = object.getJSONObject("Contents");
					ArrayList<EditorInfo> list = new ArrayList<EditorInfo>();
					JSONArray jsonArray = contents.getJSONArray("list");
					userRank = contents.getString("userrank");
					// Ranks above 100 are capped for display: "137" becomes "100+", while "42"
					// stays as it is.
					if (Integer.parseInt(userRank) > 100) {
						userRank = "100+";
					}
					userpoint = contents.getString("userpoint");
					rewardpoint = contents.getString("rewardpoint");
					rewardtimes = contents.getString("rewardtimes");
					// Each list entry becomes an EditorInfo with the fan's nickname, rank, last
					// reward time and points, in the server's order.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject dataJson = jsonArray.getJSONObject(i);
						EditorInfo info = new EditorInfo();
						info.setName(dataJson.getString("nickname"));// 打赏的用户
						info.setRank(dataJson.getString("rank"));// 用户排名
						info.setData(dataJson.getString("lasttime"));// 打赏时间
						info.setRewardnum(dataJson.getString("point"));// 打赏金额
						list.add(info);
					}
					return list;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 图片下载成功后局部更新该图片
	 */
	@Override
	public void downloadSuccess(String imageUrl) {
		final String url = currEditor.getHeadurl();
		final String fileName = FileUtil.getFileName(url);
		final String path = Directory.EDITOR_HEAD_IMAGE + fileName;
		Bitmap bitmap = imageLoader.imageDownload(path, url, this);
		if (bitmap != null) {
			editor_head_image.setImageBitmap(BitmapUtil
					.toRoundCorner(bitmap));
		} else { // 显示一张默认的图片
			editor_head_image
					.setImageResource(R.drawable.default_editor_headimage);
		}
	}

	@Override
	public void downloadFailed(String imageUrl) {
	}

	/**
	 * 网络请求小编打赏粉丝排行的异步类
	 */
	class GetEditorFansTopTask extends
			AsyncTask<Object, Object, ArrayList<EditorInfo>> {

		/**
		 * Created lazily in onPreExecute; each resume builds a new task, so each task has its own
		 * dialog.
		 */
		ProgressDialog dialog;

		@Override
		protected ArrayList<EditorInfo> doInBackground(Object... params) {

			// getUserid may return null here, which getEditorTop sends as "0".
			ArrayList<EditorInfo> result = getEditorTop(
					LoginActivity.getUserid(context), currEditor.getId());

			return result;
		}

		@Override
		protected void onPreExecute() {
			if (dialog == null) {
				dialog = new ProgressDialog(context);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage(context.getResources().getString(
						R.string.loading_data));
			}
			if (!dialog.isShowing()) {

				dialog.show();
			}
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(ArrayList<EditorInfo> result) {
			if (dialog.isShowing()) {
				dialog.cancel();
			}
			// 显示数据，用户的排行
			if (!"0".equals(userRank) && !TextUtils.isEmpty(userRank)) {
				user_top_info.setVisibility(View.VISIBLE);
				String temp1 = "<font color=\"#df2525\">" + userRank + "</font>";
				String temp2 = "<font color=\"#df2525\">" + userpoint
						+ "</font>";
				user_top_info.setText(Html.fromHtml("我当前排名第" + temp1 + "名，累计打赏"
						+ temp2 + "优币"));
			} else {
				user_top_info.setVisibility(View.GONE);

			}

			// Totals are updated only after a successful parse, because only then is the whole set
			// of fields refreshed together.
			if (result != null) {
				rewardpoint_text.setText(rewardpoint + " 优币");
				rewardtimes_text.setText(rewardtimes + " 次");
			}

			if (result != null) {
				// The first result creates and sets the adapter; later results swap its data in
				// and redraw the list.
				if (adapter == null) {
					adapter = new EditortFansTopAdapter(result, context);
					listview.setAdapter(adapter);
				} else {
					adapter.setData(result);
					adapter.notifyDataSetChanged();
				}

			}

		}
	}

}
