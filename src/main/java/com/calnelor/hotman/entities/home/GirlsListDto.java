package com.calnelor.hotman.entities.home;

import java.io.Serializable;

/**
 * 首页美女条目
 */
public class GirlsListDto implements Serializable {

    private static final long serialVersionUID = 8399114038591360023L;
    
    public String username; // 用户名
    public String userheadimg; // 头像
    public String id; // 图片ID
    /**
     * Sizes arrive as strings; parse them before arithmetic and handle empty or non-numeric
     * values.
     */
    public String cwidth; // 图片宽
    public String cheight; // 图片高
    public String girlurl; // 正文
    public String henum; // 他的评论数
    public String yangnum; // 赞助数量
    public String mengnum; // 暧昧数量
    public String surl; // 图片缩略图
    public String likenum; // 喜欢数量
    

}
