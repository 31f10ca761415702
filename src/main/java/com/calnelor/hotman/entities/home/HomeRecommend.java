/*
 * Aggregates home recommendation content: a status code and lists of jokes, articles, magazines,
 * surveys and soups. deepCopy clones the whole graph through Java serialization, which relies on
 * each element class here implementing Serializable.
 */
package com.calnelor.hotman.entities.home;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 首页推荐内容
 */
public class HomeRecommend implements Serializable {

    private static final long serialVersionUID = 7694010757582507131L;

    public String statecode; // 状态码
    public List<HomeJokes> jokes; // 笑话
    public List<HomeArticles> articles; // 热点
    public List<HomeMagazine> magazine;
    public List<HomeSurvey> survey;// 调查
    public List<HomeSoups> soups; ///毒鸡汤

    /**
     * Round-trips this object through an in-memory byte stream, so the copy shares no list or
     * element with the original. On any failure it returns this same instance, so edits to the
     * result then change the original too.
     */
    public HomeRecommend deepCopy() {
        HomeRecommend dest = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(this);
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            dest = (HomeRecommend) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            // 复制失败时返回自身
            dest = this;
        }
        return dest;
    }
}
