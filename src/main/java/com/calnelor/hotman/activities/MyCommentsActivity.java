/*
 * Shows two comment lists for the logged-in user in one ListView. Tab 0 holds replies from others
 * (ReplyCommentsAdapter) and tab 1 holds the user's own comments (MyComtentsAdapter). onCreate
 * starts a first-page load for each list; the results arrive in getReplyEvent and
 * getMyCommentEvent, and scrolling to the footer runs onMore, which calls loadMoreData for the
 * visible tab. Tapping another user's comment stores its position, id and source fields in shared
 * activity fields and opens a reply/report popup. A reply is sent with AsyncSumbitCommentTask, and
 * on success doTaskEvent inserts it locally through the current adapter's addOneComment, which
 * reads those same shared fields.
 */
package com.calnelor.hotman.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.ad.AdPicCutter;
import com.calnelor.floorview.view.FloorView;
import com.calnelor.floorview.view.HidFloorView;
import com.calnelor.floorview.view.OnFloorclickListener;
import com.calnelor.floorview.view.SubComments;
import com.calnelor.floorview.view.SubFloorFactory;
import com.calnelor.hotman.R;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.database.MagazineDBUtil;
import com.calnelor.hotman.entities.Comments;
import com.calnelor.hotman.entities.MagInfo;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.pulldown.PullDownView;
import com.calnelor.hotman.pulldown.PullDownView.OnPullDownListener;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.AsynImageLoader.ImageDownloadListener;
import com.calnelor.hotman.utils.AsyncDoTask;
import com.calnelor.hotman.utils.AsyncGetMyCommentsList;
import com.calnelor.hotman.utils.AsyncGetMyCommentsList.GetMyCommentsListener;
import com.calnelor.hotman.utils.AsyncGetReplyCommentsList;
import com.calnelor.hotman.utils.AsyncGetReplyCommentsList.GetReplyListener;
import com.calnelor.hotman.utils.AsyncInformCommentTask;
import com.calnelor.hotman.utils.AsyncInformCommentTask.InformListener;
import com.calnelor.hotman.utils.AsyncLoveCommentTask.LoveListener;
import com.calnelor.hotman.utils.AsyncSumbitCommentTask;
import com.calnelor.hotman.utils.AsyncSumbitCommentTask.SubmitListener;
import com.calnelor.hotman.utils.FileUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.Utils;
import com.calnelor.hotman.widget.DeleteDialog;
import com.calnelor.hotman.widget.DeleteDialog.OkButtonListener;
import com.calnelor.hotman.widget.PinnedSectionListView.PinnedSectionListAdapter;
import com.calnelor.hotman.widget.SixLineImageView;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCommentsActivity extends SwipeBackActivity implements
		OnClickListener, SubmitListener, LoveListener, InformListener,
		OnPullDownListener, GetReplyListener, GetMyCommentsListener {
	LinearLayout back;
	Context context;
	MyComtentsAdapter myadapter;
	ReplyCommentsAdapter otheradapter;
	PullDownView pullDownView;
	ListView listView;
	TextView other_select;
	TextView my_select;
	TextView my_select_title;
	TextView other_select_title;
	/**
	 * Both popups are built lazily on first use and then reused; later calls only reposition and
	 * show them.
	 */
	PopupWindow inputWindow, selectWindow;
	/**
	 * Shared argument array for the async tasks; each caller builds a fresh array just before its
	 * execute call.
	 */
	String[] parmas;
	String magazine_title = "";
	TextView submit, close;
	EditText edit = null;
	InputMethodManager m;
	/**
	 * click_position is the tapped row's index in the current tab's adapter. click_floor_position
	 * is the index of a tapped quoted floor inside that row, or -1 when the row itself was tapped.
	 * Only click_floor_position starts at -1; click_position starts at 0.
	 */
	int click_position, click_floor_position = -1;
	/**
	 * Id of the comment being replied to; "0" means no quote, and addOneComment sets it back to
	 * "0" after inserting a reply.
	 */
	String quoteid = "0";
	/**
	 * Input text after Utils.replaceBlank, refreshed on every keystroke; submit and doTaskEvent
	 * both read it.
	 */
	String msg_content;
	/**
	 * 0 selects the reply list (otheradapter), 1 selects the user's own list (myadapter).
	 */
	int curr_tab = 0;
	TextView no_data;
	private DeleteDialog informDialog;
	/**
	 * Set once a load-more page returns fewer than 10 rows; from then on loadMoreData sends no
	 * more requests for that tab.
	 */
	boolean myCommentsNomore = false;
	boolean otherCommentsNomore = false;
	int lastItem;
	/**
	 * Copied from the tapped comment; magId is sent with a submitted reply and stored on the
	 * locally inserted comment.
	 */
	String magId, topic;
	/**
	 * Reused buffer that receives the tapped view's screen coordinates for placing the select
	 * popup.
	 */
	int[] location = new int[2];
	int x;
	/**
	 * First visible row saved when a tab is left and restored when it is shown again.
	 */
	int myPosition, otherPostion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_comments_layout);
		context = this;
		m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
		// Arguments are the user id, a null cursor and "0" for the first page; loadMoreData sends
		// the last row id with "1" instead.
		parmas = new String[] { LoginActivity.getUserid(context), null, "0" };
		// The 0 passed here comes back as the type in getReplyEvent, where 0 means a first load
		// that decides the empty-state label.
		new AsyncGetReplyCommentsList(context, this, 0).execute(parmas);
		// A new array is built so the second task does not receive the same array object as the
		// first.
		parmas = new String[] { LoginActivity.getUserid(context), null, "0" };
		new AsyncGetMyCommentsList(context, this).execute(parmas);
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.back_button);
		back.setOnClickListener(this);
		// The layout is shared with MyCommentActivityNew: show this screen's tabs and list.
		findViewById(R.id.old_comments_layout).setVisibility(View.VISIBLE);
		pullDownView = (PullDownView) findViewById(R.id.pull_down_view);
		// Only the footer is used; onRefresh is empty, so pull-to-refresh does nothing.
		pullDownView.setHideHeader();
		pullDownView.setOnPullDownListener(this);
		listView = pullDownView.getListView();
		// The literal 00000000 is octal zero, i.e. a fully transparent cache colour hint.
		listView.setCacheColorHint(00000000);
		listView.setSelector(R.color.transparent);
		listView.setDivider(null);
		my_select = (TextView) findViewById(R.id.my_select);
		other_select = (TextView) findViewById(R.id.othter_select);
		my_select_title = (TextView) findViewById(R.id.my_select_title);
		other_select_title = (TextView) findViewById(R.id.othter_select_title);
		findViewById(R.id.othercomment).setOnClickListener(this);
		findViewById(R.id.mycomment).setOnClickListener(this);
		no_data = (TextView) findViewById(R.id.no_data);
		otheradapter = new ReplyCommentsAdapter(this);
		myadapter = new MyComtentsAdapter(this);
		// curr_tab is 0 at this point, so initTab attaches the reply adapter and sets the empty
		// label from its (still empty) count.
		initTab();
		listView.setAdapter(otheradapter);
	}

	/**
	 * 启动文章阅读界面
	 * 
	 * @param magid
	 *            ：杂志id
	 * @param page
	 *            ：文章id
	 */
	private void startMagazine(String magid, String page) {
		// A comment's magazine can be opened only if its record exists locally and its click state
		// is 1; otherwise a toast is shown.
		MagInfo info = MagazineDBUtil.getInstance(context).getMagInfo(magid);
		if (info != null && info.getClickState() == 1) {
			Intent intent = new Intent();
			intent.setClass(context, MagazineDetailActivity.class);
			intent.putExtra("magId", magid);
			intent.putExtra("magTotalNum", info.getNumPage());
			intent.putExtra("magTitle", info.getTitle());
			intent.putExtra("index", page);
			intent.putExtra("firstEnter", true);
			context.startActivity(intent);
		} else {
			ToastUtil.showToast(context, "该杂志未下载或已下架", false);
		}
	}

	private void initTab() {
		// The first visible position is read before setAdapter, while the list still shows the tab
		// being left. For example, leaving tab 1 at row 12 stores myPosition = 12 and then
		// restores the reply list at otherPostion. On the first call from initView no adapter is
		// set yet, so 0 is stored.
		if (curr_tab == 0) {
			myPosition = listView.getFirstVisiblePosition();
			other_select.setVisibility(View.VISIBLE);
			my_select.setVisibility(View.GONE);
			other_select_title.setTextColor(getResources().getColor(
					R.color.title_red));
			my_select_title.setTextColor(getResources().getColor(
					R.color.personal_data_tag));
			listView.setAdapter(otheradapter);
			listView.setSelection(otherPostion);
			// The empty label follows the adapter being shown, so switching tabs can hide or show
			// it without a request.
			if (otheradapter.getCount() > 0) {
				no_data.setVisibility(View.GONE);
			} else {
				no_data.setVisibility(View.VISIBLE);
			}
			// pullDownView is shared by both tabs, so its footer is reset from the flag of the tab
			// being shown.
			if (otherCommentsNomore) {
				pullDownView.noMore();
			} else {
				pullDownView.notifyDidMore();
			}

		} else {
			otherPostion = listView.getFirstVisiblePosition();
			other_select.setVisibility(View.GONE);
			my_select.setVisibility(View.VISIBLE);
			my_select_title.setTextColor(getResources().getColor(
					R.color.title_red));
			other_select_title.setTextColor(getResources().getColor(
					R.color.personal_data_tag));
			listView.setAdapter(myadapter);
			listView.setSelection(myPosition);
			if (myadapter.getCount() > 0) {
				no_data.setVisibility(View.GONE);
			} else {
				no_data.setVisibility(View.VISIBLE);
			}
			if (myCommentsNomore) {
				pullDownView.noMore();
			} else {
				pullDownView.notifyDidMore();
			}
		}
	}

	/**
	 * The dialog object is created once and rebuilt against this activity on every call.
	 * Confirming sends the report and closes the select popup; the server's answer comes back in
	 * InformEvent.
	 */
	private void showInformDialog() {
		if (informDialog == null) {
			informDialog = new DeleteDialog();
		}
		informDialog.DeleteDialogBuilder(this);
		informDialog.setContentText(getString(R.string.str_reform_tishi));
		informDialog.setOkButtonListener(new OkButtonListener() {

			@Override
			public void okOnClick() {
				// The reported comment is read from the current tab's list at click_position.
				Comments com = curr_tab == 0 ? otheradapter.getClickComments()
						: myadapter.getClickComments();
				// Report arguments are the comment id and then the reporting user's id.
				parmas = new String[] { com.getId(),
						LoginActivity.getUserid(context) };
				new AsyncInformCommentTask(context,
						MyCommentsActivity.this).execute(parmas);
				disSelectWindow();
			}
		});
	}

	/**
	 * Builds the reply input popup on first use and reuses it afterwards. Each call clears the
	 * text, shows the popup at half the screen height and toggles the soft keyboard. Submission
	 * goes through AsyncSumbitCommentTask, whose answer arrives in doTaskEvent.
	 */
	public void makePopupWindow(View view) {
		final int screenH = this.getWindow().getWindowManager()
				.getDefaultDisplay().getHeight();
		int screenW = this.getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		if (inputWindow == null) {
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.pop_input_comments_layout, null);
			RelativeLayout content = (RelativeLayout) layout
					.findViewById(R.id.content);
			// Setting even a null listener makes the content panel clickable, so taps inside it
			// are consumed and do not reach the outer layout's listener, which would close the
			// popup.
			content.setOnClickListener(null);
			RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) content
					.getLayoutParams();
			par.width = screenW;
			// The input panel spans the full width and is 60% as tall as it is wide; for example,
			// a width of 1080 gives a height of 648.
			par.height = (int) (screenW * 0.6);
			// The popup fills the whole window, so a tap anywhere outside the content panel lands
			// on the layout and closes it.
			inputWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			inputWindow.setFocusable(true);
			inputWindow.setOutsideTouchable(true);
			// A background drawable is set so the outside-touch setting takes effect and the popup
			// can be dismissed by tapping outside.
			inputWindow.setBackgroundDrawable(new BitmapDrawable());
			inputWindow.setAnimationStyle(R.style.EditCommentPopWindowAnimation);
			inputWindow
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			edit = (EditText) layout.findViewById(R.id.edit_content);
			submit = (TextView) layout.findViewById(R.id.ok_button);
			close = (TextView) layout.findViewById(R.id.close_button);
			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					closePop();
				}
			});
			edit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Submit is styled and enabled only while the stripped text is non-empty; the
					// minimum length is checked separately on click.
					msg_content = Utils.replaceBlank(edit.getText().toString());
					if (msg_content != null && msg_content.length() > 0) {
						submit.setTextColor(getResources().getColor(
								R.color.title_red));
						submit.setClickable(true);
					} else {
						submit.setTextColor(getResources().getColor(
								R.color.personal_data_line));
						submit.setClickable(false);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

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
					if (!NetworkUtil.isConnected(context)) {
						ToastUtil.showToast(context, context
								.getString(R.string.network_is_unavailable),
								false);
					} else if (!TextUtils.isEmpty(msg_content)
							&& msg_content.length() >= 4) {
						// Argument order is user id, quoted comment id ("0" when not quoting),
						// "0", source id, text and source title.
						parmas = new String[] {
								LoginActivity.getUserid(context), quoteid, "0",
								magId, msg_content, magazine_title };
						new AsyncSumbitCommentTask(
								MyCommentsActivity.this,
								MyCommentsActivity.this)
								.execute(parmas);
					} else {
						ToastUtil.showToast(context,
								getString(R.string.subcomment_str), false);
					}
				}
			});
		}
		// Cleared on every show, because the EditText is reused between popups.
		edit.setText("");
		inputWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, screenH / 2);
		// toggleSoftInput flips the keyboard state; closePop makes the same call to flip it back.
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void closePop() {
		if (inputWindow != null) {
			if (inputWindow.isShowing()) {
				inputWindow.dismiss();
			}
		}
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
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
		// Closes a select popup left open, for example when the user comes back from the login
		// screen that it launched.
		disSelectWindow();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.othercomment:
			// The tab index is set before initTab, because initTab reads curr_tab to decide which
			// adapter to attach.
			curr_tab = 0;
			initTab();
			break;
		case R.id.mycomment:
			curr_tab = 1;
			initTab();
			break;

		}
	}

	/**
	 * Pages by cursor: the id of the last loaded row is sent with "1" to fetch the rows after it.
	 * When the current list is empty or the tab already has no more data, only the footer is
	 * updated.
	 */
	private void loadMoreData() {
		if (curr_tab == 0) {
			if (!otherCommentsNomore && otheradapter.getCount() > 0) {
				parmas = new String[] {
						LoginActivity.getUserid(context),
						otheradapter.getDatas().get(otheradapter.getCount() - 1).getId(),
						"1" };
				new AsyncGetReplyCommentsList(context, this, 1)
						.execute(parmas);
				return;
			}
		} else {
			if (!myCommentsNomore && myadapter.getCount() > 0) {
				parmas = new String[] {
						LoginActivity.getUserid(context),
						myadapter.getDatas().get(myadapter.getCount() - 1).getId(),
						"1" };
				new AsyncGetMyCommentsList(context, this).execute(parmas);
				return;
			}
		}
		// Reached when nothing was requested, so the shared footer is switched to its no-more
		// state.
		pullDownView.noMore();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.calnelor.hotman.utils.AsyncSumbitCommentTask.SubmitListener#doTaskEvent
	 * (org.json.JSONObject, java.lang.String)
	 */
	@Override
	public void doTaskEvent(JSONObject result, String type) {
		// Reads statuscode from the "Contents" object, defaulting to -1 when the key is absent. 0
		// is success, 500 and 8 have their own toasts, and any other value shows a generic failure
		// toast.
		int code = result.optJSONObject("Contents").optInt("statuscode", -1);
		switch (code) {
		case 0:
			ToastUtil.showToast(MyCommentsActivity.this,
					"评论成功", false);
			new AsyncDoTask(MyCommentsActivity.this, LoginActivity.getUserName(MyCommentsActivity.this),
					7).execute();
			// The new comment is built locally from the input text and the stored profile, not
			// read back from the server. The type string reported by the task chooses between a
			// plain insert and a quoting insert in addOneComment.
			if (otheradapter != null) {
				Comments comm = new Comments();
				comm.setContents(msg_content);
				comm.setHeadUrl(LoginActivity.getHeadImag(context));
				comm.setMagid(magId);
				comm.setUserid(LoginActivity.getUserid(context));
				comm.setNickname(LoginActivity.getNickName(context));
				if (curr_tab == 0) {
					otheradapter.addOneComment(comm, type);
				} else {
					myadapter.addOneComment(comm, type);
				}
			}
			// The popup is closed only on success, so after a failure the typed text stays
			// available for another try.
			msg_content = "";
			closePop();
			break;
		case 500:
			ToastUtil.showToast(MyCommentsActivity.this,
					"服务器异常", false);
			break;
		case 8:
			ToastUtil.showToast(MyCommentsActivity.this,
					"不能对本人的评论作引用评论", false);
			break;
		default:
			ToastUtil.showToast(MyCommentsActivity.this,
					"评论失败", false);
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.calnelor.hotman.utils.AsyncLoveCommentTask.LoveListener#loveEvent(int,
	 * int)
	 */
	@Override
	public void loveEvent(int result, int position) {
		if (result == 0) {
			// On success, the view tagged with the row position is looked up. If it is found,
			// myadapter's clicked comment is marked loved, its count is raised by one, and the
			// liked icon is shown.
			TextView text = (TextView) listView.findViewWithTag(position);
			if (text != null) {
				Comments comm = myadapter.getClickComments();
				comm.setLoved(true);
				comm.setLikenum(comm.getLikenum() + 1);
				Drawable nav_up = getResources().getDrawable(R.drawable.liked);
				// setCompoundDrawables uses the drawable's own bounds, so they are set to its
				// intrinsic size first or the icon would not show.
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				text.setCompoundDrawables(null, null, nav_up, null);
				text.setText(comm.getLikenum() + "");
			}
		} else if (result == 500) {
			ToastUtil.showToast(MyCommentsActivity.this,
					"服务器异常", false);
		} else {
			ToastUtil.showToast(MyCommentsActivity.this,
					"操作失败", false);
		}
	}

	/**
	 * Safe to call at any time: it does nothing when the popup was never built or is not showing.
	 */
	public void disSelectWindow() {
		if (selectWindow != null && selectWindow.isShowing()) {
			selectWindow.dismiss();
		}
	}

	/**
	 * Shows the reply/report chooser above the tapped view. Both actions require a logged-in user
	 * id and otherwise open LoginActivity with a slide-up animation.
	 */
	public void makeSelectPopupWindow(View view) {
		if (selectWindow == null) {
			// The horizontal offset is computed only when the popup is first built; for example, a
			// 1080 px wide display gives x = 540 - 90 = 450.
			x = (getWindowManager().getDefaultDisplay().getWidth() / 2) - 90;
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.pop_select_comment_love_inform, null);
			// This local TextView hides the activity's edit field; it is passed to makePopupWindow
			// only as the anchor view.
			final TextView edit = (TextView) layout.findViewById(R.id.edit);
			selectWindow = new PopupWindow(layout,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			TextView reform = (TextView) layout.findViewById(R.id.reform);
			edit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(LoginActivity.getUserid(context))) {
						disSelectWindow();
						makePopupWindow(edit);
					} else {
						Intent inten = new Intent();
						inten.setClass(MyCommentsActivity.this, LoginActivity.class);
						startActivity(inten);
						overridePendingTransition(
								R.anim.slide_in_from_bottom,
								R.anim.slide_out_to_bottom);
					}
				}
			});
			reform.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String userid = LoginActivity.getUserid(context);
					if (!TextUtils.isEmpty(userid)) {
						showInformDialog();
					} else {
						Intent inten = new Intent();
						inten.setClass(MyCommentsActivity.this, LoginActivity.class);
						startActivity(inten);
						overridePendingTransition(
								R.anim.slide_in_from_bottom,
								R.anim.slide_out_to_bottom);
					}
				}
			});
			selectWindow.setFocusable(true);
			selectWindow.setOutsideTouchable(true);
			selectWindow.setBackgroundDrawable(new BitmapDrawable());
			selectWindow
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		// Each show re-reads the anchor's screen position and places the popup 58 px above its top
		// edge.
		view.getLocationOnScreen(location);
		selectWindow.showAtLocation(view, Gravity.NO_GRAVITY, x,
				location[1] - 58);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.calnelor.hotman.utils.AsyncInformCommentTask.InformListener#
	 * InformEvent(int)
	 */
	@Override
	public void InformEvent(int result) {
		// 0 is success, 500 is a server error, 3 means the comment was already reported, and any
		// other code is a generic failure.
		if (result == 0) {
			ToastUtil.showToast(MyCommentsActivity.this,
					"举报成功", false);
		} else if (result == 500) {
			ToastUtil.showToast(MyCommentsActivity.this,
					"服务器异常", false);
		} else if (result == 3) {
			ToastUtil.showToast(MyCommentsActivity.this,
					"已举报过此评论", false);
		} else {
			ToastUtil.showToast(MyCommentsActivity.this,
					"操作失败", false);
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {
		// The footer's load-more request is routed to whichever tab is showing.
		loadMoreData();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.calnelor.hotman.utils.AsyncGetReplyCommentsList.GetReplyListener#getReplyEvent
	 * (java.util.List, int)
	 */
	@Override
	public void getReplyEvent(List<Comments> result, int type) {
		// A null result adds nothing, but it still reaches the first-load check below, where it
		// shows the empty label.
		if (result != null) {
			otheradapter.AddDatas(type, result);
			if (type == 1) {
				pullDownView.notifyDidMore();
				// A page shorter than 10 rows is treated as the last one; for example, 7 rows set
				// otherCommentsNomore. The size() == 0 test is already covered by size() < 10.
				if (result.size() == 0 || result.size() < 10) {
					otherCommentsNomore = true;
					// The footer is switched to no-more only if the reply tab is visible;
					// otherwise the flag is applied later by initTab.
					if(curr_tab == 0){
						pullDownView.noMore();
					}else{
						pullDownView.notifyDidMore();
					}
				}
			}
		}
		// Type 0 marks the first load; the empty label is updated only when tab 0 is showing, so
		// the other tab's label is not changed.
		if(type == 0){
			if(curr_tab == 0){
				if (result == null
						|| (result != null && result.size() == 0)) {
					no_data.setVisibility(View.VISIBLE);
				} else {
					no_data.setVisibility(View.GONE);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.calnelor.hotman.utils.AsyncGetMyCommentsList.GetMyCommentsListener#getMyCommentEvent
	 * (java.util.List, int)
	 */
	@Override
	public void getMyCommentEvent(List<Comments> result, int type) {
		// Same flow as getReplyEvent, but for tab 1 and myCommentsNomore; type is whatever the
		// task reports, and 1 is handled as a load-more page.
		if (result != null) {
			myadapter.AddDatas(type, result);
			if (type == 1) {
				pullDownView.notifyDidMore();
				if (result.size() == 0 || result.size() < 10) {
					myCommentsNomore = true;
					if(curr_tab == 1){
						pullDownView.noMore();
					}else{
						pullDownView.notifyDidMore();
					}
				}
			}
		}
		if(type == 0){
			if(curr_tab == 1){
				if (result == null
						|| (result != null && result.size() == 0)) {
					no_data.setVisibility(View.VISIBLE);
				} else {
					no_data.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Adapter for the user's own comments. Each row shows the source title, avatar, text, like
	 * count and nested quoted floors in a HidFloorView. Click handlers write the activity's shared
	 * click fields, and addOneComment and getClickComments read them back.
	 */
	class MyComtentsAdapter extends BaseAdapter implements
			PinnedSectionListAdapter, ImageDownloadListener, OnFloorclickListener {
		List<Comments> datas = new ArrayList<Comments>();
		MyCommentsActivity context;
		LayoutInflater inflater;
		private AsynImageLoader imageLoader;
		int w;

		public List<Comments> getDatas() {
			return datas;
		}

		/**
		 * For type "0" the new comment goes right after the first row whose getType() is 1, and a
		 * trailing row of type 3 is then removed. Any other type builds a quote chain from the
		 * clicked row before inserting the comment at that same place.
		 */
		public void addOneComment(Comments comm, String type) {
			if (type.equals("0")) {
				for (int i = 0; i < datas.size(); i++) {
					Comments temp = datas.get(i);
					if (temp != null && temp.getType() == 1) {
						datas.add(i + 1, comm);
						break;
					}
				}
				Comments temp = datas.get(datas.size() - 1);
				if (temp != null && temp.getType() == 3) {
					datas.remove(temp);
				}
			} else {
				Comments temp = datas.get(click_position);
				// The chain is built on the result of deepClone, not on the row object in datas.
				Comments temp2 = (Comments) temp.deepClone();
				List<Comments> comments;
				// Replying to the row itself puts the clicked comment last in the chain. For
				// example, a row already quoting 2 floors gives its list to the new comment, has
				// its own list cleared, gets floor 3 and is appended, so the reply shows 3 floors.
				if (!quoteid.equals("0") && click_floor_position == -1) {
					if (temp2.getQuotelist() == null) {
						comments = new ArrayList<>();
						temp2.setFloor(1);
						comments.add(temp2);
						comm.setQuotelist(comments);
					} else {
						comments = temp2.getQuotelist();
						temp2.setQuotelist(null);
						temp2.setFloor(comments.size() + 1);
						comments.add(temp2);
						comm.setQuotelist(comments);
					}
				}

				// Replying to a tapped floor keeps floors 0 through click_floor_position; for
				// example, floor index 1 keeps the first two quoted comments.
				if (click_floor_position != -1 && !quoteid.equals("0")) {
					comments = new ArrayList<>();
					for (int i = 0; i <= click_floor_position; i++) {
						Comments temp1 = temp2.getQuotelist().get(i);
						comments.add(temp1);
					}
					comm.setQuotelist(comments);
				}

				for (int i = 0; i < datas.size(); i++) {
					Comments comments2 = datas.get(i);
					if (comments2 != null && comments2.getType() == 1) {
						datas.add(i + 1, comm);
						break;
					}
				}
				// quoteid and click_position are reset here, but click_floor_position is left
				// unchanged.
				quoteid = "0";
				click_position = -1;

			}
			notifyDataSetChanged();
		}

		/**
		 * Returns the row stored by the last click handler, so it depends on click_position still
		 * pointing into datas.
		 */
		public Comments getClickComments() {
			return datas.get(click_position);
		}

		public MyComtentsAdapter(MyCommentsActivity con) {
			context = con;
			inflater = LayoutInflater.from(context);
			imageLoader = new AsynImageLoader();
			imageLoader.setBitmapNotCompress(true);
			// The avatar side length is 9% of the screen width; for example, 1080 px gives 97 px
			// after int truncation.
			w = (int) (context.getWindowManager().getDefaultDisplay().getWidth() * 0.09);
		}

		/**
		 * type is not used; every batch is appended to the end of the list.
		 */
		public synchronized void AddDatas(int type, List<Comments> data) {
			datas.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas != null ? datas.size() : 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// The row's own type field is used directly as the view type.
			return ((Comments) getItem(position)).getType();
		}

		@Override
		public Object getItem(int position) {
			return datas != null ? datas.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		class ViewHolder {
			TextView magazine_title;
			TextView name;
			TextView data;
			SixLineImageView headimage;
			TextView desText;
			TextView love_count;
			ImageView love_count_tag;
			HidFloorView floor_layout;
		};

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(
								R.layout.activity_mycomments_my_comments_item_layout,
								null);
				holder.magazine_title = (TextView) convertView
						.findViewById(R.id.magazine_title_layout);
				holder.headimage = (SixLineImageView) convertView
						.findViewById(R.id.head_image);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.data = (TextView) convertView.findViewById(R.id.data);
				holder.love_count = (TextView) convertView
						.findViewById(R.id.love_count);
				holder.love_count_tag = (ImageView) convertView
						.findViewById(R.id.love_count_tag);
				holder.desText = (TextView) convertView
						.findViewById(R.id.content);
				holder.floor_layout = (HidFloorView) convertView.findViewById(R.id.floor_layout);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final Comments comment = datas.get(position);
			if (comment != null) {
				String id = comment.getMagid();
				String name = "";
				String tag1 = "", tag2 = "";
				// The first character of the source id selects the kind of source. With "p" the
				// stored title is used. With "j", characters 0–3, 4–5 and 6–7 after removing "j"
				// are labelled as year, month and day. Anything else is looked up as a magazine,
				// and only the text after the last "#" is kept.
				if (id.startsWith("p")) {
					name = comment.getMagtitle();
					tag1 = " 评论了资讯";
					tag2 = "原文：";
				} else if (id.startsWith("j")) {
					String temp = id.replace("j", "");
					// substring needs at least 8 characters after the "j" is removed; a shorter id
					// throws StringIndexOutOfBoundsException.
					name = temp.substring(0, 4) + "年" + temp.substring(4, 6)
							+ "月" + temp.substring(6, 8) + "日段子";
					tag1 = " 评论了段子";
					tag2 = "原文：";
				} else {
					MagazineDBUtil dbUtil = MagazineDBUtil
							.getInstance(context);
					name = dbUtil.getTitleByMagId(comment.getMagid());
					if (TextUtils.isEmpty(name)) {
						name = "该杂志未下载或已下架";
					} else {
						name = name.substring(name.lastIndexOf("#") + 1,
								name.length());
					}
					tag1 = " 评论了杂志";
					tag2 = "杂志：";
				}

				holder.name.setText(comment.getNickname() + tag1);
				holder.data.setText(comment.getComputingtime());
				// The computed title is written back into the comment, so the click handler below
				// copies this display title into magazine_title for a reply.
				comment.setMagtitle(name);
				holder.magazine_title.setText(tag2
						+ comment.getMagtitle());

				// A "p" id opens the news detail with the prefix removed and type 2. A "j" id
				// opens the same screen with the full id and type 3. Any other id opens the
				// magazine reader at the comment's topic as the page.
				holder.magazine_title.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String id = comment.getMagid();
						if (id.startsWith("p")) {
							HttpRequestEngine.getInstance(context)
									.submitUserAction("2", id);
							Intent intent = new Intent();
							intent.setClass(context,
									NewDailyNewsInfoActivity.class);
							intent.putExtra("id", id.replace("p", ""));
							intent.putExtra("url", comment.getTopic());
							intent.putExtra("type", 2);
							context.startActivity(intent);
						} else if (id.startsWith("j")) {
							HttpRequestEngine.getInstance(context)
									.submitUserAction("3", id);
							Intent intent = new Intent();
							intent.putExtra("id", id);
							intent.setClass(context,
									NewDailyNewsInfoActivity.class);
							intent.putExtra("url", comment.getTopic());
							intent.putExtra("type", 3);
							context.startActivity(intent);
						} else {
							startMagazine(comment.getMagid(),
									comment.getTopic());
						}
					}
				});
				holder.love_count
						.setText(comment.getLikenum() + "");
				holder.desText.setText(comment.getContents());
				// The icon and colour depend only on whether the like count is zero, not on the
				// comment's loved flag.
				if (comment.getLikenum() == 0) {
					holder.love_count_tag
							.setBackgroundResource(R.drawable.unlike);
					holder.love_count.setTextColor(getResources().getColor(
							R.color.personal_data_comment));
				} else {
					holder.love_count_tag
							.setBackgroundResource(R.drawable.liked);
					holder.love_count.setTextColor(getResources().getColor(
							R.color.personal_data_red));
				}
				holder.desText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Own comments are ignored; only comments by other users open the
						// reply/report chooser.
						if( !checkInfo(comment)){
							click_position = position;
							quoteid = comment.getId();
							topic = comment.getTopic();
							magId = comment.getMagid();
							magazine_title = comment.getMagtitle();
							makeSelectPopupWindow(v);
						}
					}
				});

				// The avatar is looked up by file name under Directory.EDITOR_HEAD_IMAGE. While
				// imageDownload returns null the default head is shown, and downloadSuccess later
				// refreshes the list so this row is bound again.
				String url = comment.getHeadUrl();
				String fileName = FileUtil.getFileName(url);
				String path = Directory.EDITOR_HEAD_IMAGE + fileName;
				Bitmap bitmap = imageLoader.imageDownload(path,
						comment.getHeadUrl(), this);
				if (bitmap != null) {
					bitmap = AdPicCutter.getAdPic4bm(bitmap, w, w);
					holder.headimage.setImageBitmap(bitmap);
				}else{
					holder.headimage.setImageResource(R.drawable.girl_info_default_head);
				}
				if(comment.getQuotelist() != null){
					SubComments cmts = new SubComments(
							comment.getQuotelist());
					holder.floor_layout.setComments(cmts);
					holder.floor_layout
							.setFactory(new SubFloorFactory());
					holder.floor_layout.setBoundDrawer(context
							.getResources().getDrawable(
									R.drawable.bound));
					// A recycled row hidden by the else branch is made visible again here.
					holder.floor_layout.setVisibility(View.VISIBLE);
					// Passing the adapter and the row position lets the floor view report taps to
					// onClickEvent with this row as parentPosition.
					holder.floor_layout.init(this, position);
				}else{
					holder.floor_layout.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		/**
		 * Returns true only when a user is logged in and the comment's user id equals theirs;
		 * callers use it to block replying to or reporting one's own comments.
		 */
		public boolean checkInfo(Comments comm) {
			String userid = LoginActivity.getUserid(context);
			if (!TextUtils.isEmpty(userid)) {
				if (comm.getUserid().equals(userid)) {
					return true;
				}
			}
			return false;
		}
		
		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// Rows of type 0 and 1 are pinned as section headers by PinnedSectionListView.
			return viewType == 0 || viewType == 1;
		}

		@Override
		public void downloadSuccess(String url) {
			notifyDataSetChanged();
		}

		@Override
		public void downloadFailed(String url) {

		}

		/**
		 * position is the floor's index in the row's quote list, and parentPosition is the row
		 * index. click_position is set even for the user's own floor, while the other fields
		 * change only when the chooser is shown.
		 */
		@Override
		public void onClickEvent(View view, int position, int parentPosition) {
			click_position = parentPosition;
			Comments com = datas.get(parentPosition);
			Comments com1 = com.getQuotelist().get(position);
			if(!checkInfo(com1)){
				quoteid = com1.getId();
				magId = com1.getMagid();
				topic = com1.getTopic();
				magazine_title = com1.getMagtitle();
				makeSelectPopupWindow(view);
				// click_floor_position is stored only after the chooser is shown, so a later reply
				// quotes floors up to this one.
				click_floor_position = position;
			}
		}
	}
	
	/**
	 * Adapter for replies from other users. It mirrors MyComtentsAdapter but uses a FloorView, has
	 * no like count, shows the nickname alone and shows the title without a prefix label.
	 */
	class ReplyCommentsAdapter extends BaseAdapter implements
	PinnedSectionListAdapter, ImageDownloadListener, OnFloorclickListener {
		List<Comments> datas = new ArrayList<Comments>();
		MyCommentsActivity context;
		LayoutInflater inflater;
		private AsynImageLoader imageLoader;
		int w;
		
		public List<Comments> getDatas() {
			return datas;
		}

		/**
		 * Same insertion and quote-chain rules as MyComtentsAdapter.addOneComment, using the same
		 * shared activity fields.
		 */
		public void addOneComment(Comments comm, String type) {
			if (type.equals("0")) {
				for (int i = 0; i < datas.size(); i++) {
					Comments temp = datas.get(i);
					if (temp != null && temp.getType() == 1) {
						datas.add(i + 1, comm);
						break;
					}
				}
				Comments temp = datas.get(datas.size() - 1);
				if (temp != null && temp.getType() == 3) {
					datas.remove(temp);
				}
			} else {
				Comments temp = datas.get(click_position);
				Comments temp2 = (Comments) temp.deepClone();
				List<Comments> comments;
				if (!quoteid.equals("0") && click_floor_position == -1) {
					if (temp2.getQuotelist() == null) {
						comments = new ArrayList<>();
						temp2.setFloor(1);
						comments.add(temp2);
						comm.setQuotelist(comments);
					} else {
						comments = temp2.getQuotelist();
						temp2.setQuotelist(null);
						temp2.setFloor(comments.size() + 1);
						comments.add(temp2);
						comm.setQuotelist(comments);
					}
				}

				if (click_floor_position != -1 && !quoteid.equals("0")) {
					comments = new ArrayList<>();
					for (int i = 0; i <= click_floor_position; i++) {
						Comments temp1 = temp2.getQuotelist().get(i);
						comments.add(temp1);
					}
					comm.setQuotelist(comments);
				}

				for (int i = 0; i < datas.size(); i++) {
					Comments comments2 = datas.get(i);
					if (comments2 != null && comments2.getType() == 1) {
						datas.add(i + 1, comm);
						break;
					}
				}
				quoteid = "0";
				click_position = -1;

			}
			notifyDataSetChanged();
		}

		public Comments getClickComments() {
			return datas.get(click_position);
		}

		public ReplyCommentsAdapter(MyCommentsActivity con) {
			context = con;
			inflater = LayoutInflater.from(context);
			imageLoader = new AsynImageLoader();
			imageLoader.setBitmapNotCompress(true);
			w = (int) (context.getWindowManager().getDefaultDisplay().getWidth() * 0.09);
		}

		/**
		 * type is not used; each batch is appended, and the first batch lands in an empty list.
		 */
		public synchronized void AddDatas(int type, List<Comments> data) {
			datas.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas != null ? datas.size() : 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return ((Comments) getItem(position)).getType();
		}

		@Override
		public Object getItem(int position) {
			return datas != null ? datas.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		class ViewHolder {
			TextView magazine_title;
			TextView name;
			TextView data;
			ImageView headimage;
			TextView desText;
			FloorView floor_layout;
		};

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(
								R.layout.activity_mycomments_replycomments_item_layout,
								null);
				holder.magazine_title = (TextView) convertView
						.findViewById(R.id.magazine_title_layout);
				holder.headimage = (ImageView) convertView
						.findViewById(R.id.head_image);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.data = (TextView) convertView.findViewById(R.id.data);
				holder.desText = (TextView) convertView
						.findViewById(R.id.content);
				holder.floor_layout = (FloorView) convertView.findViewById(R.id.floor_layout);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final Comments comment = datas.get(position);
			if (comment != null) {
				String id = comment.getMagid();
				String name = "";
				// Source titles are derived with the same prefix rules as the other adapter, but
				// without the action or source labels.
				if (id.startsWith("p")) {
					name = comment.getMagtitle();
				} else if (id.startsWith("j")) {
					String temp = id.replace("j", "");
					name = temp.substring(0, 4) + "年" + temp.substring(4, 6)
							+ "月" + temp.substring(6, 8) + "日段子";
				} else {
					MagazineDBUtil dbUtil = MagazineDBUtil
							.getInstance(context);
					name = dbUtil.getTitleByMagId(comment.getMagid());
					if (TextUtils.isEmpty(name)) {
						name = "该杂志未下载或已下架";
					} else {
						name = name.substring(name.lastIndexOf("#") + 1,
								name.length());
					}
				}

				comment.setMagtitle(name);
				holder.name.setText(comment.getNickname());
				holder.data.setText(comment.getComputingtime());
				holder.magazine_title.setText(name);

				holder.magazine_title.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String id = comment.getMagid();
						if (id.startsWith("p")) {
							HttpRequestEngine.getInstance(context)
									.submitUserAction("2", id);
							Intent intent = new Intent();
							intent.setClass(context,
									NewDailyNewsInfoActivity.class);
							intent.putExtra("id", id.replace("p", ""));
							intent.putExtra("url", comment.getTopic());
							intent.putExtra("type", 2);
							context.startActivity(intent);
						} else if (id.startsWith("j")) {
							HttpRequestEngine.getInstance(context)
									.submitUserAction("3", id);
							Intent intent = new Intent();
							intent.putExtra("id", id);
							intent.setClass(context,
									NewDailyNewsInfoActivity.class);
							intent.putExtra("url", comment.getTopic());
							intent.putExtra("type", 3);
							context.startActivity(intent);
						} else {
							startMagazine(comment.getMagid(), comment.getTopic());
						}
					}
				});
				holder.desText.setText(comment.getContents());
				holder.desText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!checkInfo(comment)) {
							click_position = position;
							// Reset to -1 so a row tap after an earlier floor tap replies to the
							// row, not to the stale floor.
							click_floor_position = -1;
							quoteid = comment.getId();
							magId = comment.getMagid();
							topic = comment.getTopic();
							magazine_title = comment.getMagtitle();
							makeSelectPopupWindow(v);
						}
					}
				});

				String url = comment.getHeadUrl();
				String fileName = FileUtil.getFileName(url);
				String path = Directory.EDITOR_HEAD_IMAGE + fileName;
				Bitmap bitmap = imageLoader.imageDownload(path,
						comment.getHeadUrl(), this);
				if (bitmap != null) {
					bitmap = AdPicCutter.getAdPic4bm(bitmap, w, w);
					holder.headimage.setImageBitmap(bitmap);
				}else{
					holder.headimage.setImageResource(R.drawable.girl_info_default_head);
				}
				// An empty listener makes the avatar consume its own taps.
				holder.headimage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				if(comment.getQuotelist() != null){
					SubComments cmts = new SubComments(
							comment.getQuotelist());
					holder.floor_layout.setComments(cmts);
					holder.floor_layout
							.setFactory(new SubFloorFactory());
					holder.floor_layout.setBoundDrawer(context
							.getResources().getDrawable(
									R.drawable.bound));
					holder.floor_layout.setVisibility(View.VISIBLE);
					holder.floor_layout.init(this, position);
				}else{
					holder.floor_layout.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		public boolean checkInfo(Comments comm) {
			String userid = LoginActivity.getUserid(context);
			if (!TextUtils.isEmpty(userid)) {
				if (comm.getUserid().equals(userid)) {
					return true;
				}
			}
			return false;
		}
		
		@Override
		public boolean isItemViewTypePinned(int viewType) {
			return viewType == 0 || viewType == 1;
		}

		@Override
		public void downloadSuccess(String url) {
			notifyDataSetChanged();
		}

		@Override
		public void downloadFailed(String url) {

		}

		/**
		 * Same floor-tap handling as MyComtentsAdapter.onClickEvent, applied to this adapter's
		 * rows.
		 */
		@Override
		public void onClickEvent(View view, int position, int parentPosition) {
			click_position = parentPosition;
			Comments com = datas.get(parentPosition);
			Comments com1 = com.getQuotelist().get(position);
			if(!checkInfo(com1)){
				quoteid = com1.getId();
				magId = com1.getMagid();
				topic =  com1.getTopic();
				magazine_title = com1.getMagtitle();
				makeSelectPopupWindow(view);
				click_floor_position = position;
			}
		}
	}

}
