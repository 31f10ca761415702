/*
 * Fetches the entrance ad list on a background thread, saves the display window in shared
 * preferences, picks one ad and downloads ad images into Directory.ENTRANCE_AD. doInBackground
 * returns null on a blank or "sockettimeout" reply, a non-zero code or a JSON error; otherwise it
 * returns the chosen EntranceAd. onPostExecute then calls onSuccess or onFail on the UI thread.
 * The listener has to be set before execute, since it is called without a null check.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.Adurl;
import com.calnelor.hotman.entities.EntranceAd;
import com.calnelor.hotman.network.Network;

import java.io.File;
import java.util.LinkedList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchEntranceAd extends AsyncTask<Void, Void, EntranceAd>{

	/*
	 * 标记
	 */
	private static final String TAG = "FetchEntranceAd";
	
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * 入口广告列表（其中ptype为1、3和ptype为2的要分开存放）
	 */
	private LinkedList<EntranceAd> _1_3List;
	private LinkedList<EntranceAd> _2List;
	
	private OnFetchAdListener onFetchAdListener;
	public void setOnFetchAdListener(OnFetchAdListener onFetchAdListener) {
		this.onFetchAdListener = onFetchAdListener;
	}

	public FetchEntranceAd(Context context){
		this.context = context;
	}
	
	@Override
	protected EntranceAd doInBackground(Void... params) {
		EntranceAd ea = null;
		String responseStr = Network.getInstance().requestByPostMethod(
				this.context, null, null, InterfaceType.FETCH_ENTRANCE_AD);
		if(StringUtils.isNotBlank(responseStr) && !responseStr.equalsIgnoreCase("sockettimeout")){
			try {
				JSONObject repJson = new JSONObject(responseStr);
				JSONObject stateJson = repJson.getJSONObject("State");
				int code = stateJson.getInt("Code");
				if(code == 0){
					JSONObject contentsJson = repJson.getJSONObject("Contents");
					/*
					 * 初始广告页面展示的开始、结束时间
					 */
					String showTime = contentsJson.getString("showTime");
					String timeout = contentsJson.getString("timeout");
					// The show time and timeout are committed to YOKA_SP before the Data array is
					// parsed, so they are kept even if a later item throws and the result becomes
					// null.
					SharedPreferences sp = this.context.getSharedPreferences("YOKA_SP", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("entrance_ad_show_time", showTime);
					editor.putString("entrance_ad_timeout", timeout);
					editor.commit();
					
					_1_3List = new LinkedList<EntranceAd>();
					_2List = new LinkedList<EntranceAd>();
					JSONArray dataJsonArray = contentsJson.getJSONArray("Data");
					for(int i=0; i<dataJsonArray.length(); i++){
						JSONObject dataJson = dataJsonArray.getJSONObject(i);
						String id = dataJson.optString("id", null);
						String phourl = dataJson.optString("phourl", null);
						/*
						 * 广告展示、点击统计地址
						 */
						Adurl adurl = null;
						JSONObject adurlJson = dataJson.optJSONObject("adurl");
						if(adurlJson != null){
							String showurl = adurlJson.optString("showurl", null);
							String clickurl = adurlJson.optString("clickurl", null);
							adurl = new Adurl();
							adurl.setShowUrl(showurl);
							adurl.setClickUrl(clickurl);
						}
						String ptype = dataJson.optString("ptype", null);
						String etime = dataJson.optString("etime", null);
						String btime = dataJson.optString("btime", null);
						String linkurl = dataJson.optString("linkurl", null);
						
						EntranceAd entranceAd = new EntranceAd();
						entranceAd.setId(id);
						entranceAd.setPhourl(phourl);
						entranceAd.setAdurl(adurl);
						entranceAd.setPtype(ptype);
						entranceAd.setEtime(etime);
						entranceAd.setBtime(btime);
						entranceAd.setLinkurl(linkurl);
						
						File dir = new File(Directory.ENTRANCE_AD);
						if(!dir.exists()){
							dir.mkdirs();
						}
						
						// Items without phourl are skipped. Entries go to the front of their list,
						// so getLast gives the earliest ptype 1 or 3 entry, and ptype 2 is used
						// only while no 1 or 3 entry has been seen. For Data [A(2), B(1), C(3)],
						// ea is A after the first item, then B, and stays B after C. In either
						// branch the current item's own image is downloaded.
						if(phourl != null){
							if(ptype.equalsIgnoreCase("1") | ptype.equalsIgnoreCase("3")){
								_1_3List.addFirst(entranceAd);
							}
							if(ptype.equalsIgnoreCase("2")){
								_2List.addFirst(entranceAd);
							}
							/*
							 * 优先取ptype为1、3的广告，否则取ptype为2的广告
							 */
							if(_1_3List != null && _1_3List.size() > 0){
								ea = _1_3List.getLast();
								downloadImage(phourl);
							}else{
								ea = _2List.peekLast();
								downloadImage(phourl);
							}
						}
					}
				}
			} catch (JSONException e) {
				YokaLog.d(TAG, "解析抓取广告信息时出错------>"+e.getMessage());
				ea = null;
			}
		}
		return ea;
	}
	
	@Override
	protected void onPostExecute(EntranceAd ea) {
		super.onPostExecute(ea);
		if(ea != null){
			onFetchAdListener.onSuccess(ea);
		}else{
			onFetchAdListener.onFail();
		}
	}

	/**
	 * Names the file with the text after the last "/" of phourl, appended to Directory.ENTRANCE_AD
	 * with no separator: "img/x.png" becomes ENTRANCE_AD + "x.png". The download is skipped when
	 * that file already exists.
	 */
	public void downloadImage(String phourl){
		String localFilePath = Directory.ENTRANCE_AD+phourl.substring(phourl.lastIndexOf("/")+1, phourl.length());
		File file = new File(localFilePath);
		if(!file.exists()){
			DownloadUtil.downloadImage(this.context, phourl, localFilePath);
		}
	}

	public static interface OnFetchAdListener{
		void onSuccess(EntranceAd ea);
		void onFail();
	}
	
}
