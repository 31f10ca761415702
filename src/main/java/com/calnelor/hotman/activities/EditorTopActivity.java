/*
 * Lists the editor ranking for the id passed as the "id" extra. onCreate wires the back and help
 * buttons and starts GetEditorTopTask once. The task loads the list through GetEditorTopUtil off
 * the main thread and hands it to the adapter in onPostExecute. Unlike the fans ranking screen,
 * this screen does not reload on resume.
 */
package com.calnelor.hotman.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.adapter.EditortopAdapter;
import com.calnelor.hotman.entities.EditorInfo;
import com.calnelor.hotman.utils.GetEditorTopUtil;

import java.util.ArrayList;

/**
 * 小编排行榜Activity
 */
public class EditorTopActivity extends BaseActivity implements View.OnClickListener {

	Button back;

	TextView help_button;

	Context context;

	ListView listview;

	EditortopAdapter adapter;

	/**
	 * The empty default is replaced in onCreate by the extra, which is null when the intent has no
	 * "id".
	 */
	String magid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor_top_layout);
		context = this;
		magid = getIntent().getStringExtra("id");

		back = (Button) findViewById(R.id.back_button);
		help_button = (TextView) findViewById(R.id.help_button);
		back.setOnClickListener(this);
		help_button.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.editor_top_listview);

		// Runs once per creation, so returning from HelpActivity keeps the list already loaded.
		new GetEditorTopTask(magid).execute();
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
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.help_button: // 点击进入帮助页面
			Intent intent = new Intent();
			intent.setClass(this, HelpActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 网络请求小编列表的异步类
	 */
	class GetEditorTopTask extends
			AsyncTask<Object, Object, ArrayList<EditorInfo>> {

		ProgressDialog dialog;

		/**
		 * The task's own copy of the id, taken at construction; it hides the activity field of the
		 * same name.
		 */
		String magid;

		GetEditorTopTask(String mgid) {
			this.magid = mgid;
		}

		@Override
		protected ArrayList<EditorInfo> doInBackground(Object... params) {

			ArrayList<EditorInfo> result = new GetEditorTopUtil(context)
					.getEditorTop(magid);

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
			// The dialog is never null here, because onPreExecute creates it before the background
			// step runs.
			if (dialog.isShowing()) {
				dialog.cancel();
			}
			// A null result leaves the list unchanged and shows no message.
			if (result != null) {
				if (adapter == null) {
					adapter = new EditortopAdapter(result, context);
					listview.setAdapter(adapter);
				} else {
					adapter.setData(result);
					adapter.notifyDataSetChanged();
				}

			}

		}
	}

}
