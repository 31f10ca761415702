/*
 * Fills four share fields from a JSON string passed in by a web page, through parseJson.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页通过 getShareData(json) 传来的分享参数；缺少的项为 ""
 */
public class YKAdShareParameter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title = "";
    private String desc = "";
    private String link = "";
    private String imgUrl = "";

    /**
     * parseJson can be called on a reused instance; every key is overwritten on success.
     */
    public void parseJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            title = object.optString("title");
            desc = object.optString("desc");
            link = object.optString("link");
            imgUrl = object.optString("imgUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
