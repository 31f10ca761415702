/*
 * Serializable message within a private-message session: the session id, sender and receiver ids,
 * the text, a creation-time string and an int price.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

/**
 * 私信会话中的一条消息
 */
public class SessionMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String sessionid;
    /**
     * Sender and receiver are plain id strings; to tell sent messages from received ones, compare
     * them with the current user's id.
     */
    private String senderid;
    private String receiverid;
    private String contents;
    private String creattime;
    /**
     * price defaults to 0 when the setter is never called.
     */
    private int price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getSenderid() {
        return senderid;
    }

    public void setSenderid(String senderid) {
        this.senderid = senderid;
    }

    public String getReceiverid() {
        return receiverid;
    }

    public void setReceiverid(String receiverid) {
        this.receiverid = receiverid;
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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
