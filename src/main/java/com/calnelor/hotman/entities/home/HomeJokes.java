package com.calnelor.hotman.entities.home;

import java.io.Serializable;

/**
 * 首页笑话
 */
public class HomeJokes implements Serializable {

    private static final long serialVersionUID = 991330909377416553L;

    public String Comment; // 笑话内容
    public String ID; // ID
    /**
     * Dimensions are strings; parse them before use and handle empty or non-numeric values.
     */
    public String ImageHeight; // 图片高度
    public String ImageUrl; // 图片URL
    public String ImageWidth; // 图片宽度
    public String JID; // 分类ID
    public String Url; // 笑话跳转URL
    public String LoginName; // 用户名
}
