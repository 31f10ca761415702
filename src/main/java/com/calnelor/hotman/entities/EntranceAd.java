/*
 * Serializable entrance-ad record: image and link URLs, a type, begin and end times kept as raw
 * strings, and a nested Adurl with tracking addresses.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

/**
 * 入口广告
 */
public class EntranceAd implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String phourl;
    private String linkurl;
    private String ptype;
    /**
     * btime and etime are stored as received; nothing here parses them or checks the range, so
     * deciding whether the ad is active is left to the caller.
     */
    private String btime;
    private String etime;
    /**
     * Null until setAdurl is called, so getAdurl().getShowUrl() needs a null check first.
     */
    private Adurl adurl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhourl() {
        return phourl;
    }

    public void setPhourl(String phourl) {
        this.phourl = phourl;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public String getPtype() {
        return ptype;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public Adurl getAdurl() {
        return adurl;
    }

    public void setAdurl(Adurl adurl) {
        this.adurl = adurl;
    }
}
