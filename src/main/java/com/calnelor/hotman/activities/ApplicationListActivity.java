/*
 * Shows a list of recommended apps fetched from the server and opens an app's store link when a
 * row is tapped. GetDataTask posts the request off the main thread, parses the JSON into
 * ApplicationInfo items and swaps them into aiList, which the inner adapter reads directly. Each
 * row's icon comes from a local cache directory, or on a miss is downloaded by DownloadTask, which
 * refreshes the adapter once the file is written. A tap opens the store URL and reports the choice
 * to the server in another background task.
 */
package com.calnelor.hotman.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.application.MagazineApplication;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.ApplicationInfo;
import com.calnelor.hotman.entities.DataHolder;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.utils.BitmapUtil;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.utils.YokaLog;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationListActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener ,View.OnClickListener {
	
	private static final String TAG = "ApplicationListActivity";
	
	private Context context;
	private LayoutInflater layoutInflater;
	
	private ImageView application_list_back_button;
	
	private HotApplicationListViewAdapter hot_application_list_view_adapter;
	private ListView newSettingsListview;
	
	/**
	 * The adapter reads this on every call, so it must be non-null before the adapter is attached;
	 * onPostExecute replaces the reference rather than filling the list.
	 */
	private ArrayList<ApplicationInfo> aiList;
	private Tracer tracer;
	private MagazineApplication magazineApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_application);
		
		this.context=this;
		this.layoutInflater=LayoutInflater.from(context);
		this.tracer = new Tracer(context);
		// Created before instantiate because the adapter's getCount dereferences aiList.
		this.aiList=new ArrayList<ApplicationInfo>();

		
		instantiate();
		magazineApplication = (MagazineApplication) getApplication();
	}
	
	public void instantiate(){
		newSettingsListview=(ListView) findViewById(R.id.new_settings_listview);
		hot_application_list_view_adapter=new HotApplicationListViewAdapter();
		newSettingsListview.setOnScrollListener(loadListener);
		newSettingsListview.setOnItemClickListener(this);
		newSettingsListview.setAdapter(hot_application_list_view_adapter);
		
		application_list_back_button=(ImageView) findViewById(R.id.application_list_back_button);
		application_list_back_button.setOnClickListener(this);
		
		// Loading starts as soon as the views are wired; until it finishes the list shows no rows.
		new GetDataTask().execute();
	}
	
	private class GetDataTask extends AsyncTask<Void, Void,  ArrayList<ApplicationInfo>>{

		@Override
		protected ArrayList<ApplicationInfo> doInBackground(Void... params) {
			String responseStr=Network.getInstance().requestByPostMethod(context,null, null, InterfaceType.SOFTWARE_RECOMMENDED);
			
			YokaLog.d(TAG, "热门软件应用返回------>"+responseStr);
			ArrayList<ApplicationInfo> list = null;
			// A blank response returns null. So does a missing key or a type mismatch, which
			// throws JSONException. Either way onPostExecute leaves the list as it was.
			if(StringUtils.isNotBlank(responseStr)){
				try {
					JSONObject responseJson =new JSONObject(responseStr);
					int isOpen=responseJson.getInt("isopen");
					
					// Only an isopen value of 1 builds a list; any other value returns null, and
					// the current rows stay on screen.
					if(isOpen == 1){
						list=new ArrayList<ApplicationInfo>();
						JSONArray yokaHot=responseJson.getJSONArray("yokahot");
						for(int i=0;i<yokaHot.length();i++){
							JSONObject yokaHotJson=yokaHot.getJSONObject(i);
							String id=yokaHotJson.getString("id");
							String storeUrl=yokaHotJson.getString("storeurl");
							int isHot = yokaHotJson.getInt("ishot");
							
							String title=yokaHotJson.getString("title");
							String details=yokaHotJson.getString("details");
							String iconImg=yokaHotJson.getString("iconimg");
							ApplicationInfo ai=new ApplicationInfo();
							ai.setId(id);
							ai.setStoreUrl(storeUrl);
							ai.setIsHot(isHot);
							
							ai.setTitle(title);
							ai.setDetails(details);
							ai.setIconImg(iconImg);
							list.add(ai);
						}
					}
					
					
				} catch (JSONException e) {
					return null;
				}
			}

			
			return list;
		}
		
		@Override
		protected void onPostExecute(ArrayList<ApplicationInfo> result) {
			super.onPostExecute(result);
			if(result != null){
				YokaLog.d(TAG, "展现热门应用的列表");
				File file=new File(Directory.HOT_APPLICATIONS);
				// The cache directory must exist before DownloadTask opens a FileOutputStream
				// inside it.
				if(!file.exists()){
					file.mkdirs();
				}
				aiList=result;
				hot_application_list_view_adapter.notifyDataSetChanged();
				YokaLog.d(TAG, "notifyDataSetChanged热门软件应用列表");
			}
		}
		
	}
	
	/**
	 * Both callbacks are empty, so scrolling triggers no further loading.
	 */
	AbsListView.OnScrollListener loadListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

	};
	
	
	private class HotApplicationListViewAdapter extends BaseAdapter{
		
		public HotApplicationListViewAdapter(){
		}
		
		@Override
		public int getCount() {
			return aiList.size();
		}

		@Override
		public ApplicationInfo getItem(int position) {
			return aiList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
		
			ViewHolder viewHolder = null;
			
			ApplicationInfo ai=aiList.get(position);
			
			// Rows are recycled through the tag; a new row is inflated only when no view is
			// offered for reuse.
			if(convertView == null){
				convertView = layoutInflater.inflate(R.layout.layout_hot_application_item,null);
				
				viewHolder = new ViewHolder();
				
				viewHolder.hot_application_icon = (ImageView)convertView.findViewById(R.id.hot_application_icon);
				viewHolder.hot_application_title = (TextView)convertView.findViewById(R.id.hot_application_title);
				viewHolder.hot_application_details = (TextView)convertView.findViewById(R.id.hot_application_details);

				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			//------------设置标题和内容---------
			viewHolder.hot_application_title.setText(ai.getTitle());
			viewHolder.hot_application_details.setText(ai.getDetails());
			
			//----------显示热门推荐图片 ------------
			
			String iconImg=ai.getIconImg();
			
			// The substring keeps the separator, so for an icon URL ending in "/a/b.png" the cache
			// path is HOT_APPLICATIONS + "/b.png". iconImg must contain a separator, because
			// lastIndexOf returns -1 otherwise and substring(-1) throws.
			String localPath=Directory.HOT_APPLICATIONS + iconImg.substring(iconImg.lastIndexOf(File.separator),iconImg.length());
			
			//本地是否已有该图片
			File file=new File(localPath);
			// Any existing file is treated as a complete icon, which is why DownloadTask deletes
			// partial downloads.
			if(file.exists()){
				//本地加载资源
				Bitmap bitmap = BitmapUtil.loadLocalBitmap(context, localPath);
				viewHolder.hot_application_icon.setImageBitmap(bitmap);
			}else{
				// Cleared first so a recycled row does not keep showing the previous row's icon
				// while the download runs.
				viewHolder.hot_application_icon.setImageDrawable(null);
				//下载资源
				DataHolder dataHolder=new DataHolder();
				dataHolder.setIconUrl(iconImg);
				dataHolder.setLocalIconImagePath(localPath);
				dataHolder.setBaseAdapter(this);
				new DownloadTask().execute(dataHolder);
			}
			
			
			return convertView;
		}
		
		/**
		 * Downloads one icon to its cache path and hands the DataHolder back only on success, so
		 * the adapter refreshes only when a new file may exist.
		 */
		private final class DownloadTask extends AsyncTask<DataHolder, Void, DataHolder> {
				
			@Override
			protected DataHolder doInBackground(DataHolder... dataHolder) {
					
				//从网络上下载图片
				HttpParams httpParams = new BasicHttpParams(); 
				
				// Connection and read timeouts bound how long a stalled download can hold this
				// background thread.
				HttpConnectionParams.setConnectionTimeout(httpParams, Network.CONNECTION_TIME_OUT); 
				HttpConnectionParams.setSoTimeout(httpParams, Network.SOCKET_TIME_OUT); 

				HttpClient httpClient = new DefaultHttpClient(httpParams);
				try {
					
					HttpGet httpGet = new HttpGet(dataHolder[0].getIconUrl());
					HttpResponse httpResponse = httpClient.execute(httpGet);
					
					//如果获取成功
					if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
							
						HttpEntity httpEntity = httpResponse.getEntity();
						if (httpEntity != null) {
								
							//下载资源
							File localFile = new File(dataHolder[0].getLocalIconImagePath());
							FileOutputStream fileOutputStream = new FileOutputStream(localFile);
								
							InputStream inputStream = null;
							// Set only after every byte is written and flushed. If reading or
							// writing throws, the finally block deletes the partial file, so
							// getView will not later load it as cached.
							boolean completed = false;
							try {
								inputStream = httpEntity.getContent();

								byte[] buf = new byte[2048];
								int len = 0;

								while ((len = inputStream.read(buf)) != -1) {
									fileOutputStream.write(buf, 0, len);
								}

								fileOutputStream.flush();
								completed = true;
							} finally {
								try {
									if (inputStream != null) {
										inputStream.close();
									}
								} finally {
									if (!completed) {
										localFile.delete();
									}
									fileOutputStream.close();
								}
							}
						}
						// Releases any remaining entity content before the connection manager is
						// shut down.
						if (httpEntity != null) {
							httpEntity.consumeContent();
						}
						// A 200 status returns the holder even when the entity was null; any other
						// status or any exception returns null.
						return dataHolder[0];
					}
				} catch (Exception e) {
					//下载失败
				} finally {
					// Runs on every path, so each download creates and discards its own client.
					httpClient.getConnectionManager().shutdown();
				}
				return null;
			}
				
			@Override
			protected void onPostExecute(DataHolder result) {
				super.onPostExecute(result);
				// The refresh makes getView run again; it now finds the file and loads the icon
				// from disk.
				if (result != null) {
					//完成时候通知对象去调整数据和适配器随之变化
					result.getBaseAdapter().notifyDataSetChanged();
				}
			}
		}
		
		/**
		 * Holds the row's child views in the row's tag so findViewById runs only once per inflated
		 * row.
		 */
		private class ViewHolder{
			private ImageView hot_application_icon;
			private TextView hot_application_title;
			private TextView hot_application_details;
		}
	}
	
	@Override
	protected void onPause() {
		// Analytics and push are paused before super.onPause; onResume resumes them after
		// super.onResume.
		MobclickAgent.onPause(this); // 友盟
		JPushInterface.onPause(this); // 推送
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records a trace event each time the screen comes to the front, including the first time.
		tracer.trace("77");
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this); // 推送
	}
	
	
	/*
	 * 修改TabHost背景图片
	 */
	private void changeTabHostBackgroundImg(){

		// Resets the magazine-store and jokes tab images to their unclicked state, but only when
		// the application, its DataHolder and its TabHost are all present.
		if(magazineApplication != null && magazineApplication.getDataHolder() != null){
			TabHost tabHost = magazineApplication.getDataHolder().getTabHost();
			if(tabHost != null){
				magazineApplication.getDataHolder().getMagazineStore().setImageResource(R.drawable.magazines_store_unclick_130);
				magazineApplication.getDataHolder().getJokes().setImageResource(R.drawable.my_jokes_unclick_130);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// position maps straight to aiList, the same list the adapter draws its rows from.
		ApplicationInfo ai=aiList.get(position);
		
		YokaLog.d(TAG, "点击了第"+position+"项------"+ai.getTitle());
		
		//执行跳转
		String storeUrl=ai.getStoreUrl();
		// A blank store URL makes the tap do nothing: no trace, no navigation and no server
		// record.
		if(StringUtils.isNotBlank(storeUrl)){
			tracer.trace("470", ai.getId());
			// The URL is trimmed before parsing so surrounding whitespace does not end up in the
			// Uri.
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(StringUtils.trim(storeUrl)));
			context.startActivity(intent);
			// The record request is sent only after the store activity has been started, so its
			// outcome never affects navigation.
			String channelid = AnalyticsConfig.getChannel(this);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("recommandid",ai.getId());
			map.put("channelid", channelid);
			new AsyTask().execute(map);
		}
	}
	
	class AsyTask extends AsyncTask<HashMap<String, String>, String, String>{

		@Override
		protected String doInBackground(HashMap<String, String>... params) {
			// Posts the id and channel map; the response is returned, but onPostExecute does
			// nothing with it.
			String responseStr = Network.getInstance().requestByPostMethod(context, params[0], null, InterfaceType.RECORD_RECOMMEND_APP);
			return responseStr;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(TextUtils.isEmpty(result)){}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.application_list_back_button:
			// Only the back button is handled; it is passed to exitCurrentActivity from the
			// swipe-back base class.
			exitCurrentActivity((Activity)context);
			break;
		}
	} 


}
