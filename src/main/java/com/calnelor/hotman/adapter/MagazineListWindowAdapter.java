/*
 * Fills a popup list of magazine chapters from a cursor and lets a tap jump the view pager to that
 * chapter. newView attaches a holder of the row's views, and bindView fills it with the chapter
 * number padded to three digits, the chapter name and a cover image requested from AsynImageLoader
 * with both a local path and a URL built from the magazine id. bindView records each cursor
 * position's chapter index in indexMap, which the row's click listener reads at tap time. When the
 * loader reports a finished download the adapter refreshes, so rows are bound again and pick up
 * the image.
 */
package com.calnelor.hotman.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.MagazineDetailActivity;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.constants.Url;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.utils.YokaLog;
import com.calnelor.hotman.widget.YokaViewPager;

import java.util.HashMap;

public class MagazineListWindowAdapter extends ResourceCursorAdapter implements AsynImageLoader.ImageDownloadListener{

	private static final String TAG = "MagazineListWindowAdapter";

	/**
	 * Cursor position to chapter index, written by bindView and read by the click listeners.
	 */
	private HashMap<Integer, Integer> indexMap = new HashMap<Integer, Integer>();
	
    private YokaViewPager viewPager;
    
    private Tracer tracer; // 埋点管理器
    
    private PopupWindow listWindow;

	@SuppressWarnings("deprecation")
	public MagazineListWindowAdapter(Context context, Cursor cursor, YokaViewPager viewPager, Tracer tracer, PopupWindow pop) {
		super(context, R.layout.layout_magazine_detail_list_item, cursor);
		this.viewPager = viewPager;
		imageLoader = new AsynImageLoader();
		this.tracer = tracer;
		this.listWindow = pop;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder)view.getTag();
        String magId = cursor.getString(cursor.getColumnIndex("MAG_ID"));
        int chapterIndex = cursor.getInt(cursor.getColumnIndex("CHAPTER_INDEX"));
        String chapterName = cursor.getString(cursor.getColumnIndex("CHAPTER_NAME"));
        final int position = cursor.getPosition();
        indexMap.put(position, chapterIndex);
        
        String temp = cursor.getString(cursor.getColumnIndex("CHAPTER_COVER_IMG_ID"));
        // Keeps only the file name, e.g. "covers/12S.jpg" becomes "12S.jpg"; with no '/' the index
        // is -1 + 1 = 0 and the whole string stays.
        temp = temp.substring(temp.lastIndexOf('/') + 1);
        // For "12S.jpg" the pieces are ["12S", "jpg"]; ary[0] builds SD path MAGAZINES +
        // "/<magId>/12S.jpg" and URL ONLINE_URL_HEADER + "<magId>/images/12S.jpg".
        final String[] ary = segmentFile(temp);
		// Pads the chapter index to three digits, e.g. 7 gives "007".
		holder.list_win_book_num.setText(num2Str(String.valueOf(chapterIndex), '0', 3));
		holder.list_win_book_title.setText(chapterName);
		// A null bitmap clears the background. downloadSuccess later refreshes the list
		// so the row is bound again.
		Bitmap bitmap = imageLoader.imageDownload(buildImgSdPath(magId, ary[0]), buildImgUrl(magId, ary[0]), this);
		if(null != bitmap){
			holder.list_win_book_img.setBackgroundDrawable(new BitmapDrawable(bitmap));
		} else {
			holder.list_win_book_img.setBackgroundDrawable(null);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tracer.trace("94");
				if(listWindow.isShowing()){
	    			listWindow.dismiss();
	    		}
				// Chapter indices are one-based and pager pages zero-based, so chapter 5 is page
				// 4; the current page is reset only when the target is a different page.
				if(indexMap.get(position)-1 != viewPager.getCurrentItem()) {
					viewPager.setPositionViewNormal(viewPager.getCurrentItem());
				}
				viewPager.setCurrentItem(indexMap.get(position)-1, false);
				// When the activity's broadcast switch is on, the chosen page is also stored as
				// the page to refresh.
				if(MagazineDetailActivity.broadcastSwitch){
					MagazineDetailActivity.refreshCurrent = indexMap.get(position)-1;
				}
			}
		});
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		YokaLog.d(TAG, "newView()");
		View view = super.newView(context, cursor, parent);
		ViewHolder holder = new ViewHolder();
		holder.list_win_book_num = (TextView) view.findViewById(R.id.list_win_book_num);
		holder.list_win_book_title = (TextView) view.findViewById(R.id.list_win_book_title);
		holder.list_win_book_img = (ImageView) view.findViewById(R.id.list_win_book_img);
		view.setTag(holder);
		return view;
	}
	
	 
	private String buildImgUrl(String magId, String temp){
		 StringBuffer sb = new StringBuffer(Url.ONLINE_URL_HEADER);
		 sb.append(magId + "/");
		 sb.append("images/");
		 sb.append(temp + ".jpg");
		return String.valueOf(sb);
	}
	 
	 private String buildImgSdPath(String magId, String temp){
		 StringBuffer sb = new StringBuffer(Directory.MAGAZINES);
		 sb.append("/" + magId + "/");
		 sb.append(temp + ".jpg");
		return String.valueOf(sb);
	}
		 
	 
	 private final class ViewHolder {
		 private TextView list_win_book_num;
		 private TextView list_win_book_title;
		 private ImageView list_win_book_img; 
	 }
	 
	 private AsynImageLoader imageLoader ;
		/**
		 * 
		 * 对于xxS.jpg这种格式的图片文件名需要进行拆解
		 * @param src
		 * @return
		 */
		private String[] segmentFile(String src){
			// split takes a regex, so the dot is escaped; a name without a dot gives a one-element
			// array holding the whole name.
			String[] result = src.split("\\.");
			return result;
		}


		@Override
		public void downloadFailed(String path) {
			
		}


		@Override
		public void downloadSuccess(String path) {
			// Rebinds all visible rows so the one whose image arrived now gets it.
			notifyDataSetChanged();
		}
		
		private String  num2Str(String num, char chr, int offset){
			String temp = null;
			// Returns null when offset is not positive or the number is longer than offset, e.g.
			// "1234" with offset 3; otherwise prepends chr offset - length times.
			if(offset > 0 && num.length()<=offset){
				String fixVal = num;
				int fixLen = fixVal.length();
				int length = offset - fixLen;
				for(int i=0; i<length; i++){
					fixVal = chr + fixVal;
				}
				temp = fixVal;
			}
			return temp;
		}


}
