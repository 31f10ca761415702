/*
 * Holds one magazine's metadata, download progress and price. The only logic is setMonthSum, which
 * derives a month index from the id. It reads the id at the moment it is called, so it must run
 * after setId, and monthSum does not follow later id changes. Progress is read from clickState,
 * numPage and pagesCount; for example numPage 40 with pagesCount 12 is 12 of 40 pages.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

/**
 * 杂志信息，也是 TABLE_MAG 的一行
 */
public class MagInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String content;
    private String category;
    private String explain;
    private String size;
    private String magVersion;
    private String magType;
    private String cover;
    private String coverImId;
    private String contentImId;
    private String contentsPath;
    private String waresid;
    private int type;
    /**
     * clickState is the only field with a non-zero default; every other int, the long and the
     * double start at 0.
     */
    private int clickState = -1; // 下载状态，-1 未下载
    private int readState;
    private int numPage; // 总页数
    private int pagesCount; // 已下载页数
    private int gold;
    /**
     * price is a double, so a value such as 0.1 is not exact and sums may need rounding before
     * display.
     */
    private double price;
    private int hide;
    private long createTime;
    private int monthSum;

    /**
     * 由杂志 id 的前六位(年、月)算出期刊月份序号: 年*12+月，如 "2015061" 得 2015*12+6。
     * 与 MagazineGroup.createMonthSum 相同，id 不足七位时保持原值。
     */
    public void setMonthSum() {
        // Needs at least seven characters with digits in the first six; a non-numeric prefix
        // throws NumberFormatException. A null or short id leaves monthSum unchanged, which is 0
        // if it was never set.
        if (id != null && id.length() > 6) {
            // The formula makes consecutive months consecutive integers: "2015121" gives 24180+12
            // = 24192 and "2016011" gives 24192+1 = 24193, so subtracting two values counts the
            // months between them.
            monthSum = Integer.parseInt(id.substring(0, 4)) * 12 + Integer.parseInt(id.substring(4, 6));
        }
    }

    public int getMonthSum() {
        return monthSum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getMagVersion() {
        return magVersion;
    }

    public void setMagVersion(String magVersion) {
        this.magVersion = magVersion;
    }

    public String getMagType() {
        return magType;
    }

    public void setmagType(String magType) {
        this.magType = magType;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCoverImId() {
        return coverImId;
    }

    public void setCoverImId(String coverImId) {
        this.coverImId = coverImId;
    }

    public String getContentImId() {
        return contentImId;
    }

    public void setContentImId(String contentImId) {
        this.contentImId = contentImId;
    }

    public String getContentsPath() {
        return contentsPath;
    }

    public void setContentsPath(String contentsPath) {
        this.contentsPath = contentsPath;
    }

    public String getWaresid() {
        return waresid;
    }

    public void setWaresid(String waresid) {
        this.waresid = waresid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getClickState() {
        return clickState;
    }

    public void setClickState(int clickState) {
        this.clickState = clickState;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public int getNumPage() {
        return numPage;
    }

    public void setNumPage(int numPage) {
        this.numPage = numPage;
    }

    public int getPagesCount() {
        return pagesCount;
    }

    public void setPagesCount(int pagesCount) {
        this.pagesCount = pagesCount;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setHide(int hide) {
        this.hide = hide;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
