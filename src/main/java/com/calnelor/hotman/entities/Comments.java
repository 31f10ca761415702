/*
 * Represents one comment and, optionally, its nested replies, built from a JSON object or filled
 * in through setters. The JSON constructor copies only the keys that are present, so absent keys
 * leave fields at their defaults. It recurses into "quotelist" to build child Comments the same
 * way. deepClone copies a whole comment tree by serializing and deserializing it, so every field
 * and nested comment must be Serializable. type defaults to -1 until a setter or the int
 * constructor sets it.
 */
package com.calnelor.hotman.entities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论的实体类
 */
public class Comments implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	/**
	 * id : 评论的唯一id
	 */
	String id;
	/**
	 * userid : 评论者的用户id
	 */
	String userid;
	/**
	 * username : 评论者的用户名
	 */
	String username;
	/**
	 * nickname : 评论者的昵称
	 */
	String nickname;
	/**
	 * tplat : 评论者的用户来源
	 */
	String tplat;
	/**
	 * timg : 评论者的头像
	 */
	String timg;
	/**
	 * contents : 评论的内容
	 */
	String content;
	/**
	 * quoteid : 回复对方的评论id
	 */
	String quoteid;
	/**
	 * topic : 评论者评论的内容标题
	 */
	String topic;
	/**
	 * magid : 根据magid在互联网杂志里能找到相对于的评论内容
	 */
	String magid;
	/**
	 * citedUserId : 被评论者用户id
	 */
	int citedUserId;
	/**
	 * qNickName :被评论者的昵称
	 */
	private String qNickName;
	/**
	 * qUserId : 被评论者用户id
	 */
	private String qUserId;
	/**
	 * citedNickName : 被评论者的昵称
	 */
	String citedNickName;

	/**
	 * likenum : 评论的被点赞数
	 */
	int likenum;
	/**
	 * reportnum : 评论的被举报数
	 */
	String reportnum;
	/**
	 * tipstatus : 0表示没有赞过 1表示赞过
	 */
	String tipstatus;
	/**
	 * creattime : 评论的创建时间
	 */
	String creattime;

	/**
	 * 楼层数
	 */
	int floor;

	/**
	 * 回复的评论
	 * 
	 */
	List<Comments> quotelist;

	/**
	 * computingtime：计算出的时间显示 评论时间会根据与当前时间的距离来显示不不同的时间文字描述
	 * 刚刚：与当前时间的差值小于1小时 2小时前：与当前时间的差值小于1天 昨天：GetDate(creattime)
	 * <=GetDate(getdate())-1 前天：GetDate(creattime) <=GetDate(getdate())-2
	 * 3天前：GetDate(creattime) <=GetDate(getdate())-3
	 * 1周/月/年前：GetDate(gettime)-GetDate(creatimte)分别为7/30 365的倍数 计算公式：如上数据为
	 * 计算结果/更新结果至对应creatime的computingtime
	 */

	String computingtime;

	/**
	 * 评论的类型(用来区分发起的评论和被评论) 0代表发起的，1代表被评论的
	 */
	private int type = -1;

	/**
	 * 回复楼层中用的表头图片由多个拼接组成 需要循环方便取数
	 */
	String cover;

	/**
	 * No constructor sets loved; it stays false until setLoved is called.
	 */
	private boolean loved;

	public Comments() {
		super();
	}

	/**
	 * Stores the argument as type without any range check; every other field keeps its default.
	 */
	public Comments(int temp) {
		super();
		setType(temp);
	}

	public Comments(JSONObject json) {
		super();
		// has() is checked before each opt call, so a missing key leaves a String field null
		// rather than the empty string that optString would return, and an int field at 0.
		if (json.has("citedUserId")) {
			this.citedUserId = json.optInt("citedUserId");
		}
		if (json.has("cover")) {
			this.cover = json.optString("cover");
		}
		if (json.has("qNickName")) {
			// qNickName and qUserId are private and go through their setters; the package-access
			// fields are assigned directly.
			this.setqNickName(json.optString("qNickName"));
		}
		if (json.has("qUserId")) {
			this.setqUserId(json.optString("qUserId"));
		}
		if (json.has("citedNickName")) {
			this.citedNickName = json.optString("citedNickName");
		}
		if (json.has("id")) {
			this.id = json.optString("id");
		}
		if (json.has("userid")) {
			this.userid = json.optString("userid");
		}
		if (json.has("magtitle")) {
			this.magtitle = json.optString("magtitle");
		}
		if (json.has("timg")) {
			this.timg = json.optString("timg");
		}
		if (json.has("nickname")) {
			this.nickname = json.optString("nickname");
		}
		// floor and likenum are read with optInt, so a value that is not numeric becomes 0.
		if (json.has("floor")) {
			this.floor = json.optInt("floor");
		}
		if (json.has("content")) {
			this.content = json.optString("content");
		}
		if (json.has("quoteid")) {
			this.quoteid = json.optString("quoteid");
		}
		if (json.has("topic")) {
			this.topic = json.optString("topic");
		}
		if (json.has("magid")) {
			this.magid = json.optString("magid");
		}
		if (json.has("likenum")) {
			this.likenum = json.optInt("likenum");
		}
		if (json.has("reportnum")) {
			this.reportnum = json.optString("reportnum");
		}
		if (json.has("repliesNumber")) {
			this.repliesNumber = json.optString("repliesNumber");
		}
		if (json.has("tipstatus")) {
			this.tipstatus = json.optString("tipstatus");
		}

		// Each reply is built by calling this same constructor, so replies nest as deep as the
		// JSON does.
		if (json.has("quotelist")) {
			try {
				JSONArray list = json.optJSONArray("quotelist");
				// A null or empty array leaves quotelist null rather than an empty list, so
				// callers must check for null.
				if (list != null && list.length() > 0) {
					quotelist = new ArrayList<Comments>();
					for (int i = 0; i < list.length(); i++) {
						// If get() throws partway through, the replies parsed before it stay in
						// quotelist and the rest are dropped.
						JSONObject com1 = (JSONObject) list.get(i);
						Comments comment = new Comments(com1);
						quotelist.add(comment);
					}
				}
			} catch (JSONException e) {
				// A failure while parsing replies is only logged, and the comment itself is still
				// constructed.
				e.printStackTrace();
			}
		}
		// This constructor never reads creattime, username, tplat, type or loved; they keep their
		// defaults unless set later.
		if (json.has("computingtime")) {
			this.computingtime = json.optString("computingtime");
		}
	}

	public int getCitedUserId() {
		return citedUserId;
	}

	public void setCitedUserId(int citedUserId) {
		this.citedUserId = citedUserId;
	}

	public String getCitedNickName() {
		return citedNickName;
	}

	public void setCitedNickName(String citedNickName) {
		this.citedNickName = citedNickName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * The head-image accessors read and write the timg field, which holds the "timg" JSON value.
	 */
	public String getHeadUrl() {
		return timg;
	}

	public void setHeadUrl(String headUrl) {
		this.timg = headUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTplat() {
		return tplat;
	}

	public void setTplat(String tplat) {
		this.tplat = tplat;
	}

	/**
	 * getContents and setContents map to the content field, which is filled from the "content"
	 * key.
	 */
	public String getContents() {
		return content;
	}

	public void setContents(String contents) {
		this.content = contents;
	}

	public String getQuoteid() {
		return quoteid;
	}

	public void setQuoteid(String quoteid) {
		this.quoteid = quoteid;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getMagid() {
		return magid;
	}

	public void setMagid(String magid) {
		this.magid = magid;
	}

	public int getLikenum() {
		return likenum;
	}

	public void setLikenum(int likenum) {
		this.likenum = likenum;
	}

	public String getReportnum() {
		return reportnum;
	}

	public void setReportnum(String reportnum) {
		this.reportnum = reportnum;
	}

	public String getTipstatus() {
		return tipstatus;
	}

	public void setTipstatus(String tipstatus) {
		this.tipstatus = tipstatus;
	}

	public String getCreattime() {
		return creattime;
	}

	public void setCreattime(String creattime) {
		this.creattime = creattime;
	}

	public List<Comments> getQuotelist() {
		return quotelist;
	}

	public void setQuotelist(List<Comments> quotelist) {
		this.quotelist = quotelist;
	}

	public String getComputingtime() {
		return computingtime;
	}

	public void setComputingtime(String computingtime) {
		this.computingtime = computingtime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 联网评论，房间显示
	 */
	String magtitle;

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public boolean isLoved() {
		return loved;
	}

	public void setLoved(boolean loved) {
		this.loved = loved;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so the clone shares the same quotelist and reply
		// objects with the original.
		return super.clone();
	}

	/**
	 * 深度clone
	 * 
	 * @return
	 */
	public Object deepClone() {
		// 将对象写到流里
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		// The whole object, including quotelist and every nested reply, is written to an in-memory
		// byte array and read back, which gives a copy that shares no mutable objects with the
		// original. Any failure, such as a value that cannot be serialized, is printed and the
		// method returns null.
		try {
			ObjectOutputStream oo = new ObjectOutputStream(bo);
			oo.writeObject(this);
			// 从流里读出来
			ByteArrayInputStream bi = new ByteArrayInputStream(
					bo.toByteArray());
			ObjectInputStream oi = new ObjectInputStream(bi);
			return (oi.readObject());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when writing or reading the object threw.
		return null;
	}

	public String getMagtitle() {
		return magtitle;
	}

	public void setMagtitle(String magtitle) {
		this.magtitle = magtitle;
	}

	public String getqNickName() {
		return qNickName;
	}

	/**
	 * The reply count is kept as a String, copied from the "repliesNumber" key.
	 */
	String repliesNumber;

	/**
	 * @return the repliesNumber
	 */
	public String getRepliesNumber() {
		return repliesNumber;
	}

	/**
	 * @param repliesNumber
	 *            the repliesNumber to set
	 */
	public void setRepliesNumber(String repliesNumber) {
		this.repliesNumber = repliesNumber;
	}

	public void setqNickName(String qNickName) {
		this.qNickName = qNickName;
	}

	public String getqUserId() {
		return qUserId;
	}

	public void setqUserId(String qUserId) {
		this.qUserId = qUserId;
	}

}
