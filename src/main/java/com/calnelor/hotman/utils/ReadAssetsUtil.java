/*
 * Reads a whole asset file into a string through the AssetManager of the stored Context.
 */
package com.calnelor.hotman.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取 assets 下的文本文件（UTF-8），失败返回 null
 */
public class ReadAssetsUtil {

    private Context mContext;

    public ReadAssetsUtil(Context context) {
        mContext = context;
    }

    public String readFile(String fileName) {
        InputStream is = null;
        try {
            is = mContext.getAssets().open(fileName);
            // The whole asset is held in memory before it is decoded.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            return bos.toString("UTF-8");
        } catch (Exception e) {
            // A missing asset, a read error and a decoding error all return null, so callers
            // cannot tell them apart.
            return null;
        } finally {
            try {
                // A failure while closing is ignored and does not change the text already
                // returned.
                if (is != null) is.close();
            } catch (Exception e) {
            }
        }
    }
}
