/*
 * Shows a list of hot applications, each row with a title, details and an icon that is cached as a
 * file and fetched over HTTP when missing. getView binds a row from the shared aiList; if the icon
 * file is absent it starts a DownloadTask, unless one for that path is already running. The
 * pendingDownloads set is shared between getView on the UI thread and the background task, which
 * removes its path when it ends. A successful download calls notifyDataSetChanged, so the list
 * binds its rows again and getView now finds the file. Tapping a row opens its store URL with a
 * VIEW intent and records a trace.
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
import com.calnelor.hotman.entities.ApplicationInfo;
import com.calnelor.hotman.entities.DataHolder;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.utils.BitmapUtil;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.utils.YokaLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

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

public class HotApplicationListViewAdapter extends BaseAdapter{
	private static final String TAG = "HotApplicationListViewAdapter";

	private Context context;
	
	private ArrayList<ApplicationInfo> aiList;
	
	private LayoutInflater layoutInflater;
	
	private ListView hot_application_list_view;
	
	private Tracer tracer; // 记录埋点管理器
	
	/**
	 * Local icon paths whose download is in flight; synchronized because getView adds to it and
	 * the background task removes from it.
	 */
	private final Set<String> pendingDownloads = Collections.synchronizedSet(new HashSet<String>());
	
	public HotApplicationListViewAdapter(Context context, ArrayList<ApplicationInfo> aiList, ListView hot_application_list_view) {
		this.context = context;
		this.aiList = aiList;
		this.hot_application_list_view = hot_application_list_view;
		this.layoutInflater = LayoutInflater.from(context);
		tracer = new Tracer(this.context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		ApplicationInfo ai = aiList.get(position);
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.layout_hot_application_item, null);
			viewHolder = new ViewHolder();
			viewHolder.hot_application_icon = (ImageView) convertView.findViewById(R.id.hot_application_icon);
			viewHolder.hot_application_title = (TextView) convertView.findViewById(R.id.hot_application_title);
			viewHolder.hot_application_details = (TextView) convertView.findViewById(R.id.hot_application_details);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.hot_application_title.setText(ai.getTitle());
		viewHolder.hot_application_details.setText(ai.getDetails());
		final String iconImg = ai.getIconImg();
		
		// Keeps the URL's last separator and file name and appends them to the icon folder, e.g.
		// ".../img/abc.png" becomes HOT_APPLICATIONS + "/abc.png"; a URL with no separator gives
		// index -1 and substring throws.
		final String localPath = Directory.HOT_APPLICATIONS + iconImg.substring(iconImg.lastIndexOf(File.separator), iconImg.length());
		final File file = new File(localPath);
		// Any existing file at the path counts as a finished icon, which is why the download
		// writes to a temporary file first.
		if (file.exists()) {
			Bitmap bitmap = BitmapUtil.loadLocalBitmap(this.context, localPath);
			viewHolder.hot_application_icon.setImageBitmap(bitmap);
		} else {
			// Clears the icon so a recycled row does not show another app's icon while this one
			// downloads.
			viewHolder.hot_application_icon.setImageBitmap(null);
			// add returns false when the path is already pending, so at most one task runs per
			// path until its finally block removes it.
			if (pendingDownloads.add(localPath)) {
				DataHolder dataHolder = new DataHolder();
				dataHolder.setIconUrl(iconImg);
				dataHolder.setLocalIconImagePath(localPath);
				dataHolder.setBaseAdapter(this);
				new DownloadTask().execute(dataHolder);
			}
		}
		
		// The listener is set again on each bind; it reads the tapped row from the callback's
		// position, not from the bound one.
		hot_application_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Logs "clicked item number" plus the position.
				YokaLog.d(TAG, "点击了第" + position + "项");
				ApplicationInfo ai = aiList.get(position);
				String url = ai.getStoreUrl();
				if (StringUtils.isNotBlank(url)) {
					tracer.trace("470", ai.getId());
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(StringUtils.trim(url)));
					context.startActivity(intent);
				}
			}
			
		});
		
		return convertView;
	}

	private class ViewHolder {
		private ImageView hot_application_icon;
		private TextView hot_application_title;
		private TextView hot_application_details;
	}
	
	private final class DownloadTask extends AsyncTask<DataHolder, Void, DataHolder> {

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected DataHolder doInBackground(DataHolder... dataHolder) {
			DataHolder result = null;
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, Network.CONNECTION_TIME_OUT);
			HttpConnectionParams.setSoTimeout(params, Network.SOCKET_TIME_OUT);
			HttpClient client = new DefaultHttpClient(params);
			// The body is written to "<path>.tmp" and renamed only once complete, so an
			// interrupted download never leaves a partial file at the real path.
			File tmp = new File(dataHolder[0].getLocalIconImagePath() + ".tmp");
			try {
				HttpGet request = new HttpGet(dataHolder[0].getIconUrl());
				HttpResponse response = client.execute(request);
				// A status other than 200 leaves result null, so no refresh happens; the path is
				// still released, and a later bind retries.
				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					HttpEntity entity = response.getEntity();
					if (null != entity) {
						File file = new File(dataHolder[0].getLocalIconImagePath());
						FileOutputStream fos = null;
						InputStream is = null;
						try {
							fos = new FileOutputStream(tmp);
							is = entity.getContent();
							byte[] buff = new byte[2048];
							int ch = 0;
							while((ch = is.read(buff)) != -1) {
								fos.write(buff, 0, ch);
							}
							fos.flush();
						} finally {
							if (null != is) {
								try {
									is.close();
								} catch (IOException ignored) {
								}
							}
							if (null != fos) {
								fos.close();
							}
						}
						// A failed rename throws so the catch below deletes the temporary file.
						if (!tmp.renameTo(file)) {
							throw new IOException("rename failed");
						}
					}
					if (null != entity) {
						entity.consumeContent();
					}
					result = dataHolder[0];
				}
			} catch (Exception e) {
				tmp.delete();
			} finally {
				// Runs on success and failure alike so the path can be requested again by getView.
				pendingDownloads.remove(dataHolder[0].getLocalIconImagePath());
				client.getConnectionManager().shutdown();
			}
			return result;
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(DataHolder result) {
			super.onPostExecute(result);
			if (null != result) {
				// Rebinding the list makes getView find the new file and load it.
				result.getBaseAdapter().notifyDataSetChanged();
			}
		}
		
		
	}
}
