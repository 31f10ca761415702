/*
 * Serializable news item used as list data by the loaders in this package. It carries text fields
 * (id, title, contents, list date, images), ad tracking lists in two forms, a nested list of
 * further DailyNews, share links, a read flag and an AdvertInfo. Almost every field is a string,
 * so numeric values such as width or id are parsed by whoever reads them. Only type (1) and source
 * ("") have non-default starting values; the rest start null or false. Fields are declared after
 * most of their accessors.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class DailyNews implements Serializable {

	/**
	 * Fixed id, so instances serialized earlier still read back while it is unchanged; changing it
	 * makes earlier streams fail to deserialize.
	 */
	private static final long serialVersionUID = 7026522421925578882L;

	private String id;
	
	/**
	 * DailyNewsContainer uses the text before the first space as its day key, and
	 * AsyncGetFocusDailyNews fills this from the "publictime" JSON field.
	 */
	public String getListDate() {
		return listDate;
	}

	public void setListDate(String listDate) {
		this.listDate = listDate;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(String imageWidth) {
		this.imageWidth = imageWidth;
	}

	public String getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(String imageHeight) {
		this.imageHeight = imageHeight;
	}

	public String getNewsID() {
		return newsID;
	}

	public void setNewsID(String newsID) {
		this.newsID = newsID;
	}

	public String getIsFirst() {
		return isFirst;
	}

	public void setIsFirst(String isFirst) {
		this.isFirst = isFirst;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIsLast() {
		return isLast;
	}

	public void setIsLast(String isLast) {
		this.isLast = isLast;
	}

	/**
	 * DailyNewsContainer passes this to Integer.valueOf, so items grouped there need a numeric id
	 * or a NumberFormatException is thrown.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAdJumpUrl() {
		return adJumpUrl;
	}

	public void setAdJumpUrl(String adJumpUrl) {
		this.adJumpUrl = adJumpUrl;
	}

	public ArrayList<String> getHitAdList() {
		return hitAdList;
	}

	public void setHitAdList(ArrayList<String> hitAdList) {
		this.hitAdList = hitAdList;
	}

	public ArrayList<String> getAdShowList() {
		return AdShowList;
	}

	public void setAdShowList(ArrayList<String> adShowList) {
		AdShowList = adShowList;
	}

	public ArrayList<String> getEnterAdList() {
		return enterAdList;
	}

	public void setEnterAdList(ArrayList<String> enterAdList) {
		this.enterAdList = enterAdList;
	}

	public String getStrHitAdList() {
		return strHitAdList;
	}

	public void setStrHitAdList(String strHitAdList) {
		this.strHitAdList = strHitAdList;
	}

	public String getStrAdShowList() {
		return strAdShowList;
	}

	public void setStrAdShowList(String strAdShowList) {
		this.strAdShowList = strAdShowList;
	}

	public String getStrEnterAdList() {
		return strEnterAdList;
	}

	public void setStrEnterAdList(String strEnterAdList) {
		this.strEnterAdList = strEnterAdList;
	}

	public ArrayList<DailyNews> getDailyNews() {
		return dailyNews;
	}

	public void setDailyNews(ArrayList<DailyNews> dailyNews) {
		this.dailyNews = dailyNews;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	/**
	 * Starts at 1 for every new instance until setType changes it.
	 */
	private int type=1;
	private String imageWidth;
	private String imageHeight;//图片的高度
	private String newsID;
	private String isFirst;
	private String listDate;
	private String contents;
	private String title;
	private String isLast;
	/**
	 * Defaults to an empty string, so getSource returns "" rather than null until set.
	 */
	private String source="";
	
	/**
	 * Same type as the enclosing class, so an item can hold child items; serialization writes the
	 * whole nested tree.
	 */
	private ArrayList<DailyNews> dailyNews;//图片新闻集
	
	/**
	 * Each ad list exists both as a single string and as an ArrayList; the setters do not derive
	 * one form from the other, so callers keep them consistent.
	 */
	private String strHitAdList;
	private String strAdShowList;
	private String strEnterAdList;
	private ArrayList<String> hitAdList;
	private ArrayList<String> AdShowList;
	private ArrayList<String> enterAdList;
	
	private String adJumpUrl;
	
	private String images;
	
	private String share_url;
	private String share_image_url;
    private boolean read_state;
    /**
     * When this is non-null, serializing the item also serializes the AdvertInfo, which then has
     * to be Serializable or writing fails.
     */
    private AdvertInfo advertInfo;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getShare_url() {
		return share_url;
  }

  public String getShare_image_url() {
		return share_image_url;
  }

  public void setShare_image_url(String share_image_url) {
		this.share_image_url = share_image_url;
  }

  public boolean isRead_state() {
    return read_state;
  }

  public void setRead_state(boolean read_state) {
    this.read_state = read_state;
  }

  public AdvertInfo getAdvertInfo() {
    return advertInfo;
  }

  public void setAdvertInfo(AdvertInfo advertInfo) {
    this.advertInfo = advertInfo;
  }
}
