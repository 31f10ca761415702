/*
 * Serializable record for one article, holding counts, image size, link, times and an optional
 * AdvertInfo. Every value except the advert is kept as a string, so callers parse numbers
 * themselves. The no-argument constructor leaves all fields null; the twelve-argument one fills
 * everything except advertInfo. Only forward, like, unlike, publishtime and advertInfo have
 * setters, so the other fields are fixed after construction.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

public class FunScriptStruc implements Serializable {
  private static final long serialVersionUID = 1L;
  private String forward;
  private String id; // 文章ID
  private String img; // 文章图片
  private String like;
  private String size; // 图片大小
  private String link; // 文章链接
  private String height;
  private String width;
  private String comment; // 评论
  private String time;
  private String unlike;
  private String publishtime;
  private AdvertInfo advertInfo;

  /**
   * Leaves every field null; only the fields with setters can be filled afterwards.
   */
  public FunScriptStruc() {

  }

  /**
   * The last parameter, publictime, is stored in the publishtime field; advertInfo stays null and
   * is set through its setter.
   */
  public FunScriptStruc(String forward, String id, String img, String like,
                        String size, String link, String height, String width,
                        String comment, String time, String unlike, String publictime) {
    super();
    this.forward = forward;
    this.id = id;
    this.img = img;
    this.like = like;
    this.size = size;
    this.link = link;
    this.height = height;
    this.width = width;
    this.comment = comment;
    this.time = time;
    this.unlike = unlike;
    this.publishtime = publictime;
  }

  public String getComment() {
    return comment;
  }

  public String getForward() {
    return forward;
  }

  public String getId() {
    return id;
  }

  /**
   * Returns the img field; the getter name differs from the field name.
   */
  public String getImgUrl() {
    return img;
  }

  public String getLike() {
    return like;
  }

  public void setLike(String like) {
    this.like = like;
  }

  public String getSize() {
    return size;
  }

  public String getLink() {
    return link;
  }

  public String getHeight() {
    return height;
  }

  public String getWidth() {
    return width;
  }

  public String getTime() {
    return time;
  }

  public void setForward(String forward) {
    this.forward = forward;
  }

  public String getUnlike() {
    return unlike;
  }

  public void setUnlike(String unlike) {
    this.unlike = unlike;
  }

  public String getPublishtime() {
    return publishtime;
  }

  public void setPublishtime(String publishtime) {
    this.publishtime = publishtime;
  }

  public AdvertInfo getAdvertInfo() {
    return advertInfo;
  }

  public void setAdvertInfo(AdvertInfo advertInfo) {
    this.advertInfo = advertInfo;
  }
}
