/*
 * Serializable record for one editor in reward rankings and reward records; every field is a
 * string, including the numeric-looking rank and rewardnum.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

/**
 * 小编信息(打赏排行、打赏记录)
 */
public class EditorInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String headurl;
    /**
     * rank is text, so comparing two ranks as strings puts "10" before "9"; numeric ordering needs
     * parsing first.
     */
    private String rank;
    private String rewardnum;
    private String data;
    private String describe;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getRewardnum() {
        return rewardnum;
    }

    public void setRewardnum(String rewardnum) {
        this.rewardnum = rewardnum;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
