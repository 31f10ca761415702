/*
 * Shows the logged-in user's message list in a pull-down list with paging, mark-as-read and
 * deletion, each done by an AsyncTask that posts to the server and updates the list on the UI
 * thread. GetMessageTask loads either a first page (null id) or the page after the last shown
 * message's id; offline first-page loads fall back to the local message database, and fetched
 * first pages are stored there. The param and position fields are shared with the tasks: each
 * caller assigns them right before execute, and each task copies them in onPreExecute, so the
 * assignment must come first. A popup menu on the more button switches the adapter into edit mode,
 * marks all messages read, or asks to delete all; DelMessageTask then removes rows from both the
 * adapter and the database.
 */
package com.calnelor.hotman.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.adapter.MessageRecordAdapter;
import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.database.MessageDBUtil;
import com.calnelor.hotman.entities.Message;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.pulldown.PullDownView;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.widget.DeleteDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyMessageActivity extends BaseActivity implements
		View.OnClickListener, PullDownView.OnPullDownListener {

	/**
	 * Request code for opening a conversation; onActivityResult reloads the list when this request
	 * returns result code 10009.
	 */
	private static final int CODE = 10000;
	PullDownView mPullDownView;
	ListView listview;
	MessageRecordAdapter adapter;
	ImageView norecorder_background;
	Button more_button;
	Button back;
	PopupWindow menuList;
	TextView del_edit;
	TextView cancel;
	TextView del_all, all_set;
	Context context;
	/**
	 * Row index handed to DelMessageTask through onPreExecute; -1 when every message is deleted.
	 */
	private int position = -1;
	/**
	 * Two-entry argument array rebuilt before each task, with a different layout per task:
	 * GetMessageTask takes {last message id or null, user id}, SetMessageStateTask takes {user id,
	 * message id or null}, DelMessageTask takes {login user id, other user id or null}.
	 */
	private String[] param = null;
	/**
	 * When true, onActivityResult reloads the list whatever request returned, then clears the
	 * flag.
	 */
	private boolean isNewMessage = false;
	/**
	 * Built once in showDelDialog and reused on later calls.
	 */
	DeleteDialog logoutDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_my_message_layout);

		norecorder_background = (ImageView)findViewById(R.id.backgroound_image);
		mPullDownView = (PullDownView) findViewById(R.id.pull_down_view);
		mPullDownView.setheadStr("加载中...");
		mPullDownView.setfootStr("加载中...");
		mPullDownView.setOnPullDownListener(this);
		listview = mPullDownView.getListView();
		listview.setDivider(null);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Message info = (Message) adapter.getItem((int) id);
				if (info != null) {
					Intent inten = new Intent();
					// An unread row is marked read only locally: its state is set to 1, its unread
					// marker is hidden and the global NewMessageCount drops by one, never below
					// zero. No server request is made here.
					if(info.getState() != 1){
						info.setState(1);
						ImageView unread = (ImageView)view.findViewById(R.id.select);
						if(unread != null){
							unread.setVisibility(View.GONE);
						}
						if(Constant.NewMessageCount > 0){
							Constant.NewMessageCount --;
						}
					}
					inten.setClass(context, SessionPrivateMessageActivity.class);
					inten.putExtra("message", info);
					// Started for a result so that onActivityResult can reload the list when the
					// conversation returns.
					startActivityForResult(inten, CODE);
				}
			}
		});
		back = (Button)findViewById(R.id.back_button);

		more_button = (Button)findViewById(R.id.ref_button);
		more_button.setOnClickListener(this);
		back.setOnClickListener(this);
		more_button.setOnClickListener(this);
		// A null first entry asks for the first page, which also shows the blocking progress
		// dialog.
		param = new String[] { null, LoginActivity.getUserid(context) };
		new GetMessageTask().execute(param);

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
		JPushInterface. onResume(this);
		super.onResume();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rebuilds param from scratch because a paging or menu action may have left other values
		// in it.
		if ((requestCode == CODE && resultCode == 10009) || isNewMessage) {
			isNewMessage = false;
			param = new String[] { null, LoginActivity.getUserid(context) };
			new GetMessageTask().execute(param);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			this.finish();
			break;
			case R.id.ref_button:
				// The same button has two roles: in edit mode it leaves edit mode and restores its
				// icon; otherwise it opens the menu, but only when the list has rows.
				if (adapter != null && adapter.isEditMode) {
					adapter.isEditMode = false;
					adapter.notifyDataSetChanged();
					more_button.setBackgroundResource(R.drawable.girl_more_unclick);
				} else {
					if (adapter != null && adapter.getCount() > 0) {
						makePopupWindow();
					}
				}
				break;
		// Entering edit mode needs a network connection; the menu is dismissed either way.
		case R.id.del_record:
			if (!NetworkUtil.isConnected(context)) {
				mPullDownView.RefreshComplete();
				ToastUtil.showNetWorkErroToast(context,
						context.getString(R.string.network_is_unavailable),
						false);
			} else {
				if (adapter != null) {
					adapter.isEditMode = true;
					adapter.notifyDataSetChanged();
					more_button.setBackgroundResource(R.drawable.activate_message_wancheng_button_selector);
				}
			}
			disPouUpWindow();
			break;
		case R.id.cancel:
			disPouUpWindow();
			break;

		case R.id.all_set_read:
			if (!NetworkUtil.isConnected(context)) {
				ToastUtil.showNetWorkErroToast(context,
						context.getString(R.string.network_is_unavailable),
						false);
			} else {
				// A null message id means mark all; SetMessageStateTask checks that null again
				// before setting the adapter's allRead flag.
				param = new String[] { LoginActivity.getUserid(context), null };
				new SetMessageStateTask().execute(param);
			}
			disPouUpWindow();
			break;
		case R.id.del_all:
			showDelDialog();
			disPouUpWindow();
			break;
		default:
			break;
		}
	}

	/**
	 * The first call builds and configures the dialog and its confirm listener; the else branch
	 * shows the dialog already built.
	 */
	private void showDelDialog() {
		if (logoutDialog == null) {
			logoutDialog = new DeleteDialog();
			logoutDialog.DeleteDialogBuilder(MyMessageActivity.this);
			logoutDialog
					.setContentText(getString(R.string.del_message_ask_str));
			logoutDialog.setOkText(getString(R.string.exit_dialog_confirm));
			logoutDialog.setCancelButtonText(
					getString(R.string.exit_dialog_cancel));
			logoutDialog
					.setOkButtonListener(new DeleteDialog.OkButtonListener() {

						@Override
						public void okOnClick() {
							if (!NetworkUtil.isConnected(context)) {
								mPullDownView.RefreshComplete();
								ToastUtil
										.showNetWorkErroToast(
												context,
												context.getString(R.string.network_is_unavailable),
												false);
							} else {
								// A null user id and position -1 make DelMessageTask delete every
								// message rather than one row.
								delMessage(null, -1);
							}
						}
					});
		} else {
			logoutDialog.show();
		}
	}

	/**
	 * Sets the shared fields and then starts the task; onPreExecute runs inside execute on the UI
	 * thread and copies them, so a later call cannot change this request. For example,
	 * delMessage("u42", 3) sends loginid plus userid "u42", shows no progress dialog, and on
	 * status 1 removes row 3 from the adapter and the database.
	 */
	public void delMessage(String userId, int position) {
		this.position = position;
		param = new String[] { LoginActivity.getUserid(context), userId };
		new DelMessageTask(context).execute(param);
	}

	/**
	 * Builds the full-screen menu once and reuses it; the focusable window with a background
	 * drawable and outside touch enabled closes on touches outside its content or on back.
	 */
	public void makePopupWindow() {
		if (menuList == null) {
			RelativeLayout layout = (RelativeLayout)LayoutInflater.from(this)
					.inflate(R.layout.messages_menu_pop, null);
			menuList = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			menuList.setFocusable(true);
			menuList.setOutsideTouchable(true);
			menuList.update();
			menuList.setBackgroundDrawable(new BitmapDrawable());

			all_set = (TextView) layout.findViewById(R.id.all_set_read);
			del_edit = (TextView) layout.findViewById(R.id.del_record);
			del_all = (TextView) layout.findViewById(R.id.del_all);
			cancel = (TextView) layout.findViewById(R.id.cancel);
			all_set.setOnClickListener(this);
			del_edit.setOnClickListener(this);
			del_all.setOnClickListener(this);
			cancel.setOnClickListener(this);
		}

		// Anchored to the more button only to get a window token; the window fills the screen, so
		// no offset is used.
		menuList.showAtLocation(more_button, Gravity.NO_GRAVITY, 0, 0);
	}

	private void disPouUpWindow() {
		if (menuList != null && menuList.isShowing()) {
			menuList.dismiss();
		}
	}

	@Override
	public void onRefresh() {
		if (!NetworkUtil.isConnected(context)) {
			mPullDownView.RefreshComplete();
			ToastUtil.showNetWorkErroToast(context,
					context.getString(R.string.network_is_unavailable), false);
		} else {
			param = new String[] { null, LoginActivity.getUserid(context) };
			new GetMessageTask().execute(param);
		}
	}

	@Override
	public void onMore() {
		if (!NetworkUtil.isConnected(context)) {
			mPullDownView.notifyDidMore();
			ToastUtil.showNetWorkErroToast(context,
					context.getString(R.string.network_is_unavailable), false);
		} else {
			if (adapter != null) {
				Message info = (Message) adapter.getItem(adapter.getCount() - 1);
				if (info != null) {
					param = new String[] { info.getId(),
							LoginActivity.getUserid(context) };
					new GetMessageTask().execute(param);
				}
			}
		}
	}

	/**
	 * Returns the parsed messages, or null for a blank response, a non-zero State.Code or any
	 * exception, including date or JSON parse errors.
	 */
	class GetMessageTask extends AsyncTask<String, Object, ArrayList<Message>> {
		ProgressDialog dialog;
		String[] request;

		@SuppressLint("SimpleDateFormat")
		@Override
		protected ArrayList<Message> doInBackground(String... args) {
			Map<String, String> param = new HashMap<String, String>();
			try {
				// Type 1 asks for the page after the given id and type 0 for the first page; each
				// page holds up to 10 messages.
				if (args[0] != null) {
					param.put("id", args[0]);
					param.put("type", "1");
				} else {
					param.put("type", "0");
				}
				param.put("userid", args[1]);
				param.put("pagesize", "10");
				// Only a first-page load can fall back to the local database; an offline paging
				// request still goes to the network and yields null.
				if (!NetworkUtil.isConnected(context) && args[0] == null) {
					return MessageDBUtil.getInstance(context)
							.selectAllMessages();
				} else {
					String result = Network.getInstance()
							.requestByPostMethod(context, param, null,
									InterfaceType.GET_MESSAGE_LIST);
					if (StringUtils.isNotBlank(result)) {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject stateJson = jsonObject
								.getJSONObject("State");
						int code = stateJson.getInt("Code");
						// 解析消息内容
						if (code == 0) {
							// Server times in yy-MM-dd H:m:s are reparsed and shown as MM/dd
							// HH:mm; one unparsable time discards the whole page.
							SimpleDateFormat formator = new SimpleDateFormat(
									"yy-MM-dd H:m:s");
							SimpleDateFormat formato = new SimpleDateFormat(
									"MM/dd HH:mm");
							ArrayList<Message> messages = new ArrayList<Message>();
							JSONArray jsonArray = jsonObject
									.getJSONArray("Contents");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray
										.getJSONObject(i);
								Message info = new Message();
								info.setId(jsonObject2.getString("id"));
								info.setContents(jsonObject2
										.getString("contents"));
								info.setHeadUrl(jsonObject2
										.getString("userheadurl"));
								info.setUserid(jsonObject2.getString("userid"));
								info.setNickname(jsonObject2
										.getString("nickname"));
								info.setState(jsonObject2.getInt("state"));
								info.setCreattime(formato.format(formator
										.parse(jsonObject2
												.getString("creattime"))));
								messages.add(info);
							}
							// Only first pages are stored locally, which is what the offline
							// fallback above reads.
							if (args[0] == null) {
								MessageDBUtil.getInstance(context).insert(
										messages);
							}
							return messages;
						}
					}
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			// This keeps the activity's param field as assigned for this request, so later
			// requests do not change it. A null first entry means a first-page load, and only that
			// shows a blocking progress dialog.
			request = param;
			if (request[0] == null) {
				dialog = new ProgressDialog(context);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage(context.getResources().getString(
						R.string.loading_data));
				dialog.show();
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Message> result) {
			// Only first-page loads created a dialog, so for paging this check skips.
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			// A null result leaves the list as it was, apart from closing the dialog and the
			// pull indicators.
			if (result == null) {
				mPullDownView.RefreshComplete();
				mPullDownView.notifyDidMore();
				ToastUtil.showNetWorkErroToast(context,
						context.getString(R.string.network_is_unavailable), false);
			} else {
				// An empty first page, or an empty result before any adapter exists, shows the
				// no-records background and hides the more button.
				if (request[0] == null && result.size() == 0) {
					mPullDownView.setVisibility(View.INVISIBLE);
					norecorder_background.setVisibility(View.VISIBLE);
					more_button.setVisibility(View.GONE);
				} else if (adapter == null && result.size() == 0) {
					mPullDownView.setVisibility(View.INVISIBLE);
					norecorder_background.setVisibility(View.VISIBLE);
					more_button.setVisibility(View.GONE);
				} else {
					mPullDownView.setVisibility(View.VISIBLE);
					norecorder_background.setVisibility(View.GONE);
					more_button.setVisibility(View.VISIBLE);
					if (adapter == null) {
						adapter = new MessageRecordAdapter(result,
								(Activity) context);
						listview.setAdapter(adapter);
					} else {
						// A paging result is appended and the list scrolls to the first new row:
						// with 10 rows shown and 10 new ones, the selection becomes row 10. An
						// empty page tells the pull-down view there is no more.
						if (request[0] != null) {
							if (result.size() > 0) {
								int _position = adapter.getCount();
								adapter.getData().addAll(result);
								listview.setSelection(_position);
								mPullDownView.notifyDidMore();
							} else {
								mPullDownView.noMore();
							}
						} else {
							// A first-page reload replaces all data and scrolls back to the top.
							adapter.setData(result);
							adapter.notifyDataSetChanged();
							listview.setSelection(0);
							mPullDownView.RefreshComplete();
							mPullDownView.notifyDidMore();
						}
					}
				}
			}
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);

		}
	}

	/**
	 * Returns Contents.status when State.Code is 0, and null for a blank response, another code or
	 * any exception.
	 */
	class SetMessageStateTask extends AsyncTask<String, Object, Integer> {
		ProgressDialog dialog;
		String[] param;

		@Override
		protected Integer doInBackground(String... args) {
			Map<String, String> param_list = new HashMap<String, String>();
			// Keeps the arguments so onPostExecute knows whether this request marked all messages
			// read.
			this.param = args;
			try {
				param_list.put("userid", args[0]);
				if (args[1] != null) {
					param_list.put("id", args[1]);
				}
				String result = Network.getInstance().requestByPostMethod(
						context, param_list, null,
						InterfaceType.SET_MESSAGE_STATE);
				if (StringUtils.isNotBlank(result)) {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject stateJson = jsonObject.getJSONObject("State");
					int code = stateJson.getInt("Code");
					// 解析消息内容
					if (code == 0) {
						JSONObject jsonObject2 = jsonObject
								.getJSONObject("Contents");
						int status = jsonObject2.getInt("status");
						return status;
					}
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(Integer result) {
			// Status 1 means success; only a mark-all request sets allRead, which changes how the
			// adapter draws every row.
			if (result != null && result == 1) {
				Toast.makeText(context, R.string.setstate_success, 0).show();
				if (adapter != null && param[1] == null) {
					adapter.allRead = true;
					adapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(context, R.string.setstate_erro, 0).show();
			}
		}
	}

	/**
	 * Deletes either one conversation partner's messages, when a user id is given, or all
	 * messages, when it is null; the result follows the same Code and status rules as
	 * SetMessageStateTask.
	 */
	class DelMessageTask extends AsyncTask<String, Object, Integer> {
		ProgressDialog dialog;
		Context context;
		String[] request;
		int pos;

		public DelMessageTask(Context con) {
			this.context = con;
		}

		@Override
		protected Integer doInBackground(String... args) {
			Map<String, String> param_list = new HashMap<String, String>();
			try {
				param_list.put("loginid", args[0]);
				if (args[1] != null) {
					param_list.put("userid", args[1]);
				}
				String result = Network.getInstance().requestByPostMethod(
						this.context, param_list, null,
						InterfaceType.DEL_MESSAGE);
				if (StringUtils.isNotBlank(result)) {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject stateJson = jsonObject.getJSONObject("State");
					int code = stateJson.getInt("Code");
					// 解析消息内容
					if (code == 0) {
						JSONObject jsonObject2 = jsonObject
								.getJSONObject("Contents");
						int status = jsonObject2.getInt("status");
						return status;
					}
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			// Keeps the activity's param and position fields, as assigned in delMessage. Only
			// delete-all shows the progress dialog.
			request = param;
			pos = position;
			if (request[1] == null) {
				dialog = new ProgressDialog(context);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage(context.getResources().getString(
						R.string.loading_data));
				dialog.show();
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			if (result != null && result == 1) {
				// Delete-all empties the adapter's list and the local database and clears the
				// global new-message flag.
				if (request[1] == null) {
					adapter.getData().clear();
					MessageDBUtil.getInstance(context).delAll();
					Constant.IsNewMessage = false;
				} else {
					if (adapter.getData() != null
							&& adapter.getData().size() > 0) {
						// The position kept for this request picks the row. It must index the same
						// row the server deleted.
						MessageDBUtil.getInstance(context).delWithId(
								adapter.getData().get(pos).getId());
						adapter.getData().remove(pos);
					}
				}
				adapter.notifyDataSetChanged();
				// When the last row is gone, the list is replaced by the no-records background and
				// the more button is hidden.
				if (adapter.getData().size() == 0) {
					mPullDownView.setVisibility(View.INVISIBLE);
					norecorder_background.setVisibility(View.VISIBLE);
					more_button.setVisibility(View.GONE);
				}
			}
		}
	}

}
