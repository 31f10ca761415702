/*
 * Shows app icons in a grid and opens an app's store link when its icon is tapped. getView loads
 * the icon from a file under HOT_APPLICATIONS when it exists, and otherwise clears the image and
 * starts a DownloadTask that saves the URL's content to that file. When the download finishes, the
 * icon is shown only if the ImageView's tag still holds the same file path, because a recycled
 * view may have moved to another app. Taps with a non-blank store URL are traced and sent as an
 * ACTION_VIEW intent.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.entities.ApplicationInfo;
import com.calnelor.hotman.entities.DataHolder;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.utils.BitmapUtil;
import com.calnelor.hotman.utils.Tracer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HotApplicationAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater layoutInflater;

	/**
	 * The caller's list is stored as given, so later changes to it show up in getCount and
	 * getView.
	 */
	private ArrayList<ApplicationInfo> applicationInfoList;
	
	private Tracer tracer;

	public HotApplicationAdapter(Context context, ArrayList<ApplicationInfo> applicationInfoList,
			LayoutInflater layoutInflater) {
		this.context = context;
		this.layoutInflater = layoutInflater;
		this.applicationInfoList = applicationInfoList;
		this.tracer = new Tracer(this.context);
	}

	@Override
	public int getCount() {
		return applicationInfoList.size();
	}

	@Override
	public ApplicationInfo getItem(int position) {
		return applicationInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ApplicationInfo applicationInfo = applicationInfoList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.layout_hot_application_grid_view_item, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.hot_application_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String iconImg = applicationInfo.getIconImg();

		// The file name is the icon URL's last segment, including the separator; for example,
		// ".../icons/app.png" gives HOT_APPLICATIONS + "/app.png". A URL without File.separator
		// makes substring(-1) throw.
		String localIconImagePath = Directory.HOT_APPLICATIONS
				+ iconImg.substring(iconImg.lastIndexOf(File.separator), iconImg.length());

		// The tag records which file this view expects, and onPostExecute checks it before setting
		// the bitmap.
		viewHolder.icon.setTag(localIconImagePath);
		File file = new File(localIconImagePath);
		if (file.exists()) {
			Bitmap bitmap = BitmapUtil.loadLocalBitmap(context, localIconImagePath);
			viewHolder.icon.setImageBitmap(bitmap);
		} else {		
				// Clearing the image stops a recycled view from showing the previous app's icon
				// while the download runs.
				viewHolder.icon.setImageDrawable(null);
				DataHolder dataHolder = new DataHolder();
				dataHolder.setIconImageView(viewHolder.icon);
				dataHolder.setIconUrl(iconImg);
				dataHolder.setLocalIconImagePath(localIconImagePath);
				// Each getView call for a missing file starts its own task, and the task writes to
				// the same path.
				new DownloadTask().execute(dataHolder);		
		}// else

		viewHolder.icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String storeUrl = applicationInfo.getStoreUrl();
				// Taps on apps with a blank store URL do nothing, and the URL is trimmed before it
				// is parsed.
				if (StringUtils.isNotBlank(storeUrl)) {
					tracer.trace("470", applicationInfo.getId());
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StringUtils.trim(storeUrl)));
					context.startActivity(intent);
				}// if
			}
		});
		return convertView;
	}// getView

	private final class ViewHolder {
		ImageView icon;
	}// class ViewHolder

	/**
	 * Runs the download off the UI thread and returns the holder on success or null on failure, so
	 * onPostExecute only touches the view when a file was written.
	 */
	private class DownloadTask extends AsyncTask<DataHolder, Void, DataHolder> {

		@Override
		protected DataHolder doInBackground(DataHolder... dataHolder) {

			DataHolder result = null;

			HttpParams httpParams = new BasicHttpParams();
			// The connect and read timeouts come from the Network constants, so a stalled server
			// ends the task with an exception and a null result.
			HttpConnectionParams.setConnectionTimeout(httpParams, Network.CONNECTION_TIME_OUT);
			HttpConnectionParams.setSoTimeout(httpParams, Network.SOCKET_TIME_OUT);

			HttpClient httpClient = new DefaultHttpClient(httpParams);

			try {
				HttpGet httpGet = new HttpGet(dataHolder[0].getIconUrl());
				HttpResponse httpResponse = httpClient.execute(httpGet);
				// Any status other than 200 returns null without writing a file.
				if (200 == httpResponse.getStatusLine().getStatusCode()) {
					HttpEntity httpEntity = httpResponse.getEntity();
					if (httpEntity != null) {
						File localFile = new File(dataHolder[0].getLocalIconImagePath());
						FileOutputStream fos = new FileOutputStream(localFile);
						try {
							InputStream inputStream = httpEntity.getContent();
							try {
								// Copies the body to the local file in 2 KB chunks, and each
								// stream is closed in its own finally.
								byte[] buffer = new byte[1024 * 2];
								int ch = -1;
								while ((ch = inputStream.read(buffer)) != -1) {
									fos.write(buffer, 0, ch);
								}// while
							} finally {
								inputStream.close();
							}
							fos.flush();
						} finally {
							fos.close();
						}
					}// if
					// Consuming the entity releases the underlying connection before the manager
					// is shut down.
					if (httpEntity != null)
						httpEntity.consumeContent();
					result = dataHolder[0];
				}// if
			} catch (Exception e) {
				// download failed, result stays null
				new File(dataHolder[0].getLocalIconImagePath()).delete();
			} finally {
				// Runs on success and on failure, so each task's client is always shut down.
				httpClient.getConnectionManager().shutdown();
			}// end finally

			return result;
		}// doInBackground

		@Override
		protected void onPostExecute(DataHolder result) {
			super.onPostExecute(result);
			// If the view's tag no longer equals this path, the view now shows another app and is
			// left alone; the saved file is still used the next time getView finds it.
			if (result != null && result.getLocalIconImagePath().equals(result.getIconImageView().getTag())) {
				Bitmap bitmap = BitmapUtil.loadLocalBitmap(context, result.getLocalIconImagePath());
				result.getIconImageView().setImageBitmap(bitmap);
			}
		}// onPostExecute

	}// class DownloadTask
}// class HotApplicationAdapter
