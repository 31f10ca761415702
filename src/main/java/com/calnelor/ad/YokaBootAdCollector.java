/*
 * Picks one boot ad to show from the ads whose time window contains the current time. It reads a
 * serialized list of deadline records, then the chosen ad's serialized struct, from files under
 * VariableParameter.AD_PATH. getActiveAdStruc filters and shuffles the active ids, then calls
 * deleteExpiredAd, which re-reads the same list and deletes the files of ads whose end time has
 * passed. Read failures are logged and become an empty list or null rather than exceptions.
 */
package com.calnelor.ad;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;

public class YokaBootAdCollector
{
	/**
	 * Holds the last list read from disk; getActiveAdStruc and deleteExpiredAd both overwrite it.
	 */
	private ArrayList< YokaBootAdDeadline > deadlineList;
	private ArrayList< String > activeAdIdList;
	
	public YokaBootAdStruc getActiveAdStruc()
	{
		deadlineList = readAdDeadlineArrayFromFile( VariableParameter.AD_PATH + VariableParameter.BOOT_DEADLINE_ARRAY );

		if( deadlineList == null || deadlineList.size() == 0 )
			return null;

		int size = deadlineList.size();
		
		activeAdIdList = new ArrayList< String >( size );

		long currentTime = System.currentTimeMillis();
		
		// Both bounds are strict, so an ad whose start or end time equals the current millisecond
		// counts as inactive.
		for( int i = 0; i < size; i++ ) {
			if( currentTime > deadlineList.get( i ).getStartTime() &&
				currentTime < deadlineList.get( i ).getEndTime() )
				activeAdIdList.add( deadlineList.get( i ).getAdId() );
		}
		// Shuffling and then taking index 0 gives a random pick among the active ads on each call.
		Collections.shuffle( activeAdIdList );
		
		// Called after the active ids are shuffled but before the chosen ad's struct file is read.
		deleteExpiredAd();
		
		if( activeAdIdList == null || activeAdIdList.size() == 0 )
			return null;
		else
			Log.d("", "sun  当前活跃广告条数为:" + activeAdIdList.size() );
		
		// Each ad's struct is stored as "<adId>.out"; the result is null if that file is missing
		// or cannot be deserialized.
		YokaBootAdStruc adStruc = readAdStrucFromFile( VariableParameter.AD_PATH + activeAdIdList.get( 0 ) + ".out" );

		Log.d("", "sun  这条广告可能出错了 = " + activeAdIdList.get( 0 ) );
		
		
		return adStruc;
	}
	
	private void deleteExpiredAd()
	{
		deadlineList = readAdDeadlineArrayFromFile( VariableParameter.AD_PATH + VariableParameter.BOOT_DEADLINE_ARRAY );

		if( deadlineList == null || deadlineList.size() == 0 )
			return;

		int size = deadlineList.size();
		
		long currentTime = System.currentTimeMillis();
		
		for( int i = 0; i < size; i++ ) {
			if( currentTime > deadlineList.get( i ).getEndTime() )
				deleteExpiredAdFile( deadlineList.get( i ).getAdId() );
		}
	}
	
	/**
	 * Removes both the file named by the bare ad id and its ".out" struct file; a missing file is
	 * skipped.
	 */
	private void deleteExpiredAdFile( String adId )
	{

		deleteFile( VariableParameter.AD_PATH + adId );
		deleteFile( VariableParameter.AD_PATH + adId + ".out" );
	}
	
	protected static ArrayList< YokaBootAdDeadline > readAdDeadlineArrayFromFile( String filename )
	{
		ArrayList< YokaBootAdDeadline > rsls = new ArrayList< YokaBootAdDeadline >();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream( filename );
			ObjectInputStream ois = new ObjectInputStream( fis );

			// Reads objects until the underlying file reports no more bytes; a failure part way
			// returns the records read so far.
			while ( fis.available() > 0 ) {  
				rsls.add( ( YokaBootAdDeadline ) ois.readObject() );
			}  

			ois.close();
			
			return rsls;
		}  
		catch( Exception e ) {
			e.printStackTrace();
		}
		finally {
			if( fis != null ) try { fis.close(); } catch( Exception e ) {}
		}
		
		return rsls;
	}

	protected static YokaBootAdStruc readAdStrucFromFile( String filename ) 
	{
		YokaBootAdStruc adStruc = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream( filename );
			ObjectInputStream ois = new ObjectInputStream( fis );

			adStruc = ( YokaBootAdStruc ) ois.readObject();

			ois.close();
		}  
		catch( Exception e ) {
			e.printStackTrace();
		}
		finally {
			if( fis != null ) try { fis.close(); } catch( Exception e ) {}
		}
		
		return adStruc;
	}
	
	/**
	 * Returns true only if the file existed and File.delete succeeded.
	 */
	private boolean deleteFile( String sPath ) 
	{

	    boolean flag = false;
	    try {
	    	File file = new File( sPath );
			
	        if ( file.exists() )
	        	flag = file.delete();
	        else
	        	flag = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	    return flag;
	}
}
