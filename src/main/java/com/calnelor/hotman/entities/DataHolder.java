/*
 * Holds UI objects and values shared between modules: a TabHost, six tab ImageViews, an Intent, an
 * icon URL and local path, an icon ImageView and an adapter. Each field is set and read through a
 * plain getter and setter with no checks, copying or synchronization. So the last value set wins,
 * and a getter returns null until its setter has run. Holding views and an adapter here keeps them
 * reachable for as long as this holder is reachable.
 */
package com.calnelor.hotman.entities;

import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TabHost;

/**
 * 保存多个模块共用的界面对象和数据
 */
public class DataHolder {

    private TabHost tabHost;

    private ImageView jokes;

    private ImageView settings;

    private ImageView myBookmarks;

    private ImageView girls;

    private ImageView myMagazines;

    private ImageView magazineStore;

    /**
     * The Intent is stored as given, so later changes the caller makes to the same Intent show up
     * through getIntent.
     */
    private Intent intent;

    /**
     * iconUrl, localIconImagePath and iconImageView are stored independently; nothing here keeps
     * them consistent with each other.
     */
    private String iconUrl;

    private ImageView iconImageView;

    private String localIconImagePath;

    private BaseAdapter baseAdapter;


    public ImageView getMagazineStore() {
        return magazineStore;
    }

    public void setMagazineStore(ImageView magazineStore) {
        this.magazineStore = magazineStore;
    }

    public ImageView getMyMagazines() {
        return myMagazines;
    }

    public void setMyMagazines(ImageView myMagazines) {
        this.myMagazines = myMagazines;
    }

    public ImageView getGirls() {
        return girls;
    }

    public void setGirls(ImageView girls) {
        this.girls = girls;
    }

    public ImageView getMyBookmarks() {
        return myBookmarks;
    }

    public void setMyBookmarks(ImageView myBookmarks) {
        this.myBookmarks = myBookmarks;
    }

    public ImageView getSettings() {
        return settings;
    }

    public ImageView getJokes() {
        return jokes;
    }

    public void setJokes(ImageView jokes) {
        this.jokes = jokes;
    }

    public void setSettings(ImageView settings) {
        this.settings = settings;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public TabHost getTabHost() {
        return tabHost;
    }

    public void setTabHost(TabHost tabHost) {
        this.tabHost = tabHost;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public ImageView getIconImageView() {
        return iconImageView;
    }

    public void setIconImageView(ImageView iconImageView) {
        this.iconImageView = iconImageView;
    }

    public String getLocalIconImagePath() {
        return localIconImagePath;
    }

    public void setLocalIconImagePath(String localIconImagePath) {
        this.localIconImagePath = localIconImagePath;
    }

    public BaseAdapter getBaseAdapter() {
        return baseAdapter;
    }

    public void setBaseAdapter(BaseAdapter baseAdapter) {
        this.baseAdapter = baseAdapter;
    }
}
