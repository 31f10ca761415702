// Stand-in for the Tencent AV (QAVSDK) live video SDK (not served by any registry): rooms and members in memory, no video.
package com.tencent.av.sdk;

public class AVRoom {

    private final int mRoomId;

    AVRoom(int roomId) {
        mRoomId = roomId;
    }
}
