/*
 * Holds the demo's shared constants. These are the account type and app id, the keys under which
 * login state, profile fields and the praise count are stored locally, the demo error codes, and
 * the address type numbers used when requesting a video stream.
 */
package com.tencent.avsdk;

/**
 * Demo常量类。
 */
public class DemoConstants {
    /**
     * ACCOUNTTYPE is the only field here that is not final, so other code can reassign it at run
     * time.
     */
    public static String ACCOUNTTYPE = "ACCOUNT_TYPE_PLACEHOLDER";
    //移动直播业务的appid
    public static final int APPID = 0;
    //用户登录态
    public static final String LOCAL_USERSIG = "Usersig";
    //用户id
    public static final String LOCAL_USERID = "Userid";
    //demo中使用的用户映射信息的key
    public static final String LOCAL_DATA = "local_data";
    //demo错误码基准
    public static final int DEMO_ERROR_BASE =-99999999;
    //demo错误码定义，空指针错误
    public static final int DEMO_ERROR_NULL_POINTER = DEMO_ERROR_BASE + 1;
    public static final String LOCAL_ENV = "Env";


    //Demo中本地数据的键定义
    public static final String LOCAL_USERNAME = "username";
    public static final String LOCAL_SEX = "sex";
    public static final String LOCAL_CONSTELLATION = "UserConstellation";
    public static final String LOCAL_SIGNATURE = "UserSignature";
    public static final String LOCAL_ADDR = "UserAddr";
    public static final String LOCAL_HEAD_IMAGE_PATH = "HeadImagePath";

    //点赞数的键
    public static final String LOCAL_PRAISECOUNT = "PraiseCount";

    // 请求视频的url时，通过该常量来区分请求的类型
    public static final int RTMP        = 5; // 通过rtmp播放的请求addr类型为5
    public static final int FLV         = 1; // 通过flv播放的直播addr类型为1
    public static final int HLS         = 2; // 通过hls播放的直播addr类型为2
}
