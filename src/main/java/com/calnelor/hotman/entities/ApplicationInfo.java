/*
 * Plain serializable record for one recommended app, filled through setters; every String field is
 * null until it is set.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

/**
 * 推荐应用
 */
public class ApplicationInfo implements Serializable {

    /**
     * With an explicit UID, Java serialization does not derive one from the class shape, so the
     * value must be raised by hand when fields change incompatibly.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String details;
    private String iconImg;
    private String storeUrl;
    private int isHot; // 是否热门

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getIconImg() {
        return iconImg;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }
}
