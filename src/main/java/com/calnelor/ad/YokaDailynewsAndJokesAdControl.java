/*
 * Singleton that starts ad-list fetches through AsyncGetAdList and caches each returned list by
 * its flag: "101" daily news, "100" jokes, "102" recommendations. getADEvent stores the list and
 * forwards the event to the single registered listener. Screens can read a cached list later
 * through the getters, which return null until a fetch with that flag has delivered a non-null
 * result.
 */
package com.calnelor.ad;

import android.content.Context;

import com.calnelor.hotman.entities.AdvertInfo;
import com.calnelor.hotman.utils.AsyncGetAdList;

import java.util.ArrayList;

public class YokaDailynewsAndJokesAdControl  implements AsyncGetAdList.GetADListener{
	public static final String DAILYNEWSAD = "101";
	public static final String JOKESAD = "100";
	public static final String RECOMMENDAD = "102";
	private AsyncGetAdList.GetADListener listener;
	private static final YokaDailynewsAndJokesAdControl single = new YokaDailynewsAndJokesAdControl();
	private ArrayList<AdvertInfo> dailyAdArray;
	private ArrayList<AdvertInfo> jokeAdArray;
	private ArrayList<AdvertInfo> recommendAdArray;
	private YokaDailynewsAndJokesAdControl(){}
	/**
	 * Replaces any earlier listener, so only one is ever notified.
	 */
	public void setListener(AsyncGetAdList.GetADListener listen) {
		this.listener = listen;
	}
	public static YokaDailynewsAndJokesAdControl getInstance(){
		 return single;
	}
	public void getAds(Context mContext,String advList){
		String[] params = {advList};
		new AsyncGetAdList(mContext,this).execute(params);
	}
	@Override
	public void getADEvent(ArrayList<AdvertInfo> result, String flag) {
	       if(result!=null){
	    	   if(DAILYNEWSAD.equals(flag)){
	    		   dailyAdArray = result;
	    	   }
	    	   if(JOKESAD.equals(flag)){
	    		   jokeAdArray = result;
	    	   }
	    	   if(RECOMMENDAD.equals(flag)){
	    		   recommendAdArray = result;
	    	   }
	       }
		// Forwarded even when result is null, so the listener also sees empty fetches.
		if(listener != null){
		   listener.getADEvent(result, flag);
		}
	}
	
	public ArrayList<AdvertInfo> getDailyAds(){
		return dailyAdArray;
	}
	public ArrayList<AdvertInfo> getJokesAds(){
		return jokeAdArray;
	}
	public ArrayList<AdvertInfo> getRecommendAds(){
		return recommendAdArray;
	}
}
