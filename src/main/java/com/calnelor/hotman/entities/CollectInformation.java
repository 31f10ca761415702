package com.calnelor.hotman.entities;

import java.io.Serializable;

/**
 * 〈返回用户所有的文本收藏信息Json 〉
 */

public class CollectInformation implements Serializable {
	/**
	 * Counts and times are kept as strings, so callers must parse them before any arithmetic or
	 * ordering.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Comments : 评论数
	 */
	public String commentcount;
	/**
	 * 收藏时间
	 */
	public String favoritestime;
	/**
	 * Content : 简短说明
	 */
	public String focusurl;
	/**
	 * Image2 : 图片数
	 */
	public String imgcount;
	/**
	 * ID : 文章id
	 */
	public String inforid;
	/**
	 * InformationUrl : url地址
	 */
	public String inforurl;
	/**
	 * 点赞次数
	 */
	public String likenum;
	/**
	 * PublishTime : 发布时间
	 */
	public String createtime;
	/**
	 * 唯一标签 1：游戏、电影 2：天气、油价
	 */
	public String tag;
	/**
	 * Title : 标题
	 */
	public String title;
	/**
	 * 阅读数
	 */
	public String readingNumber;
}
