/*
 * Shows a list of GirlInfo images as ViewPager pages, loading each picture through AsynImageLoader
 * into a local cache directory. The data can be replaced, prepended to or appended to, and each
 * change notifies the pager. notifyDataSetChanged records the item count, and getItemPosition uses
 * that count to force every page to be rebuilt. Since a finished download also calls
 * notifyDataSetChanged, pages first shown with a placeholder are redrawn once their bitmap is
 * ready.
 */
package com.calnelor.hotman.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.UserPicInfoActivity;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.entities.GirlInfo;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.FileUtil;
import com.calnelor.hotman.widget.GirlViewImage;

import java.io.File;
import java.util.ArrayList;

public class GirlPagerAdapter  extends PagerAdapter  implements AsynImageLoader.ImageDownloadListener{
	Activity context;
	LayoutInflater inflater;
	private int mChildCount = 0;
	AsynImageLoader imageLoader ;
	ArrayList<GirlInfo> data = new ArrayList<GirlInfo>();
	/**
	 * Cache directory for downloaded big images; each file is stored under the name derived from
	 * its URL.
	 */
	String dirpath =   Directory.GIRL_BIGIMAGE_PATH+File.separator;
	public GirlPagerAdapter(Activity cont){
		this.context = cont;
		inflater = LayoutInflater.from(context);
		imageLoader = new AsynImageLoader();
	}
	public GirlPagerAdapter(Activity cont,ArrayList<GirlInfo> datas){
		this.context = cont;
		// The caller's list is stored, not copied, so setLData appends into the caller's own list.
		this.data     = datas;
		inflater = LayoutInflater.from(context);
		imageLoader = new AsynImageLoader();
	}
	/**
	 * Prepends: new items come first and the existing items follow. Null or empty input is ignored
	 * without a notify.
	 */
	public void setBData(ArrayList<GirlInfo> lists){
		if(lists!= null && lists.size()>0){
			ArrayList<GirlInfo> temp = new ArrayList<GirlInfo>();
			temp.addAll(lists);
			temp.addAll(data);
			data = temp;
			notifyDataSetChanged();
		}
	}
	/**
	 * Appends in place; null or empty input is ignored.
	 */
	public void setLData(ArrayList<GirlInfo> lists){
		
		if(lists!= null && lists.size()>0){
			data.addAll(lists);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Replaces the list outright, but null or empty input leaves the current data untouched.
	 */
	public void setData(ArrayList<GirlInfo> lists){
		
		if(lists!= null && lists.size()>0){
			data = lists;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView((View) object);		
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GirlInfo info = data.get(position);
	
		View view = inflater.inflate(R.layout.layout_girl_viewpager, null);
		GirlViewImage girl_image= (GirlViewImage) view.findViewById(R.id.girl_image);
		girl_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks are forwarded only when the hosting activity is exactly
				// UserPicInfoActivity, compared by class name.
				if(context.getClass().getName().equals(UserPicInfoActivity.class.getName())){
				   ((UserPicInfoActivity)context).onclickEvent();
				}
				
			}
		});
		
		if(info != null){
			String url = info.getImageUrl();
			// Non-network URLs get no image, so the page keeps whatever the layout defines.
			if (URLUtil.isNetworkUrl(url)) {
				String fileName = FileUtil.getFileName(url);
				String path = dirpath + fileName;
                // A null result shows the loading placeholder; this adapter is passed as the
                // listener, so downloadSuccess later triggers a redraw.
                Bitmap bm = this.imageLoader.imageDownload(path, url, this);
                if(bm != null){
                	girl_image.setImageBitmap(bm);
                }else{
                	girl_image.setImageResource(R.drawable.load_magazine_content);
                }
			}
		}
		
		
		((ViewPager) container).addView(view,0);
		return view;
	}
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
	}
	
	@Override
	public int getItemPosition(Object object) {
		// With any items present, every page is reported as changed, which makes the pager rebuild
		// pages and pick up newly cached bitmaps; with no items the default behaviour applies.
		return mChildCount > 0 ? POSITION_NONE : super.getItemPosition(object);
	}
	
	public GirlInfo getItem (int position){
		return data.get(position);
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The count is captured before the base notify, because the base notify is what calls
		// getItemPosition.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		
		return data!=null?data.size():0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==(View)object;
	}
	@Override
	public void downloadSuccess(String imageUrl) {
		
		// A finished download rebuilds all pages, so instantiateItem runs again and finds the
		// bitmap for that URL.
		this.notifyDataSetChanged();
	}
	@Override
	public void downloadFailed(String imageUrl) {
		
		
	}

}
