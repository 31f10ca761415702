/*
 * Bean for one focus-page list item; every property, including counts and flags, is a String read
 * and written through a getter and setter pair. Renaming a field or its accessors changes the JSON
 * key it maps to, and that breaks parsing of existing responses.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

/**
 * 关注页列表项，字段名与服务器 JSON 一致(fastjson 解析)。typeid: "2" 图集, "3" 视频, 其它为文章
 */
public class FocusInformationDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String url;
    private String cover;
    private String title;
    private String tag;
    private String typeid;
    /**
     * imgcount, readingNumber and likenum are kept as text, so "1200" is shown exactly as sent and
     * arithmetic needs parsing first.
     */
    private String imgcount;
    private String readingNumber;
    private String likenum;
    /**
     * isbig is a string flag; its values come from the server and are not checked here.
     */
    private String isbig;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getImgcount() {
        return imgcount;
    }

    public void setImgcount(String imgcount) {
        this.imgcount = imgcount;
    }

    public String getReadingNumber() {
        return readingNumber;
    }

    public void setReadingNumber(String readingNumber) {
        this.readingNumber = readingNumber;
    }

    public String getLikenum() {
        return likenum;
    }

    public void setLikenum(String likenum) {
        this.likenum = likenum;
    }

    public String getIsbig() {
        return isbig;
    }

    public void setIsbig(String isbig) {
        this.isbig = isbig;
    }
}
