package com.tencent.avsdk.control;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.av.sdk.AVContext;
import com.tencent.avsdk.DemoConstants;
import com.tencent.avsdk.MemberInfo;

import java.util.ArrayList;

/**
 * 直播 SDK 控制类: drives the AV session, room and camera, and reports each step to the screens
 * as a "com.tencent.avsdk.ACTION_*" broadcast sent from the main looper.
 */
public class QavsdkControl {
    private static final String TAG = "QavsdkControl";
    private static final String ACTION_PREFIX = "com.tencent.avsdk.";
    /** Video views: 0 is the big one, 1..MAX_VIEWS-1 the small ones. */
    private static final int MAX_VIEWS = 4;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AVContext mAVContext;
    private final ArrayList<MemberInfo> mMemberList = new ArrayList<MemberInfo>();
    /** Identifier shown in each video view, or null. */
    private final String[] mViewIds = new String[MAX_VIEWS];
    private String mSelfId = "";
    private boolean mLocalHasVideo;
    private boolean mIsEnableCamera;
    private boolean mIsFrontCamera = true;
    private boolean mIsInOnOffCamera;
    private boolean mIsInSwitchCamera;
    private boolean mIsInStopContext;
    private boolean mIsInCreateRoom;
    private boolean mIsInCloseRoom;
    private int mNetType;
    private int mRequestCount;
    private int mRotation;

    public QavsdkControl(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Starts the AV session for identifier and signs it in to the chat service. */
    public void startContext(String identifier, String userSig) {
        mAVContext = new AVContext(identifier);
        mSelfId = identifier;
        TIMManager.getInstance().login(identifier, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "IM login failed " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "IM login ok");
            }
        });
    }

    public void stopContext() {
        mIsInStopContext = true;
        if (mAVContext != null) {
            mAVContext.exitRoom();
        }
        mAVContext = null;
    }

    public AVContext getAVContext() {
        return mAVContext;
    }

    /** Enters the room; ACTION_ROOM_CREATE_COMPLETE follows, its av_error_result 0 on success. */
    public void enterRoom(int roomNum) {
        int result = 0;
        if (mAVContext == null) {
            result = DemoConstants.DEMO_ERROR_NULL_POINTER;
        } else {
            mAVContext.enterRoom(roomNum);
            mMemberList.clear();
        }
        send(new Intent(ACTION_PREFIX + "ACTION_ROOM_CREATE_COMPLETE").putExtra("av_error_result", result));
        if (result == 0) {
            send(new Intent(ACTION_PREFIX + "ACTION_MEMBER_CHANGE"));
        }
    }

    /** Leaves the room; ACTION_CLOSE_ROOM_COMPLETE follows. */
    public void exitRoom() {
        if (mAVContext != null) {
            mAVContext.exitRoom();
        }
        mMemberList.clear();
        mIsEnableCamera = false;
        mLocalHasVideo = false;
        clearViews();
        send(new Intent(ACTION_PREFIX + "ACTION_CLOSE_ROOM_COMPLETE"));
    }

    public void setCreateRoomStatus(boolean isInCreateRoom) {
        mIsInCreateRoom = isInCreateRoom;
    }

    public void setCloseRoomStatus(boolean isInCloseRoom) {
        mIsInCloseRoom = isInCloseRoom;
    }

    public void setIsInStopContext(boolean isInStopContext) {
        mIsInStopContext = isInStopContext;
    }

    /** The room's members other than the host; the live screen adds and removes them. */
    public ArrayList<MemberInfo> getMemberList() {
        return mMemberList;
    }

    /** The live screen's video views are ready: ACTION_SURFACE_CREATED follows. */
    public void onCreate(Application app, View contentView) {
        clearViews();
        send(new Intent(ACTION_PREFIX + "ACTION_SURFACE_CREATED"));
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        clearViews();
    }

    /** Turns the camera on or off; ACTION_ENABLE_CAMERA_COMPLETE follows with isEnable. */
    public void toggleEnableCamera() {
        mIsInOnOffCamera = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsEnableCamera = !mIsEnableCamera;
                mIsInOnOffCamera = false;
                mContext.sendBroadcast(new Intent(ACTION_PREFIX + "ACTION_ENABLE_CAMERA_COMPLETE")
                        .putExtra("av_error_result", 0).putExtra("isEnable", mIsEnableCamera));
            }
        });
    }

    /** Switches front and back camera; returns 0, and ACTION_SWITCH_CAMERA_COMPLETE follows with isFront. */
    public int toggleSwitchCamera() {
        mIsInSwitchCamera = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsFrontCamera = !mIsFrontCamera;
                mIsInSwitchCamera = false;
                mContext.sendBroadcast(new Intent(ACTION_PREFIX + "ACTION_SWITCH_CAMERA_COMPLETE")
                        .putExtra("av_error_result", 0).putExtra("isFront", mIsFrontCamera));
            }
        });
        return 0;
    }

    public boolean getIsEnableCamera() {
        return mIsEnableCamera;
    }

    public boolean getIsFrontCamera() {
        return mIsFrontCamera;
    }

    public boolean getIsInOnOffCamera() {
        return mIsInOnOffCamera;
    }

    public void setIsInOnOffCamera(boolean isInOnOffCamera) {
        mIsInOnOffCamera = isInOnOffCamera;
    }

    public boolean getIsInSwitchCamera() {
        return mIsInSwitchCamera;
    }

    public void setIsInSwitchCamera(boolean isInSwitchCamera) {
        mIsInSwitchCamera = isInSwitchCamera;
    }

    public void setSelfId(String selfId) {
        mSelfId = selfId;
    }

    /** Shows (or hides) the own camera picture in the big view. */
    public void setLocalHasVideo(boolean hasVideo, String selfId) {
        mLocalHasVideo = hasVideo;
        mViewIds[0] = hasVideo ? selfId : null;
    }

    /** Shows (or hides) identifier's picture in view viewIndex (0 is the big view). */
    public void setRemoteHasVideo(boolean hasVideo, String identifier, int viewIndex) {
        if (viewIndex < 0 || viewIndex >= MAX_VIEWS) {
            return;
        }
        if (hasVideo) {
            mViewIds[viewIndex] = identifier;
        } else {
            for (int i = 0; i < MAX_VIEWS; i++) {
                if (identifier != null && identifier.equals(mViewIds[i])) {
                    mViewIds[i] = null;
                }
            }
        }
    }

    /** The first free small view, or the last one when all are taken. */
    public int getSmallVideoView() {
        for (int i = 1; i < MAX_VIEWS; i++) {
            if (mViewIds[i] == null) {
                return i;
            }
        }
        return MAX_VIEWS - 1;
    }

    public void setRequestCount(int count) {
        mRequestCount = count;
    }

    public void setNetType(int netType) {
        mNetType = netType;
    }

    public void setRotation(int rotation) {
        mRotation = rotation;
    }

    private void clearViews() {
        for (int i = 0; i < MAX_VIEWS; i++) {
            mViewIds[i] = null;
        }
    }

    /** Broadcasts from the main looper, after the caller's current work. */
    private void send(final Intent intent) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mContext.sendBroadcast(intent);
            }
        });
    }
}
