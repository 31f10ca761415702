/*
 * Holds one feed item built from a JSONObject and exposes every field through getters and setters.
 * The JSON constructor copies each key only when it is present, so absent keys leave Java
 * defaults: 0 for ints, null for strings and "" for headUrl. Four numeric keys ("imageHeigt",
 * "like", "type" and "imageWidth") are read as text and parsed with Integer.parseInt. The "state"
 * key is read with optInt instead. The no-argument constructor leaves everything at its default
 * for setter-based filling.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

import org.json.JSONObject;

public class GirlInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Starts false and is never read from JSON; only setAlLike changes it.
     */
    private boolean alLike = false;
    private String id;
    private String Contents;
    private String publictime;


    /**
     * Filled from the JSON key spelled "imageHeigt", so the key and the field must keep this exact
     * spelling.
     */
    private int imageHeigt;
    private int like;
    private int type;
    private String imageUrl;
    /**
     * The JSON constructor never writes this field; the "image" key goes to imageUrl, and only
     * setImage sets this value.
     */
    private String image;
    private int imageWidth;
    private String inforID;

    public GirlInfo() {
    }

    public GirlInfo(JSONObject jsonData) {
        // Read without a has() check; optString gives "" when the key is absent, so id is never
        // null after this constructor.
        id = jsonData.optString("id");
        if (jsonData.has("Contents"))
            Contents = jsonData.optString("Contents");
        if (jsonData.has("publictime"))
            publictime = jsonData.optString("publictime");
        // parseInt runs on the text form of the value, so a present but non-integer value such as
        // "480.5" or "" throws NumberFormatException out of the constructor; "480" or 480 both
        // give 480.
        if (jsonData.has("imageHeigt"))
            imageHeigt = Integer.parseInt(jsonData.optString("imageHeigt"));
        if (jsonData.has("like"))
            like = Integer.parseInt(jsonData.optString("like"));
        if (jsonData.has("type"))
            type = Integer.parseInt(jsonData.optString("type"));
        if (jsonData.has("image"))
            imageUrl = jsonData.optString("image");
        if (jsonData.has("imageWidth"))
            imageWidth = Integer.parseInt(jsonData.optString("imageWidth"));
        if (jsonData.has("inforID"))
            inforID = jsonData.optString("inforID");

		// Checked after "inforID", so when both spellings are present the lowercase key wins.
		if(jsonData.has("inforid"))
			inforID = jsonData.optString("inforid");
        if (jsonData.has("username"))
            username = jsonData.optString("username");
        if (jsonData.has("userid"))
            userid = jsonData.optString("userid");
        // Unlike the parseInt lines above, optInt does not throw on a non-numeric value; it
        // returns 0 instead.
        if(jsonData.has("state"))
            satate=jsonData.optInt("state");
		if(jsonData.has("userheadimg"))
            headUrl=jsonData.optString("userheadimg");
    }

    /**
     * Field initializers run before the constructor body, so this "" does not overwrite a
     * "userheadimg" value set there; without that key headUrl stays "".
     */
    private String headUrl="";

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * Holds the JSON "state" value.
     */
    private int satate;

    public int getSatate() {
        return satate;
    }

    public void setSatate(int satate) {
        this.satate = satate;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Both are kept as the raw strings from the "userid" and "username" keys, or null when those
     * keys are absent.
     */
    private String userid;
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isAlLike() {
        return alLike;
    }

    public void setAlLike(boolean alLike) {
        this.alLike = alLike;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContents() {
        return Contents;
    }

    public void setContents(String contents) {
        this.Contents = contents;
    }

    public int getImageHeigt() {
        return imageHeigt;
    }

    public void setImageHeigt(int imageHeigt) {
        this.imageHeigt = imageHeigt;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public String getInforID() {
        return inforID;
    }

    public void setInforID(String inforID) {
        this.inforID = inforID;
    }

    public String getPublictime() {
        return publictime;
    }

    public void setPublictime(String publictime) {
        this.publictime = publictime;
    }

}
