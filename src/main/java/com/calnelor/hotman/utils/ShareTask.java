/*
 * Checks on a background thread whether the share image URL answers HTTP 200, then starts the
 * share through UmengUtil on the UI thread. The image URL is passed only when that check
 * succeeded; otherwise null is passed, so a broken image link still lets the text and link be
 * shared. The arguments given to execute() are ignored, and every input comes from the
 * constructor.
 */
package com.calnelor.hotman.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ShareTask extends AsyncTask<String,Void,Boolean> {
    private String content;
    private String title;
    private String targerUrl;
    private String imageUrl;
    SHARE_MEDIA platform;//要分享的平台
    Activity activity;
    public ShareTask(String title, String content, String targerUrl, String imageUrl, Activity activity,SHARE_MEDIA platform){
        this.targerUrl = targerUrl;
        this.platform = platform;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.activity = activity;


    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean value = false;
        try {
            // A null or malformed URL, an I/O error, or any response code other than 200 leaves
            // value false. A connection that was opened is always disconnected.
            HttpURLConnection conn = (HttpURLConnection) new URL(this.imageUrl).openConnection();
            try {
                if(conn.getResponseCode()!= 200){
                    value = false;
                }else {
                    value = true;
                }
            } finally {
                conn.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if(aBoolean){
            UmengUtil.getInstance().Share(activity, platform, targerUrl, imageUrl, content, title);
        }else {
            // The fallback still shares the title, content and target link, just without an image.
            UmengUtil.getInstance().Share(activity, platform, targerUrl, null, content, title);
        }
    }
}
