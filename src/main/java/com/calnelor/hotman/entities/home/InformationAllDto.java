/*
 * Serializable information feed: the information list, single girl and joke items, and the
 * last-update time string.
 */
package com.calnelor.hotman.entities.home;

import java.io.Serializable;
import java.util.List;

/**
 * 咨询实体信息
 */
public class InformationAllDto implements Serializable {

    private static final long serialVersionUID = -4062243318754387675L;
    public List<InformationDto> infolist; // 资讯集合
    public InformationDto girl;// 美女
    public InformationDto joke;// 笑话
    public String datestr;// 上次更新时间
}
