package com.calnelor.hotman.entities.home;

import java.io.Serializable;

/**
 * 首页调查
 */
public class HomeSurvey implements Serializable {

    private static final long serialVersionUID = 5333592059186876636L;

    public String ID; // 调查ID
    public String SurveyName; // 调查名称
    public String SurveyID; // 关联ID
    public String Sort; // 排序
    public String IsDel; // 是否删除：1正常，-1删除
    public String AddTime; // 添加时间
    public String TextOne; // 选项1
    public String TextTwo; // 选项2
    public int LikeNum; // 喜欢人数
    public int UserNum; // 选择人数
    /**
     * Uses 1 and 2, not 0 and 1; the default 0 matches neither state.
     */
    public int IsSurveyed; // 是否已投票：1-未投票，2-已投票
    public int Isstoped; // 是否截止：1-未截止，2-已截止
}
