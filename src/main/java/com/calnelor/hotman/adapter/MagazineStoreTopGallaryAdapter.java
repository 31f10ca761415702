/*
 * Drives an endlessly repeating gallery of daily news images: getCount reports Integer.MAX_VALUE
 * whenever the list has entries, and getView and getItem wrap positions with modulo. Each row asks
 * AsynImageLoader for its image, using a local path built from the news id and a CDN url built
 * from the image and the screen height. A null bitmap shows a placeholder, and the loader's
 * success callback calls notifyDataSetChanged, so getView asks again. Device info and layout
 * params are static, so the most recently constructed adapter's values apply to all instances.
 */
package com.calnelor.hotman.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnelor.hotman.R;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.entities.DeviceInfo;
import com.calnelor.hotman.entities.DailyNews;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.CdnUtil;
import com.calnelor.hotman.utils.DeviceInfoUtil;
import com.calnelor.hotman.utils.YokaLog;

import java.io.File;
import java.util.List;

public class MagazineStoreTopGallaryAdapter extends BaseAdapter implements
		AsynImageLoader.ImageDownloadListener {
	/** The TAG. */

	private static final String TAG = "MagazineStoreTopGallaryAdapter";

	/** The context. */
	private Context context;
	/** The dailyLists. */
	public List<DailyNews> dailyLists = null;

	public int galleryPosition = 0;

	private AsynImageLoader asynLoader;
	private static DeviceInfo info;
	private static RelativeLayout.LayoutParams params;

	public static class ViewHolder {
		public ImageView imageView = null;
	}

	/**
	 * Instantiates a new magazine store top gallery adapter.
	 * 
	 * @param context
	 *            the context
	 * @param dailyNewsList
	 *            the list
	 */
	public MagazineStoreTopGallaryAdapter(Context context,
			List<DailyNews> dailyNewsList) {
		super();
		this.context = context;
		this.dailyLists = dailyNewsList;

		asynLoader = new AsynImageLoader();
		asynLoader.setBitmapNotCompress(true);
		
		info = DeviceInfoUtil.getDeviceInfo(context);
		// Full width and 53.1% of the screen width high, so a 1080 px screen gives 573 px. Because
		// the field is static, each new adapter replaces it for every instance.
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				(int) (info.getScreenWidth() * 0.531));
	}

	public List<DailyNews> getData() {
		return dailyLists != null ? dailyLists : null;
	}

	public void setData(List<DailyNews> datas) {
		this.dailyLists = datas;
	}

	@Override
	public int getCount() {

		// A null or empty list reports zero items, so getView and getItem are asked for positions
		// only when there is data.
		return dailyLists != null && dailyLists.size() != 0 ? Integer.MAX_VALUE
				: 0;
	}

	@Override
	public DailyNews getItem(int position) {

		// Wraps the position like getView does: with 3 items, position 7 returns item 1.
		return dailyLists.size() == 0 ? null : dailyLists.get(position
				% dailyLists.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vHolder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.magazine_store_top_gallary_item, null);
			vHolder = new ViewHolder();
			vHolder.imageView = (ImageView) convertView
					.findViewById(R.id.gallery_item_image);
			// The shared params are applied only to newly inflated rows; recycled rows keep what
			// they were given then.
			vHolder.imageView.setLayoutParams(params);

			// 设置图片填充屏幕
			vHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(vHolder);

		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		DailyNews dailyNew = dailyLists.get(position
				% dailyLists.size());

		String url = CdnUtil.createCdnUrl(dailyNew.getImages(), info.getScreenHeight());

		// The local path and url identify the image, and passing this adapter as listener lets a
		// finished download trigger a redraw; a null result shows the placeholder below.
		Bitmap bitmap = this.asynLoader.imageDownload(buildPathJPG(dailyNew.getId()), url,
				this);

		if (bitmap != null) {
			vHolder.imageView.setImageBitmap(bitmap);
		} else {
			vHolder.imageView.setImageResource(R.drawable.mag_store_gallary_image);
		}

		return convertView;
	}

	private String buildPathJPG(String id) {
		// For id "123" the path is DAILY_NEWS_PATH followed by 123, File.separator and 123.jpg,
		// which gives one folder per news id.
		StringBuilder recordPath = new StringBuilder()
		.append(Directory.DAILY_NEWS_PATH).append(id).append(File.separator)
		.append(id).append(".jpg");
		return recordPath.toString();
	}
	

	@Override
	public void downloadSuccess(String imageUrl) {
		YokaLog.d(TAG, "IMAGE DOWNLOAD SUCCESS>>>>>>>>>>>>>>>>>>>>>>>");
		// Redraws the gallery, so visible rows call imageDownload again for their images.
		notifyDataSetChanged();
	}

	@Override
	public void downloadFailed(String imageUrl) {

	}
}
