package com.calnelor.hotman.entities.home;

import java.io.Serializable;
import java.util.List;

/**
 * 焦点图
 */
public class InformationFocusDto implements Serializable {

    private static final long serialVersionUID = -2893756111534136873L;
    public String id;// 编号
    public String title;// 焦点图名称
    /**
     * Type codes are strings; compare with "0" to "4", not ints.
     */
    public String type;// 类型(0纯图片、1图文、2图集、3带简介，4文章)
    public String image;// 焦点图图片
    public String addurl;// 焦点图加黑名称（即标签名称）
    public String url;// 焦点图跳转链接
    public String imgId;// 焦点图片表id
    public String listdate;// 当前服务器时间（用于保存数据）
    public String ltype;// 类型 焦点图类型，焦点图为：f

    public String imageheight;//图片高
    public String imagewidth;//图片宽
    public String linkurl;//链接url

    ///增加广告属性
    public String sdkclkurl; //点击监测
    public String sdkimpurl; //展示监测
    public String adjumpurl; //点击跳转链接
    /**
     * Not initialized here, so null unless filled in; check before iterating.
     */
    public List<String> enteradlist; //外链点击监测
    public List<String> adshowlist; //外链展示监测

}
