package com.tencent.avsdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前用户在直播中的信息。
 */
public class UserInfo {
    /** True while this user hosts the room being created or shown. */
    public boolean isCreater = false;
    public String mUserId = "";
    public String mName = "";
    /** AvActivity compares it with "", so it is never null by default. */
    public String mHeadImagePath = "";
    public String nikeName = "";
    public String userSig = "";

    public UserInfo() {
    }

    /**
     * Records identifier as this user and keeps the user's data in the local store
     * (DemoConstants.LOCAL_DATA).
     */
    public void login(Context context, String identifier) {
        mUserId = identifier;
        SharedPreferences.Editor editor = context.getSharedPreferences(DemoConstants.LOCAL_DATA,
                Context.MODE_PRIVATE).edit();
        editor.putString(DemoConstants.LOCAL_USERID, identifier);
        editor.putString(DemoConstants.LOCAL_USERNAME, mName);
        editor.putString(DemoConstants.LOCAL_HEAD_IMAGE_PATH, mHeadImagePath);
        editor.commit();
    }
}
