/*
 * Serializable description of one hot region on a magazine page: an int type, two corner points
 * (x1,y1) and (x2,y2), and optional strings for the link, ad, video, frame image, phone dial and
 * editor message. String fields that a region does not use stay null.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

/**
 * 杂志页上的热点区域，由 ParseHotPointDataUtil 解析
 */
public class HotPointData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The value of type decides which string fields are meaningful; it is assigned by the parser
     * and not checked here.
     */
    private int type;
    /**
     * The coordinates are floats with no unit or order enforced; nothing guarantees x1 <= x2 or y1
     * <= y2, so a hit test should not assume it.
     */
    private float x1;
    private float y1;
    private float x2;
    private float y2;
    private String url;
    private String adUrl;
    private String videoUrl;
    private String frameImageUrl;
    /**
     * The dial name and number are kept as text, so leading zeros or a leading "+" in the number
     * survive.
     */
    private String dialName;
    private String dialNumber;
    private String editorId;
    private String editorMsg;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getX1() {
        return x1;
    }

    public void setX1(float x1) {
        this.x1 = x1;
    }

    public float getY1() {
        return y1;
    }

    public void setY1(float y1) {
        this.y1 = y1;
    }

    public float getX2() {
        return x2;
    }

    public void setX2(float x2) {
        this.x2 = x2;
    }

    public float getY2() {
        return y2;
    }

    public void setY2(float y2) {
        this.y2 = y2;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getFrameImageUrl() {
        return frameImageUrl;
    }

    public void setFrameImageUrl(String frameImageUrl) {
        this.frameImageUrl = frameImageUrl;
    }

    public String getDialName() {
        return dialName;
    }

    public void setDialName(String dialName) {
        this.dialName = dialName;
    }

    public String getDialNumber() {
        return dialNumber;
    }

    public void setDialNumber(String dialNumber) {
        this.dialNumber = dialNumber;
    }

    public String getEditorId() {
        return editorId;
    }

    public void setEditorId(String editorId) {
        this.editorId = editorId;
    }

    public String getEditorMsg() {
        return editorMsg;
    }

    public void setEditorMsg(String editorMsg) {
        this.editorMsg = editorMsg;
    }
}
