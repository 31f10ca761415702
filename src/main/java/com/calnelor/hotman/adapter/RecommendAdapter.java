/*
 * Binds a list of RecommendInfo items to list rows and loads each row's icon from a local cache
 * file or, if that file is missing, downloads it first. getView builds the cache path from the
 * icon URL, shows the cached bitmap when the file exists, and otherwise hands a DataHolder to a
 * DownloadTask. The task writes the HTTP body to that path and, back on the UI thread, sets the
 * bitmap only if the ImageView still carries the same URL tag. Every getView call also replaces
 * the ListView's single item click listener, which opens the tapped item's store URL with a VIEW
 * intent and records a trace first.
 */
package com.calnelor.hotman.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.entities.DataHolder;
import com.calnelor.hotman.entities.RecommendInfo;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.utils.BitmapUtil;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.utils.YokaLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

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

public class RecommendAdapter extends BaseAdapter {

	private static final String TAG = "RecommendAdapter";
	private Context context;
	private ArrayList<RecommendInfo> recommendList;
	private LayoutInflater layoutInflater;
	private ListView recommend_list_view;
	private Tracer tracer;

	public RecommendAdapter(Context context, ArrayList<RecommendInfo> list,
			LayoutInflater layoutInflater, ListView recommend_list_view) {
		this.context = context;
		this.recommendList = list;
		this.layoutInflater = layoutInflater;
		this.recommend_list_view = recommend_list_view;
		this.tracer = new Tracer(this.context);
	}

	public int getCount() {

		return recommendList.size();
	}

	public RecommendInfo getItem(int position) {
		return recommendList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendInfo info = recommendList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.layout_recommend_item, null);
			viewHolder.recommend_app_icon = (ImageView) convertView
					.findViewById(R.id.recommend_app_icon);
			viewHolder.recommend_app_size = (TextView) convertView
					.findViewById(R.id.recommend_app_size);
			viewHolder.recommend_app_name = (TextView) convertView
					.findViewById(R.id.recommend_app_name);
			viewHolder.recommend_app_description = (TextView) convertView
					.findViewById(R.id.recommend_app_description);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String imgUrl = info.getIconImg();
		// The suffix keeps the separator, so an icon URL ending "/img/a.png" gives "/a.png", which
		// is appended to the cache directory; a URL with no separator makes lastIndexOf return -1
		// and substring throw. URLs that share a final segment map to one cache file.
		String lastStr = imgUrl.substring(imgUrl.lastIndexOf(File.separator),
				imgUrl.length());
		String localIconImagePath = Directory.RECOMMEND_APPLICATIONS + lastStr;
		File file = new File(localIconImagePath);
		// The tag records which URL this possibly recycled ImageView currently wants;
		// onPostExecute compares against it so a late download cannot overwrite the icon of a row
		// now showing another item.
		viewHolder.recommend_app_icon.setTag(imgUrl);
		if (file.exists()) {
			Bitmap bitmap = BitmapUtil.loadLocalBitmap(context,
					localIconImagePath);
			viewHolder.recommend_app_icon.setImageBitmap(bitmap);
		} else {
			// The holder carries the target view, source URL and destination path into the
			// background task, since doInBackground cannot touch the row's locals.
			DataHolder holder = new DataHolder();
			holder.setIconImageView(viewHolder.recommend_app_icon);
			holder.setIconUrl(imgUrl);
			holder.setLocalIconImagePath(localIconImagePath);
			DownloadTask task = new DownloadTask();
			task.execute(holder);
		}

		viewHolder.recommend_app_size.setText(info.getSize());
		viewHolder.recommend_app_name.setText(info.getName());
		viewHolder.recommend_app_description.setText(info.getDescription());

		// Only one listener exists per ListView, so each call replaces the previous one; this
		// works only because the handler looks up the item by the clicked position rather than
		// capturing this row's info.
		recommend_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				YokaLog.d(TAG, "position  " + position);
				RecommendInfo info = recommendList.get(position);
				String url = info.getStoreUrl();
				// Blank or whitespace-only store URLs do nothing; otherwise the URL is trimmed
				// before parsing so surrounding spaces do not end up in the Uri.
				if (StringUtils.isNotBlank(url)) {
					tracer.trace("468", info.getId());
					Intent intent = new Intent("android.intent.action.VIEW",
							Uri.parse(StringUtils.trim(url)));
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		private ImageView recommend_app_icon;
		private TextView recommend_app_size;
		private TextView recommend_app_name;
		private TextView recommend_app_description;
	}

	/**
	 * Runs one icon download per execute call; a null result means nothing was saved and no view
	 * is touched.
	 */
	private class DownloadTask extends AsyncTask<DataHolder, Void, DataHolder> {
		
		@Override
		protected DataHolder doInBackground(DataHolder... params) {
			DataHolder holder = null;
			HttpParams httpParams = new BasicHttpParams();
			// Each task builds its own client with the app-wide connect and read timeouts, which
			// is why the finally block shuts its connection manager down.
			HttpConnectionParams.setConnectionTimeout(httpParams,
					Network.CONNECTION_TIME_OUT);
			HttpConnectionParams.setSoTimeout(httpParams,
					Network.SOCKET_TIME_OUT);
			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet httpGet = null;
			try {
				// Only the first holder passed to execute is used.
				httpGet = new HttpGet(params[0].getIconUrl());
				HttpResponse httpResponse = client.execute(httpGet);
				// A non-200 response leaves holder null, so no file is written and onPostExecute
				// skips the view.
				if (HttpStatus.SC_OK == httpResponse.getStatusLine()
						.getStatusCode()) {
					HttpEntity entity = httpResponse.getEntity();
					if (entity != null) {
						File file = new File(params[0].getLocalIconImagePath());
						FileOutputStream outputStream = new FileOutputStream(
								file);
						try {
							InputStream inputStream = entity.getContent();
							try {
								int length = 0;
								byte[] data = new byte[2048];
								// Copies the body in 2048-byte chunks until read returns -1; the
								// nested finally blocks close the input and then the output stream
								// even if a write fails.
								while (-1 != (length = inputStream.read(data))) {
									outputStream.write(data, 0, length);
								}
							} finally {
								inputStream.close();
							}
							outputStream.flush();
						} finally {
							outputStream.close();
						}
					}
					if (entity != null) {
						// Releases any remaining content so the connection can be freed before
						// shutdown.
						entity.consumeContent();
					}
					holder = params[0];
				}
			} catch (Exception e) {
				// a failed download leaves the icon unset
				new File(params[0].getLocalIconImagePath()).delete();
			} finally {
				client.getConnectionManager().shutdown();
			}
			return holder;
		}

		@Override
		protected void onPostExecute(DataHolder result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the download, so the view can be updated here; the tag
			// test rejects results for views that were recycled meanwhile.
			if(result != null && result.getIconUrl().equals(result.getIconImageView().getTag())) {
				Bitmap bitmap = BitmapUtil.loadLocalBitmap(context,result.getLocalIconImagePath());
				result.getIconImageView().setImageBitmap(bitmap);
			}
		}
	}
}
