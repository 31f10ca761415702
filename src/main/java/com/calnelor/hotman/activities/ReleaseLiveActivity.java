/*
 * Lets the user pick a cover image and a title, then starts a live broadcast through a chain of
 * asynchronous steps linked by in-app broadcasts. Tapping btn_show checks the cover and title,
 * marks the user as creator and asks the server for a room number. Each completed step sends a
 * broadcast that mBroadcastReceiver turns into the next step: enter the AV room (guarded by a
 * timeout), create the IM group, then post the room info in SubmitRoomInfoTask. A zero server code
 * makes mHandler open AvActivity. The steps hand results to one another through the fields
 * roomNum, groupid, coverPath and mLiveTitleString, and the cover comes from the gallery or
 * camera, is cropped, and is saved to coverPath.
 */
package com.calnelor.hotman.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;
import com.tencent.avsdk.UserInfo;
import com.tencent.avsdk.Util;
import com.tencent.avsdk.control.QavsdkControl;
import com.calnelor.hotman.R;
import com.calnelor.hotman.application.MagazineApplication;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.AdPicCutter;
import com.calnelor.hotman.utils.FileUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseLiveActivity extends Activity implements View.OnClickListener{
    private final static String TAG = "ReleaseLiveActivity";
    /**
     * Timeout in milliseconds (6000) armed in createRoom; if the room-created broadcast has not
     * removed the message by then, the handler's timeout branch runs.
     */
    public static final int MAX_TIMEOUT = 6 * 1000;
    public static final int MSG_CREATEROOM_SERVER_OK = 2;
    public static final int MSG_CREATEROOM_TIMEOUT = 1;
    
    /**
     * Request codes that pick the branch in onActivityResult.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 3;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 4;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 5;// 结果
    
    
    private QavsdkControl mQavsdkControl;
    /**
     * Holds the av_error_result extra of the last room-created broadcast; 0 is treated as success.
     */
    private int mCreateRoomErrorCode = 0;
    
    private UserInfo mSelfUserInfo;
    private MagazineApplication mQavsdkApplication;
    
    private EditText mEditTextLiveTitle;
    private Button mButtonShow;
    private ImageView mImageButtonLiveCover;
    private String mLiveTitleString;
    /**
     * Starts as the camera output file under USER_INFO_PATH and is replaced by the path returned
     * from AdPicCutter.saveMyBitmap once a crop succeeds.
     */
    private String coverPath;
    
    private String userId;
    /**
     * Set only in createGroup's onSuccess, then read by createLive and passed on to AvActivity.
     */
    private String groupid;
    private Context context = null;
    
    private InputMethodManager mInputKeyBoard;
    
    /**
     * Stays -1 until GetRoomNumber succeeds and its response is parsed.
     */
    private int roomNum = -1;
    
    /**
     * Created while the activity is being built, so it uses that thread's looper. Returning false
     * from the callback is harmless here because the plain Handler does nothing more with the
     * message.
     */
    private Handler mHandler = new Handler(new Handler.Callback(){
        
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what) {
            // Reached only when the room-created broadcast did not remove this message within
            // MAX_TIMEOUT. The code leaves the room and clears both status flags so a later
            // attempt starts clean.
            case MSG_CREATEROOM_TIMEOUT:{
                if (mQavsdkControl != null) {
                    mQavsdkControl.exitRoom();
                    mQavsdkControl.setCreateRoomStatus(false);
                    mQavsdkControl.setCloseRoomStatus(false);
                }
                ToastUtil.showToast(context, "创建房间失败", false);
            }
                break;
            case MSG_CREATEROOM_SERVER_OK: {
                Log.i(TAG, "CreateRoomStep 6 : jump into AvActivity ");
                // Carries the room number, group id and cover path gathered by the whole chain.
                // finish() follows at once, so this screen does not stay on the back stack.
                startActivityForResult(
                        new Intent(ReleaseLiveActivity.this, AvActivity.class)
                                .putExtra("roomnum", roomNum)
                                .putExtra("selfIdentifier",
                                        LoginActivity.getUserid(context))
                                .putExtra("groupid", groupid)
                                .putExtra("roomimage", coverPath),0);
                finish();
            }
                break;
            
            }
            return false;
        }});
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.release_live_activity);
        mQavsdkApplication = (MagazineApplication) getApplication();
        mInputKeyBoard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//键盘隐藏
        // 注册广播
        registerBroadcastReceiver();
        initViewUI();
    }

    
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcastReceiver();
    }
    
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        
        filter.addAction("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE");
        filter.addAction("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE");
        filter.addAction("com.tencent.avsdk.ACTION_CREATE_GROUP_ID_COMPLETE");
        filter.addAction("com.tencent.avsdk.ACTION_CREATE_ROOM_NUM_COMPLETE");

        // On API 33 and up the RECEIVER_NOT_EXPORTED flag limits delivery to broadcasts sent from
        // within this app, which is where every action in the filter comes from.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, filter);
        }
    }
    
    private void unregisterBroadcastReceiver() {
        if(mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        
    }
    
    private void initViewUI() {
        // 初始化界面
        mEditTextLiveTitle = (EditText) findViewById(R.id.live_title);
        mButtonShow = (Button) findViewById(R.id.btn_show);
        mImageButtonLiveCover = (ImageView) findViewById(R.id.live_cover);
        mButtonShow.setOnClickListener(this);
        
        findViewById(R.id.back).setOnClickListener(this);
        mEditTextLiveTitle.setOnClickListener(this);
        mImageButtonLiveCover.setOnClickListener(this);
        // Many callbacks and the AsyncTask use context, so it must be set before any click can be
        // handled.
        context = this;
        mQavsdkApplication = (MagazineApplication) getApplication();
        mQavsdkControl = mQavsdkApplication.getQavsdkControl();
        mSelfUserInfo = mQavsdkApplication.getmSelfUserInfo();
        userId = mSelfUserInfo.mUserId;
        //获取路径
        coverPath = Directory.USER_INFO_PATH + userId + "_livecover.jpg";
        File f = new File(coverPath);
        if (f.exists()) {
            FileUtil.deleteFile(coverPath);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // These three ids belong to the popup's views, which use this activity as their click
            // listener.
            case R.id.cancel:
                disPouUpWindow();
	            break;
            case R.id.pictures_item:
            	disPouUpWindow();
            	// 相册选图
				Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
				innerIntent.setType("image/*");
				startActivityForResult(innerIntent, PHOTO_REQUEST_GALLERY);
                break;
            case R.id.camera_item:
            	disPouUpWindow();
                // 启动拍照,并保存到临时文件
                Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // mkdir creates only the last directory, so the parent directories must already
                // exist. The camera writes the full-size photo straight to coverPath.
                File file = new File(Directory.USER_INFO_PATH);
                if(!file.exists()){
                	file.mkdir();
                }
                cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(coverPath)));
                startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);
                break;
            case R.id.live_cover:
            	makePopupWindow();
            	hideMsgIputKeyboard();
            	break;
            case R.id.btn_show:{
                // Utils.replaceBlank strips blanks from the title. If nothing is left, the default
                // room name is used.
                mLiveTitleString = mEditTextLiveTitle.getText().toString();
                mLiveTitleString = Utils.replaceBlank(mLiveTitleString);
                // File.length() returns 0 for a file that does not exist, so this single check
                // catches both a missing cover and an empty one.
                if(TextUtils.isEmpty(coverPath) || new File(coverPath).length() == 0){
                	ToastUtil.showToast(context, "封面不能为空", false);
                	return ;
                }
                if (TextUtils.isEmpty(mLiveTitleString)) {
                	mLiveTitleString = "无名房间" ;
                }
                // The receiver ignores all chain broadcasts unless this flag is set, so it must be
                // set before the chain starts.
                mSelfUserInfo.isCreater = true;
                createRoomNum();
            }
            break;
            default:
                break;
        }
    }
    
  //************************隐藏键盘****************************      
  	 public void hideMsgIputKeyboard() {   
  		// The keyboard is hidden through the window token of the focused view, and only while the
  		// input method is active.
  		if(mInputKeyBoard.isActive()){    
  			mInputKeyBoard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);     
  		}        
  	 }
    
    
    
  //*****************************选择图库的popwindow*************************
	PopupWindow menuList;
	TextView cramera_item;
	TextView picture_item;
	TextView cancel_item;

	private void disPouUpWindow() {
		if (menuList != null && menuList.isShowing()) {
			menuList.dismiss();
		}
	}

	public void makePopupWindow() {
		if (menuList == null) {
			RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.pop_select_cramea, null);
			// The popup covers the whole screen. Setting a background together with outside
			// touchable lets a tap outside its content dismiss it.
			menuList = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			menuList.setFocusable(true);
			menuList.setOutsideTouchable(true);
			menuList.update();
			menuList.setBackgroundDrawable(new BitmapDrawable());
			picture_item=(TextView)contentView.findViewById(R.id.pictures_item);
			cramera_item=(TextView)contentView.findViewById(R.id.camera_item);
			cancel_item=(TextView)contentView.findViewById(R.id.cancel);
			picture_item.setOnClickListener(ReleaseLiveActivity.this);
			cramera_item.setOnClickListener(ReleaseLiveActivity.this);
			cancel_item.setOnClickListener(ReleaseLiveActivity.this);
		}
		// Shown at offset 0,0 in the window that holds the cover view.
		menuList.showAtLocation(mImageButtonLiveCover, Gravity.NO_GRAVITY, 0,0);
	}
    
    
    private void createRoom(int roomNum) {
        Log.i(TAG, "CreateRoomStep 2: begin create a AVSDK Room ");
        // Without a network the room is not entered and no timeout is armed, so the chain stops
        // here after the toast.
        if (Util.isNetworkAvailable(context)) {
            mQavsdkControl.enterRoom(roomNum);
            // The room-created branch of the receiver removes this message; otherwise the timeout
            // branch fires after 6000 ms.
            mHandler.sendEmptyMessageDelayed(MSG_CREATEROOM_TIMEOUT, MAX_TIMEOUT);
            Toast.makeText(context, "正在创建视频房间中...", Toast.LENGTH_SHORT).show();
        } else{
            Toast.makeText(context, getString(R.string.network_error_content),
                    Toast.LENGTH_SHORT).show();
        }        
    }
    
    private void createGroup() {
        Log.d(TAG, "CreateRoomStep 4 : Create IMChatRoom");
        ArrayList<String> ids = new ArrayList<String>();
        // The member list holds the user's nickname, and the group is named after the live title.
        ids.add(mSelfUserInfo.nikeName);
        TIMGroupManager.getInstance().createGroup("ChatRoom", ids,
                mLiveTitleString,
                new TIMValueCallBack<String>() {

                    @Override
                    public void onError(int code, String errorMsg) {
                        if (mQavsdkControl != null) {
                            mQavsdkControl.exitRoom();
                        }
                        // Code 10004 gets its own toast about the name being too long; any other
                        // code gets the generic failure toast. In both cases the AV room is left.
                        if(code == 10004){
                        	Toast.makeText(context, "创建群失败:名称太长", Toast.LENGTH_SHORT).show();
                        }else{
                        	 ToastUtil.showToast(context, "创建房间失败", false);
                        }

                    }

                    @Override
                    public void onSuccess(String groupId) {
                        
                        Log.d(TAG, "create group succ: " + groupId);
                        groupid = groupId;
                        // The next step runs from the receiver rather than being called here, so
                        // it passes through the same isCreater check as the other steps.
                        context.sendBroadcast(new Intent("com.tencent.avsdk.ACTION_CREATE_GROUP_ID_COMPLETE"));

                    }
                });
    }

    /**
     * 将直播名，房间号，群号发送到服务器进行绑定
     */
    public void createLive() {
        Log.i(TAG, "CreateRoomStep 5: upload info to user server ");
        // The order of this array must match the indices read in doInBackground: 0 userid, 1
        // title, 2 roomnum, 3 groupid, 4 imgfile.
        String[] str = {mSelfUserInfo.mUserId, mLiveTitleString, String.valueOf(roomNum),groupid,coverPath};
        new SubmitRoomInfoTask().execute(str);
    }
    
    /**
     * 申请房间号
     */
    public void createRoomNum() {
    	HttpRequestEngine.getInstance(context).GetRoomNumber(new HttpRequestEngine.HttpListener<String>() {

            @Override
            public void Cache(String results) {

            }
            @Override
            public void Success(String results) {
                // The response must be a plain decimal integer, for example "12345" becomes 12345.
                // Any other text throws NumberFormatException before the broadcast is sent.
                roomNum = Integer.parseInt(results);
                context.sendBroadcast(new Intent("com.tencent.avsdk.ACTION_CREATE_ROOM_NUM_COMPLETE"));

            }
            @Override
            public void Error(VolleyError error) {
            	// On error the chain stops here, and isCreater stays true.
            	ToastUtil.showToast(context, "申请服务器房间失败", false);
            }
        }, LoginActivity.getUserid(context));
    }
    
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // All four actions are dropped unless the user was marked creator in btn_show.
            if(mSelfUserInfo.isCreater) {
                String action = intent.getAction();
                if (action.equals("com.tencent.avsdk.ACTION_CREATE_ROOM_NUM_COMPLETE")) {
                    //拿到房间号，开始创建音视频房间
                    createRoom(roomNum);
                } else if (action.equals("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE")) {
                    Log.d(TAG, "CreateRoomStep 3 : AVCreateRoom Complete");
                    Log.d(TAG, "create room complete");
                    mHandler.removeMessages(MSG_CREATEROOM_TIMEOUT);
                    // A missing extra defaults to 0, so it counts as success and leads on to
                    // createGroup.
                    mCreateRoomErrorCode = intent.getIntExtra("av_error_result", 0);
                    if (mCreateRoomErrorCode == 0) {
                        // 音视频房间创建成功
                        createGroup();
                    } else{
                        ToastUtil.showToast(context, "创建房间失败", false);
                    }
                } else if (action.equals("com.tencent.avsdk.ACTION_CREATE_GROUP_ID_COMPLETE")) {
                    //群创建成功之后向服务器同步
                    createLive();
                } else if (action.equals("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE")) {
                    // roomActivity通知关闭房间
                }
            }
        }
    };

    /**
     * 直播信息发送到服务器
     *
     */
    class SubmitRoomInfoTask extends AsyncTask<String, Object, Object> {

        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(context);
            // The back key can dismiss the dialog, but a tap outside cannot; dismissing it does
            // not stop the background task.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(context.getResources().getString(R.string.shangchuanzhong));
            dialog.show();
        }

        @Override
        protected void onPostExecute(Object result) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
            // doInBackground always returns a boxed int, and -1 (no response or unreadable JSON)
            // falls into the failure branch.
            if (result != null) {
                int res = (Integer) result;
                
                if (res == 0) {
                    // The title and cover path are stored on the application object before
                    // AvActivity is opened.
                    mQavsdkApplication.setRoomName(mLiveTitleString);
                    mQavsdkApplication.setRoomCoverPath(coverPath);
                    mHandler.sendEmptyMessage(MSG_CREATEROOM_SERVER_OK);
                } else{
                    ToastUtil.showToast(context, "同步房间到服务器列表失败", false);
                    if (mQavsdkControl != null) {
                        mQavsdkControl.setCreateRoomStatus(false);
                        mQavsdkControl.setCloseRoomStatus(false);
                    }
                }
            }
        }

        @Override
        protected Object doInBackground(String... params) {
            Map<String, String> headMap = new HashMap<String, String>();
            headMap.put("userid", params[0]);
            try {
                // Only the title is URL-encoded as UTF-8 (a space becomes "+"); the other values
                // are sent as they are. If encoding throws, no title entry is added.
                headMap.put("title", URLEncoder.encode(params[1], "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            headMap.put("roomnum", params[2]);
            headMap.put("groupid", params[3]);
            headMap.put("imgfile", params[4]);
            // 同步房间
            String respon = Network.getInstance().requestByPostMethod(context,
                        headMap, null, InterfaceType.SUB_ROOM_INFO);
            
            // Stays -1 when the response is empty or lacks State.Code; a JSONException is logged
            // and leaves -1 in place.
            int code = -1;
            if(!TextUtils.isEmpty(respon)){
                try {
                    JSONObject json = new JSONObject(respon);
                    JSONObject state = json.getJSONObject("State");
                    code = state.getInt("Code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return code;
        }

    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 
        switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			// RESULT_CANCELED is 0, so any other result code, including RESULT_OK (-1), goes on to
			// cropping.
			if (resultCode != 0) {
				if (coverPath.length() > 0) {
					startPhotoZoom(Uri.fromFile(new File(coverPath)));
				} 
			} 
			break;// 拍照裁剪

			case PHOTO_REQUEST_GALLERY:
				if (resultCode != 0) {
					if (data != null)
						startPhotoZoom(data.getData());
				}break;
	
			case PHOTO_REQUEST_CUT:
				// The crop intent asks for return-data, so the cropped image comes back as a
				// Bitmap under "data" in the extras.
				if(resultCode!=0 && data != null && data.getExtras() != null){
					Bundle extras = data.getExtras();
					Bitmap bm = extras.getParcelable("data");
					if (bm != null) {
						mImageButtonLiveCover.setImageBitmap(bm);
						// coverPath now points to the saved crop. A later camera capture will
						// therefore write to this new path instead of the original file name.
						coverPath =  AdPicCutter.saveMyBitmap(bm);
					}
				}
				break;
		}
	}
    
    /**
     * 裁剪图片方法实现
     * 
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            intent.setDataAndType(Uri.parse("file://" + FileUtil.getPath(this, uri)), "image/*");
        }else{
            intent.setDataAndType(uri, "image/*");
        }
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 360);
		intent.putExtra("outputY", 360);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);

        // The result comes back under PHOTO_REQUEST_CUT in onActivityResult.
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }
}
