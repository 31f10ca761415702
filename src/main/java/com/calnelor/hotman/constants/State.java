package com.calnelor.hotman.constants;

public class State {

    // the state of download
    public static final int NOT_DOWNLOAD = -1;
    /**
     * Groups reuse values: 0 is DOWNLOADING, UNREAD and FAILED; 1 is DOWNLOADED, READ and SUCCESS.
     */
    public static final int DOWNLOADING = 0;
    public static final int DOWNLOADED = 1;
    public static final int WAITING = 2;
    public static final int PAUSE = 3;
    //the read state of bookShelf
    public static final int UNREAD = 0;
    public static final int READ = 1;

    //with response return state
    public static final int SUCCESS = 1;
    public static final int FAILED = 0;
}
