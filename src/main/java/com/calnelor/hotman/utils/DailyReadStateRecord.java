/*
 * Keeps, for each date key, the list of news IDs the user has read, in a static map reached
 * through a single instance from getInstance. The constructor fills the map from a JSON string in
 * a private SharedPreferences file, shaped as {date: [id, ...]}. setMarkRead, getMarkIdsByDate and
 * isAlready only touch memory. Nothing reaches the file until saveData, which writes the map,
 * empties it and drops the instance so the next getInstance reads the file again.
 */
package com.calnelor.hotman.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 记录每日精华Item的已读状态的工具类 , 集合存储  jsonObject    方式(key-日期),(value-list(ID))
 * <p>
 */
public class DailyReadStateRecord {

    private static final String PREFENCE = "DAILY_READ_STATE_FILE";
    private static final String READ_IDS = "READ_STATE_IDS";

    private static final String TAG = "DailyReadStateRecord";
    
    /**
     * Static, and replaced with a new map by every constructor call.
     */
    private static HashMap<String,ArrayList<String>> idsCache;

    static DailyReadStateRecord instance;

    private Context context;

    private DailyReadStateRecord(Context context) {
        idsCache = new HashMap<String, ArrayList<String>>();
        this.context = context;
        setFileToCache();
    }

    /**
     * Synchronized so concurrent first calls build one instance. While an instance exists, the
     * context given on later calls is ignored.
     */
    public static synchronized DailyReadStateRecord getInstance(Context context) {
        if (instance == null) {
            instance = new DailyReadStateRecord(context);
        }
        return instance;
    }



    /**
     * 根据日期和newsId设置已读
     * @param date
     * @param newsId
     */
    public void setMarkRead(String date,String newsId){
        // A repeated ID for the same date is ignored, so each date's list holds no duplicates.
        ArrayList<String> list = idsCache.get(date);
        if(list!=null){
            if(!list.contains(newsId)){
                list.add(newsId);
                idsCache.put(date, list);
            }
        }else{
            ArrayList<String> ids = new ArrayList<String>();
            ids.add(newsId);
            idsCache.put(date, ids);
        }
    }
    
    /**
     * 根据时期获取该日期下所有已读idlist
     * @param date
     * @return
     */
    public ArrayList<String> getMarkIdsByDate(String date){
        // Returns the stored list itself, so changes made by the caller alter the cache; a date
        // with no marks gives null.
        if(idsCache!=null){
            ArrayList<String> list = idsCache.get(date);
            if(list!=null){
                return list;
            }
        }
        return null;

    }
    
    /**
     * 根据时期和newsId判断是否已经被标记为已读
     * @param data 日期
     * @param id newsid
     * @return
     */
    public boolean isAlready(String data,String id){
        // A date that was never marked counts as not read.
        if(getMarkIdsByDate(data)!=null){
            return getMarkIdsByDate(data).contains(id);
        }else{
            return false;
        }
    }

    private void setCacheToFile(){

        // An empty cache writes nothing, so the stored string stays as it was.
        if(idsCache==null||idsCache.isEmpty()){
            return;
        }

        android.content.SharedPreferences sp = context.getSharedPreferences(PREFENCE, Context.MODE_PRIVATE);
        Set<String> dates = idsCache.keySet();
        ArrayList<String> ids;
        JSONObject object = new JSONObject();
        for(String date:dates){
            JSONArray array = new JSONArray();
            ids = idsCache.get(date);
            // Null IDs are left out of the saved array.
            for(String item:ids){
                if(item!=null){
                    array.put(item);   
                }
            }
            try {
                object.put(date, array);
            }catch(JSONException e){
            }
        }

        // The whole map replaces the previous string, and commit writes it synchronously.
        sp.edit().putString(READ_IDS, object.toString()).commit();
    }

    private void setFileToCache(){
        android.content.SharedPreferences sp = context.getSharedPreferences(PREFENCE, Context.MODE_PRIVATE);
        String str = sp.getString(READ_IDS,null);
        try {
            // With no stored string the cache stays empty. A JSONException stops loading quietly
            // and keeps the dates read before it.
            if(str!=null){
                JSONObject object = new JSONObject(str);
                Iterator<String> it = object.keys();
                while(it.hasNext()){
                    String key = it.next();//  key为日期
                    JSONArray array = (JSONArray) object.get(key);
                    ArrayList<String> ids = new ArrayList<String>();
                    for(int i=0;i<array.length();i++){                    
                        ids.add(array.getString(i));
                    }
                    idsCache.put(key, ids);
                }
            }
        } catch (JSONException e) {
        }
    }

    /** 数据入库保存  */
    public synchronized void saveData() {
        YokaLog.w(TAG, "每日精华Item已读状态 , 正在转入文件存储中...");

        // The cache is written to the file first and only then cleared, so the marks survive in
        // storage.
        DailyReadStateRecord dr = DailyReadStateRecord.getInstance(context);
        dr.setCacheToFile();

        dr.clearCache();
    }
    
    /** 清空缓存list 避免自动重新读入 */
    public void clearCache() {
    	idsCache.clear();
        // Setting instance to null makes the next getInstance call rebuild from the file rather
        // than reuse this object.
        instance = null;
    }

}
