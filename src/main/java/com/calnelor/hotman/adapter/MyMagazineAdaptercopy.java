/*
 * Shows the user's magazines as rows with a cover, a date-like part of the title and a status
 * label. For each position it loads the MagInfo by id from MagazineDBUtil, so title, read state,
 * download state and cover id come from the database record, not from the list passed in. Covers
 * are requested through AsynImageLoader only when SdCardUtil reports storage, with a local path
 * under the magazines directory and a matching online URL. The download callbacks do nothing, so a
 * cover fetched in the background appears only when the list is next redrawn.
 */
package com.calnelor.hotman.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.constants.Url;
import com.calnelor.hotman.database.MagazineDBUtil;
import com.calnelor.hotman.entities.MagInfo;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.SdCardUtil;

import java.util.ArrayList;

public class MyMagazineAdaptercopy extends BaseAdapter implements
		AsynImageLoader.ImageDownloadListener {

	private Context mContext;
	private ArrayList<MagInfo> list;
	private LayoutInflater mInflater;
	private AsynImageLoader imageLoader;

	public MyMagazineAdaptercopy(Context mContext, ArrayList<MagInfo> list) {
		this.mContext = mContext;
		this.list = list;
		this.mInflater = LayoutInflater.from(this.mContext);
		imageLoader = new AsynImageLoader();
	}
	
	/**
	 * Replaces the list without refreshing; the rows update only after notifyDataSetChanged.
	 */
	public void setData(ArrayList<MagInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MagInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.layout_my_magazine_item, null);
			viewHolder.bookImg = (ImageView) view.findViewById(R.id.book_img);
			viewHolder.bookDate = (TextView) view.findViewById(R.id.book_date);
			viewHolder.bookStatus = (TextView) view.findViewById(R.id.status_button);
			viewHolder.del_button = (ImageView) view.findViewById(R.id.del_button);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		MagInfo info = list.get(position);

		// Only getId is read from the list entry; everything shown in the row comes from this
		// database record.
		MagInfo magInfo = MagazineDBUtil.getInstance(mContext).getMagInfo(
				list.get(position).getId());
		String magId = magInfo.getId();
		String[] ary = segmentTitle(magInfo.getTitle());
		String imageId = magInfo.getCoverImId();
		int readSate = magInfo.getReadState();

		// Titles look like "<part>##<part>"; "Spring##Vol 3" shows "Vol 3", and a title without
		// "##" falls back to {"", " "}, showing a single space.
		viewHolder.bookDate.setText(ary[1]);
		
		int buttonState = magInfo.getClickState();
		
		// Black is reset before the state switch so a recycled row drops the unread colour; the
		// unread case then overrides it.
		viewHolder.bookStatus.setTextColor(Color.parseColor("#000000"));
		
		// Click state 1 shows read or unread by read state (0 unread and highlighted, 1 read), 2
		// waiting, 0 loading, −1 none; any other value keeps the recycled row's previous text.
		if (buttonState == 1) {
			if (readSate == 0) {
				viewHolder.bookStatus.setText(R.string.unread);
				viewHolder.bookStatus.setTextColor(Color.parseColor("#62b9da"));
			} else if (readSate == 1) {
				viewHolder.bookStatus.setTextColor(Color.parseColor("#000000"));
				viewHolder.bookStatus.setText(R.string.read);
			}
		} else if (buttonState == 2) {
			viewHolder.bookStatus.setText(R.string.mag_waiting_download);
		} else if (buttonState == 0) {
			viewHolder.bookStatus.setText(R.string.mag_load_doing);
		} else if (buttonState == -1) {
			viewHolder.bookStatus.setText(R.string.mag_load_none);
		}
		
		// Without storage the image view is left untouched, so a recycled row keeps its last
		// cover.
		boolean isAvailiable = SdCardUtil.exists();
		if (isAvailiable) {
			Bitmap bitmap = imageLoader.imageDownload(
					buildImgSdPath(magId, imageId),
					buildImgUrl(magId, imageId), this);
			if (bitmap != null) { // 图片已经下载下来
				// The cover goes into the background, and the foreground image is cleared so a
				// load_default placeholder from an earlier bind doesn't hide it.
				viewHolder.bookImg.setImageDrawable(null);
				viewHolder.bookImg.setBackgroundDrawable(new BitmapDrawable(
						bitmap));
			} else {
				viewHolder.bookImg
						.setImageResource(R.drawable.load_default);
			}
		}
		return view;
	}

	private String[] segmentTitle(String title) {
		String[] ary = title.split("##");
		if (ary.length <= 1) {
			ary = new String[] { "", " " };
		}
		return ary;
	}

	public static class ViewHolder {
		TextView bookDate;
		TextView bookStatus;
		ImageView bookImg;
		ImageView del_button;
	}

	/**
	 * For magId "12" and imageId "c1", this gives ONLINE_URL_HEADER + "12/images/c1.jpg", with no
	 * slash added after the header, while buildImgSdPath gives MAGAZINES + "/12/c1.jpg".
	 */
	private String buildImgUrl(String magId, String imageId) {
		return Url.ONLINE_URL_HEADER + magId + "/images/" + imageId + ".jpg";
	}

	private String buildImgSdPath(String magId, String imageId) {
		return Directory.MAGAZINES + "/" + magId + "/" + imageId + ".jpg";
	}

	@Override
	public void downloadSuccess(String imageUrl) {
	}

	@Override
	public void downloadFailed(String imageUrl) {

	}

}
