// Stand-in for the old WeChat open SDK (not served by any registry): WeChat is never installed, so nothing is sent.
package com.tencent.mm.sdk.openapi;

public class WXImageObject implements IMediaObject {

    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }
}
