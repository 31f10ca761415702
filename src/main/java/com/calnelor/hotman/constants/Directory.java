/*
 * Each path is computed once, when the class is first loaded, from
 * Environment.getExternalStorageDirectory, so a storage change after that time is not picked up.
 */
package com.calnelor.hotman.constants;

import android.os.Environment;

/**
 * 应用在SD卡上的目录和文件。以"/"结尾的是供直接拼接文件名的目录。
 */
public class Directory {

    // 根目录
    public static final String MAGAZINES = Environment.getExternalStorageDirectory() + "/hotman";

    public static final String DAILY_NEWS_PATH = MAGAZINES + "/dailynews/";
    public static final String EDITOR_HEAD_IMAGE = MAGAZINES + "/editorhead/";
    public static final String ENTRANCE_AD = MAGAZINES + "/entrancead/";
    /**
     * This path has no trailing slash, unlike GIRL_LOCAL_IMG_FILE in the same folder, so a file
     * name appended to it needs its own separator.
     */
    public static final String GIRL_BIGIMAGE_PATH = MAGAZINES + "/girls/big";
    public static final String GIRL_LOCAL_IMG_FILE = MAGAZINES + "/girls/";
    /**
     * These three paths have no trailing slash either.
     */
    public static final String HOT_APPLICATIONS = MAGAZINES + "/hotapps";
    public static final String RECOMMEND_APPLICATIONS = MAGAZINES + "/recommendapps";
    public static final String PUSH_APP_DETAIL = MAGAZINES + "/pushapp";
    public static final String JOKES_LOCAL_IMG_FILE = MAGAZINES + "/jokes/";
    public static final String JOKES_PIC_DOWNLOAD = MAGAZINES + "/download/";
    public static final String USER_INFO_PATH = MAGAZINES + "/user/";
    public static final String USER_INFO_IMAGE_SAPCE = MAGAZINES + "/userspace/";

    // 文件
    public static final String JOKES_LOCAL_DATE = MAGAZINES + "/jokes.dat";
    public static final String TOP_MAGAZINE_IMAGE = MAGAZINES + "/topmagazine.txt";
}
