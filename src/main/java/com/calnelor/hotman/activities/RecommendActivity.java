/*
 * Lists recommended apps. onCreate records a trace event, reports a push launch when flagged,
 * binds the views and starts AchieveRecommendTask. The task posts to the PUSH_RECOMMENDED
 * interface off the UI thread and parses each entry of the "yokahot" array into a RecommendInfo in
 * recommendList. Its onPostExecute then hands a non-empty list to a RecommendAdapter on the list
 * view. The back button opens WelcomeActivity.
 */
package com.calnelor.hotman.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.adapter.RecommendAdapter;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.RecommendInfo;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.utils.PushCallbackTracer;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.utils.YokaLog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName:RecommendActivity
 * @Description: 推荐页面
 */
public class RecommendActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = RecommendActivity.class.getSimpleName();

	private Context context;

	private ImageView recommend_back_button;

	private ListView recommend_list_view;

	/**
	 * Filled on the background thread and read in onPostExecute on the UI thread; it stays null
	 * when the request returned nothing.
	 */
	private ArrayList<RecommendInfo> recommendList;

	private RecommendAdapter recommendAdapter;

	private LayoutInflater layoutInflater;

	private Tracer tracer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_recommend);

		context = this;

		tracer = new Tracer(context);

		tracer.trace("467");

		layoutInflater = LayoutInflater.from(context);

		if (getIntent() != null && getIntent().getBooleanExtra("fromPush", false)) {

			PushCallbackTracer mTracer = new PushCallbackTracer(context);

			mTracer.tracePush(getIntent().getStringExtra("push_id"));
		}

		instantiate();

		new AchieveRecommendTask().execute();

		YokaLog.d(TAG, "进入Push推荐页面");
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	public void instantiate() {

		recommend_back_button = (ImageView) findViewById(R.id.recommend_back_button);
		recommend_back_button.setOnClickListener(this);

		recommend_list_view = (ListView) findViewById(R.id.recommend_list_view);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recommend_back_button:
			
			tracer.trace("469");
			
			// Back starts WelcomeActivity and then exits this page, rather than only returning to
			// whatever lay below it.
			Intent intent = new Intent(context, WelcomeActivity.class);
			startActivity(intent);
			exitCurrentActivity(this);
			break;

		default:
			break;
		}
	}

	private class AchieveRecommendTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {

			// Ends as 0 when the request yields null and as 1 whenever any text came back, even if
			// parsing then fails.
			int status = 0;

			String recommendedData = Network.getInstance().requestByPostMethod(context, null, null, InterfaceType.PUSH_RECOMMENDED);

			if (null == recommendedData) {

				status = 0;

			} else {

				System.out.println("PUSH返回推荐列表数据------>" + recommendedData);

				recommendList = new ArrayList<RecommendInfo>();

				// Makes sure Directory.RECOMMEND_APPLICATIONS exists before the list is built.
				File file = new File(Directory.RECOMMEND_APPLICATIONS);

				if (!file.exists()) {

					file.mkdirs();
				}

				// A missing key or malformed JSON stops the loop at that entry. The entries
				// already added stay in the list, and status is still set to 1.
				try {
					JSONObject jsonObject = new JSONObject(recommendedData);
					JSONArray jsonArray = jsonObject.getJSONArray("yokahot");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);

						String id = jsonObject2.getString("id");
						YokaLog.d(TAG, "服务器取回的id------>" + id);

						String name = jsonObject2.getString("name");
						String size = jsonObject2.getString("size");
						String description = jsonObject2.getString("description");
						String iconImg = jsonObject2.getString("iconimg");
						String storeUrl = jsonObject2.getString("storeurl");

						RecommendInfo recommendInfo = new RecommendInfo();
						recommendInfo.setId(id);
						recommendInfo.setName(name);
						recommendInfo.setSize(size);
						recommendInfo.setDescription(description);
						recommendInfo.setIconImg(iconImg);
						recommendInfo.setStoreUrl(storeUrl);

						recommendList.add(recommendInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				status = 1;
			}
			return status;
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The adapter is set only on status 1 with at least one entry, so an empty or failed
			// load leaves the list view blank.
			if (1 == result && recommendList.size() > 0 && recommendList != null) {
				recommendAdapter = new RecommendAdapter(context, recommendList, layoutInflater, recommend_list_view);
				recommend_list_view.setAdapter(recommendAdapter);
			}
		}

	}
}
