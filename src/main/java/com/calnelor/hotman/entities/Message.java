/*
 * Serializable private-message summary: the other user's id, nickname and avatar URL, the text, a
 * creation-time string and an int read state.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

/**
 * 私信
 */
public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String userid;
    private String nickname;
    private String headUrl;
    private String contents;
    /**
     * creattime is kept as the string received; no parsing or time-zone handling happens here.
     */
    private String creattime;
    /**
     * state starts at 0, so a new Message counts as not read until setState(1).
     */
    private int state; // 1 已读

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getCreattime() {
        return creattime;
    }

    public void setCreattime(String creattime) {
        this.creattime = creattime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
