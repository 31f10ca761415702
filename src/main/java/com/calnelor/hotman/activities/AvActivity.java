/*
 * Runs one live video room screen for either the room's host or a viewer, with the role taken from
 * mSelfUserInfo.isCreater, and ties together the AV SDK room (driven through QavsdkControl and its
 * broadcast actions), a TIM group chat and the app's HTTP server calls. onCreate registers
 * receivers and shows a waiting dialog. The SDK's surface-created broadcast then makes the host
 * open its camera and chat and start a heartbeat every 20 seconds, or makes a viewer request the
 * host's video; the resulting video-show broadcast makes the viewer join the group, load members
 * and announce itself. Chat text and "&"-separated custom messages (praise, enter, exit, host
 * commands) arrive through msgListener into refreshChat2, and results from worker or SDK threads
 * reach the UI through mHandler. Exits go through onCloseVideo, which leaves the room; the
 * close-room broadcast then calls closeActivity to leave the group, notify the server and finish.
 */
package com.calnelor.hotman.activities;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberRoleFilter;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMGroupMemberSuccV2;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.av.sdk.AVEndpoint;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVView;
import com.tencent.av.utils.PhoneStatusTools;
import com.tencent.avsdk.ChatEntity;
import com.tencent.avsdk.ChatMsgListAdapter;
import com.tencent.avsdk.CircularImageButton;
import com.tencent.avsdk.MemberInfo;
import com.tencent.avsdk.UserInfo;
import com.tencent.avsdk.Util;
import com.tencent.avsdk.control.QavsdkControl;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.calnelor.hotman.R;
import com.calnelor.hotman.adapter.LiveMemberListAdapter;
import com.calnelor.hotman.adapter.LiveMemberListAdapter.OnItemOnclickListener;
import com.calnelor.hotman.application.MagazineApplication;
import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.entities.HeartBeat;
import com.calnelor.hotman.entities.RoomPraises;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.network.http.request.HttpRequestEngine.HttpListListener;
import com.calnelor.hotman.network.http.request.HttpRequestEngine.HttpListener;
import com.calnelor.hotman.utils.AsyncDoTask;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.UmengUtil;
import com.calnelor.hotman.utils.Utils;
import com.calnelor.hotman.widget.DeleteDialog;
import com.calnelor.hotman.widget.Heart;
import com.calnelor.hotman.widget.MyRelativeLayout;
import com.calnelor.hotman.widget.MyRelativeLayout.InputWindowListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class AvActivity extends BaseActivity implements OnClickListener {
	/**
	 * "what" codes for mHandler. The two ERROR_ codes below are also mHandler codes; they sit at
	 * 0x1 and 0x2, away from the 0x100 range, so the two groups never collide.
	 */
	private static final int REFRESH_CHAT = 0x100;
	private static final int UPDAT_WALL_TIME_TIMER_TASK = 0x101;
	private static final int REMOVE_CHAT_ITEM_TIMER_TASK = 0x102;
	private static final int UPDAT_MEMBER = 0x103;
	private static final int MEMBER_EXIT_COMPLETE = 0x104;
	private static final int CLOSE_VIDEO = 0x105;
	private static final String TAG = "AvActivity";
	private static final int ERROR_MESSAGE_TOO_LONG = 0x1;
	private static final int ERROR_ACCOUNT_NOT_EXIT = 0x2;
	/**
	 * Custom-message type codes, carried as the second "&" field of a custom element and read by
	 * handleCustomMsg. For example, "u1&1&1" is a praise of one from user u1, and "u1&3" is user
	 * u1 leaving.
	 */
	private static final int PRIASE_MSG = 0x1;
	private static final int MEMBER_ENTER_MSG = 0x2;
	private static final int MEMBER_EXIT_MSG = 0x3;
	/**
	 * Host command codes. handleCustomMsg acts on them only when isCustomMsgFromHost confirms that
	 * the sender is the room host. onSetAdmin sends SETADAMIN.
	 */
	private static final int UNMUTEVOICE = 8;
	private static final int MUTEVIDEO = 9;
	private static final int UNMUTEVIDEO = 10;
	private static final int CLOSEVIDEOSEND = 11;
	private static final int SETADAMIN = 12;
	private static final String UNREAD = "0";
	/* dialog id */
	/** 正在打开摄像头 */
	private static final int DIALOG_AT_ON_CAMERA = 0x1;
	/** 无法打开摄像头 */
	private static final int DIALOG_ON_CAMERA_FAILED = 0x2;
	/** 摄像头关闭中 */
	private static final int DIALOG_AT_OFF_CAMERA = 0x3;
	/** 无法关闭摄像头 */
	private static final int DIALOG_OFF_CAMERA_FAILED = 0x4;
	/** 正在切换前置摄像头 */
	private static final int DIALOG_AT_SWITCH_FRONT_CAMERA = 0x5;
	/** 切换前置摄像头失败 */
	private static final int DIALOG_SWITCH_FRONT_CAMERA_FAILED = 0x6;
	/** 正在切换后置摄像头 */
	private static final int DIALOG_AT_SWITCH_BACK_CAMERA = 0x7;
	/** 切换后置摄像头失败 */
	private static final int DIALOG_SWITCH_BACK_CAMERA_FAILED = 0x8;
	/**
	 * Dialog ids for showDialog, onCreateDialog and onPrepareDialog. They form their own number
	 * space, separate from the mHandler codes.
	 */
	private static final int DIALOG_DESTROY = 0x9;

	private static final int DIALOG_INIT = 0;

	/**
	 * Further mHandler codes. IM_HOST_LEAVE ends the room when the group is deleted. GET_ROOM_INFO
	 * reloads the member list.
	 */
	private static final int START_RECORD = 0x106;
	private static final int IM_HOST_LEAVE = 0x107;
	private static final int GET_ROOM_INFO = 0x108;
	private static final int REFRESH_PRAISE = 0x109;

	/**
	 * Screen-bright wake lock. It is acquired when the video surface is created and released in
	 * closeActivity and onDestroy.
	 */
	private PowerManager.WakeLock wakeLock;

	/**
	 * Filled by onCreateDialog the first time each id is shown, and null before that.
	 * refreshCameraUI and Util.switchWaitingDialog reuse these same instances.
	 */
	private ProgressDialog mDialogInit = null;
	private ProgressDialog mDialogAtOnCamera = null;
	private ProgressDialog mDialogAtOffCamera = null;
	private ProgressDialog mDialogAtSwitchFrontCamera = null;
	private ProgressDialog mDialogAtSwitchBackCamera = null;
	private ProgressDialog mDialogAtDestroy = null;

	/**
	 * Set while the activity is paused. It keeps ACTION_ENABLE_CAMERA_COMPLETE from attaching
	 * local video during that time.
	 */
	private boolean mIsPaused = false;
	/**
	 * Becomes true once the chat group is set up: on surface-created for the host, on the first
	 * video show for a viewer. It decides which hang-up dialog is shown, whether destroyTIM leaves
	 * the group, and whether onCloseVideo cancels the heartbeat.
	 */
	private boolean mIsSuccess = false;
	/**
	 * Remembered so that onStart can restore the microphone state after onStop turned it off.
	 */
	private boolean mMicEnabled = false;
	private MyPhoneStateListener myPhoneStateListener;

	/**
	 * Last AV error codes. onPrepareDialog writes them into the failure dialogs.
	 */
	private int mOnOffCameraErrorCode = 0;
	private int mSwitchCameraErrorCode = 0;

	// 每次加载更多时增加的消息条数
	private final int MAX_PAGE_NUM = 10;
	/**
	 * Page size for chat history. Each scroll to the top adds MAX_PAGE_NUM, so it goes 10, 20, 30,
	 * and refreshChat2 compares the incoming batch against it.
	 */
	private int mLoadMsgNum = MAX_PAGE_NUM;
	/**
	 * bNeverLoadMore turns false at the first scroll to the top. bMore turns false once a batch is
	 * smaller than mLoadMsgNum. mIsLoading is true between a top scroll and the next refreshChat2.
	 */
	private boolean bNeverLoadMore = true;
	private boolean bMore = true;
	private boolean mIsLoading = false;
	/** 上次接收到的房间内用户的identifier */
	private String mRecvIdentifier = "";
	/** 房间创建者identifier */
	private String mHostIdentifier = "";
	/** 当前处理的自定义消息的发送者identifier */
	private String mCustomMsgSender;

	private UserInfo mSelfUserInfo;

	private String groupId;

	private MagazineApplication mQavsdkApplication;
	private QavsdkControl mQavsdkControl;

	OrientationEventListener mOrientationEventListener = null;
	int mRotationAngle = 0;

	/**
	 * Room for three view requests. hostRequestView fills only index 0 and passes a count of 1.
	 */
	private static final int MAX_REQUEST_VIEW_COUNT = 3;
	private AVView[] mRequestViewList = null;
	private String[] mRequestIdentifierList = null;

	private int roomNum;
	/**
	 * Group admins fetched by getManagerMember. It stays null until that call succeeds, so
	 * isManager answers false before then.
	 */
	List<TIMGroupMemberInfo> AdminMembers;

	/**
	 * Set when the room is ending because the host left or closed it. closeActivity then opens
	 * GameOverActivity, and onResume skips resuming the SDK.
	 */
	private boolean LEVAE_MODE = false;

	/**
	 * Makes the ACTION_VIDEO_SHOW setup (join group, chat, members, enter message) run only for
	 * the first video shown.
	 */
	private boolean isFirstLoad = true;

	private Timer mHeartClickTimer;

	String msg_content;

	private Context ctx;

	/**
	 * mMemberList is the list handed over by QavsdkControl.getMemberList(). mNormalMemberList is
	 * the newest-first, size-capped list that feeds the member strip adapter.
	 */
	ArrayList<MemberInfo> mMemberList;
	ArrayList<MemberInfo> mNormalMemberList;
	private List<ChatEntity> mArrayListChatEntity;
	private TIMConversation mConversation;
	private ListView mListViewMsgItems;
	private ChatMsgListAdapter mChatMsgListAdapter;

	/**
	 * True while a finger is down or moving on the member strip. onFling ignores swipes during
	 * that time so that scrolling the strip does not toggle the overlay.
	 */
	private boolean isSelectLiveMeberFling = false;

	private InputMethodManager mInputKeyBoard;

	private ImageButton mButtonPraise;
	private ImageButton mButtonSwitchCamera;
	private FrameLayout mBottomBar;
	private RelativeLayout.LayoutParams params;
	private RelativeLayout.LayoutParams hostHeadParams;
	private EditText mEditTextInputMsg;
	private TextView TextInputMsg;
	private LinearLayout mInformationShareLinearLayout;
	private TextView tvShowTips;
	private CircularImageButton hostHead;
	private TextView hostuserName;

	private MemberInfo hostMember = new MemberInfo();
	private int praiseNum;
	private Heart heart;
	private RecyclerView recyclerview_horizontal;
	private View top_left_view;
	/**
	 * One tenth of the screen width, used as the layout unit in initView.
	 */
	private int width;
	PopupWindow inputWindow;
	TextView report_button;
	TextView set_manager_button;
	TextView not_allow_button;
	TextView admin_not_allow_button;
	TextView close_button;
	PopupWindow popW;

	/**
	 * Receives group messages from the IM SDK and forwards them to refreshChat2. It only does so
	 * while this activity is on top and a group id is known.
	 */
	private TIMMessageListener msgListener = new TIMMessageListener() {

		@Override
		public boolean onNewMessages(List<TIMMessage> list) {
			Log.d(TAG, "onNewMessagesGet  " + list.size());

			if (isTopActivity()) {
				if (groupId != null) {
					refreshChat2(list);
				}
			}
			return false;
		}
	};

	private Animation platformAnimation;

	int heartClickCount;

	MyRelativeLayout rootLayout;

	/**
	 * Updated after each successful camera switch. ACTION_ENABLE_CAMERA_COMPLETE reads it to
	 * decide whether to switch again.
	 */
	private boolean currentCameraIsFront = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "WL_DEBUG onCreate start");
		super.onCreate(savedInstanceState);
		ctx = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.av_activity);
		// For example, a screen 1080 px wide gives width = 108. The bottom bar is then 864 px wide
		// and the host avatar 108 by 108.
		width = getWindowManager().getDefaultDisplay().getWidth() / 10;

		// Four listeners start here: SDK and connectivity broadcasts, call state, and a second
		// connectivity receiver. onDestroy undoes each of them.
		registerBroadcastReceiver();
		registerPhoneReceive();
		registerConnectReceive();
		UmengUtil.setListener(mUmengCallBack);
		gestureDetector = new GestureDetector(this, onGestureListener);

		// The first showDialog call runs onCreateDialog synchronously, which stores mDialogInit.
		// The switchWaitingDialog call that follows therefore sees that instance.
		showDialog(DIALOG_INIT);
		Util.switchWaitingDialog(ctx, mDialogInit, DIALOG_INIT, true);

		mQavsdkApplication = (MagazineApplication) this.getApplication();
		mQavsdkControl = mQavsdkApplication.getQavsdkControl();

		// A network type of 0 is not passed to the SDK. connectionReceiver updates the value later
		// when connectivity changes.
		int netType = Util.getNetWorkType(ctx);
		Log.e(TAG, "WL_DEBUG connectionReceiver onCreate = " + netType);
		if (netType != 0) {
			mQavsdkControl.setNetType(Util.getNetWorkType(ctx));
		}

		// Everything below uses the AV context, so without one the activity finishes and returns
		// before touching it.
		if (null != mQavsdkControl.getAVContext()) {
			mQavsdkControl.onCreate((MagazineApplication) this.getApplication(),
					findViewById(android.R.id.content));
		} else {
			// SDK engine not ready, should not arrive here
			finish();
			return;
		}

		mQavsdkControl.setRequestCount(0);
		mSelfUserInfo = mQavsdkApplication.getmSelfUserInfo();
		// 保存数据
		mMemberList = mQavsdkControl.getMemberList();

		// Builds the strip list from mMemberList through addMember, which reverses the order and
		// caps the length.
		mNormalMemberList = copyToNormalMember();
		// The starting Intent must carry the roomnum, roomimage, selfIdentifier and groupid
		// extras. A viewer also needs praisenum.
		roomNum = getIntent().getExtras().getInt("roomnum");

		imageUrl = getIntent().getExtras().getString("roomimage");
		mRecvIdentifier = roomNum + "";
		mHostIdentifier = getIntent().getExtras().getString("selfIdentifier");
		groupId = getIntent().getExtras().getString("groupid");
		if (!mSelfUserInfo.isCreater) {
			praiseNum = getIntent().getExtras().getInt("praisenum");

		}

		// The host sends one heartbeat right away. The timer started on surface-created repeats it
		// afterwards.
		if (mSelfUserInfo.isCreater) {
			heartClick();

		}

		mIsSuccess = false;

		mRequestIdentifierList = new String[MAX_REQUEST_VIEW_COUNT];
		mRequestViewList = new AVView[MAX_REQUEST_VIEW_COUNT];

		initView();
		registerOrientationListener();

	}

	private void initView() {
		// The bottom bar spans 8 width units, which is 80% of the screen width.
		params = new RelativeLayout.LayoutParams(8 * width,
				LayoutParams.MATCH_PARENT);

		hostHead = (CircularImageButton) findViewById(R.id.host_head);
		hostHead.setOnClickListener(this);
		hostHeadParams = (RelativeLayout.LayoutParams) hostHead
				.getLayoutParams();
		hostHeadParams.width = width;
		hostHeadParams.height = width;
		hostHead.setLayoutParams(hostHeadParams);
		top_left_view = findViewById(R.id.view_layout);
		hostuserName = (TextView) findViewById(R.id.live_label_name);
		hostuserName.setOnClickListener(this);
		heart = (Heart) findViewById(R.id.heart);

		recyclerview_horizontal = (RecyclerView) findViewById(R.id.recyclerview_horizontal);

		// Only records whether the strip is being touched. Returning false leaves scrolling to the
		// RecyclerView.
		recyclerview_horizontal.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					isSelectLiveMeberFling = true;

				} else if (event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_UP) {
					isSelectLiveMeberFling = false;

				}
				return false;
			}
		});

		// 设置布局管理器
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerview_horizontal.setLayoutManager(linearLayoutManager);
		mButtonSwitchCamera = (ImageButton) findViewById(R.id.qav_topbar_switchcamera);

		mListViewMsgItems = (ListView) findViewById(R.id.im_msg_items);
		TextInputMsg = (TextView) findViewById(R.id.qav_bottombar_msg_input);
		TextInputMsg.setOnClickListener(this);

		mBottomBar = (FrameLayout) findViewById(R.id.qav_bottom_bar);

		mBottomBar.setLayoutParams(params);

		findViewById(R.id.qav_topbar_hangup).setOnClickListener(this);
		mButtonPraise = (ImageButton) findViewById(R.id.image_btn_praise);
		mButtonPraise.setOnClickListener(this);

		findViewById(R.id.my_qq_friend).setOnClickListener(
				shareWeiboListener);
		findViewById(R.id.my_magazine_weixin).setOnClickListener(
				shareWeiboListener);
		findViewById(R.id.my_magazine_weixin_friend).setOnClickListener(
				shareWeiboListener);
		findViewById(R.id.my_magazine_sina_weibo).setOnClickListener(
				shareWeiboListener);
		findViewById(R.id.cancel).setOnClickListener(this);
		mInformationShareLinearLayout = (LinearLayout) findViewById(R.id.informationShareLinearLayout);
		// One button does two jobs. For the host it switches cameras and the microphone starts
		// enabled; for a viewer it opens the share panel and the microphone stays off.
		if (mSelfUserInfo.isCreater) {
			mButtonSwitchCamera.setOnClickListener(this);
			mButtonSwitchCamera.setBackgroundResource(R.drawable.switch_button);
			AVAudioCtrl audioCtrl = mQavsdkControl.getAVContext()
					.getAudioCtrl();
			audioCtrl.enableMic(true);
			mMicEnabled = true;
		} else {
			mButtonSwitchCamera
					.setBackgroundResource(R.drawable.live_share_button);
			mButtonSwitchCamera.setOnClickListener(this);
			AVAudioCtrl audioCtrl = mQavsdkControl.getAVContext()
					.getAudioCtrl();
			audioCtrl.enableMic(false);
		}

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TAG");
		mInputKeyBoard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// A daemon timer, so its thread does not keep the process alive. mHeartClickTask is
		// scheduled on it once the host's surface exists.
		mHeartClickTimer = new Timer(true);

		tvShowTips = (TextView) findViewById(R.id.param_video);
		findViewById(R.id.av_video_glview).addOnLayoutChangeListener(
				new OnLayoutChangeListener() {

					@Override
					public void onLayoutChange(View v, int left, int top,
							int right, int bottom, int oldLeft, int oldTop,
							int oldRight, int oldBottom) {

					}
				});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-applies the remembered microphone state that onStop switched off.
		AVAudioCtrl audioCtrl = mQavsdkControl.getAVContext().getAudioCtrl();
		audioCtrl.enableMic(mMicEnabled);
	}

	private boolean checkState() {
		// True only when an AV room exists and the host's endpoint is still present in it.
		// onRestart uses this to detect that the host has left.
		if (mQavsdkControl != null && mQavsdkControl.getAVContext() != null
				&& mQavsdkControl.getAVContext().getRoom() != null) {
			AVRoomMulti room = (AVRoomMulti) mQavsdkControl.getAVContext()
					.getRoom();
			AVEndpoint endPoint = room.getEndpointById(mHostIdentifier);
			if (endPoint != null) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// If the host is gone after returning to this screen, the room is closed in leave mode so
		// that the end screen follows.
		if (!checkState()) {
			LEVAE_MODE = true;
			mHandler.sendEmptyMessage(IM_HOST_LEAVE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides the share panel on every resume. In leave mode the SDK resume and camera UI
		// refresh are skipped because the room is closing.
		disSharePop();
		if (!LEVAE_MODE) {

			mIsPaused = false;
			LEVAE_MODE = false;
			mQavsdkControl.onResume();
			Log.i(TAG, "onResume switchCamera!! ");
			refreshCameraUI();
			// If the last camera on/off attempt failed, the failure dialog is shown again on
			// resume, and likewise on pause.
			if (mOnOffCameraErrorCode != 0)
				showDialog(DIALOG_ON_CAMERA_FAILED);
			startOrientationListener();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIsPaused = true;
		mQavsdkControl.onPause();
		Log.i(TAG, "onPause switchCamera!! ");
		refreshCameraUI();
		if (mOnOffCameraErrorCode != 0)
			showDialog(DIALOG_OFF_CAMERA_FAILED);
		stopOrientationListener();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The microphone is cut whenever the screen is hidden, and the application's member-room
		// flag is cleared.
		AVAudioCtrl audioCtrl = mQavsdkControl.getAVContext().getAudioCtrl();
		audioCtrl.enableMic(false);
		mQavsdkApplication.setHandleMemberRoomSuccess(false);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The SDK control is torn down first. Then both connectivity receivers, the SDK receiver,
		// the heartbeat timer, the wake lock and the call-state listener are released.
		mQavsdkControl.onDestroy();
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		if (connectionReceiver != null) {
			unregisterReceiver(connectionReceiver);
		}
		unRegisterReceive();
		if (mHeartClickTimer != null) {
			mHeartClickTimer.cancel();
		}
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (myPhoneStateListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
					.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		Log.d(TAG, "WL_DEBUG onDestroy");
		// Hides the "closing room" progress dialog that closeActivity showed for the host and
		// onCloseVideo showed for a viewer.
		Util.switchWaitingDialog(ctx, mDialogAtDestroy, DIALOG_DESTROY, false);
	}

	private void closeActivity() {
		// Runs once the SDK reports the room closed. It leaves the chat group first, then tells
		// the server: the host closes the room, a viewer reports its exit.
		destroyTIM();
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}

		if (mSelfUserInfo.isCreater) {
			LEVAE_MODE = true;
			closeLive();
			// The host and a viewer return different result codes to the caller.
			setResult(10000);
			Util.switchWaitingDialog(ctx, mDialogAtDestroy, DIALOG_DESTROY,
					true);
		} else {
			leaveLive();
			setResult(30000);
		}
		// The host always sets leave mode just above, so the host sees GameOverActivity. A viewer
		// sees it only if the host's leaving put it in leave mode. Nobody sees it after a failed
		// video request.
		if (!ishostResuestFail)
			if (LEVAE_MODE) {
				startActivity(new Intent(this, GameOverActivity.class)
						.putExtra("roomnum", roomNum).putExtra("leave_mode",
								LEVAE_MODE));
			}
		finish();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent data) {
			String action = data.getAction();
			Log.d(TAG, "onReceive action = " + action);
			// The video surface exists. The init dialog is dismissed and the screen is kept on;
			// the host then starts camera and chat, while a viewer requests the host's video.
			if (action.equals("com.tencent.avsdk.ACTION_SURFACE_CREATED")) {
				locateCameraPreview();
				if (!wakeLock.isHeld())
					wakeLock.acquire();
				if (mSelfUserInfo.isCreater) {
					initTIMGroup();
					mIsSuccess = true;
					// The dialog is chosen from the camera state read after the toggle. The
					// in-progress flag is then cleared so that refreshCameraUI drops the waiting
					// dialogs.
					mQavsdkControl.toggleEnableCamera();
					boolean isEnable = mQavsdkControl.getIsEnableCamera();
					refreshCameraUI();
					if (mOnOffCameraErrorCode != 0) {
						showDialog(isEnable ? DIALOG_OFF_CAMERA_FAILED
								: DIALOG_ON_CAMERA_FAILED);
						mQavsdkControl.setIsInOnOffCamera(false);
						refreshCameraUI();
					}
					// Posted through mHandler with no delay, so getRoomMember runs after this
					// broadcast has finished.
					mHandler.sendEmptyMessageDelayed(GET_ROOM_INFO, 0);
					mQavsdkControl.setRequestCount(0);
					// First repeat after 1 s, then every 20 s, on the timer's own thread.
					mHeartClickTimer.schedule(mHeartClickTask, 1000, 20
							* 1000);

				} else {
					hostRequestView(mHostIdentifier);

				}
			} else if (action.equals("com.tencent.avsdk.ACTION_VIDEO_CLOSE")) {
				// Marks the previously remembered identifier as having no video, then remembers
				// the identifier that was closed.
				String identifier = data.getStringExtra("identifier");
				int videoType = 0;
				if (!TextUtils.isEmpty(mRecvIdentifier))
					mQavsdkControl.setRemoteHasVideo(false, mRecvIdentifier,
							videoType);
				mRecvIdentifier = identifier;
			} else if (action.equals("com.tencent.avsdk.ACTION_VIDEO_SHOW")) {
				if (isFirstLoad) {
					isFirstLoad = false;
					String identifier = data.getStringExtra("identifier");

					Log.d(TAG, "onReceive ACTION_VIDEO_SHOW  id "
							+ identifier);
					int videoType = 0;
					mRecvIdentifier = identifier;
					mQavsdkControl.setRemoteHasVideo(true, mRecvIdentifier,
							videoType);
					// Order matters here. The group is joined, then initTIMGroup creates
					// mConversation, and only then can onMemberEnter send the enter message
					// through it.
					joinGroup();
					initTIMGroup();
					mIsSuccess = true;
					getRoomMember();
					onMemberEnter();

					Util.switchWaitingDialog(ctx, mDialogInit, DIALOG_INIT,
							false);
				}
			} else if (action.equals("com.tencent.avsdk.ACTION_ENABLE_CAMERA_COMPLETE")) {
				Log.d(TAG, "onClick ACTION_ENABLE_CAMERA_COMPLETE    status "
						+ mQavsdkControl.getIsEnableCamera());
				// Only the host reacts, because only the host's camera is toggled. The error code
				// and the resulting enabled state come from the broadcast extras.
				if (mSelfUserInfo.isCreater) {
					refreshCameraUI();
					mOnOffCameraErrorCode = data.getIntExtra("av_error_result",
							0);
					boolean isEnable = data.getBooleanExtra("isEnable", false);
					if (mOnOffCameraErrorCode == 0) {
						if (!mIsPaused) {

							Log.d(TAG,
									"ACTION_ENABLE_CAMERA_COMPLETE mHostIdentifier "
											+ mHostIdentifier);
							mQavsdkControl.setSelfId(mHostIdentifier);
							mQavsdkControl.setLocalHasVideo(isEnable,
									mHostIdentifier);
						}
					} else {
						showDialog(isEnable ? DIALOG_ON_CAMERA_FAILED
								: DIALOG_OFF_CAMERA_FAILED);
					}
					// The last completed switch chose the back camera, so the camera is toggled
					// again once enabling completes.
					if (!currentCameraIsFront) {
						Log.d(TAG,
								" onSwitchCamera!!ACTION_ENABLE_CAMERA_COMPLETE and lastTime is backCamera :  "
										+ mQavsdkControl.getIsInOnOffCamera());
						onSwitchCamera();
					}
				}
			} else if (action.equals("com.tencent.avsdk.ACTION_SWITCH_CAMERA_COMPLETE")) {
				Log.d(TAG,
						" onSwitchCamera!! ACTION_SWITCH_CAMERA_COMPLETE  "
								+ mQavsdkControl.getIsInOnOffCamera());
				refreshCameraUI();
				// The front/back state is stored only on success. After a failure the dialog
				// matches the direction that was attempted.
				mSwitchCameraErrorCode = data.getIntExtra("av_error_result", 0);
				boolean isFront = data.getBooleanExtra("isFront", false);
				if (mSwitchCameraErrorCode != 0) {
					showDialog(isFront ? DIALOG_SWITCH_FRONT_CAMERA_FAILED
							: DIALOG_SWITCH_BACK_CAMERA_FAILED);
				} else {
					currentCameraIsFront = mQavsdkControl.getIsFrontCamera();
					Log.d(TAG, "onSwitchCamera  " + currentCameraIsFront);
				}
			} else if (action.equals("com.tencent.avsdk.ACTION_MEMBER_CHANGE")) {

			} else if (action
					.equals("com.tencent.avsdk.ACTION_INSERT_ROOM_TO_SERVER_COMPLETE")) {
				Log.w(TAG, "getMemberInfo isHandleMemberRoomSuccess "
						+ mQavsdkApplication.isHandleMemberRoomSuccess()
						+ " now is time ");
				// The server now lists this room, so the member list is reloaded through mHandler.
				mHandler.sendEmptyMessageDelayed(GET_ROOM_INFO, 0);
			} else if (action
					.equals("com.tencent.avsdk.ACTION_MEMBER_VIDEO_SHOW")) {
				String identifier = data.getStringExtra("identifier");
				mRecvIdentifier = identifier;
				// A further member's video goes to the small view slot that the SDK control hands
				// out.
				int locactionIndex = mQavsdkControl.getSmallVideoView();
				Log.d(TAG, "onReceive ACTION_VIDEO_SHOW  id " + identifier
						+ " viewindex " + locactionIndex);
				mQavsdkControl.setRemoteHasVideo(true, mRecvIdentifier,
						locactionIndex);

			} else if (action
					.equals("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE")) {
				// The SDK finished leaving the room, which is the last step of every onCloseVideo
				// call.
				closeActivity();
			}
		}
	};

	private void registerBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.tencent.avsdk.ACTION_SURFACE_CREATED");
		intentFilter.addAction("com.tencent.avsdk.ACTION_VIDEO_SHOW");
		intentFilter.addAction("com.tencent.avsdk.ACTION_MEMBER_VIDEO_SHOW");
		intentFilter.addAction("com.tencent.avsdk.ACTION_VIDEO_CLOSE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_ENABLE_CAMERA_COMPLETE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_SWITCH_CAMERA_COMPLETE");
		intentFilter
				.addAction("com.tencent.avsdk.ACTION_INSERT_ROOM_TO_SERVER_COMPLETE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_MEMBER_CHANGE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_SHOW_VIDEO_MEMBER_INFO");
		intentFilter.addAction("com.tencent.avsdk.ACTION_CLOSE_MEMBER_VIDEOCHAT");
		intentFilter.addAction("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE");

		registerReceiver(mBroadcastReceiver, intentFilter);

		IntentFilter connectionFilter = new IntentFilter();
		// A second receiver for the same connectivity action keeps the SDK's network type current.
		// onDestroy unregisters it.
		connectionFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(connectionReceiver, connectionFilter);
	}

	/**
	 * Sets up the group chat. It gets the group conversation, creates a fresh entry list and
	 * adapter, registers msgListener and shows the welcome row.
	 */
	private void initTIMGroup() {
		Log.d(TAG, "initTIMGroup groupId" + groupId);
		if (groupId != null) {
			mConversation = TIMManager.getInstance().getConversation( // 获取会话扩展实例
					TIMConversationType.Group, // 会话类型：群组
					groupId);// 群组Id
			Log.d(TAG, "initTIMGroup mConversation" + mConversation);
		}
		// Each call replaces the entry list and adapter, so earlier rows are dropped.
		mArrayListChatEntity = new ArrayList<ChatEntity>();

		mChatMsgListAdapter = new ChatMsgListAdapter(this,
				mArrayListChatEntity, mSelfUserInfo);
		mListViewMsgItems.setAdapter(mChatMsgListAdapter);
		if (mListViewMsgItems.getCount() > 1) {
			mListViewMsgItems.setSelection(mListViewMsgItems.getCount() - 1);
		}

		mListViewMsgItems.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ChatEntity entity = (ChatEntity) mChatMsgListAdapter
						.getItem(position);
				if (entity != null) {
					// customType 1 是进入直播间的提示条目
					if (entity.customType != 1
							&& !TextUtils.isEmpty(entity.getSenderName())) {
						selectUser = new MemberInfo(entity.getSenderName(),
								entity.name);
						makePopupWindow();
					}
				}

			}
		});

		mListViewMsgItems.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// Reaching the first row while idle asks for a larger page. With the default
					// page size, mLoadMsgNum goes from 10 to 20 and mIsLoading makes the next
					// refresh keep the list at the top.
					if (view.getFirstVisiblePosition() == 0 && !mIsLoading
							&& bMore) {
						bNeverLoadMore = false;
						mIsLoading = true;
						mLoadMsgNum += MAX_PAGE_NUM;
					}
					break;

				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// Removed again in destroyTIM.
		TIMManager.getInstance().addMessageListener(msgListener);
		showFirstEnterMessage();

		// Seconds since the epoch. removeChatItem advances this value by 2 per call to age the
		// chat rows.
		time = System.currentTimeMillis() / 1000;
	}

	private long time;

	/**
	 * Stops message delivery. If the chat was set up, the host deletes the group and a viewer
	 * quits it. Both then delete the local conversation.
	 */
	private void destroyTIM() {
		TIMManager.getInstance().removeMessageListener(msgListener);

		Log.d(TAG, "WL_DEBUG onDestroy");

		if (groupId != null && mIsSuccess == true) {
			if (mSelfUserInfo.isCreater)
				TIMGroupManager.getInstance().deleteGroup(groupId,
						new TIMCallBack() {

							@Override
							public void onError(int i, String s) {
								Log.e(TAG, "quit group error " + i + " " + s);

							}

							@Override
							public void onSuccess() {
								Log.e(TAG, "delete group success");

								Log.d(TAG, "WL_DEBUG onDestroy");
							}

						});
			else
				TIMGroupManager.getInstance().quitGroup(groupId,
						new TIMCallBack() {

							@Override
							public void onError(int i, String s) {
								Log.e(TAG, "quit group error " + i + " " + s);

							}

							@Override
							public void onSuccess() {
								Log.i(TAG, "delete group success");
								Log.i(TAG, "WL_DEBUG onDestroy");
							}

						});
			TIMManager.getInstance().deleteConversation(
					TIMConversationType.Group, groupId);
		}
	}

	/**
	 * Asks to join the room's group. The result is only logged, and chat sending does not wait for
	 * it.
	 */
	private void joinGroup() {
		TIMGroupManager.getInstance().applyJoinGroup(groupId, "申请加入" + groupId,
				new TIMCallBack() {

					@Override
					public void onError(int i, String s) {

					}

					@Override
					public void onSuccess() {
						Log.i(TAG, "applyJpoinGroup success");
					}

				});
	}

	/**
	 * Turns a batch of incoming messages into chat rows. Custom and system elements also act on
	 * room state along the way.
	 */
	private void refreshChat2(List<TIMMessage> msg) {
		Log.d(TAG, "refreshChat 0000 " + msg);

		List<TIMMessage> tlist = msg;
		if (tlist.size() > 0) {
			// Reports the conversation as read using the batch's first message.
			mConversation.setReadMessage(tlist.get(0)); // 设置会话已读上报
			Log.d(TAG, "refreshChat readMessage " + tlist.get(0).timestamp());
		}

		// After a load-more has started, a batch smaller than the requested page means no older
		// history is left. For example, 7 messages against mLoadMsgNum 20 sets bMore to false.
		if (!bNeverLoadMore && tlist.size() < mLoadMsgNum)
			bMore = false;

		// Walks the batch from its last entry to its first, appending rows in that order.
		int i = tlist.size() - 1;
		while (i >= 0) {
			Log.d(TAG, "refreshChat 2222curMsg");
			TIMMessage curMsg = tlist.get(i);
			for (int ii = 0; ii < curMsg.getElementCount(); ii++) {
				// 首先取得此消息的第ii个Element
				if (curMsg.getElement(ii) != null) {
					TIMElem elem = curMsg.getElement(ii);
					// 获取当前元素的类型
					TIMElemType elemType = elem.getType();
					Log.i(TAG, "refreshChat2 type " + elemType);

					if (elemType == TIMElemType.GroupSystem) {
						Log.d(TAG,
								"getSysMessage !!!! cuonNewMessagesrMsg    "
										+ ((TIMGroupSystemElem) elem)
												.getSubtype());
						// Group deletion means the host ended the room. It switches to leave mode
						// and closes through mHandler. A new admin grant reloads the admin list.
						if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == ((TIMGroupSystemElem) elem)
								.getSubtype()) {
							LEVAE_MODE = true;
							mHandler.sendEmptyMessage(IM_HOST_LEAVE);
						} else if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CANCEL_ADMIN_TYPE == ((TIMGroupSystemElem) elem)
								.getSubtype()) {

						} else if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_GRANT_ADMIN_TYPE == ((TIMGroupSystemElem) elem)
								.getSubtype()) {
							getManagerMember();
						}else if(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_QUIT_GROUP_TYPE == ((TIMGroupSystemElem) elem)
								.getSubtype()){
							onMemberExit();
						}
					}

					// The sender is stashed only for the duration of handleCustomMsg, so that
					// isCustomMsgFromHost can check host commands. It is cleared immediately
					// afterwards.
					if (elemType == TIMElemType.Custom) {
						mCustomMsgSender = curMsg.getSender();
						handleCustomMsg(elem);
						mCustomMsgSender = null;
					} else {
						// Every element that is not Custom, system elements included, becomes a
						// chat row when its conversation peer is this group.
						if (groupId.equals(curMsg.getConversation().getPeer())) {
							ChatEntity entity = new ChatEntity();
							entity.setElem(elem);
							entity.setIsSelf(curMsg.isSelf());
							Log.d(TAG, "refreshChat2 " + curMsg.isSelf());
							entity.setTime(curMsg.timestamp());
							Log.e(TAG, curMsg.timestamp() + "");
							entity.setType(curMsg.getConversation().getType());
							entity.setSenderName(curMsg.getSender());
							entity.setStatus(curMsg.status());
							mArrayListChatEntity.add(entity);
						}
					}
				}
			}
			i--;
		}

		mChatMsgListAdapter.notifyDataSetChanged();
		mListViewMsgItems.setVisibility(View.VISIBLE);

		// Stays at the top while loading older history. Otherwise it scrolls to the newest row.
		if (mListViewMsgItems.getCount() > 1) {
			if (mIsLoading)
				mListViewMsgItems.setSelection(0);
			else
				mListViewMsgItems.setSelection(mListViewMsgItems.getCount() - 1);
		}
		mIsLoading = false;
	}

	/**
	 * Only dismisses the init dialog once the surface exists.
	 */
	private void locateCameraPreview() {
		if (null != mDialogInit && mDialogInit.isShowing()) {
			mDialogInit.dismiss();
		}
	}

	private AVEndpoint.RequestViewListCompleteCallback mRequestViewListCompleteCallback = new AVEndpoint.RequestViewListCompleteCallback() {
		protected void OnComplete(String[] identifierList, int count,
				int result) {
			Log.d(TAG, "RequestViewListCompleteCallback.OnComplete");
		}

	};
	private boolean isStart;
	private DeleteDialog liveDialog;
	Dialog dialog;

	/**
	 * A viewer asks the SDK for the host's camera stream. It does this only when the host's
	 * endpoint is in the room, and otherwise offers to leave.
	 */
	public void hostRequestView(String identifier) {
		Log.d(TAG, "request " + identifier);
		AVEndpoint srcEndpoint = null;
		if (mQavsdkControl != null && mQavsdkControl.getAVContext() != null
				&& mQavsdkControl.getAVContext().getRoom() != null) {
			AVRoomMulti room = (AVRoomMulti) mQavsdkControl.getAVContext()
					.getRoom();
			srcEndpoint = room.getEndpointById(identifier);
		}

		Log.d(TAG, "hostRequestView identifier " + identifier
				+ " endpoint " + srcEndpoint);

		if (srcEndpoint != null) {

			// 摄像头画面，大画面
			AVView renderView = new AVView();
			renderView.videoSrcType = 1;
			renderView.viewSizeType = 1;

			// Only slot 0 is filled, and a count of 1 is passed, so only this one view is
			// requested.
			mRequestViewList[0] = renderView;
			mRequestIdentifierList[0] = identifier;
			mRequestViewList[0].viewSizeType = 1;

			AVEndpoint.requestViewList(mRequestIdentifierList, mRequestViewList,
					1, mRequestViewListCompleteCallback);
			// Sends the SDK's own video-show action. mBroadcastReceiver receives it and runs the
			// first-show setup.
			ctx.sendBroadcast(new Intent("com.tencent.avsdk.ACTION_VIDEO_SHOW")
					.putExtra("identifier", identifier).putExtra(
							"videoSrcType", renderView.videoSrcType));
		} else {
			// Without the host's endpoint the praise button and hearts are hidden. A dialog then
			// lets the viewer leave.
			mButtonPraise.setVisibility(View.GONE);
			heart.setVisibility(View.GONE);
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(R.layout.alert_dialog);
			TextView title = ((TextView) dialog.findViewById(R.id.dialog_title));
			title.setText("温馨提示");
			TextView message = ((TextView) dialog
					.findViewById(R.id.dialog_message));
			message.setText("请求画面失败，请重试！");
			Button close_dialog = (Button) dialog
					.findViewById(R.id.close_dialog);
			close_dialog.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Marks the failure so that closeActivity skips the end screen. It then leaves
					// the room.
					ishostResuestFail = true;
					onCloseVideo();
					dialog.dismiss();
				}

			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	boolean ishostResuestFail = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qav_bottombar_msg_input:
			showInputWindow();
			break;
		case R.id.qav_bottombar_send_msg:
			sharePlatformPopDownAnimation();
			break;
		case R.id.image_btn_praise:
			// Shows a heart locally at once and sends the praise to the group.
			heart.addHeart();
			onSendPraise();
			break;

		// Tapping the host's avatar or name opens the profile popup for hostMember.
		case R.id.host_head:
		case R.id.live_label_name:
			selectUser = hostMember;
			makePopupWindow();
			break;
		case R.id.qav_topbar_hangup:
			// A viewer whose chat is set up gets the viewer exit dialog. The host, and any viewer
			// before setup, gets the host close dialog.
			if (mIsSuccess) {
				if (!mSelfUserInfo.isCreater) {
					memberCloseAlertDialog();
				} else {
					hostCloseAlertDialog();
				}
			} else {
				hostCloseAlertDialog();
			}
			break;
		case R.id.qav_topbar_switchcamera:
			// The host switches cameras. A viewer toggles the share panel, and a panel that is
			// still animating counts as open and gets closed.
			if (mSelfUserInfo.isCreater) {
				onSwitchCamera();
			} else {
				if (mInformationShareLinearLayout.getVisibility() == View.VISIBLE
						|| isStart) {
					sharePlatformPopDownAnimation();
				} else {
					sharePlatformPopUpAnimation();
				}
			}
			break;
		case R.id.close_button:
			disPouUpWindow();
			break;
		case R.id.report_button:
			ToastUtil.showToast(ctx, "感谢您的举报，我们会尽快处理", false);
			disPouUpWindow();
			break;
		case R.id.set_manager:

			// Makes the selected user a group admin. On success onSetAdmin announces it in the
			// group.
			TIMGroupManager.getInstance().modifyGroupMemberInfoSetRole(groupId,
					selectUser.userid, TIMGroupMemberRoleType.Admin,
					new TIMCallBack() {
						@Override
						public void onError(int code, String desc) {
							// 错误码 code错误描述 desc
							ToastUtil.showToast(ctx, "操作失败", false);

						}

						@Override
						public void onSuccess() {// 成功回调
							onSetAdmin();
							ToastUtil.showToast(ctx, selectUser.nickname
									+ "已成为管理员", false);
						}
					});
			disPouUpWindow();
			break;

		case R.id.set_unvoice:
		case R.id.set_unvoice_admin:
			// Silences the selected user for Constant.SetSilenceTime. Both the owner's and an
			// admin's mute buttons use the same call.
			TIMGroupManager.getInstance().modifyGroupMemberInfoSetSilence(
					groupId, selectUser.userid, Constant.SetSilenceTime,
					new TIMCallBack() {

						@Override
						public void onSuccess() {
							ToastUtil.showToast(ctx, "禁言成功", false);
						}

						@Override
						public void onError(int arg0, String arg1) {
							ToastUtil.showToast(ctx, "禁言失败", false);
						}
					});
			disPouUpWindow();
			break;
		default:
			break;
		}
	}

	private View.OnClickListener shareWeiboListener = new View.OnClickListener() {
		public void onClick(final View view) {

			// Sharing needs a network. The chosen platform and text are kept in Type and content
			// so that LoginEvent can retry the same share.
			if (!NetworkUtil.isNetworkAvailable(ctx)) {
				ToastUtil.showToast(ctx,
						getString(R.string.network_is_unavailable), false);
			} else {
				switch (view.getId()) {
				case R.id.my_qq_friend:
					Type = SHARE_MEDIA.QQ;
					content = mShareTitle + " " + url;
					break;

				case R.id.my_magazine_weixin:
					Type = SHARE_MEDIA.WEIXIN_CIRCLE;
					content = mShareTitle + " " + url;
					break;
				case R.id.my_magazine_weixin_friend:
					Type = SHARE_MEDIA.WEIXIN;
					content = mShareTitle + " " + url;
					break;
				case R.id.my_magazine_sina_weibo:
					Type = SHARE_MEDIA.SINA;
					// The Sina share text uses the Constant.yokasina prefix plus the title,
					// without the link.
					content = Constant.yokasina + mShareTitle;
					break;
				}
				UmengUtil.getInstance().Share(AvActivity.this,
						Type, url, imageUrl, content, mShareTitle);
			}
		}
	};
	private GestureDetector gestureDetector;
	private String mShareTitle = "我在hot男人看直播，非常精彩，大家快来围观";
	private String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.calnelor.hotman";
	private String imageUrl = "";
	SHARE_MEDIA Type = null;

	String content = "";
	UmengUtil.UmengCallBack mUmengCallBack = new UmengUtil.UmengCallBack() {

		@Override
		public void shareErroEvent(SHARE_MEDIA type) {
		}

		@Override
		public void shareEvent(SHARE_MEDIA type) {
			// After a successful share a background task is started with the user's name.
			new AsyncDoTask(ctx, LoginActivity.getUserName(ctx),
					6).execute();
		}

		@Override
		public void cancel() {

		}

		@Override
		public void getUserInfoEvent(Map<String, String> value) {

		}

		@Override
		public void LoginErroEvent(SHARE_MEDIA type) {

		}

		@Override
		public void LoginEvent(Map<String, String> value, SHARE_MEDIA type) {
			// After a login that a share triggered, repeats that same share and closes the panel.
			if (type == Type) {
				UmengUtil.getInstance().Share(AvActivity.this, Type, url,
						imageUrl, content, mShareTitle);
				sharePlatformPopDownAnimation();
			}

		}

		@Override
		public void LogoutEvent(SHARE_MEDIA type) {

		}

		@Override
		public void LogoutErroEvent(SHARE_MEDIA type) {

		}
	};

	/**
	 * isStart stays true while the panel animates. The panel becomes GONE only when the animation
	 * ends.
	 */
	private void sharePlatformPopDownAnimation() {
		platformAnimation = AnimationUtils.loadAnimation(ctx,
				R.anim.task_invite_friend_pop_down);
		platformAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isStart = true;

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mInformationShareLinearLayout.setVisibility(View.GONE);
				isStart = false;
			}
		});
		mInformationShareLinearLayout.startAnimation(platformAnimation);

	}

	private void sharePlatformPopUpAnimation() {
		// The panel is made INVISIBLE before the animation, so it takes part in layout and can be
		// animated. It is made VISIBLE at the end.
		mInformationShareLinearLayout.setVisibility(View.INVISIBLE);

		platformAnimation = AnimationUtils.loadAnimation(ctx,
				R.anim.task_invite_friend_pop_up);
		platformAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isStart = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mInformationShareLinearLayout.setVisibility(View.VISIBLE);
				isStart = false;
			}
		});
		mInformationShareLinearLayout.startAnimation(platformAnimation);

	}

	/**
	 * Closes the share panel if it is open.
	 */
	private void disSharePop() {
		if (mInformationShareLinearLayout.getVisibility() == View.VISIBLE) {
			sharePlatformPopDownAnimation();
		}
	}

	/**
	 * Builds a full-width chat input popup at the bottom of the screen, opens the keyboard and
	 * hides the chat list while typing.
	 */
	public void showInputWindow() {
		int screenH = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();

		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		final View layout = mLayoutInflater.inflate(
				R.layout.pop_live_input_message_layout, null);
		inputWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		inputWindow.setOutsideTouchable(true);
		inputWindow.setBackgroundDrawable(new BitmapDrawable());
		inputWindow.setFocusable(true);
		rootLayout = (MyRelativeLayout) layout.findViewById(R.id.root_view);

		// When the popup's root layout reports hidden, the popup is closed as well.
		rootLayout.setListener(new InputWindowListener() {

			@Override
			public void show() {

			}

			@Override
			public void hidden() {
				if (inputWindow != null && inputWindow.isShowing()) {
					closePop();
				}

			}

		});

		inputWindow.setAnimationStyle(R.style.EditCommentPopWindowAnimation);
		inputWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Dismissing the popup by any route brings the chat list back.
		inputWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (mListViewMsgItems.getVisibility() != View.VISIBLE) {
					mListViewMsgItems.setVisibility(View.VISIBLE);
				}
			}
		});
		mEditTextInputMsg = (EditText) layout.findViewById(R.id.msg_input);
		TextView submit = (TextView) layout
				.findViewById(R.id.qav_bottombar_send_msg);

		mEditTextInputMsg.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					closePop();
				}
				return false;
			}
		});

		mEditTextInputMsg.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The send button is clickable only when the input still has text after
				// Utils.replaceBlank and Utils.StringFilter.
				msg_content = Utils
						.replaceBlank(mEditTextInputMsg.getText().toString());
				msg_content = Utils.StringFilter(msg_content);
				if (msg_content != null && msg_content.length() > 0) {
					submit.setClickable(true);
				} else {
					submit.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closePop();

			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSendMsg();
				closePop();
			}

		});
		// Toggles the soft keyboard so that it opens with the popup.
		mInputKeyBoard.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		// Positioned at y = screen height. The popup is pushed to the bottom edge, and the resize
		// mode lifts it above the keyboard.
		inputWindow.showAtLocation(mEditTextInputMsg, Gravity.NO_GRAVITY, 0,
				screenH);
		if (mListViewMsgItems.getVisibility() == View.VISIBLE) {
			mListViewMsgItems.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the same input popup as showInputWindow, with the same send behaviour.
	 */
	public void showPresentWindow() {
		int screenH = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();

		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		final View layout = mLayoutInflater.inflate(
				R.layout.pop_live_input_message_layout, null);
		inputWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		inputWindow.setOutsideTouchable(true);

		inputWindow.setBackgroundDrawable(new BitmapDrawable());
		inputWindow.setFocusable(true);
		rootLayout = (MyRelativeLayout) layout.findViewById(R.id.root_view);

		rootLayout.setListener(new InputWindowListener() {

			@Override
			public void show() {

			}

			@Override
			public void hidden() {
				if (inputWindow != null && inputWindow.isShowing()) {
					closePop();
				}

			}

		});

		inputWindow.setAnimationStyle(R.style.EditCommentPopWindowAnimation);
		inputWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		inputWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (mListViewMsgItems.getVisibility() != View.VISIBLE) {
					mListViewMsgItems.setVisibility(View.VISIBLE);
				}
			}
		});
		mEditTextInputMsg = (EditText) layout.findViewById(R.id.msg_input);
		TextView submit = (TextView) layout
				.findViewById(R.id.qav_bottombar_send_msg);

		mEditTextInputMsg.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					closePop();
				}
				return false;
			}
		});

		mEditTextInputMsg.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				msg_content = Utils
						.replaceBlank(mEditTextInputMsg.getText().toString());
				msg_content = Utils.StringFilter(msg_content);
				if (msg_content != null && msg_content.length() > 0) {
					submit.setClickable(true);
				} else {
					submit.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closePop();

			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSendMsg();
				closePop();
			}

		});
		mInputKeyBoard.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		inputWindow.showAtLocation(mEditTextInputMsg, Gravity.NO_GRAVITY, 0,
				screenH);
		if (mListViewMsgItems.getVisibility() == View.VISIBLE) {
			mListViewMsgItems.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the keyboard from the input field and then dismisses the input popup if it is showing.
	 */
	private void closePop() {
		if (mEditTextInputMsg != null)
			mInputKeyBoard.hideSoftInputFromWindow(
					mEditTextInputMsg.getWindowToken(), 0);
		if (inputWindow != null && inputWindow.isShowing()) {
			inputWindow.dismiss();
		}
	}

	MemberInfo selectUser;
	View isCreateView;
	View isUserView;
	View isAdminView;

	/**
	 * Shows the profile popup for selectUser. The popup and its views are built once and reused.
	 * Which action block shows depends on who is looking and who is selected.
	 */
	public void makePopupWindow() {

		if (popW == null) {
			LayoutInflater mLayoutInflater = LayoutInflater.from(this);
			RelativeLayout layout = (RelativeLayout) mLayoutInflater.inflate(
					R.layout.live_popup_layout, null);
			popW = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			popW.setFocusable(true);
			popW.setOutsideTouchable(true);
			popW.update();

			popW.setBackgroundDrawable(new BitmapDrawable());
			user_head = (CircularImageButton) layout.findViewById(R.id.user_head);
			name = (TextView) layout.findViewById(R.id.user_name);
			des = (TextView) layout.findViewById(R.id.user_des);
			report_button = (TextView) layout.findViewById(R.id.report_button);
			set_manager_button = (TextView) layout
					.findViewById(R.id.set_manager);
			not_allow_button = (TextView) layout.findViewById(R.id.set_unvoice);
			admin_not_allow_button = (TextView) layout
					.findViewById(R.id.set_unvoice_admin);
			close_button = (TextView) layout.findViewById(R.id.close_button);
			isCreateView = layout.findViewById(R.id.iscreate_layout);
			isUserView = layout.findViewById(R.id.isuser_layout);
			isAdminView = layout.findViewById(R.id.isadmin_layout);

			report_button.setOnClickListener(this);
			set_manager_button.setOnClickListener(this);
			not_allow_button.setOnClickListener(this);
			not_allow_button.setOnClickListener(this);
			close_button.setOnClickListener(this);
			admin_not_allow_button.setOnClickListener(this);
		}
		// Looking at yourself shows no actions.
		if (mSelfUserInfo.mUserId.equals(selectUser.userid)) {
			isCreateView.setVisibility(View.GONE);
			isUserView.setVisibility(View.GONE);
			isAdminView.setVisibility(View.GONE);

		} else {
			// The room owner sees the owner block for anyone else.
			if (mSelfUserInfo.isCreater) {
				isCreateView.setVisibility(View.VISIBLE);
				isUserView.setVisibility(View.GONE);
				isAdminView.setVisibility(View.GONE);
			} else {

				// An admin sees the user block for the host, nothing for another admin, and the
				// admin block for an ordinary member.
				if (isManager(mSelfUserInfo.mUserId)) {

					if (selectUser.userid.equals(hostMember.userid)) {
						isCreateView.setVisibility(View.GONE);
						isUserView.setVisibility(View.VISIBLE);
						isAdminView.setVisibility(View.GONE);
					} else {
						if (isManager(selectUser.userid)) {
							isCreateView.setVisibility(View.GONE);
							isUserView.setVisibility(View.GONE);
							isAdminView.setVisibility(View.GONE);

						} else {
							isCreateView.setVisibility(View.GONE);
							isUserView.setVisibility(View.GONE);
							isAdminView.setVisibility(View.VISIBLE);
						}
					}

				} else {
					// An ordinary viewer sees the user block only for the host.
					if (selectUser.userid.equals(hostMember.userid)) {
						isCreateView.setVisibility(View.GONE);
						isAdminView.setVisibility(View.GONE);
						isUserView.setVisibility(View.VISIBLE);
					} else {

						isCreateView.setVisibility(View.GONE);
						isUserView.setVisibility(View.GONE);
						isAdminView.setVisibility(View.GONE);
					}

				}

			}

		}

		// Shows the locally known name, intro and avatar first. The server lookup below overwrites
		// them when it answers.
		if (!TextUtils.isEmpty(selectUser.nickname)) {
			name.setText(selectUser.nickname);
		}
		if (!TextUtils.isEmpty(selectUser.intro))
			des.setText(selectUser.intro);
		if (!TextUtils.isEmpty(selectUser.headimagepath))
			Glide.with(ctx).load(selectUser.headimagepath).crossFade()
					.into(user_head);
		HttpRequestEngine.getInstance(ctx).GetRoomMemberInfo(
				new HttpListener<MemberInfo>() {

					@Override
					public void Success(MemberInfo results) {
						Glide.with(ctx).load(results.headimagepath)
								.crossFade().into(user_head);
						name.setText(results.nickname);
						des.setText(results.intro);
					}

					@Override
					public void Error(VolleyError error) {

					}

					@Override
					public void Cache(MemberInfo results) {

					}
				}, selectUser.userid);

		popW.showAtLocation((View) this.findViewById(R.id.av_screen_layout),
				Gravity.CENTER, 0, 0);
	}

	private void disPouUpWindow() {

		if (popW != null && popW.isShowing()) {
			popW.dismiss();
		}
	}

	/**
	 * Asks the SDK to switch cameras. If the call fails at once, the matching failure dialog is
	 * shown and the in-progress flag is cleared.
	 */
	private void onSwitchCamera() {
		boolean isFront = mQavsdkControl.getIsFrontCamera();
		Log.d(TAG, "onSwitchCamera 111111  " + isFront);
		mSwitchCameraErrorCode = mQavsdkControl.toggleSwitchCamera();
		Log.d(TAG, "onSwitchCamera() switchCamera!!  "
				+ mSwitchCameraErrorCode);
		refreshCameraUI();
		if (mSwitchCameraErrorCode != 0) {
			// The direction is judged from the state before the toggle. For example, isFront true
			// means the switch to the back camera failed.
			showDialog(isFront ? DIALOG_SWITCH_BACK_CAMERA_FAILED
					: DIALOG_SWITCH_FRONT_CAMERA_FAILED);
			mQavsdkControl.setIsInSwitchCamera(false);
			refreshCameraUI();
		}

	}

	/**
	 * The common exit step. It stops the orientation sensor, shows the closing dialog for a
	 * viewer, stops the heartbeat if the chat was set up and leaves the SDK room. The close-room
	 * broadcast follows.
	 */
	private void onCloseVideo() {
		stopOrientationListener();
		if (!mSelfUserInfo.isCreater)
			Util.switchWaitingDialog(ctx, mDialogAtDestroy, DIALOG_DESTROY,
					true);
		if (mIsSuccess)
			mHeartClickTimer.cancel();
		mQavsdkControl.exitRoom();
	}

	/**
	 * Tells the server that the host closed the room. The reply is ignored.
	 */
	private void closeLive() {
		HttpRequestEngine.getInstance(this).CloseRoom(
				new HttpListener<RoomPraises>() {

					@Override
					public void Success(RoomPraises results) {

					}

					@Override
					public void Error(VolleyError error) {

					}

					@Override
					public void Cache(RoomPraises results) {

					}
				}, roomNum + "");
	}

	/**
	 * Tells the server that this user left the room. The reply is ignored.
	 */
	private void leaveLive() {
		HttpRequestEngine.getInstance(this).ExitRoom(
				new HttpListener<RoomPraises>() {

					@Override
					public void Success(RoomPraises results) {

					}

					@Override
					public void Error(VolleyError error) {

					}

					@Override
					public void Cache(RoomPraises results) {

					}
				}, roomNum + "", mSelfUserInfo.mUserId);
	}

	/**
	 * Takes the typed text, clears the field and sends it on a worker thread. The sent text
	 * carries the sender's nickname in front of Constant.SplitStr.
	 */
	private void onSendMsg() {
		final String msg = mEditTextInputMsg.getText().toString();
		mEditTextInputMsg.setText("");
		if (msg.length() > 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					sendText(mSelfUserInfo.nikeName + Constant.SplitStr
							+ msg);
				}
			}).start();
		}

	}

	/**
	 * Sends one text message to the group. Results and errors are posted to mHandler, because this
	 * may run off the main thread.
	 */
	private void sendText(String msg) {

		byte[] byte_num;
		if (msg.length() == 0) {
			return;
		}

		try {
			byte_num = msg.getBytes("utf8");
			// Checked in UTF-8 bytes, nickname prefix included. For example, 60 Chinese characters
			// at 3 bytes each give 180 bytes, which exceeds 160 and is rejected before sending.
			if (byte_num.length > 160) {
				mHandler.sendEmptyMessage(ERROR_MESSAGE_TOO_LONG);
				return;
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return;
		}

		final TIMMessage Nmsg = new TIMMessage(); // 构建一条TIMMessage对象
		final TIMTextElem elem = new TIMTextElem(); // 构建一个本文消息Element
		elem.setText(msg);
		if (Nmsg.addElement(elem) != 0) {
			return;
		}
		mConversation.sendMessage(Nmsg, new TIMValueCallBack<TIMMessage>() {

			@Override
			public void onError(int i, String s) {
				if (i == 85) { // 若content里字节数大于160，服务器会返回此error
					mHandler.sendEmptyMessage(ERROR_MESSAGE_TOO_LONG);
				} else if (i == 6011) { // 对面账号没登陆过也不存在，服务器会返回此error
					mHandler.sendEmptyMessage(ERROR_ACCOUNT_NOT_EXIT);
				} else if (i == 10017) {
					Message message = new Message();
					message.what = REFRESH_CHAT;
					message.obj = Nmsg;
					mHandler.sendMessage(message);
				}
				Log.e(TAG, "send message failed. code: " + i + " errmsg: " + s);
			}

			@Override
			public void onSuccess(TIMMessage timMessage) {
				Log.i(TAG, "Send text Msg ok");
				// The sent message is added to the list on the main thread through REFRESH_CHAT.
				Message message = new Message();
				message.what = REFRESH_CHAT;
				message.obj = timMessage;
				mHandler.sendMessage(message);
			}

		});

	}

	/**
	 * Adds a local-only row announcing the nickname's entry, then keeps the list scrolled the same
	 * way refreshChat2 does.
	 */
	private void showUserEnterMessage(String nickName) {
		final ChatEntity entity = new ChatEntity();
		TIMTextElem elem = new TIMTextElem();

		elem.setText(nickName + "进入直播间");
		entity.setElem(elem);
		mArrayListChatEntity.add(entity);

		mChatMsgListAdapter.notifyDataSetChanged();
		if (mListViewMsgItems.getVisibility() != View.VISIBLE) {
			mListViewMsgItems.setVisibility(View.VISIBLE);
		}
		if (mListViewMsgItems.getCount() > 1) {
			if (mIsLoading)
				mListViewMsgItems.setSelection(0);
			else
				mListViewMsgItems.setSelection(mListViewMsgItems.getCount() - 1);
		}
	}

	/**
	 * Adds the welcome row. Its customType of 1 is what the item click handler skips.
	 */
	private void showFirstEnterMessage() {
		final ChatEntity entity = new ChatEntity();
		entity.customType = 1;
		mArrayListChatEntity.add(entity);

		mChatMsgListAdapter.notifyDataSetChanged();
		if (mListViewMsgItems.getVisibility() != View.VISIBLE) {
			mListViewMsgItems.setVisibility(View.VISIBLE);
		}
		if (mListViewMsgItems.getCount() > 1) {
			if (mIsLoading)
				mListViewMsgItems.setSelection(0);
			else
				mListViewMsgItems.setSelection(mListViewMsgItems.getCount() - 1);
		}
	}

	/**
	 * Shows a message the local user sent, using only its first element.
	 */
	private void showTextMessage(TIMMessage timMessage) {
		Log.w(TAG, "showTextMessage ");
		TIMElem elem = timMessage.getElement(0);
		ChatEntity entity = new ChatEntity();
		entity.setElem(elem);
		entity.setIsSelf(timMessage.isSelf());
		Log.d(TAG, "showTextMessage  isSelf " + timMessage.isSelf());
		entity.setTime(timMessage.timestamp());
		entity.setType(timMessage.getConversation().getType());
		entity.setSenderName(timMessage.getSender());
		entity.setStatus(timMessage.status());
		mArrayListChatEntity.add(entity);

		mChatMsgListAdapter.notifyDataSetChanged();
		mListViewMsgItems.setVisibility(View.VISIBLE);
		if (mListViewMsgItems.getCount() > 1) {
			if (mIsLoading)
				mListViewMsgItems.setSelection(0);
			else
				mListViewMsgItems.setSelection(mListViewMsgItems.getCount() - 1);
		}
	}

	/**
	 * Decodes a custom element as UTF-8 "&" fields: the sender id, then the type code, then
	 * extras. For example, "u1&2&Alice&pic" is an enter message from u1 with nickname and avatar.
	 */
	private void handleCustomMsg(TIMElem elem) {
		Log.i(TAG, " inviteVC   ");
		try {
			byte[] data = ((TIMCustomElem) elem).getData();
			String extra = new String(data, "UTF-8");

			Log.i(TAG, " inviteVC handleCustomMsg  :" + extra);
			String[] info = extra.split("&");
			// At least an id and a type are needed. A type that is not a number, as in "u1&x",
			// ends in the NumberFormatException handler and the element is skipped.
			if (info.length < 2) {
				return;
			}

			int customType = Integer.parseInt(info[1]);
			for (int i = 0; i < info.length; i++) {
				Log.d(TAG, " splitItems :" + info[i] + " loop " + i);
			}

			switch (customType) {
			case PRIASE_MSG:
				if (info.length < 3)
					break;
				int priaseNum = Integer.parseInt(info[2]);
				// Adds the praise count from the third field.
				praiseNum += priaseNum;
				if (heart != null)
					heart.addHeart();

				break;
			case MEMBER_ENTER_MSG:
				if (info.length < 3)
					break;
				boolean isExist = false;

				// An enter message from a member who is already listed changes nothing.
				for (int i = 0; i < mMemberList.size(); i++) {
					String userPhone = mMemberList.get(i).userid;
					if (userPhone.equals(info[0])) {
						isExist = true;
						Log.d(TAG, " jdoe handleCustomMsg isExist = true  ");
						break;
					}

				}
				if (isExist == false) {
					Log.d(TAG, "jdoe handleCustomMsg  isExist = false");
					MemberInfo member = null;
					// The fourth field, the avatar, is optional and defaults to an empty string.
					if (info.length <= 3)
						member = new MemberInfo(info[0], info[2], "");
					else
						member = new MemberInfo(info[0], info[2], info[3]);

					// Your own enter message does not add you to the lists. The strip is still
					// refreshed.
					if (!member.userid.equals(mSelfUserInfo.mUserId)) {
						this.mMemberList.add(0, member);
						addMember(member);
						showUserEnterMessage(member.nickname);

					}

					mHandler.sendEmptyMessage(UPDAT_MEMBER);
				}

				break;
			case MEMBER_EXIT_MSG:
				// Drops the leaving member from both lists and then redraws the strip.
				for (int i = 0; i < mMemberList.size(); i++) {
					String userPhone = mMemberList.get(i).userid;
					if (userPhone.equals(info[0])) {
						Log.d(TAG, "handleCustomMsg member leave userPhone "
								+ userPhone);
						mMemberList.remove(i);
						MemberInfo inf = findMemberInfo(mNormalMemberList,
								userPhone);
						mNormalMemberList.remove(inf);
					}
				}
				updateMemberView();
				break;
			case CLOSEVIDEOSEND:
				// Closing the video sent from the host turns the camera off if it is on, and mutes
				// the microphone.
				if (!isCustomMsgFromHost())
					break;
				if (mQavsdkControl.getIsEnableCamera())
					mQavsdkControl.toggleEnableCamera();

				AVAudioCtrl audioCtrl = mQavsdkControl.getAVContext()
						.getAudioCtrl();
				audioCtrl.enableMic(false);
				mMicEnabled = false;
				break;
			case UNMUTEVOICE:
				if (!isCustomMsgFromHost())
					break;

				Toast.makeText(this, "host allow your voice again ",
						Toast.LENGTH_SHORT).show();

				AVAudioCtrl audioCtrl2 = mQavsdkControl.getAVContext()
						.getAudioCtrl();
				audioCtrl2.enableMic(true);
				mMicEnabled = true;
				break;
			case MUTEVIDEO:
				if (!isCustomMsgFromHost())
					break;
				if (mQavsdkControl.getIsEnableCamera()) {
					Toast.makeText(this, "host close your camera ",
							Toast.LENGTH_SHORT).show();
					mQavsdkControl.toggleEnableCamera();

				} else {
					Toast.makeText(this, "host open your camera  ",
							Toast.LENGTH_SHORT).show();
					mQavsdkControl.toggleEnableCamera();
				}
				break;
			case UNMUTEVIDEO:
				if (!isCustomMsgFromHost())
					break;

				Toast.makeText(this, "host allow your video again ",
						Toast.LENGTH_SHORT).show();
				mQavsdkControl.toggleEnableCamera();
				break;
			default:
				break;
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, " inviteVC handleCustomMsg  " + e.toString());
		} catch (NumberFormatException e) {
			Log.e(TAG, " inviteVC handleCustomMsg  " + e.toString());
		}

	}

	/**
	 * Only valid inside handleCustomMsg, because refreshChat2 sets mCustomMsgSender just for that
	 * call.
	 */
	private boolean isCustomMsgFromHost() {
		return mHostIdentifier != null && mCustomMsgSender != null
				&& mHostIdentifier.equals(mCustomMsgSender);
	}

	/**
	 * Inserts at the front and drops the last entry once the list holds Constant.MemberSize items.
	 * For example, with a cap of 3, [a, b, c] plus d gives [d, a, b].
	 */
	private void addMember(MemberInfo member) {
		int size = mNormalMemberList.size();
		if (size == Constant.MemberSize) {
			mNormalMemberList.remove(size - 1);
		}
		mNormalMemberList.add(0, member);

	}

	/**
	 * Creates the strip adapter on first use and later only hands it the current list. It also
	 * refreshes the host's avatar and name and the online count.
	 */
	private void updateMemberView() {

		if (liveMemberAdapter == null) {
			liveMemberAdapter = new LiveMemberListAdapter(this,
					mNormalMemberList);
			recyclerview_horizontal.setAdapter(liveMemberAdapter);
			liveMemberAdapter.setOnItemClickLitener(new OnItemOnclickListener() {

				@Override
				public void onItemClick(View view, int position) {
					selectUser = liveMemberAdapter.getItem(position);
					if (selectUser != null) {
						if (TextUtils.isEmpty(selectUser.userid)) {
							ToastUtil.showToast(ctx, "非法用户", false);
						} else {
							makePopupWindow();

						}
					}
				}
			});
		} else {
			liveMemberAdapter.setData(mNormalMemberList);

		}
		if (hostMember != null) {
			Glide.with(ctx).load(hostMember.headimagepath).crossFade()
					.into(hostHead);
			hostuserName.setText(hostMember.nickname);
			// The online count comes from mMemberList, not from the capped strip list.
			tvShowTips.setText("在线：" + mMemberList.size());
		}
	}

	/**
	 * Broadcasts one praise as the custom payload "userId&1&1". Receivers add the third field to
	 * their praise count.
	 */
	private void onSendPraise() {
		String message = mSelfUserInfo.mUserId + "&"
				+ PRIASE_MSG + "&" + 1;

		final TIMMessage Tim = new TIMMessage(); // 构建一条TIMMessage对象
		TIMCustomElem elem = new TIMCustomElem();
		elem.setData(message.getBytes()); // 自定义的byte[]数据
		elem.setDesc("0");

		// An addElement result of 1 is treated as failure, and nothing is sent.
		if (Tim.addElement(elem) == 1) { // 将自定义文本Element添加到Msg中
			Toast.makeText(getApplicationContext(), "priase error",
					Toast.LENGTH_SHORT).show();
		} else {
			mConversation.sendMessage(Tim, new TIMValueCallBack<TIMMessage>() {

				@Override
				public void onError(int i, String s) {
					Log.e(TAG, "send praise error " + i + ": " + s);
				}

				@Override
				public void onSuccess(TIMMessage timMessage) {
					Log.i(TAG, "send priase success");
				}
			});
		}
		sendPraiseToServer();
	}

	private void sendPraiseToServer() {
	}

	/**
	 * Announces this user to the group as "userId&2&nickname&avatar". Receivers add the user to
	 * their member lists.
	 */
	private void onMemberEnter() {
		// Missing values are replaced with the text "null", so the "&" payload keeps its four
		// fields.
		if (mSelfUserInfo.nikeName == null) {
			mSelfUserInfo.nikeName = "null";
		}
		if (mSelfUserInfo.mHeadImagePath.equals("")) {
			mSelfUserInfo.mHeadImagePath = "null";
		}
		String message = mSelfUserInfo.mUserId + "&"
				+ MEMBER_ENTER_MSG + "&"
				+ mSelfUserInfo.nikeName + "&"
				+ mSelfUserInfo.mHeadImagePath;
		Log.d(TAG, "onMemberEnter " + message);
		TIMMessage Tim = new TIMMessage(); // 构建一条TIMMessage对象
		TIMCustomElem elem = new TIMCustomElem();
		elem.setData(message.getBytes()); // 自定义的byte[]数据
		elem.setDesc("0");

		if (Tim.addElement(elem) == 1) { // 将自定义文本Element添加到Msg中
			Toast.makeText(getApplicationContext(), "enter error",
					Toast.LENGTH_SHORT).show();
		} else {
			mConversation.sendMessage(Tim, new TIMValueCallBack<TIMMessage>() {

				@Override
				public void onError(int i, String s) {
					Log.e(TAG, "enter error" + i + ": " + s);
				}

				@Override
				public void onSuccess(TIMMessage timMessage) {
				}
			});
		}
	}

	/**
	 * Announces this user's exit as "userId&3". Whether sending works or fails,
	 * MEMBER_EXIT_COMPLETE then leaves the room.
	 */
	private void onMemberExit() {
		String message = mSelfUserInfo.mUserId + "&"
				+ MEMBER_EXIT_MSG;
		TIMMessage Tim = new TIMMessage(); // 构建一条TIMMessage对象
		TIMCustomElem elem = new TIMCustomElem();
		elem.setData(message.getBytes()); // 自定义的byte[]数据
		elem.setDesc("0");

		if (Tim.addElement(elem) == 1) { // 将自定义文本Element添加到Msg中
			Toast.makeText(getApplicationContext(), "exit error",
					Toast.LENGTH_SHORT).show();
		} else {
			mConversation.sendMessage(Tim, new TIMValueCallBack<TIMMessage>() {

				@Override
				public void onError(int i, String s) {
					mHandler.sendEmptyMessage(MEMBER_EXIT_COMPLETE);
				}

				@Override
				public void onSuccess(TIMMessage timMessage) {
					mHandler.sendEmptyMessage(MEMBER_EXIT_COMPLETE);
				}
			});
		}
		// The local member lists are cleared right away, without waiting for the send.
		mMemberList.clear();
		mNormalMemberList.clear();
	}

	/**
	 * Tells the group that selectUser became an admin, first as a custom
	 * "userid&12&nickname&avatar" payload and then as a chat text.
	 */
	private void onSetAdmin() {
		if (selectUser.nickname == null) {
			selectUser.nickname = "null";
		}

		String message = selectUser.userid + "&"
				+ SETADAMIN + "&"
				+ selectUser.nickname + "&"
				+ selectUser.headimagepath;

		TIMMessage Tim = new TIMMessage(); // 构建一条TIMMessage对象
		TIMCustomElem elem = new TIMCustomElem();
		elem.setData(message.getBytes()); // 自定义的byte[]数据
		elem.setDesc("0");

		if (Tim.addElement(elem) == 1) { // 将自定义文本Element添加到Msg中
			Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT)
					.show();
		} else {
			mConversation.sendMessage(Tim, new TIMValueCallBack<TIMMessage>() {

				@Override
				public void onError(int i, String s) {
				}

				@Override
				public void onSuccess(TIMMessage timMessage) {
				}
			});
		}
		
		// The announcement is sent on a worker thread, like onSendMsg. sendText posts its outcome
		// through mHandler.
		final String msg=selectUser.nickname+"成为管理员";
		if (msg.length() > 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					sendText(msg);
				}
			}).start();
		}
	}

	CircularImageButton user_head;
	TextView name;
	TextView des;
	LiveMemberListAdapter liveMemberAdapter;

	/**
	 * Refreshes the admin list and loads the room's members from the server. The host's entry
	 * becomes hostMember, and unseen members are added to mMemberList.
	 */
	private void getRoomMember() {
		getManagerMember();
		HttpRequestEngine.getInstance(this).getRoomMemberRequest(
				new HttpListListener<MemberInfo>() {
					@Override
					public void Cache(MemberInfo arg0) {

					}

					@Override
					public void Error(VolleyError arg0) {

					}

					@Override
					public void Success(List<MemberInfo> lists) {
						if (lists != null && lists.size() > 0) {
							for (MemberInfo info : lists) {
								if (info.userid.equals(mHostIdentifier)) {
									hostMember = new MemberInfo(info.userid,
											info.username, info.nickname,
											info.headimagepath);
									mQavsdkApplication.setHostInfo(hostMember);
								} else if (findMemberInfo(mMemberList, info.userid) == null) {
									mMemberList.add(info);
								}
							}
							// The strip list is rebuilt from the merged mMemberList and redrawn on
							// the main thread.
							mNormalMemberList.clear();
							mNormalMemberList = copyToNormalMember();
							mHandler.sendEmptyMessage(UPDAT_MEMBER);
						}
					}

				}, roomNum);
	}

	/**
	 * Checks whether the user id is among the admins that getManagerMember last fetched.
	 */
	private boolean isManager(String userid) {
		if (AdminMembers != null) {
			for (TIMGroupMemberInfo info : AdminMembers) {
				if (info.getUser().equals(userid)) {
					return true;
				}
			}
			return false;
			
		}
		return false;
	}

	/**
	 * Fetches the group's admins into AdminMembers, which isManager and the profile popup rely on.
	 */
	private void getManagerMember() {
		TIMGroupManager.getInstance().getGroupMembersByFilter(
				groupId,
				0,
				TIMGroupMemberRoleFilter.Admin, null, 0,
				new TIMValueCallBack<TIMGroupMemberSuccV2>() {

					@Override
					public void onSuccess(TIMGroupMemberSuccV2 arg0) {
						TIMGroupMemberSuccV2 TGM = arg0;
						AdminMembers = TGM.getMemberInfoList();

					}

					@Override
					public void onError(int arg0, String arg1) {
						Log.e("", arg1);
					}

				});
	}

	/**
	 * Called once per dialog id. Showing the same id again reuses the dialog, which is why the
	 * progress dialogs are kept in fields.
	 */
	@Override
	protected Dialog onCreateDialog(int msgId) {
		Dialog dialog = null;

		switch (msgId) {
		case DIALOG_INIT:
			mDialogInit = Util.newProgressDialog(this,
					R.string.interface_initialization);
			dialog = mDialogInit;
			break;
		case DIALOG_AT_ON_CAMERA:
			mDialogAtOnCamera = Util.newProgressDialog(this,
					R.string.at_on_camera);
			dialog = mDialogAtOnCamera;
			break;
		case DIALOG_ON_CAMERA_FAILED:
			dialog = Util.newErrorDialog(this, R.string.on_camera_failed);
			break;
		case DIALOG_AT_OFF_CAMERA:
			mDialogAtOffCamera = Util.newProgressDialog(this,
					R.string.at_off_camera);
			dialog = mDialogAtOffCamera;
			break;
		case DIALOG_OFF_CAMERA_FAILED:
			dialog = Util.newErrorDialog(this, R.string.off_camera_failed);
			break;
		case DIALOG_AT_SWITCH_FRONT_CAMERA:
			mDialogAtSwitchFrontCamera = Util.newProgressDialog(this,
					R.string.at_switch_front_camera);
			dialog = mDialogAtSwitchFrontCamera;
			break;
		case DIALOG_SWITCH_FRONT_CAMERA_FAILED:
			dialog = Util.newErrorDialog(this,
					R.string.switch_front_camera_failed);
			break;
		case DIALOG_AT_SWITCH_BACK_CAMERA:
			mDialogAtSwitchBackCamera = Util.newProgressDialog(this,
					R.string.at_switch_back_camera);
			dialog = mDialogAtSwitchBackCamera;
			break;
		case DIALOG_SWITCH_BACK_CAMERA_FAILED:
			dialog = Util.newErrorDialog(this,
					R.string.switch_back_camera_failed);
			break;
		case DIALOG_DESTROY:
			mDialogAtDestroy = Util.newProgressDialog(this,
					R.string.at_close_room);
			dialog = mDialogAtDestroy;
			break;
		}
		return dialog;
	}

	/**
	 * Runs on every showDialog. It writes the latest error code into the reused failure dialog.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		switch (id) {
		case DIALOG_ON_CAMERA_FAILED:
		case DIALOG_OFF_CAMERA_FAILED:
			((AlertDialog) dialog).setMessage("错误码："
					+ mOnOffCameraErrorCode);
			break;

		case DIALOG_SWITCH_FRONT_CAMERA_FAILED:
		case DIALOG_SWITCH_BACK_CAMERA_FAILED:
			((AlertDialog) dialog).setMessage("错误码："
					+ mSwitchCameraErrorCode);
			break;
		}
	}

	// 根据QAVSDK当前状态刷新UI
	private void refreshCameraUI() {
		// Shows exactly one waiting dialog that fits what the SDK is doing. For example, a camera
		// that is enabled and in the middle of an on/off shows "turning off".
		boolean isEnable = mQavsdkControl.getIsEnableCamera();
		boolean isFront = mQavsdkControl.getIsFrontCamera();
		boolean isInOnOffCamera = mQavsdkControl.getIsInOnOffCamera();
		boolean isInSwitchCamera = mQavsdkControl.getIsInSwitchCamera();

		if (isInOnOffCamera) {
			if (isEnable) {
				Util.switchWaitingDialog(this, mDialogAtOffCamera,
						DIALOG_AT_OFF_CAMERA, true);
				Util.switchWaitingDialog(this, mDialogAtOnCamera,
						DIALOG_AT_ON_CAMERA, false);

			} else {

				Util.switchWaitingDialog(this, mDialogAtOffCamera,
						DIALOG_AT_OFF_CAMERA, false);
				Util.switchWaitingDialog(this, mDialogAtOnCamera,
						DIALOG_AT_ON_CAMERA, false);
			}
		} else {
			Util.switchWaitingDialog(this, mDialogAtOffCamera,
					DIALOG_AT_OFF_CAMERA, false);
			Util.switchWaitingDialog(this, mDialogAtOnCamera,
					DIALOG_AT_ON_CAMERA, false);
		}

		if (isInSwitchCamera) {
			// While switching from the front camera, the "switching to back" dialog shows, and the
			// other way round.
			if (isFront) {
				Util.switchWaitingDialog(this, mDialogAtSwitchBackCamera,
						DIALOG_AT_SWITCH_BACK_CAMERA, true);
				Util.switchWaitingDialog(this, mDialogAtSwitchFrontCamera,
						DIALOG_AT_SWITCH_FRONT_CAMERA, false);
			} else {
				Util.switchWaitingDialog(this, mDialogAtSwitchBackCamera,
						DIALOG_AT_SWITCH_BACK_CAMERA, false);
				Util.switchWaitingDialog(this, mDialogAtSwitchFrontCamera,
						DIALOG_AT_SWITCH_FRONT_CAMERA, true);
			}

		} else {
			Util.switchWaitingDialog(this, mDialogAtSwitchBackCamera,
					DIALOG_AT_SWITCH_BACK_CAMERA, false);
			Util.switchWaitingDialog(this, mDialogAtSwitchFrontCamera,
					DIALOG_AT_SWITCH_FRONT_CAMERA, false);
		}
	}

	/**
	 * Built on the main thread when the activity is created, so every case runs on the UI thread
	 * even when posted from SDK callbacks or worker threads.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_CHAT: {
				showTextMessage((TIMMessage) msg.obj);
				break;
			}
			case ERROR_MESSAGE_TOO_LONG:
				Toast.makeText(getBaseContext(), "消息太长，发送失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case ERROR_ACCOUNT_NOT_EXIT:
				Toast.makeText(getBaseContext(), "对方账号不存在或未登陆过！",
						Toast.LENGTH_SHORT).show();
				break;
			case CLOSE_VIDEO:
				onCloseVideo();
				break;
			case REMOVE_CHAT_ITEM_TIMER_TASK:
				removeChatItem();
				break;
			case UPDAT_MEMBER:
				updateMemberView();
				break;

			case MEMBER_EXIT_COMPLETE:
				onCloseVideo();
				break;
			case IM_HOST_LEAVE:
				onCloseVideo();
				break;
			case GET_ROOM_INFO:
				getRoomMember();
				break;
			case REFRESH_PRAISE:
				if (praiseNum == 0) {
					praiseNum++;
				}
				break;
			}
			return false;
		}
	});

	@SuppressWarnings("deprecation")
	private void removeChatItem() {
		time += 2;
		int timerCount = mListViewMsgItems.getCount();
		if (timerCount > 0) {
			// Walks from the end, so a removal does not shift rows that are still to be visited.
			for (int i = timerCount - 1; i >= 0; i--) {
				if (mArrayListChatEntity.size() == 0)
					return;
				if (time - mArrayListChatEntity.get(i).getTime() > 10)
					mArrayListChatEntity.remove(i);
			}

			mChatMsgListAdapter.notifyDataSetChanged();
			mListViewMsgItems.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs on the heartbeat timer's thread. It only starts the HTTP heartbeat.
	 */
	private TimerTask mHeartClickTask = new TimerTask() {
		@Override
		public void run() {
			heartClick();
		}
	};

	void registerOrientationListener() {
		if (mOrientationEventListener == null) {
			// A rate of 2 is SensorManager's UI sensor delay.
			mOrientationEventListener = new VideoOrientationEventListener(
					super.getApplicationContext(), 2);
		}
	}

	void startOrientationListener() {
		if (mOrientationEventListener != null) {
			mOrientationEventListener.enable();
		}
	}

	void stopOrientationListener() {
		if (mOrientationEventListener != null) {
			mOrientationEventListener.disable();
		}
	}

	/**
	 * Turns device tilt into one of four rotations (0, 90, 180, 270) and hands it to the SDK.
	 * Changes under 20 degrees are ignored.
	 */
	class VideoOrientationEventListener extends OrientationEventListener {
		boolean mbIsTablet = false;
		/**
		 * Starts negative, so the first real reading compares against 0.
		 */
		int mLastOrientation = -25;

		public VideoOrientationEventListener(Context context, int rate) {
			super(context, rate);
			mbIsTablet = PhoneStatusTools.isTablet(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
				mLastOrientation = orientation;
				return;
			}
			if (mLastOrientation < 0) {
				mLastOrientation = 0;
			}
			// Small changes are ignored. For example, after 0 a reading of 15 returns early, while
			// 100 goes on.
			if (orientation - mLastOrientation < 20
					&& orientation - mLastOrientation > -20) {
				return;
			}
			// On a tablet the reading is shifted by 90 degrees. For example, 30 becomes -60 and
			// wraps to 300.
			if (mbIsTablet) {
				orientation -= 90;
				if (orientation < 0) {
					orientation += 360;
				}
			}
			mLastOrientation = orientation;
			// screen rotate to where
			if (orientation > 314 || orientation < 45) {// 0
				if (mQavsdkControl != null) {
					int rotation = 0;
					mQavsdkControl.setRotation(rotation);
				}
				mRotationAngle = 0;
			} else if (orientation > 44 && orientation < 135) {// 90
				if (mQavsdkControl != null) {
					int rotation = 90;
					mQavsdkControl.setRotation(rotation);
				}
				mRotationAngle = 90;
			} else if (orientation > 134 && orientation < 225) {// 180
				if (mQavsdkControl != null) {
					int rotation = 180;
					mQavsdkControl.setRotation(rotation);
				}
				mRotationAngle = 180;
			} else {// 270
				if (mQavsdkControl != null) {
					int rotation = 270;
					mQavsdkControl.setRotation(rotation);
				}
				mRotationAngle = 270;
			}
		}
	}

	/**
	 * Asks the host to confirm ending the live show and states how many viewers are in the strip
	 * list. Confirming leaves the room.
	 */
	private void hostCloseAlertDialog() {
		liveDialog = new DeleteDialog();
		liveDialog.DeleteDialogBuilder(this);
		liveDialog.setContentText("有" + mNormalMemberList.size()
				+ "人正在看您的直播\n确定结束直播吗？");
		liveDialog.setOkText("结束直播");
		liveDialog.setCancelButtonText("继续直播");
		liveDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {

			@Override
			public void okOnClick() {
				onCloseVideo();
				liveDialog.cancel();
			}

		});
		liveDialog
				.setCancelButtonListener(new DeleteDialog.CancelButtonListener() {

					@Override
					public void cancelOnClick() {
						startOrientationListener();
						liveDialog.cancel();

					}

				});
		// Rotation tracking pauses while the dialog is up. Cancelling the dialog turns it back on.
		stopOrientationListener();
		liveDialog.show();
	}

	/**
	 * Asks a viewer to confirm leaving. Confirming announces the exit, which then leaves the room.
	 */
	private void memberCloseAlertDialog() {
		liveDialog = new DeleteDialog();
		liveDialog.DeleteDialogBuilder(this);
		liveDialog.setContentText("确认退出吗？");
		liveDialog.setOkText("结束观看");
		liveDialog.setCancelButtonText("继续观看");
		liveDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {

			@Override
			public void okOnClick() {
				onMemberExit();
				liveDialog.cancel();
			}

		});
		liveDialog
				.setCancelButtonListener(new DeleteDialog.CancelButtonListener() {

					@Override
					public void cancelOnClick() {
						startOrientationListener();
						liveDialog.cancel();

					}

				});
		stopOrientationListener();
		liveDialog.show();
	}

	/**
	 * True when the top activity of the current task has a class name containing "AvActivity".
	 */
	private boolean isTopActivity() {

		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		if (cn.getClassName().contains("AvActivity")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Reports to the server that this user is still in the room. The reply is only logged.
	 */
	private void heartClick() {
		Log.d(TAG, "heartClick click ");
		HttpRequestEngine.getInstance(ctx).HeartBeatCenter(
				new HttpListener<HeartBeat>() {

					@Override
					public void Success(HeartBeat results) {
						Log.e("***", results.roomnum + "   " + results.data);

					}

					@Override
					public void Cache(HeartBeat results) {

					}

					@Override
					public void Error(VolleyError error) {

					}
				}, LoginActivity.getUserid(ctx), roomNum + "");
	}

	/**
	 * Linear search by user id. Returns null when nobody matches.
	 */
	public MemberInfo findMemberInfo(ArrayList<MemberInfo> memberList,
			String userid) {
		for (MemberInfo member : memberList) {
			if (member.userid.equals(userid)) {
				return member;
			}
		}
		return null;
	}

	/**
	 * Creates the strip list if needed and feeds it every mMemberList entry through addMember. For
	 * example, [a, b, c] under the cap gives [c, b, a].
	 */
	public ArrayList<MemberInfo> copyToNormalMember() {
		if (mNormalMemberList == null)
			mNormalMemberList = new ArrayList<MemberInfo>();
		for (MemberInfo member : mMemberList) {
			addMember(member);
		}
		return mNormalMemberList;
	}

	/**
	 * Shows or hides the overlay controls on top of the video. The message input is made INVISIBLE
	 * rather than GONE, so its space stays.
	 */
	void setViewState(boolean Visible) {
		if (Visible) {
			mButtonSwitchCamera.setVisibility(View.VISIBLE);
			mListViewMsgItems.setVisibility(View.VISIBLE);
			TextInputMsg.setVisibility(View.VISIBLE);
			mButtonPraise.setVisibility(View.VISIBLE);
			recyclerview_horizontal.setVisibility(View.VISIBLE);
			recyclerview_horizontal.setVisibility(View.VISIBLE);
			top_left_view.setVisibility(View.VISIBLE);
			heart.setVisibility(View.VISIBLE);
		} else {
			mButtonSwitchCamera.setVisibility(View.GONE);
			mListViewMsgItems.setVisibility(View.GONE);
			TextInputMsg.setVisibility(View.INVISIBLE);
			mButtonPraise.setVisibility(View.GONE);
			recyclerview_horizontal.setVisibility(View.GONE);
			top_left_view.setVisibility(View.GONE);
			heart.setVisibility(View.GONE);
		}
	}

	/**
	 * A swipe must cover more than 200 px horizontally and move faster than 200 px/s before it
	 * toggles the overlay.
	 */
	final int FLING_MIN_DISTANCE = 200, FLING_MIN_VELOCITY = 200;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN
				&& mInformationShareLinearLayout.getVisibility() == View.VISIBLE) {
			sharePlatformPopDownAnimation();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK

				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			closePop();

			if (mInformationShareLinearLayout.getVisibility() == View.VISIBLE) {
				sharePlatformPopDownAnimation();
				return false;
			}
			if (mSelfUserInfo.isCreater) {
				hostCloseAlertDialog();// 返回键操作
			} else {
				memberCloseAlertDialog();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

		// Swiping left shows the overlay and swiping right hides it. Both are ignored while the
		// member strip is being touched.
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (!isSelectLiveMeberFling) {
				if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
						&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
					setViewState(true);

				} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
						&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {

					setViewState(false);
				}
			}
			return true;
		}
	};

	ConnectionChangeReceiver mConnectionChangeReceiver;

	/**
	 * Shows a toast when connectivity changes and no network is available.
	 */
	class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent arg1) {
			if (!NetworkUtil.isNetworkAvailable(context)) {
				ToastUtil.showToast(ctx, ctx.getResources().getString(
						R.string.network_is_not_good), false);

			}
		}
	}

	private void registerPhoneReceive() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		myPhoneStateListener = new MyPhoneStateListener();
		// 设置侦听器:
		telephonyManager.listen(myPhoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Passes the current network type to the SDK on each connectivity change.
	 */
	private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			ConnectivityManager connectMgr = (ConnectivityManager) AvActivity.this
					.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
			Log.e(TAG, "WL_DEBUG netinfo mobile = " + mobConnected
					+ ", wifi = " + wifiNetInfo.isConnected());
			int nettype = Util.getNetWorkType(ctx);
			Log.e(TAG, "WL_DEBUG connectionReceiver getNetWorkType = " + nettype);
			mQavsdkControl.setNetType(nettype);
			if (!mobConnected && !wifiNetInfo.isConnected()) {
				Log.e(TAG, "WL_DEBUG connectionReceiver no network = ");
			}
		}

	};

	public class MyPhoneStateListener extends PhoneStateListener {
		/*
		 * 获取电话通话状态的监听 TelephonyManager.CALL_STATE_IDLE 无任何状态时 状态值 0
		 * TelephonyManager.CALL_STATE_OFFHOOK 接起电话时 状态值 2
		 * TelephonyManager.CALL_STATE_RINGING 电话进来时 状态值 1
		 */

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {

			case TelephonyManager.CALL_STATE_RINGING:
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				Log.e("---------", "挂掉");
				break;

			// Answering a phone call ends the live session: the host closes the room, and a viewer
			// announces its exit.
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (mSelfUserInfo.isCreater) {
					onCloseVideo();
				} else
					onMemberExit();
				Log.e("---------", "通話中");
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	private void unRegisterReceive() {
		if (mConnectionChangeReceiver != null) {
			unregisterReceiver(mConnectionChangeReceiver);
		}
	}

	private void registerConnectReceive() {
		IntentFilter filter = new IntentFilter();
		// 系統預設當網路有所變動就會發出 "android.net.conn.CONNECTIVITY_CHANGE" 的廣播
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		mConnectionChangeReceiver = new ConnectionChangeReceiver();
		registerReceiver(mConnectionChangeReceiver, filter);
	}

}
