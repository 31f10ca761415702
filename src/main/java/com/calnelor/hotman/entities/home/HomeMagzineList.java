/*
 * Serializable detail content made of a list of image strings and a share URL.
 */
package com.calnelor.hotman.entities.home;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
* 
* @ClassName: HomeMagzineList 
* @Description: 详情图片列表内容
 */
public class HomeMagzineList implements Serializable {
    private static final long serialVersionUID = -8174203656611729098L;
    /**
     * Starts as an empty ArrayList rather than null, so a fresh instance can be iterated or added
     * to directly.
     */
    public List<String> images = new ArrayList<String>();
    public String shareurl;
}
