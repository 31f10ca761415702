/*
 * Serializable record for one recommended app: id, name, description, icon URL, size and store
 * URL, all null until set.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

/**
 * 推荐软件
 */
public class RecommendInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String description;
    private String iconImg;
    /**
     * size is text, so a value keeps whatever unit it was sent with and is shown without
     * conversion.
     */
    private String size;
    private String storeUrl;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconImg() {
        return iconImg;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }
}
