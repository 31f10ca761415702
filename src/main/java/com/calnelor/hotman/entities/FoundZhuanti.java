package com.calnelor.hotman.entities;

/**
 * ltype selects the target page. Its default of 0 matches none of the listed types.
 */
public class FoundZhuanti {

	public int id; // 惟一ID
	public String image; // 图片
	public String title; // 名字
	public String url; // 路径
	public String InformationId; // 唯一id （不一定有）
	/**
	 * -1 --> 刷子 1 --> 专题列表 2 --> 活动 3 --> 赚忠币 4 --> 图片图集 5 --> 话题 6 --> 话题列表 8 --> 杂志介绍
	 * 9 --> 网页地址 11 --> 象限 12 --> 活动 13 --> 自己 17--> 热词收录器 18 漫画--> 漫画主页（可刷新） 19
	 * 商城--> 商店主页(可刷新) 20 杂志--> 杂志详情(要填ID) 21 充值--> 商店h5充值页面(不可刷新) 30 --> 百度视频 40 移动id
	 */
	public int ltype; // 类型 根据类型来跳相应的页面
}
