/*
 * Builds a user profile from either a string map of login data or a JSON user object, and can
 * write the profile back out through toJson. The map constructor reads its keys through the UID,
 * NAME, ICONURL, TOKEN and GENDER field values. For type 2, the original id text is kept in
 * _sourceid and sourceid becomes that id cast to int. The JSON constructor always applies this
 * cast. userid and username are never set by either constructor, only by their setters.
 */
package com.calnelor.hotman.entities;

import android.text.TextUtils;

import com.umeng.socialize.utils.Log;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userid;
    private int usertype;
    private String sourceid;
    /**
     * Starts as ""; only the type 2 map path and the JSON constructor give it a value.
     */
    private String _sourceid = "";
    private String username;
    private String nickname;
    private String userheadimg;
    private String token;
    /**
     * These four fields start as "", so their getters return "" rather than null unless a setter
     * or the map stores null.
     */
    private String gender = "";
    private String birthday = "";
    private String qianming = "";
    private String shuoming = "";
    /**
     * The map keys are instance fields, not constants; changing one after construction has no
     * effect because the keys are only read in the constructor.
     */
    String UID = "uid";
    String NAME = "name";
    String ICONURL = "iconurl";
    String TOKEN = "accessToken";
    String GENDER = "gender";

    /**
     * A null map leaves every field at its default, including usertype 0.
     */
    public UserInfo(Map<String, String> userdata, int type) {
        if (userdata != null) {
            // only the keys are logged, the map carries the access token
            Log.d("H", "map--->" + userdata.keySet());
            usertype = type;
            // sourceid is set only when the uid entry is present and non-empty; otherwise it stays
            // null.
            if (userdata.containsKey(UID) && !TextUtils.isEmpty(userdata.get(UID))) {
                sourceid = userdata.get(UID).toString();
                if (type == 2) {
                    _sourceid = sourceid;
                    // Long.valueOf throws NumberFormatException on a non-numeric uid. The int cast
                    // keeps only the low 32 bits: "5000000000" becomes 705032704, and "3000000000"
                    // becomes -1294967296, while _sourceid keeps the full text.
                    long id = Long.valueOf(sourceid).longValue();
                    int c = (int) id;
                    sourceid = String.valueOf(c);
                }
            }

            // containsKey is true even when the key maps to null, and calling toString on that
            // null throws NullPointerException.
            if (userdata.containsKey(ICONURL)) {
                userheadimg = userdata.get(ICONURL).toString();
            }
            if (userdata.containsKey(NAME)) {
                nickname = userdata.get(NAME).toString();
            }
            if (userdata.containsKey(GENDER)) {
                gender = userdata.get(GENDER);
            }
            // The single-space fallback means nickname is never null or empty after this
            // constructor with a non-null map.
            if (TextUtils.isEmpty(nickname)) {
                nickname = " ";
            }

            // The token is copied only when it is non-empty, so an empty value leaves token null.
            if (userdata.containsKey(TOKEN) && !TextUtils.isEmpty(userdata.get(TOKEN))) {
                token = userdata.get(TOKEN).toString();
            }

        }
    }

    /**
     * From a Sina Weibo users/show answer; fills the fields the map constructor fills for type 2.
     */
    public UserInfo(JSONObject json, int type) {
        // usertype takes whatever is passed; the id handling below matches the type 2 map path no
        // matter what value it is.
        usertype = type;
        _sourceid = json.optString("idstr");
        // optLong returns 0 for a missing id, giving sourceid "0". The int cast truncates large
        // ids as shown in the map constructor.
        sourceid = String.valueOf((int) json.optLong("id"));
        // The " " fallback applies only when screen_name is absent; a present empty value stays
        // "".
        nickname = json.optString("screen_name", " ");
        userheadimg = json.optString("avatar_large");
        gender = json.optString("gender");
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public String getSourceid() {
        return sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserheadimg() {
        return userheadimg;
    }

    public void setUserheadimg(String userheadimg) {
        this.userheadimg = userheadimg;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Writes nine keys, including the token; birthday, qianming and shuoming are not written.
     * org.json's put with a null value removes the key, so null fields such as username or token
     * are simply missing from the result. A JSONException is only printed, and the partly filled
     * object is still returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userid", userid);
            json.put("username", username);
            json.put("usertype", usertype);
            json.put("sourceid", sourceid);
            json.put("_sourceid", _sourceid);
            json.put("token", token);
            json.put("nickname", nickname);
            json.put("userheadimg", userheadimg);
            json.put("gender", gender);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getQianming() {
        return qianming;
    }

    public void setQianming(String qianming) {
        this.qianming = qianming;
    }

    public String getShuoming() {
        return shuoming;
    }

    public void setShuoming(String shuoming) {
        this.shuoming = shuoming;
    }

    public String get_sourceid() {
        return _sourceid;
    }

    public void set_sourceid(String s) {
        _sourceid = s;
    }

}
