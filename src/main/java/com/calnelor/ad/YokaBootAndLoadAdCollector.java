/*
 * Picks one boot-screen ad from locally cached, serialized files. getActiveAdStruc reads the
 * deadline list and keeps ads whose start and end times strictly bracket the current time. It
 * shuffles those ids, removes the files of ads already past their end time, then deserializes the
 * first remaining id's ".out" file. A missing or unreadable file surfaces as null or an empty list
 * rather than an exception.
 */
package com.calnelor.ad;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;

/*
 * 描述：读取本地缓存的广告物料信息，选出当前活动期内的广告
 */
public class YokaBootAndLoadAdCollector {

	/**
	 * Overwritten by every read, including the second read inside deleteExpiredAd.
	 */
	private ArrayList<YokaBootAdDeadline> deadlineList;
	private ArrayList<String> activeAdIdList;
		
	public  YokaBootAdStruc getActiveAdStruc(String an_ad_deadline_filename)
	{
		YokaBootAdStruc bootAdStruc = null;
		
		deadlineList = readAdDeadlineArrayFromFile(VariableParameter.AD_PATH + an_ad_deadline_filename);//读取广告期限列表
		
		if(deadlineList == null || deadlineList.size() == 0)
			return bootAdStruc; 
		
		int deadlineNumber = deadlineList.size();
		activeAdIdList = new ArrayList<String>(deadlineNumber);
		long systemTime = System.currentTimeMillis();
		
		// Both bounds are strict: with start 1000, end 2000 and now 2000, the ad is not active
		// here, and deleteExpiredAd does not delete it either, because its test is now > end.
		for( int i = 0; i < deadlineNumber; i++)
		{	
			if(systemTime > deadlineList.get(i).getStartTime()&&
					systemTime < deadlineList.get(i).getEndTime())
			{
				activeAdIdList.add(deadlineList.get(i).getAdId());//存储仍然在活动期的广告ID
			}
		}
		
		// Taking index 0 after the shuffle makes the pick random among the active ads.
		Collections.shuffle(activeAdIdList);//开屏广告id混序
		
		// Deletion reads the deadline file again rather than reusing this list, and it runs even
		// when no ad is active.
		deleteExpiredAd(an_ad_deadline_filename); //删除过期广告
		
		if(activeAdIdList == null || activeAdIdList.size() ==0)
			return bootAdStruc;
		Log.d("", "sun  当前活跃广告条数为:" + activeAdIdList.size()); 
		// Null comes back if the chosen ad's ".out" file is missing or fails to deserialize; no
		// other active id is tried.
		bootAdStruc = 
			readAdStrucFromFile(VariableParameter.AD_PATH + activeAdIdList.get(0) + ".out");
		
		Log.d("", "sun  这条广告可能出错了 = " 
				+ activeAdIdList.get(0)); 
		
		return bootAdStruc;
	}
	
	private void deleteExpiredAd(String an_ad_deadline_filename)
	{	
		deadlineList = readAdDeadlineArrayFromFile(VariableParameter.AD_PATH + an_ad_deadline_filename);//读取广告期限列表
		
		if(deadlineList == null || deadlineList.size() == 0)
			return; 
		
		int deadlineNumber = deadlineList.size();
		long systemTime = System.currentTimeMillis();
		
		for( int i = 0; i < deadlineNumber; i++)
		{	
			if(systemTime > deadlineList.get(i).getEndTime())
			{
				deleteExpiredAdFile(deadlineList.get(i).getAdId());//删除已过期广告的文件
			}
		}
	}
	
	private void deleteExpiredAdFile(String an_ad_id)
	{
		// Removes both the file named by the bare id and its ".out" serialized struct; a file that
		// does not exist is skipped.
		deleteFile(VariableParameter.AD_PATH + an_ad_id);
		deleteFile(VariableParameter.AD_PATH + an_ad_id+".out");
	}

	
	/**
	 * Returns a new list, never null; objects are read while the file stream reports bytes
	 * available. Any exception stops reading and returns whatever was read so far, possibly an
	 * empty list.
	 */
	protected static  ArrayList<YokaBootAdDeadline> readAdDeadlineArrayFromFile(String fileName)
	{
		ArrayList<YokaBootAdDeadline> adDeadlineArray = new ArrayList<YokaBootAdDeadline>();
		
		FileInputStream fis = null;
		try{
			fis = new FileInputStream(fileName);
			ObjectInputStream ois = new ObjectInputStream(fis);
			while(fis.available()>0)//读取多个广告
			{
				YokaBootAdDeadline ad =(YokaBootAdDeadline)ois.readObject();
				adDeadlineArray.add(ad);
			}
			ois.close();	
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(fis != null){
				try{ fis.close(); }catch(Exception e){ e.printStackTrace(); }
			}
		}
			return adDeadlineArray;		
	}
	        
	
	protected static  YokaBootAdStruc readAdStrucFromFile(String fileName)
	{
		YokaBootAdStruc bootAdStruc = null;
		
		FileInputStream fis = null;
		try{
			fis = new FileInputStream(fileName);
			ObjectInputStream ois = new ObjectInputStream(fis);
			bootAdStruc = (YokaBootAdStruc)ois.readObject();
			ois.close();
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(fis != null){
				try{ fis.close(); }catch(Exception e){ e.printStackTrace(); }
			}
		}
		return bootAdStruc;	
			
	}
	
	 
	/**
	 * True only when the file existed and File.delete succeeded.
	 */
	private boolean deleteFile(String filePathFlag)
	{
		boolean result = false;
		try{
			File file = new File(filePathFlag);//定位文件
			if(file.exists()){
				result = file.delete();}
			else{
				result = false;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	
}
