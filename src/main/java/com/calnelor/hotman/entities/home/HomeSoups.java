package com.calnelor.hotman.entities.home;

import java.io.Serializable;

/**
 * 首页鸡汤
 */
public class HomeSoups implements Serializable {

    private static final long serialVersionUID = 82306890376655313L;

    public String ID; // 鸡汤ID

    public String Usercoverimg; // 用户头像图片
    public String Nickname; // 用户昵称
    public String UserID; // 用户ID
    public String FormatTime; // 评论时间
    public String Quotations; // 鸡汤内容信息.
    public int PraiseCount; // 赞数量.
    public String Status; // 状态 0-删除,1-审核中,2-未审核,3-取消审核.
    public String AddTime; // 添加时间.
    public String DiffDate; // 评论时间距离.
    
    /**
     * Defaults to false; it is serialized with the rest, so HomeRecommend.deepCopy keeps its
     * value.
     */
    public boolean click=false;

}
