/*
 * Fetches daily-news data through Network.requestByPostMethod and turns the JSON replies into
 * DailyNews objects. Each reply is read the same way: a non-blank body is parsed, State.Code must
 * be 0, and the payload is taken from Contents. getAllPassDailyNews and getAllDailyNews build flat
 * lists. getCurrentDailyNewsDetail and getPreviousDailyNewsDetail share StringToDailyNewsDetail,
 * which builds one DailyNews holding a list of articles, each with its own list of page entries.
 * getContent splits the [img]...[/img] markup inside page text into either an image URL or text
 * with a marker.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.DailyNews;
import com.calnelor.hotman.network.Network;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 每日资讯相关接口的网络请求与数据解析
 * </p>
 */
public class DailyNewsUtil {
    private static final String TAG = "DailyNewsUtil";

    private static final String ID = "id";
    private static final String TYPE = "type";

    private Context context;
    /**
     * sdf reads the server's ListDate, where month and day may have one digit. sdfCorrect writes
     * it back with two-digit month and day, so a month of 3 comes out as 03. Both are instance
     * fields, so each DailyNewsUtil has its own pair.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d HH:mm:ss");
    private SimpleDateFormat sdfCorrect = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    public DailyNewsUtil(Context context) {
        super();

        this.context = context;
    }

    /**
     * 获取所有有效七天新闻--接口返回的是在有效时间中的新闻
     * 
     * 
     * @return 解析出错返回null
     */
    public ArrayList<DailyNews> getAllPassDailyNews() {
        ArrayList<DailyNews> serviceItemsList = new ArrayList<DailyNews>();
        // No parameters are sent. A blank response skips parsing and returns the empty list, and a
        // non-zero Code also gives an empty list; only a JSONException gives null.
        String response = Network.getInstance().requestByPostMethod(
                context, 
                null, 
                null, 
                InterfaceType.GET_PASS_DAILY_NEWS);
        
        try {
            if (StringUtils.isNotBlank(response)) {
                JSONObject responseJson = new JSONObject(response);
                int code = responseJson.getJSONObject("State").getInt("Code");
                
                if (code == 0) {
                    // Here Contents is read directly as an array, while the other calls in this
                    // class read Contents as an object holding Data.
                    JSONArray dataJsonArray = responseJson.getJSONArray("Contents");

                    for (int idx = 0; idx < dataJsonArray.length(); idx++) {
                        JSONObject dataJson = dataJsonArray.getJSONObject(idx);
                        
                        // Entries whose ftype is not 2 are skipped and leave no gap in the result
                        // list, though idx still counts them.
                        if (dataJson.getInt("ftype")==2) {
                            DailyNews tmpDailyNews = new DailyNews();
                            tmpDailyNews.setId(dataJson.getString("id"));
                            
                            tmpDailyNews.setContents(dataJson.getString("content"));
                            // Every kept entry gets type 3, and the imgId value is stored in the
                            // ad-jump URL field. ListDate holds the entry's position in the
                            // response array as text, so kept entries at indexes 0 and 2 get "0"
                            // and "2".
                            tmpDailyNews.setType(3);
                            tmpDailyNews.setImages(dataJson.getString("url"));
                            tmpDailyNews.setAdJumpUrl(dataJson.getString("imgId"));
                            //设置信息的顺序
                            tmpDailyNews.setListDate(idx+"");
                            //设置没有用到
                            tmpDailyNews.setImageHeight("");
                            tmpDailyNews.setImageWidth("");
                            
                            serviceItemsList.add(tmpDailyNews);
                        }
                   }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            serviceItemsList = null;
        }
        return serviceItemsList;
    }
    
    /**
     * 获取全部七天每日资讯
     * 
     * 
     * @return 网络访问出错返回null
     */
    public ArrayList<DailyNews> getAllDailyNews() {
        ArrayList<DailyNews> serviceItemsList = new ArrayList<DailyNews>();
        Map<String, String> parameters = new HashMap<String, String>();
        // isnew is always sent as "1".
        parameters.put("isnew", "1");
        String response = Network.getInstance().requestByPostMethod(
                context, 
                parameters, 
                null, 
                InterfaceType.GET_ALL_DAILY_NEWS);
        try {
            if (StringUtils.isNotBlank(response)) {
                JSONObject responseJson = new JSONObject(response);
                int code = responseJson.getJSONObject("State").getInt("Code");
                if (code == 0) {
                    JSONObject contentsJson = responseJson.getJSONObject("Contents");
                    // Each element of Contents.Data becomes one DailyNews, in response order.
                    JSONArray dataJsonArray = contentsJson.getJSONArray("Data");

                    for (int idx = 0; idx < dataJsonArray.length(); idx++) {
                        DailyNews tmpDailyNews = new DailyNews();
                        JSONObject dataJson = dataJsonArray.getJSONObject(idx);
                        String date = dataJson.getString("ListDate");
                        try {
                            // If ListDate parses with sdf it is rewritten zero-padded; if parsing
                            // fails the raw string is kept, so ListDate is set in both cases.
                            date = sdfCorrect.format(sdf.parse(date));
                            tmpDailyNews.setListDate(date);
                        } catch (ParseException e) {
                            tmpDailyNews.setListDate(date);
                        }
                        // Type arrives as a string and is converted. The fields read with
                        // getString are required, and a missing one throws JSONException, which
                        // turns the whole result into null.
                        tmpDailyNews.setType(Integer.parseInt(dataJson.getString("Type")));
                        tmpDailyNews.setImages(dataJson.getString("Images"));
                        tmpDailyNews.setImageHeight(dataJson.getString("ImageHeight"));
                        tmpDailyNews.setId(dataJson.getString("ID"));
                        tmpDailyNews.setTitle(dataJson.getString("Title"));
                        tmpDailyNews.setImageWidth(dataJson.getString("ImageWidth"));
                        // adJumpUrl, hitAdList, AdShowList and enterAdList are optional, and when
                        // one is absent its setter is not called.
                        if(dataJson.has("adJumpUrl")){
                            tmpDailyNews.setAdJumpUrl(dataJson.getString("adJumpUrl"));
                        }
                        
                        if(dataJson.has("hitAdList")){
                            // hitAdList stays a list of strings, while the two ad lists below are
                            // flattened into one string each.
                            JSONArray jsonArray = dataJson.getJSONArray("hitAdList");
                            ArrayList<String> list = new ArrayList<String>();
                            for(int j = 0;j < jsonArray.length();j++){
                                list.add(jsonArray.getString(j));
                            }
                            tmpDailyNews.setHitAdList(list);
                        }
                        
                        if(dataJson.has("AdShowList")){
                            JSONArray jsonArray = dataJson.getJSONArray("AdShowList");
                            
                            StringBuilder adShowlist = new StringBuilder();
                            for(int j = 0;j < jsonArray.length();j++){
                                // Each element is followed by ☺, including the last, so ["a","b"]
                                // becomes "a☺b☺"; an empty array gives an empty string.
                                adShowlist.append(jsonArray.get(j)+"☺");
                            }
                            tmpDailyNews.setStrAdShowList(adShowlist.toString());
                        }
                        
                        if(dataJson.has("enterAdList")){
                            JSONArray jsonArray = dataJson.getJSONArray("enterAdList");
                            
                            StringBuilder enterAdList = new StringBuilder();
                            for(int j = 0;j < jsonArray.length();j++){
                                enterAdList.append(jsonArray.get(j)+"☺");
                            }
                            tmpDailyNews.setStrEnterAdList(enterAdList.toString());
                        }
                        
                        serviceItemsList.add(tmpDailyNews);
                    }

                }
            } else {
                // A blank response or a parse error returns null. A non-zero Code returns an
                // empty list.
                serviceItemsList = null;
            }
        } catch (JSONException e) {
            YokaLog.d(TAG, "解析获取全部七天每日资讯信息时出错------>" + e.getMessage());
            serviceItemsList = null;
        }
        return serviceItemsList;
    }
    
    /**
     * 解析资讯详情字符串
     * @param response
     * @param id 需要排在首位的资讯ID
     * @return
     */
    @SuppressWarnings("null")
    private DailyNews StringToDailyNewsDetail(String response, String id) {
        // Returns null on a blank response, a non-zero Code or a JSONException.
        DailyNews dailyNews = null;
        try {
            if (StringUtils.isNotBlank(response)) {
                JSONObject responseJson = new JSONObject(response);
                JSONObject state = responseJson.getJSONObject("State");
                int code = state.getInt("Code");
                if (code == 0) {
                    JSONObject contentsJson = responseJson.getJSONObject("Contents");
                    JSONObject contents = contentsJson.getJSONObject("Data");
                    // The returned object is a holder: it carries isFirst, isLast and ListDate
                    // from Data, and its DailyNews list holds one entry per element of
                    // Data.Comments.
                    dailyNews = new DailyNews();
                    ArrayList<DailyNews> dailyNewsList = new ArrayList<DailyNews>();
                    String isFirst = "";
                    String isLast = "";
                    isFirst = contents.getString("isFirst");
                    isLast = contents.getString("isLast");
                    dailyNews.setIsFirst(isFirst);
                    dailyNews.setIsLast(isLast);
                    dailyNews.setListDate(contents.getString("ListDate"));
                    JSONArray dataJsonArray = contents.getJSONArray("Comments");
                    for (int idx = 0; idx < dataJsonArray.length(); idx++) {
                        DailyNews dailyNewItem = null;
                        JSONObject dailyNewsItemJson = dataJsonArray.getJSONObject(idx);
                        dailyNewItem = new DailyNews();
                        String date = dailyNewsItemJson.getString("ListDate");
                        try {
                            // Same rewrite as in getAllDailyNews: zero-padded when sdf can parse
                            // the value, raw otherwise.
                            date = sdfCorrect.format(sdf.parse(date));
                            dailyNewItem.setListDate(date);
                        } catch (ParseException e) {
                            dailyNewItem.setListDate(date);
                        }
                        dailyNewItem.setId(dailyNewsItemJson.getString("ID"));
                        dailyNewItem.setTitle(dailyNewsItemJson.getString("Title"));
                        dailyNewItem.setSource(dailyNewsItemJson.getString("Source"));
                        dailyNewItem.setShare_url(dailyNewsItemJson.getString("Url"));
                        // 一条资讯下的page列表
                        JSONArray pageJson = dailyNewsItemJson.getJSONArray("page");
                        ArrayList<DailyNews> dailyNewsItems = new ArrayList<DailyNews>();
                        // Each page element becomes a child DailyNews of the article.
                        for (int idPieces = 0; idPieces < pageJson.length(); idPieces++) {
                            JSONObject itemData = pageJson.getJSONObject(idPieces);
                            int type = Integer.parseInt(itemData.getString("Type"));
                            DailyNews data = new DailyNews();
                            data.setType(type);
                            // Only Type 1 pages are kept; any other type is read and then dropped,
                            // so an article can end up with an empty page list.
                            switch (type) {
                                case 1:
                                    String pic = itemData.getString("pic");
                                    String content = itemData.getString("content");
                                    // When pic is empty but the text has an [img] tag, the image
                                    // URL is taken from the text with getContent(content, true).
                                    // The stored text always has the tag replaced through
                                    // getContent(content, false).
                                    if (TextUtils.isEmpty(pic) && content.contains("[img]")) {
                                        pic = getContent(content, true);
                                    }
                                    data.setContents(getContent(content, false));
                                    data.setImages(pic);
                                    data.setImageWidth(itemData.getString("width"));
                                    data.setImageHeight(itemData.getString("height"));
                                    dailyNewsItems.add(data);
                                    break;
                                default:
                                    break;
                            }
                        }
                        dailyNewItem.setDailyNews(dailyNewsItems);
                        
                        // The article whose ID equals id is put at index 0, and the rest keep
                        // response order; with a null id no article matches. If several matched,
                        // each later match would go in front of the earlier one.
                        if (dailyNewItem.getId().equals(id)) {
                            dailyNewsList.add(0, dailyNewItem);
                        }else{
                            dailyNewsList.add(dailyNewItem);                                
                        } 
                        
                        
                    }
                    dailyNews.setDailyNews(dailyNewsList);
                    // The holder's title, ID and share URL come from the first article, which
                    // after the reordering is the requested one when it was found. With no
                    // comments these stay unset.
                    if (dailyNewsList!=null && dailyNewsList.size()>0) {
                        dailyNews.setTitle(dailyNewsList.get(0).getTitle());
                        dailyNews.setId(dailyNewsList.get(0).getId());
                        dailyNews.setShare_url(dailyNewsList.get(0).getShare_url());   
                    }
                }
            } else {
                dailyNews = null;
            }
        } catch (JSONException e) {
            YokaLog.d(TAG, "解析获取一条资讯资讯信息时出错------>" + e.getMessage());
            dailyNews = null;
        }
        return dailyNews;
    }
    

    /**
     * 获取当前资讯详情
     * 
     * @param dailyNewsId
     * @return
     */

    public DailyNews getCurrentDailyNewsDetail(String
            dailyNewsId) {
        Map<String, String> parameters = new HashMap<String, String>();
        // dailyNewsId + "" turns a null id into the text "null".
        parameters.put("id", dailyNewsId + "");
        //类型int 0为获取当前的，-1为获取上一篇的
        parameters.put("type", String.valueOf(0));
        String response = Network.getInstance().requestByPostMethod(
                context,
                parameters, 
                null, 
                InterfaceType.GET_DAILY_NEWS_DETAIL);
        
        Log.e("", "CZZ   response =   "+response);
        
        // Passing dailyNewsId makes the requested article come first in the returned list.
        return StringToDailyNewsDetail(response, dailyNewsId);
    }

    public DailyNews getPreviousDailyNewsDetail(String dailyNewsId) {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("id", dailyNewsId + "");

        // type -1 asks for the previous item, as noted in getCurrentDailyNewsDetail.
        parameters.put("type", String.valueOf(-1));
        String response = Network.getInstance().requestByPostMethod(
                context, 
                parameters, 
                null, 
                InterfaceType.GET_DAILY_NEWS_DETAIL);
        
        // With a null id no article is moved, so the list keeps the server's order and the header
        // fields come from its first article.
        return StringToDailyNewsDetail(response, null);
    }

    /** flag为true时取出文字中的图片url，否则把文字中的图片标记替换掉 */
    public String getContent(String content, boolean flag) {
        // Blank or whitespace-only text returns an empty string before any tag search.
        if (TextUtils.isEmpty(content.trim())) {
            return "";
        }
        // Only the first [img] and the first [/img] are looked at; any later tags stay in the
        // text.
        int topImg = content.indexOf("[img]");
        int lastImg = content.indexOf("[/img]");
        String text = "";
        // With flag true the result is the text between the tags: for "ab[img]x[/img]cd", topImg
        // is 2 and lastImg is 8, so substring(7, 8) gives "x". If [/img] is missing or comes
        // before [img], the result is empty.
        if (flag && topImg != -1) {
            text = lastImg > topImg ? content.substring(topImg + 5, lastImg) : "";
        } else {
            // Otherwise the tag block is removed. A tag at the start returns what follows [/img],
            // so "[img]x[/img]cd" gives "cd"; with no tag the text is returned unchanged.
            if (topImg == 0) {
                text = content.substring(lastImg + 6);
            } else if (topImg == -1) {
                text = content;
            } else if (topImg > 0 && lastImg < content.length() - 6) {
                text = content.substring(0, topImg) + "<22222>" + content.substring(lastImg + 6);
            } else if (topImg > 0 && lastImg == content.length() - 6) {
                text = content.substring(0, topImg) + "<11111>";
            }
        }
        return text;
    }
    

}
