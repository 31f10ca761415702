/*
 * Lists the pieces of one daily news issue, each a picture with one or two text blocks, and keeps
 * a header showing the issue's title and date. The constructor takes the first child of the given
 * DailyNews as the current issue, and its pieces become the list rows. getView loads each picture
 * through AsynImageLoader, saving it under a directory named after the current issue's id. When a
 * download finishes, the loader calls downloadSuccess, which calls notifyDataSetChanged; that
 * refreshes the header and rebinds the rows, so setHeaderView must be called first.
 */
package com.calnelor.hotman.adapter;

import android.content.Context;
import android.database.DataSetObserver;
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
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.entities.DailyNews;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.CdnUtil;
import com.calnelor.hotman.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;

public class DailayNewDetailListViewAdapter extends BaseAdapter implements AsynImageLoader.ImageDownloadListener  {

	private LayoutInflater inflater;
	
	View headerView;
	
	View footerView;
	
	public DailyNews currDaily;
	
	private Context mContext;
	
	private DailyNews daily;
	
	private AsynImageLoader imageLoader;
	
	private int windowWidth;
	
	ArrayList<View> convertViewsList= new ArrayList<View>();
	
	private String dirPath;
	
	public DailayNewDetailListViewAdapter(Context context,DailyNews daily,int width){
		  inflater=LayoutInflater.from(context);
		  mContext=context;
		  windowWidth=width;
		  imageLoader=new AsynImageLoader();
		  imageLoader.setBitmapNotCompress(true);
		  this.daily=daily;
		  // When daily is null or has no children, currDaily and dirPath stay null and getCount
		  // returns 0.
		  if(daily!=null  && 
				  daily.getDailyNews()!=null && 
				  daily.getDailyNews().size()>0){
			  currDaily=daily.getDailyNews().get(0);
			    
			    // Image files for this issue are stored under this directory, one file per image
			    // URL name.
			    dirPath=Directory.DAILY_NEWS_PATH+	currDaily.getId()+File.separator;
		  }
		 
	}

	
	public View getFooterView() {
		return footerView;
	}

	
	public DailyNews getDailyNews() {
		return daily;
	}

	public void setFooterView(View footerView) {
		this.footerView = footerView;
	}

	
	public View getHeaderView() {
		return headerView;
	}

	public DailyNews getCurrDailyNews() {
		return currDaily;
	}

	public void setHeaderView(View headerView) {
		this.headerView = headerView;
	}
	
	public void clearCache(){
		imageLoader.clearCache();
	}
	
	/**
	 * Empties the ImageViews of every view recorded in convertViewsList, clears that list, then
	 * asks the loader to drop its cache as well.
	 */
	public void forceClearCache(){
		
		if(convertViewsList!=null && !convertViewsList.isEmpty() ){
			for (int i=0;i<convertViewsList.size();i++) {
				View convertView= convertViewsList.get(i);
				if(convertView!=null){
					ImageView imageview=(ImageView)convertView.findViewById(R.id.imageView);
					imageview.setImageBitmap(null);
					imageview.setImageDrawable(null);
				}
				
			}
		}
		convertViewsList.clear();
		imageLoader.forceClearCache();
	}

	@Override
	public int getCount() {
		return   currDaily!=null && currDaily.getDailyNews()!=null?currDaily.getDailyNews().size():0;
	}

	@Override
	public Object getItem(int position) {
		// Assumes currDaily is set; only valid for positions below getCount.
		return currDaily.getDailyNews().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;			
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_item_image, null);
			holder=new ViewHolder();
			holder.imageView=(ImageView)convertView.findViewById(R.id.imageView);
			holder.text1=(TextView)convertView.findViewById(R.id.textView1);
			holder.text2=(TextView)convertView.findViewById(R.id.textView2);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder)convertView.getTag();
		}
		
		DailyNews dailyNew=(DailyNews)getItem(position);
		if(dailyNew!=null){
			// Only type 1 fills the row; for any other type the row's views are left as they were,
			// so a recycled view keeps its earlier contents.
			switch (dailyNew.getType()) {
			// 图文类型
			case 1:
				String imageUrl=dailyNew.getImages();
				String content=dailyNew.getContents();
				
				// Only http or https URLs show the image view; anything else hides it for this
				// row.
				if( URLUtil.isNetworkUrl(imageUrl)){
					holder.imageView.setVisibility(View.VISIBLE);
					
					String locaIdentification=FileUtil.getFileName(imageUrl);
					String fileName=dirPath+locaIdentification;
					//加载cdn
					imageUrl=CdnUtil.createCdnUrl(imageUrl,windowWidth);
					
					// Returns the bitmap when it is already available, otherwise null; in that
					// case the download result is reported to this adapter through the listener
					// methods.
					Bitmap bitmap=	   imageLoader.imageDownload(fileName, imageUrl, this);
					
					if(bitmap!=null){
						int width= bitmap.getWidth();
						int height=bitmap.getHeight();
						
						// The height is scaled so the image keeps its shape at full window width:
						// a 400x300 bitmap in an 800 px window gives scale 2.0 and height 600.
						float sacle=(float)windowWidth/width;
						
						LinearLayout.LayoutParams lp=	new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(height*sacle));
						 
						holder.imageView.setLayoutParams(lp);
						holder.imageView.setImageBitmap(bitmap);
						 
					}else{
						// The placeholder stays until downloadSuccess triggers a rebind that finds
						// the bitmap.
						holder.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.daily_load_default) );
					}
					
				}else{
					holder.imageView.setVisibility(View.GONE);
				}
				
				// "<11111>" shows only the text before it in text1; "<22222>" splits into text1
				// and text2; with no marker the whole content goes to text2.
				if(content.contains("<11111>")){
					holder.text1.setVisibility(View.VISIBLE);
					holder.text2.setVisibility(View.GONE);
					
					holder.text1.setText(content.split("<11111>")[0]);
					
				}else if(content.contains("<22222>")){
					holder.text1.setVisibility(View.VISIBLE);
					holder.text2.setVisibility(View.VISIBLE);
					
					// Limit -1 keeps trailing empty strings, so "A<22222>" still has an index 1
					// (an empty string) and text2 gets "".
					holder.text1.setText(content.split("<22222>", -1)[0]);
					holder.text2.setText(content.split("<22222>", -1)[1]);
				}else{
					holder.text1.setVisibility(View.GONE);
					holder.text2.setVisibility(View.VISIBLE);
					holder.text2.setText(content);
				}
				
				break;

			default:
				break;
			}
			
		}
		 
		
		return convertView;
	}

	static class ViewHolder{
		public ImageView imageView;
		public TextView text1;
		public TextView text2;
	}


	@Override
	public void notifyDataSetChanged() {
		
		 // Needs headerView set and currDaily non-null; the header is rewritten on every refresh,
		 // including each image download.
		 TextView title=(TextView)headerView.findViewById(R.id.title);
		 TextView date=(TextView)headerView.findViewById(R.id.date);
		 
		 title.setText(currDaily.getTitle());
		 date.setText(currDaily.getListDate());
		 
		super.notifyDataSetChanged();
	}


	@Override
	public void downloadFailed(String imageUrl) {
		
	}


	@Override
	public void downloadSuccess(String imageUrl) {
		// Rebinding the rows lets getView pick up the newly saved bitmap from the loader.
		notifyDataSetChanged();
		
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are skipped rather than passed to the superclass.
		if(observer!=null)
		super.unregisterDataSetObserver(observer);
	}
	
}
