/*
 * Bean for one focus-page category tab with an id, a name and an isicon flag, all strings that
 * stay null when the JSON lacks them.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

/**
 * 关注页顶部分类，字段名与服务器 JSON 一致(fastjson 解析)
 */
public class FocusTabDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String isicon;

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

    public String getIsicon() {
        return isicon;
    }

    public void setIsicon(String isicon) {
        this.isicon = isicon;
    }
}
