/*
 * Process-wide state holder: onCreate fills the static context and a main-thread Handler, stores a
 * device UUID in shared preferences the first time it runs, initialises JPush and starts the
 * pull-push service and its monitor. After that, screens share objects through this instance's
 * getters and setters: the DataHolder, the two magazine activities, a friend list and
 * live-broadcast data. The static fields are null until onCreate has run, so code that reads
 * context or mHandler earlier gets null.
 */
package com.calnelor.hotman.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.ActivityManager;
import com.calnelor.hotman.activities.MagazineStoreActivity;
import com.calnelor.hotman.activities.MyMagazineActivity;
import com.calnelor.hotman.entities.DataHolder;
import com.calnelor.hotman.push.PushManager;
import com.calnelor.hotman.utils.RegisterDeviceInfoUtil;
import com.calnelor.hotman.utils.UUIDUtil;
import com.tencent.avsdk.MemberInfo;
import com.tencent.avsdk.UserInfo;
import com.tencent.avsdk.control.QavsdkControl;

import java.util.ArrayList;

public class MagazineApplication extends Application {

    /**
     * 全局 Context(请求头等处使用)，onCreate 中赋值
     */
    public static Context context;

    /**
     * 主线程 Handler: Network 连接超时时发送 what=0，弹出网络不给力的提示
     */
    public static Handler mHandler;

    /**
     * Created together with the application, so getDataHolder always returns this same non-null
     * object.
     */
    private DataHolder dataHolder = new DataHolder();

    /**
     * Activity references set here live as long as the application object, until a setter replaces
     * them.
     */
    private MagazineStoreActivity magazineStoreActivity;

    private MyMagazineActivity myMagazineActivity;

    private ArrayList<String> friends;

    // 直播
    private QavsdkControl mQavsdkControl;

    /**
     * Starts as an empty UserInfo, so getmSelfUserInfo is non-null unless setmSelfUserInfo is
     * given null.
     */
    private UserInfo mSelfUserInfo = new UserInfo();

    private MemberInfo hostInfo;

    private String roomName;

    private String roomCoverPath;

    /**
     * Stays false until setHandleMemberRoomSuccess(true) is called.
     */
    private boolean handleMemberRoomSuccess;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The no-argument Handler binds to the Looper of the calling thread, here the main thread,
        // so a what=0 message sent from a network thread shows its Toast on the main thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any other what value is ignored.
                if (msg.what == 0) {
                    Toast.makeText(context, R.string.network_is_not_good, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // 每个请求头都带 uuid(hu)，首次启动时生成
        SharedPreferences sp = getSharedPreferences("YOKA_SP", Context.MODE_PRIVATE);
        // Writes only when the key is missing, so the same UUID is reused on later launches;
        // commit saves synchronously before push setup starts.
        if (!sp.contains(RegisterDeviceInfoUtil.UUID)) {
            sp.edit().putString(RegisterDeviceInfoUtil.UUID, UUIDUtil.generateUUID()).commit();
        }
        // 推送: 消息经 JPushBroadcastReceiver 交给 PushReceiver
        JPushInterface.init(this);
        // 拉取推送: PushService 的闹钟与每分钟的 PushServiceMonitor
        PushManager.newInstance(this).startPushService();
        PushManager.newInstance(this).startPushMonitor();
    }

    public DataHolder getDataHolder() {
        return dataHolder;
    }

    public ActivityManager getActivityManager() {
        // Delegates to ActivityManager.getActivityManagerInstance and keeps no field of its own.
        return ActivityManager.getActivityManagerInstance();
    }

    public MagazineStoreActivity getMagazineStoreActivity() {
        return magazineStoreActivity;
    }

    public void setMagazineStoreActivity(MagazineStoreActivity magazineStoreActivity) {
        this.magazineStoreActivity = magazineStoreActivity;
    }

    public MyMagazineActivity getMyMagazineActivity() {
        return myMagazineActivity;
    }

    public void setMyMagazineActivity(MyMagazineActivity myMagazineActivity) {
        this.myMagazineActivity = myMagazineActivity;
    }

    /**
     * 人人网好友名单，供好友选择页使用
     */
    public ArrayList<String> getFriends() {
        return friends;
    }

    public void setFriends(ArrayList<String> friends) {
        this.friends = friends;
    }

    /**
     * 直播 SDK 控制器，第一次使用时创建
     */
    public QavsdkControl getQavsdkControl() {
        // Created on the first call and reused on later calls; there is no lock around this check.
        if (mQavsdkControl == null) {
            mQavsdkControl = new QavsdkControl(this);
        }
        return mQavsdkControl;
    }

    public UserInfo getmSelfUserInfo() {
        return mSelfUserInfo;
    }

    public void setmSelfUserInfo(UserInfo selfUserInfo) {
        this.mSelfUserInfo = selfUserInfo;
    }

    public void setHostInfo(MemberInfo hostInfo) {
        this.hostInfo = hostInfo;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomCoverPath(String roomCoverPath) {
        this.roomCoverPath = roomCoverPath;
    }

    public boolean isHandleMemberRoomSuccess() {
        return handleMemberRoomSuccess;
    }

    public void setHandleMemberRoomSuccess(boolean handleMemberRoomSuccess) {
        this.handleMemberRoomSuccess = handleMemberRoomSuccess;
    }
}
