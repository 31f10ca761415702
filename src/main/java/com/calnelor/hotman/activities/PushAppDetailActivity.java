/*
 * Shows one pushed app recommendation that arrives in the launching Intent as a serialized
 * PushAppDetailInfo. onCreate may first report the push, then instantiate binds the views and
 * setContent fills them. Each of the two images comes from a cache file under
 * Directory.PUSH_APP_DETAIL when that file exists. Otherwise a DownloadTask fetches the image into
 * that file on a background thread and sets it on the view when done. The download URL kept in
 * appUrl is opened as an ACTION_VIEW intent from both the download button and the large image, and
 * the more-apps button opens RecommendActivity.
 */
package com.calnelor.hotman.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.entities.DataHolder;
import com.calnelor.hotman.entities.PushAppDetailInfo;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.utils.BitmapUtil;
import com.calnelor.hotman.utils.PushCallbackTracer;
import com.calnelor.hotman.utils.YokaLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PushAppDetailActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = PushAppDetailActivity.class.getSimpleName();

	private Context context;

	private ImageButton push_app_detail_back_button, push_app_detail_download_button, push_app_detail_more_apps_button;
	private ImageView push_app_detail_app_image, push_app_detail_icon;

	private TextView push_app_detail_app_name, push_app_detail_app_summary_content, push_app_detail_title, push_app_detail_size_content;

	/**
	 * Set by setContent from the download URL and null until then; both click handlers that use it
	 * do nothing while it is blank.
	 */
	private String appUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YokaLog.d(TAG, "推荐软件详情页面");

		setContentView(R.layout.layout_push_app_detail);

		context = this;

		Intent intent = getIntent();

		// Only launches flagged with the fromPush extra report their push_id, so opening the page
		// any other way sends no push callback.
		if (getIntent() != null && getIntent().getBooleanExtra("fromPush", false)) {

			PushCallbackTracer mTracer = new PushCallbackTracer(context);

			mTracer.tracePush(getIntent().getStringExtra("push_id"));
		}

		if (intent != null) {

			PushAppDetailInfo pushAppDetailInfo = (PushAppDetailInfo) intent.getSerializableExtra("PushAppDetailInfo");

			// instantiate must run before setContent, because setContent writes into the view
			// fields that instantiate assigns.
			instantiate();

			setContent(pushAppDetailInfo);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	public void instantiate() {

		// Creates the cache directory up front so DownloadTask can open its output file there.
		File file = new File(Directory.PUSH_APP_DETAIL);

		if (!file.exists()) {

			file.mkdirs();
		}

		push_app_detail_back_button = (ImageButton) findViewById(R.id.push_app_detail_back_button);
		push_app_detail_download_button = (ImageButton) findViewById(R.id.push_app_detail_download_button);
		push_app_detail_more_apps_button = (ImageButton) findViewById(R.id.push_app_detail_more_apps_button);

		push_app_detail_app_image = (ImageView) findViewById(R.id.push_app_detail_app_image);
		push_app_detail_app_image.setOnClickListener(this);

		push_app_detail_back_button.setOnClickListener(this);
		push_app_detail_download_button.setOnClickListener(this);
		push_app_detail_more_apps_button.setOnClickListener(this);

		push_app_detail_app_name = (TextView) findViewById(R.id.push_app_detail_app_name);
		push_app_detail_app_summary_content = (TextView) findViewById(R.id.push_app_detail_app_summary_content);
		push_app_detail_title = (TextView) findViewById(R.id.push_app_detail_title);
		push_app_detail_size_content = (TextView) findViewById(R.id.push_app_detail_size_content);
		push_app_detail_icon = (ImageView) findViewById(R.id.push_app_detail_icon);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.push_app_detail_download_button:

			if (StringUtils.isNotBlank(appUrl)) {

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StringUtils.trim(appUrl)));

				startActivity(intent);
			}
			break;

		case R.id.push_app_detail_more_apps_button:

			Intent intent = new Intent(context, RecommendActivity.class);
			startActivity(intent);

			break;

		case R.id.push_app_detail_back_button:

			exitCurrentActivity(this);
			break;

		case R.id.push_app_detail_app_image:

			if (StringUtils.isNotBlank(appUrl)) {

				Intent intent_app_image = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));

				startActivity(intent_app_image);
			}

			break;

		default:
			break;
		}
	}

	public void setContent(PushAppDetailInfo pushAppDetailInfo) {

		appUrl = pushAppDetailInfo.getPushAppDownloadUrl();

		push_app_detail_app_name.setText(pushAppDetailInfo.getPushAppName());
		push_app_detail_app_summary_content.setText(pushAppDetailInfo.getPushAppSummary());
		push_app_detail_title.setText(pushAppDetailInfo.getPushAppName());
		push_app_detail_size_content.setText(pushAppDetailInfo.getPushAppSize() + "");

		String pushAppImageUrl = pushAppDetailInfo.getPushAppImageUrl();

		String localAppImagePath = Directory.PUSH_APP_DETAIL + pushAppImageUrl.substring(pushAppImageUrl.lastIndexOf(File.separator), pushAppImageUrl.length());

		File fileImage = new File(localAppImagePath);

		if (fileImage.exists()) {

			Bitmap bitmap = BitmapUtil.loadLocalBitmap(context, localAppImagePath);

			push_app_detail_app_image.setImageBitmap(bitmap);

		} else {

			DataHolder dataHolder = new DataHolder();
			dataHolder.setLocalIconImagePath(localAppImagePath);
			dataHolder.setIconImageView(push_app_detail_app_image);
			dataHolder.setIconUrl(pushAppImageUrl);

			// Each image gets its own task and holder, so the two downloads run independently and
			// each updates only its own view.
			new DownloadTask().execute(dataHolder);
		}

		String pushAppThumbUrl = pushAppDetailInfo.getPushAppThumbUrl();

		String localAppThumbPath = Directory.PUSH_APP_DETAIL + pushAppThumbUrl.substring(pushAppThumbUrl.lastIndexOf(File.separator), pushAppThumbUrl.length());

		File fileThumb = new File(localAppThumbPath);

		if (fileThumb.exists()) {

			Bitmap bitmap = BitmapUtil.loadLocalBitmap(context, localAppThumbPath);

			push_app_detail_icon.setImageBitmap(bitmap);

		} else {

			DataHolder dataHolder = new DataHolder();
			dataHolder.setLocalIconImagePath(localAppThumbPath);
			dataHolder.setIconImageView(push_app_detail_icon);
			dataHolder.setIconUrl(pushAppThumbUrl);

			new DownloadTask().execute(dataHolder);
		}
	}

	/**
	 * AsyncTask，用来下载网络请求图片
	 * 
	 */
	private class DownloadTask extends AsyncTask<DataHolder, Void, DataHolder> {
		/**
		 * Downloads the holder's URL to its local path and returns the holder only when the server
		 * answers 200 and nothing throws. Any other status or failure returns null, so
		 * onPostExecute leaves the view unchanged. A new client with the Network timeouts is built
		 * for each call and shut down in the finally block.
		 */
		protected DataHolder doInBackground(DataHolder... dataHolder) {

			DataHolder holder = null;
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, Network.CONNECTION_TIME_OUT);
			HttpConnectionParams.setSoTimeout(httpParams, Network.SOCKET_TIME_OUT);
			HttpClient httpClient = new DefaultHttpClient(httpParams);

			try {

				HttpGet httpGet = new HttpGet(dataHolder[0].getIconUrl());

				HttpResponse response = httpClient.execute(httpGet);
				if (200 == response.getStatusLine().getStatusCode()) {

					HttpEntity entity = response.getEntity();

					if (entity != null) {

						File localFile = new File(dataHolder[0].getLocalIconImagePath());
						FileOutputStream fos = new FileOutputStream(localFile);
						InputStream is = null;
						// Marks a finished copy. If reading or writing throws first, the finally
						// block closes both streams and deletes the partly written file, so
						// setContent does not later find a truncated image as cached.
						boolean complete = false;
						try {
							is = entity.getContent();
							// Copies the body in 2048-byte chunks until read returns -1 at the end
							// of the stream.
							byte[] bytes = new byte[2048];
							int byteCount = -1;
							while ((byteCount = is.read(bytes)) != -1) {
								fos.write(bytes, 0, byteCount);
							}
							is.close();
							fos.flush();
							fos.close();
							complete = true;
						} finally {
							if (!complete) {
								try {
									if (is != null) {
										is.close();
									}
								} catch (Exception ignored) {
								}
								try {
									fos.close();
								} catch (Exception ignored) {
								}
								localFile.delete();
							}
						}
					}
					if (entity != null) {

						entity.consumeContent();
					}

					holder = dataHolder[0];
				}
			} catch (Exception e) {
				// 下载失败时返回 null
			} finally {

				httpClient.getConnectionManager().shutdown();
			}

			return holder;
		}

		/**
		 * Runs on the UI thread, decodes the saved file and sets it on the view stored in the
		 * holder; a null result means the download failed.
		 */
		protected void onPostExecute(DataHolder result) {
			super.onPostExecute(result);

			if (result != null) {
				Bitmap bitmap = BitmapUtil.loadLocalBitmap(context, result.getLocalIconImagePath());
				result.getIconImageView().setImageBitmap(bitmap);
			}
		}
	}
}
