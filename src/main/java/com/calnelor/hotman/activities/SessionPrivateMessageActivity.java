/*
 * One-to-one private message screen built from the Message extra, which supplies the nickname, the
 * session id and the other user's id. GetMessageTask loads the newest page when param[0] is null
 * and an older page when param[0] holds the id of the oldest shown message; loadMoveEvent sets
 * that anchor on pull-to-load. SubmitGrilPicTask posts the typed text and, on status 1, appends a
 * local copy to the adapter. The tasks' onPreExecute and onPostExecute read the shared field param
 * rather than their own arguments, so they act on whichever request last assigned it. Once any
 * message has been sent or reloaded, finish reports result 10009.
 */
package com.calnelor.hotman.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.adapter.MessageSessionRecorderAdapter;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.database.MessageSessionDBUtil;
import com.calnelor.hotman.entities.SessionMessage;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.Utils;
import com.calnelor.hotman.widget.PullLoadListView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单人私信窗口
 * 
 * @packet com.calnelor.hotman.activities SessionPrivateMessageActivity
 */
@SuppressLint("SimpleDateFormat")
public class SessionPrivateMessageActivity extends BaseActivity implements
		View.OnClickListener, PullLoadListView.LoadCallBack {
	/**
	 * Layout: [0] anchor message id or null for the newest page, [1] the other user's id (sent as
	 * receiverid), [2] the logged-in user's id (sent as senderid), [3] the session id.
	 */
	private String[] param = null;
	InputMethodManager imm;
	/**
	 * -1 means not yet known; set from the server's Classify value, or from the first cached
	 * message when loading offline.
	 */
	int price = -1;
	/**
	 * Set after a successful send or a 400 result, and makes finish return 10009.
	 */
	private boolean hasnewMessage = false;
	EditText edit_text;
	PullLoadListView mPullDownView;
	TextView name;
	ImageView submit_button;
	Context context;
	MessageSessionRecorderAdapter adapter;
	Button back;

	String sessionId;
	String content;
	SessionMessage sendMessage;
	com.calnelor.hotman.entities.Message message;

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		// Scrolls the list to its last item; it is posted 300 ms after a touch on the input box,
		// through sedmessage.
		public void handleMessage(android.os.Message msg) {
			if (adapter != null && adapter.getCount() > 0) {
				mPullDownView.setSelection(adapter.getCount() - 1);
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_my_session_message_layout);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		message = (com.calnelor.hotman.entities.Message) getIntent()
				.getSerializableExtra("message");

		mPullDownView = (PullLoadListView) findViewById(R.id.pull_down_view);
		submit_button = (ImageView) findViewById(R.id.submit_button);
		edit_text = (EditText) findViewById(R.id.edit_text);
		edit_text.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Action 1 is MotionEvent.ACTION_UP; returning false leaves the EditText to handle
				// the touch itself (focus, caret).
				if (1 == event.getAction()) {
					sedmessage();
				}
				return false;
			}
		});
		submit_button.setOnClickListener(this);
		mPullDownView.setListener(this);
		mPullDownView.setDivider(null);

		back = (Button) findViewById(R.id.back_button);
		name = (TextView) findViewById(R.id.username);
		if (message != null) {
			name.setText(message.getNickname());
			sessionId = message.getId();
		}
		back.setOnClickListener(this);

		// A null anchor asks for the newest page, which also shows the loading dialog.
		param = new String[] { null, message.getUserid(),
				LoginActivity.getUserid(context), message.getId() };
		new GetMessageTask().execute(param);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		imm.hideSoftInputFromWindow(edit_text.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			imm.hideSoftInputFromWindow(edit_text.getWindowToken(), 0);
			finish();
			break;
		case R.id.submit_button:
			if (!NetworkUtil.isConnected(context)) {
				ToastUtil.showToast(context,
						context.getString(R.string.network_is_unavailable),
						false);
				return;
			}
			// Sending to oneself is refused by comparing the logged-in id with the other user's
			// id.
			if (LoginActivity.getUserid(context).equals(message.getUserid())) {
				ToastUtil.showToast(context, "不能给自己发送私信", false);
				return;
			}
			// The text is passed through Utils.replaceBlank and kept in the field content, which
			// the send task reads, so clearing the box afterwards does not affect what is sent.
			content = Utils.replaceBlank(edit_text.getText().toString());
			if (TextUtils.isEmpty(content)) {
				ToastUtil.showToast(context, "私信内容不能为空", false);
				return;
			}
			new SubmitGrilPicTask().execute();
			edit_text.setText("");
			imm.hideSoftInputFromWindow(edit_text.getWindowToken(), 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		if (hasnewMessage) {
			// 10009 tells the calling screen that this conversation changed.
			setResult(10009);
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A 400 result marks the conversation changed and reloads the newest page; with param[0]
		// null, onPostExecute replaces the adapter data.
		if (resultCode == 400) {
			hasnewMessage = true;
			param = new String[] { null, message.getUserid(),
					LoginActivity.getUserid(context), message.getId() };
			new GetMessageTask().execute(param);
		}
	}


	@Override
	public void loadMoveEvent() {
		if (!NetworkUtil.isConnected(context)) {
			mPullDownView.loadOver();
			ToastUtil.showToast(context,
					context.getString(R.string.network_is_unavailable), false);
			return;
		}
		// Item 0 is the oldest loaded message, and its id anchors the request for the older page.
		// With no adapter yet, the loading indicator is stopped.
		if (adapter != null) {
			SessionMessage info = (SessionMessage) adapter.getItem(0);
			if (info != null) {
				param = new String[] { info.getId(), message.getUserid(),
						LoginActivity.getUserid(context), message.getId() };
				new GetMessageTask().execute(param);
			} else {
				mPullDownView.loadOver();
			}
		} else {
			mPullDownView.loadOver();
		}
	}

	/**
	 * The Message carries no data; its only effect is the delayed scroll in myHandler.
	 */
	private void sedmessage() {
		android.os.Message message = new android.os.Message();
		myHandler.sendMessageDelayed(message, 300);
	}

	class SubmitGrilPicTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Object result) {
			// 1 appends the message and shows success, -1 shows nothing, and any other value shows
			// a failure toast; doInBackground returns 0 for an empty reply, a non-zero Code or a
			// JSON error.
			if (result != null) {
				int res = (Integer) result;
				if (res == 1) {
					hasnewMessage = true;
					ToastUtil.showToast(context, "发送成功", false);

					if (adapter != null) {
						// The local copy has only contents, sender and receiver set, and goes at
						// the end, where the newest messages sit.
						adapter.getData().add(sendMessage);
						adapter.notifyDataSetChanged();
						mPullDownView.setSelection(adapter.getCount() - 1);
					}
				} else if (res != -1) {
					ToastUtil.showToast(context, "发送失败", false);
				}
			}
		}

		@Override
		protected Object doInBackground(Object... params) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("senderid", LoginActivity.getUserid(context));
			map.put("receiverid", SessionPrivateMessageActivity.this.message.getUserid());
			// Only the posted value is URL-encoded; sendMessage keeps the raw text for display.
			map.put("contents", URLEncoder.encode(content));
			// Built on the background thread and read in onPostExecute, so it always holds the
			// copy from the most recent send.
			sendMessage = new SessionMessage();
			sendMessage.setContents(content);
			sendMessage.setSenderid(LoginActivity.getUserid(context));
			sendMessage.setReceiverid(message.getUserid());
			String respon = Network.getInstance().requestByPostMethod(context,
					map, null, InterfaceType.SEND_PRIVATE_MESSAGE);
			int status = 0;
			if (!TextUtils.isEmpty(respon)) {
				try {
					JSONObject object = new JSONObject(respon);
					// The reply is expected as State.Code, with Contents.status read only when
					// Code is 0.
					int code = object.getJSONObject("State").getInt("Code");
					if (code == 0) {
						JSONObject contentsJSONObject = object
								.getJSONObject("Contents");
						status = contentsJSONObject.getInt("status");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			return status;
		}
	}

	class GetMessageTask extends AsyncTask<String, Object, List<SessionMessage>> {
		ProgressDialog dialog;

		@Override
		protected List<SessionMessage> doInBackground(String... params) {
			List<SessionMessage> data = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				// An anchor id goes with type 1; without one, type 0 is sent and no id.
				if (params[0] != null) {
					map.put("id", params[0]);
					map.put("type", "1");
				} else {
					map.put("type", "0");
				}
				map.put("receiverid", params[1]);
				map.put("senderid", params[2]);
				map.put("sessionid", params[3]);
				map.put("pagesize", "10");

				// Offline first load falls back to the locally cached session
				if (!NetworkUtil.isConnected(context) && params[0] == null) {
					MessageSessionDBUtil dbUtil = MessageSessionDBUtil
							.getInstance(context);
					data = dbUtil.selectAllMessagesWithid(message.getId());
					return data;
				}
				Long startime = System.currentTimeMillis();
				String response = Network.getInstance().requestByPostMethod(
						context, map, null,
						InterfaceType.GET_MESSAGE_SESSION_LIST);
				if (StringUtils.isNotBlank(response)) {
					JSONObject object = new JSONObject(response);
					int code = object.getJSONObject("State").getInt("Code");
					if (code == 0) {
						// creattime is parsed as "yy-MM-dd H:m:s" and shown as "MM/dd H:m", so
						// unpadded fields stay unpadded, e.g. hour 9 minute 5 prints "9:5".
						SimpleDateFormat inputFormat = new SimpleDateFormat(
								"yy-MM-dd H:m:s");
						SimpleDateFormat outputFormat = new SimpleDateFormat(
								"MM/dd H:m");
						JSONObject contentJson = object
								.getJSONObject("Contents");
						JSONArray temp = contentJson.getJSONArray("Data");
						// One Classify value per page is copied into price and into every message
						// on that page.
						price = contentJson.getInt("Classify");
						data = new ArrayList<SessionMessage>(temp.length());
						// The JSON array is walked backwards, so index 0 of data ends up as the
						// oldest message, which loadMoveEvent uses as its anchor.
						for (int i = temp.length() - 1; i >= 0; i--) {
							JSONObject tempjo = temp.getJSONObject(i);
							SessionMessage info = new SessionMessage();
							info.setSessionid(message.getId());
							info.setId(tempjo.getString("id"));
							info.setContents(tempjo.getString("contents"));
							info.setCreattime(outputFormat.format(inputFormat.parse(tempjo
											.getString("creattime"))));
							info.setSenderid(tempjo.getString("senderid"));
							info.setReceiverid(tempjo.getString("receiverid"));
							info.setPrice(price);
							data.add(info);
						}
						// Only the newest page is written to the local cache that offline first
						// loads read.
						if (params[0] == null) {
							MessageSessionDBUtil dbUtil = MessageSessionDBUtil
									.getInstance(context);
							dbUtil.insert(data);
						}
						Long endtime = System.currentTimeMillis();
						// An older-page load that returned in under a second sleeps a further full
						// second, e.g. 300 ms becomes 1300 ms; first loads never sleep.
						if (endtime - startime < 1 * 1000 && params[0] != null) {
							Thread.sleep(1 * 1000);
						}
					} else {
						data = null;
					}
				} else {
					data = null;
				}
			} catch (Exception e) {
				data = null;
			}
			return data;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is only shown for newest-page loads, judged from the shared param field.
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
		protected void onPostExecute(List<SessionMessage> result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			if (result != null) {
				// The first successful result creates the adapter and scrolls to the bottom; a
				// price still at -1 (offline cache) falls back to the first message's price.
				if (adapter == null) {
					adapter = new MessageSessionRecorderAdapter(result,
							SessionPrivateMessageActivity.this, message);
					mPullDownView.setAdapter(adapter);
					mPullDownView.setSelection(adapter.getCount() - 1);
					if (price == -1 && !result.isEmpty()) {
						price = result.get(0).getPrice();
					}
					if (price == 0) {
						edit_text.setHint(R.string.str_send_message_hint);
					} else if (price == 1) {
						edit_text.setHint(R.string.str_send_message_hint);
					}
				} else {
					// Older pages are prepended by appending the old data after the new page; e.g.
					// 10 new plus 25 shown gives 35, and selecting index 10 keeps the previously
					// top message at the top.
					if (param[0] != null) {
						int size = result.size();
						if (size > 0) {
							result.addAll(adapter.getData());
							adapter.setData(result);
							mPullDownView.loadOver();
							adapter.notifyDataSetChanged();
							mPullDownView.setSelection(size);
						} else {
							// An empty older page tells the list there is nothing more to load.
							mPullDownView.noMore();
						}
					} else {
						// A newest-page reload replaces the whole list and scrolls to the bottom.
						adapter.setData(result);
						adapter.notifyDataSetChanged();
						mPullDownView.loadOver();
						mPullDownView.setSelection(adapter.getCount() - 1);
					}

				}
			} else if (param[0] != null) {
				mPullDownView.loadOver();
				ToastUtil.showToast(context, "加载失败", false);
			}
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}

	}

}
