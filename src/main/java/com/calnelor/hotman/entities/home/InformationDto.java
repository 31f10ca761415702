/*
 * Serializable information item; InformationAllDto uses this same type for list entries, the girl
 * item and the joke item. flag records which of those roles an entry plays, and counts and image
 * sizes are all Strings.
 */
package com.calnelor.hotman.entities.home;

import java.io.Serializable;

public class InformationDto implements Serializable {

    private static final long serialVersionUID = 7554724612559548831L;

    /**
     * Entry kinds: two information-list variants, GIRL, JOKE and TIME.
     */
    public enum InformationFlag {
        INFORLISTFIRST, INFORLISTSECOND, GIRL, JOKE, TIME
    }

    public InformationFlag flag; // 标志
    public String id;// 编号
    public String likenum; // 赞数量
    public String title; // 标题
    public String tag;// 标签
    public String backcolor;// 背景色
    public String txtcolor;// 文字颜色
    public String cover;// 首页图片
    public String cwidth; // 首页图片宽
    public String cheight; // 首页图片高
    public String summary; // 内容
    public String commentcount; // 评论总数
    public String imgnum; // 图集类型内容图片数量
    public String url; // Url

}
