package com.calnelor.hotman.entities.home;

/**
 * 焦点图
 */
public class HomeAndMagazineRecommentFocus {
    /**
     * Not Serializable, so it cannot go through object streams.
     */
    public String image;// 图片
    public String addurl;// 加加加重的词
    public String title;// 标题
    public String id;// 编号
}
