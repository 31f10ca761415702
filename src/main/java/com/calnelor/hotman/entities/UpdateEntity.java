/*
 * Serializable result of an update check: version string, download URL, description, package-size
 * text, an int update flag and expireDays.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class UpdateEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * version is a string; comparing versions as text puts "1.10" before "1.9", so numeric
     * comparison needs each part split and parsed.
     */
    private String version;
    private String url;
    private String description;
    /**
     * The accessors getpSize and setpSize take their names from the field pSize.
     */
    private String pSize;
    private int update; // 更新标志
    private String expireDays;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getpSize() {
        return pSize;
    }

    public void setpSize(String pSize) {
        this.pSize = pSize;
    }

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public void setExpireDays(String expireDays) {
        this.expireDays = expireDays;
    }
}
