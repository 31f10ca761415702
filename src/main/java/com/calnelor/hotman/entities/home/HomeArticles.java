package com.calnelor.hotman.entities.home;

import java.io.Serializable;

/**
 * 首页热点
 */
public class HomeArticles implements Serializable{
    private static final long serialVersionUID = 5285031627303547347L;
    public String ID; // ID
    public String ReTitle; // 热点标题
    public String AddTime; // 添加时间
    public String ArticleID; // 平台功能ID
    /**
     * Kept as a string, so compare with "1" or "0", not an int.
     */
    public String Status; // 1头条 0 普通
    public String tag;
    public String ConverImage;// 热点图片
    public String LinkUrl; // URL
    public String readcount; // 浏览数
    public String likecount; // 赞数
}
