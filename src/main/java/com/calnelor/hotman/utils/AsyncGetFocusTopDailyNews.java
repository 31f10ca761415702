/*
 * Background task that loads the full daily news list for a listener. Offline it reads every
 * stored item from DailyNewsDBUtil. Online it fetches the current and past lists through
 * DailyNewsUtil, puts the past items in front, stores the merged list and prunes out-of-date rows.
 * It then makes sure the work appears to take at least a second before returning. Any exception on
 * the online path turns the result into null, and onPostExecute closes the optional dialog and
 * forwards the result.
 */
package com.calnelor.hotman.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.calnelor.hotman.R;
import com.calnelor.hotman.constants.ConfigurationParameter;
import com.calnelor.hotman.database.DailyNewsDBUtil;
import com.calnelor.hotman.entities.DailyNews;

import java.util.ArrayList;

public class AsyncGetFocusTopDailyNews extends AsyncTask<String, Object, ArrayList<DailyNews>>{
	Context cont;
    private View loadingDialog;
    private Dialog mDialog;
    boolean showDialog=false;
    GetFocusTopNewsListener listener;
    Long startTime;

    public AsyncGetFocusTopDailyNews(Context context,GetFocusTopNewsListener listen,boolean show) {
    	cont=context;
    	listener=listen;
    	showDialog=show;
    }
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showDialog) {
	        loadingDialog = View.inflate(cont, R.layout.layout_welcome_act_loading_dialog, null);
	        mDialog = new AlertDialog.Builder(cont).show();
	        mDialog.getWindow().setContentView(loadingDialog);
        }
    }
	
	@Override
    protected ArrayList<DailyNews> doInBackground(String... params) {
        // Start time for the minimum-duration check below.
        startTime=System.currentTimeMillis();
        ArrayList<DailyNews> dailyNewss = null;
        if (!NetworkUtil.isConnected(cont)) {
        	dailyNewss = DailyNewsDBUtil.getInstance(cont).selectAllDailyNews();
		}else {
			 try {
	                // If this returns null while past items exist, the add below throws a
	                // NullPointerException, which the outer catch turns into a null result.
	                dailyNewss = new DailyNewsUtil(cont).getAllDailyNews();
	                ArrayList<DailyNews> allpassDailyNews = new DailyNewsUtil(cont).getAllPassDailyNews();
	                if (allpassDailyNews != null && allpassDailyNews.size()>0) {
						for (int i = 0; i < allpassDailyNews.size(); i++) {
							DailyNews passDailyNews = allpassDailyNews.get(i);					
			                // Inserting at index i keeps the past items in their order ahead of
			                // the current ones, so past [a, b] with current [x, y] gives [a, b, x,
			                // y].
			                dailyNewss.add(i, passDailyNews);
		                }
					}
	                upDateDiaryNews(dailyNewss);
	                Long useTime=System.currentTimeMillis()-startTime;
	                // A full second is slept, not the remainder, so an online load that took 300
	                // ms returns after about 1300 ms.
	                if (useTime<1000L) {
	                	try {
							Thread.sleep(1000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
	                }
	            } catch (Exception e) {
	                dailyNewss = null;
	            }
		}
        return dailyNewss;
    }
	
	@Override
    protected void onPostExecute(ArrayList<DailyNews> result) {
       
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.cancel();
        }
        if (listener != null) {
        	listener.GetFocusTopNewsEvent(result);
		}
       
    }
	
	public interface GetFocusTopNewsListener {

        public void GetFocusTopNewsEvent(ArrayList<DailyNews> mList);

    }
	
	/**
	 * Stores the merged list first, then asks the database for ids it reports as out of date for
	 * DAILY_NEWS_NUM and this list, and deletes those. The insert has to come first so that the
	 * lookup sees the new rows.
	 */
	private void upDateDiaryNews(ArrayList<DailyNews> dailyNewss) {
        DailyNewsDBUtil.getInstance(cont).insert(dailyNewss);
        ArrayList<String> outDateIds = DailyNewsDBUtil.getInstance(cont)
                .selectOutDateIds(
                        ConfigurationParameter.DAILY_NEWS_NUM,
                        dailyNewss);
        if (outDateIds != null && outDateIds.size() > 0) {
            DailyNewsDBUtil.getInstance(cont).delete(outDateIds);
        }
    }
}
