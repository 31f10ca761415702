/*
 * Serializable pair of tracking URLs carried inside EntranceAd; both fields stay null until their
 * setters are called.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

/**
 * 入口广告的曝光/点击统计地址
 */
public class Adurl implements Serializable {

    private static final long serialVersionUID = 1L;

    private String showUrl;
    private String clickUrl;

    public String getShowUrl() {
        return showUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
}
