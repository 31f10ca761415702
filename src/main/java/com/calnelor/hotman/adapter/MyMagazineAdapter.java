/*
 * Binds rows of a magazine cursor to list items that show a cover, a date taken from the title,
 * and a download or read status. The cursor supplies only each row's magazine id. getView loads
 * the full record through MagazineDBUtil, then maps its click state and read state to status text,
 * text color and progress bar visibility. Covers are requested from AsynImageLoader by local path
 * and remote URL only when SdCardUtil reports storage present. The adapter registers itself as the
 * loader's listener, but both callbacks are empty.
 */
package com.calnelor.hotman.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.constants.Url;
import com.calnelor.hotman.database.MagazineDBUtil;
import com.calnelor.hotman.entities.MagInfo;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.SdCardUtil;

public class MyMagazineAdapter extends BaseAdapter implements AsynImageLoader.ImageDownloadListener {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * getCount and getItem read this cursor directly, so it must be set before the list asks for
	 * rows.
	 */
	private Cursor cursor;
	private AsynImageLoader imageLoader;

	public MyMagazineAdapter(Context context,Cursor cursor){
		mContext = context;
		this.cursor=cursor;
		mInflater=LayoutInflater.from(mContext);
		imageLoader=new AsynImageLoader();

	}
	/**
	 * Replaces the cursor and redraws; the old cursor is not closed.
	 */
	public void changeCursor(Cursor data){
		this.cursor=data;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return cursor.getCount();
	}
	@Override
	public Cursor getItem(int position) {
		// Returns the shared cursor itself, moved to the row, so the result is valid only until
		// the next move; an out-of-range position yields null.
		return cursor.moveToPosition(position) ? cursor : null;
	}
	@Override
	public long getItemId(int position) {
		// The id is just the list position, not the magazine id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Views are looked up once per inflated row and cached in a ViewHolder on the tag;
		// recycled rows reuse that holder.
		if (convertView == null) {
			viewHolder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_my_magazine_item, null);
			viewHolder.bookImg=(ImageView) convertView.findViewById(R.id.book_img);
			viewHolder.bookDate=(TextView) convertView.findViewById(R.id.book_date);
			viewHolder.bookStatus=(TextView) convertView.findViewById(R.id.status_button);
			viewHolder.downloadBar =(ProgressBar) convertView.findViewById(R.id.progress);
			viewHolder.downloadBarBG =(LinearLayout) convertView.findViewById(R.id.progress_layout);
			viewHolder.del_button=(ImageView) convertView.findViewById(R.id.del_button);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		int btState;
		// Each row re-reads its record from the database by id, so status and progress come from
		// the stored record rather than the cursor row.
		MagInfo magInfo = MagazineDBUtil.getInstance(mContext).getMagInfo(getItem(position).getString(cursor.getColumnIndex("MAG_ID")));
		String Id=magInfo.getId();
		String[] ary=segmentTitle(magInfo.getTitle());
		String imgNm=magInfo.getCoverImId();
		int readSate=magInfo.getReadState();
		viewHolder.bookDate.setText(ary[1]);
		btState = magInfo.getClickState();
		// Resetting to black first matters because a recycled view may still carry the blue unread
		// color from another row.
		viewHolder.bookStatus.setTextColor(Color.parseColor("#000000"));
		// click state: 1 downloaded, 2 waiting, 0 downloading, -1 not downloaded
		if (btState==1) {
			if (readSate==0) {
				viewHolder.bookStatus.setText(R.string.unread);
				viewHolder.bookStatus.setTextColor(Color.parseColor("#62b9da"));
			} else if (readSate==1) {
				viewHolder.bookStatus.setTextColor(Color.parseColor("#000000"));
				viewHolder.bookStatus.setText(R.string.read);
				}
			viewHolder.downloadBar.setVisibility(View.INVISIBLE);
			viewHolder.downloadBarBG.setVisibility(View.INVISIBLE);
		} else if(btState==2){
			viewHolder.bookStatus.setText(R.string.mag_waiting_download);
			viewHolder.downloadBar.setVisibility(View.INVISIBLE);
			viewHolder.downloadBarBG.setVisibility(View.INVISIBLE);
		} else if(btState==0){
			viewHolder.bookStatus.setText(R.string.mag_load_doing);
			viewHolder.downloadBar.setVisibility(View.VISIBLE);
			viewHolder.downloadBarBG.setVisibility(View.VISIBLE);
		} else if(btState==-1){
			viewHolder.bookStatus.setText(R.string.mag_load_none);
			viewHolder.downloadBar.setVisibility(View.INVISIBLE);
			viewHolder.downloadBarBG.setVisibility(View.INVISIBLE);
		}
		// Max is kept as-is when the page count is zero; with 40 pages and 10 counted, the bar
		// shows a quarter.
		if (magInfo.getNumPage()!= 0){
			viewHolder.downloadBar.setMax(magInfo.getNumPage());
		}
		viewHolder.downloadBar.setProgress(magInfo.getPagesCount());
		boolean isAvailiable= SdCardUtil.exists();
		if (isAvailiable) {
			// For id m1 and cover c, the path is Directory.MAGAZINES + "/m1/c.jpg" and the URL is
			// ONLINE_URL_HEADER + "m1/images/c.jpg"; a null result shows the default image
			// instead.
			Bitmap bitmap = imageLoader.imageDownload(buildImgSdPath(Id,imgNm), buildImgUrl(Id,imgNm),this);
			if(bitmap !=null){
				// The cover goes in the background and the source image is cleared, so the
				// placeholder from a recycled row does not cover it.
				viewHolder.bookImg.setBackgroundDrawable(new BitmapDrawable(bitmap));
				viewHolder.bookImg.setImageDrawable(null);
			}
			else
			{
				viewHolder.bookImg.setImageResource(R.drawable.load_default);
			}
	    }
		return convertView;
	}
	public static	class ViewHolder{
		TextView bookDate;
		ImageView bookImg;
		TextView bookStatus;
		ProgressBar downloadBar;
		LinearLayout downloadBarBG;
		ImageView del_button;
	}
	/**
	 * Splits on "##", so "Spring##Issue 3" gives Issue 3 at index 1 as the date; without a
	 * separator it returns {"", " "}, so index 1 always exists.
	 */
	private String[] segmentTitle(String titleString) {
		String[] ary = titleString.split("##");
		if (ary.length <= 1) {
			ary = new String[] { "", " " };
		}
		return ary;
	}
	private String buildImgUrl(String name,String folder){
		StringBuilder sb=new StringBuilder();
		return sb.append(Url.ONLINE_URL_HEADER).append(name).append("/images/").append(folder).append(".jpg").toString();
	}
	private String buildImgSdPath(String name,String folder) {
		StringBuilder sb = new StringBuilder();
		return sb.append(Directory.MAGAZINES).append("/").append(name).append("/").append(folder).append(".jpg")
				.toString();
	}

	/**
	 * Nothing is done when a cover finishes or fails; the row is not refreshed from here.
	 */
	@Override
	public void downloadSuccess(String url) {
	}
	@Override
	public void downloadFailed(String url) {
	}
}
