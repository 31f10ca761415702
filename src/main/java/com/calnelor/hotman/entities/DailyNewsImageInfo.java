/*
 * Fills four string fields from one JSON image description through parseJson; the fields start as
 * empty strings.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章页传来的一张图片: {"src","width","height","ischeck"}，ischeck 为 "true" 的是点中的那张
 */
public class DailyNewsImageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String src = "";
    private String width = "";
    private String height = "";
    private String ischeck = "";

    public void parseJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // optString returns "" for a missing key, so the getters do not return null after a
            // successful parse.
            src = object.optString("src");
            width = object.optString("width");
            height = object.optString("height");
            ischeck = object.optString("ischeck");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getSrc() {
        return src;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getIscheck() {
        return ischeck;
    }
}
