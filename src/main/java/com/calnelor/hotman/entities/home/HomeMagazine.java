/*
 * Serializable home-page magazine recommendation in which every field, dates and image references
 * included, is a String, so any parsing or formatting is left to the caller.
 */
package com.calnelor.hotman.entities.home;

import java.io.Serializable;

/**
 * 首页推荐杂志
 */
public class HomeMagazine implements Serializable {

    private static final long serialVersionUID = 3434950136961236270L;

    public String ID; // ID
    public String CoverImage; // 封面图
    public String Title; // 标题
    public String BeginTime; // 开始时间
    public String AddTime;   
    public String ContentImage; // 内容图
    public String Usercoverimg;
    public String Tag; // tag
}
