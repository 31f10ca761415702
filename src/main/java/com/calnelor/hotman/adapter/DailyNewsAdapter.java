/*
 * Binds a list of DailyNews entries to rows that show a thumbnail, a title coloured by read state,
 * and a description, for a MagazineStoreActivity host. getView reads each entry, asks the
 * AsynImageLoader for the thumbnail, and falls back to a default drawable. When a download
 * finishes, the loader calls downloadSuccess, which refreshes the list so the row is bound again.
 * Read state is kept both on the entity and in SharePreferencesUtil under the entry id. A row
 * click sets both before opening DailyNewsActivity with the id and position.
 */
package com.calnelor.hotman.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.DailyNewsActivity;
import com.calnelor.hotman.activities.MagazineStoreActivity;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.entities.DailyNews;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.FileUtil;
import com.calnelor.hotman.utils.SharePreferencesUtil;
import com.calnelor.hotman.utils.Tracer;

import java.util.ArrayList;

//自定义适配器
public class DailyNewsAdapter extends BaseAdapter implements AsynImageLoader.ImageDownloadListener{
	MagazineStoreActivity context;
	int w,h;//图片的宽和高
	LinearLayout.LayoutParams params_;//parms的参数
	ArrayList<DailyNews> datas;//数据
	LayoutInflater inflater;
	private AsynImageLoader imageLoader;//下载图片loader
	Tracer tracer;
	SharePreferencesUtil preferencesUtil;
	public void setData(ArrayList<DailyNews> data){
		this.datas=data;
	}
	public  ArrayList<DailyNews> getData(){
		return datas;
	}
	public DailyNewsAdapter(ArrayList<DailyNews> data,Activity cont){
			// The cast requires the passed Activity to be a MagazineStoreActivity; any other
			// Activity throws ClassCastException here.
			this.context = (MagazineStoreActivity) cont;
		// A null list is replaced by an empty one so the adapter starts with a list; setData can
		// still store null later, which getCount and getItem tolerate.
		if (data != null) {
			this.datas = data;
		} else {
			datas=new ArrayList<DailyNews>();
		}
		this.inflater = LayoutInflater.from(context);
		imageLoader = new AsynImageLoader();
		imageLoader.setBitmapNotCompress(true);
		// 手机的分辨率
		w = (int) (context.getWindowManager().getDefaultDisplay().getWidth() * 0.28);
		h = (int) (context.getWindowManager().getDefaultDisplay().getWidth() * 0.21);
		params_ = new LinearLayout.LayoutParams(w, h);
		tracer=new Tracer(context);
		preferencesUtil=new SharePreferencesUtil(cont,true);
	}

	@Override
	public int getCount() {
		return datas!=null ? datas.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list instead of indexing, and the row click handler checks for
		// that null.
		return datas!=null && datas.size()>0 ? datas.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_newdatilynews_adapter, null);
			holder.headView = ((ImageView) convertView.findViewById(R.id._image));
			holder.headView.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.headView.setLayoutParams(params_);
			holder.title = ((TextView) convertView.findViewById(R.id.title));
			holder.des_text = ((TextView)convertView.findViewById(R.id.des_text));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DailyNews info = datas.get(position);
		if(info !=null){
			// A title shows as unread only when neither the entity flag nor the stored preference
			// for its id marks it read, so the read mark survives a reload that brings fresh
			// entities.
			if(info.isRead_state()==false&&preferencesUtil.getBoolean(info.getId(), false)==false){
				holder.title.setTextColor(context.getResources().getColor(R.color.dailys_unread_color));
				holder.title.setText(info.getTitle());
			}else {
				holder.title.setTextColor(context.getResources().getColor(R.color.dailys_readed_color));
				holder.title.setText(info.getTitle());
			}
			holder.des_text.setText(info.getContents());
			String url=info.getImages();
			if(URLUtil.isNetworkUrl(url)){
				// The thumbnail width is appended to the URL before the file name is derived, so a
				// different screen width gives a different cache file name.
				url=url+w;
			String fileName=FileUtil.getFileName(url);
			String filePath=Directory.DAILY_NEWS_PATH+fileName;
			Bitmap bitmap=imageLoader.imageDownload(filePath,url,this);
			if(bitmap!=null){
				holder.headView.setImageBitmap(bitmap);
			}else {
				holder.headView.setImageResource(R.drawable.dailysnews_image_default);
			}
			}else {
				holder.headView.setImageResource(R.drawable.dailysnews_image_default);
			}
		}
		// A final copy lets the click listener recolour this row's title at once, without waiting
		// for a rebind.
		final ViewHolder  holder1=holder;
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent inten=new Intent(context,DailyNewsActivity.class);
					DailyNews info=(DailyNews) getItem(position);
					tracer.trace("11010120");
					if(info!=null){
						info.setRead_state(true);//标记为已读
						preferencesUtil.putBoolean(info.getId(), true);
						holder1.title.setTextColor(context.getResources().getColor(R.color.dailys_readed_color));
						inten.putExtra("id", info.getId());
						inten.putExtra("position", position);
					}
				context.startActivity(inten);
			}
		});
		return convertView;
	}

	static class ViewHolder{
		ImageView headView;
		TextView title;
		TextView des_text;
	}

	@Override
	public void downloadSuccess(String imageUrl) {
		// Rebinding the rows makes getView request each thumbnail from the loader again after a
		// download completes.
		this.notifyDataSetChanged();
	}

	@Override
	public void downloadFailed(String imageUrl) {
	}

}
