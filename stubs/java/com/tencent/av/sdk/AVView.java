// Stand-in for the Tencent AV (QAVSDK) live video SDK (not served by any registry): rooms and members in memory, no video.
package com.tencent.av.sdk;

/** Which picture of a member is asked for: source (camera, screen) and size. */
public class AVView {

    public int videoSrcType = 0;
    public int viewSizeType = 0;
}
