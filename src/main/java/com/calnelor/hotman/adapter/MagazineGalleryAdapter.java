/*
 * Binds a magazine-store cursor to a list in which two magazines share each row, with an optional
 * wider first row for the cursor's first magazine. getCount, getItemViewType and getPosition
 * together map list rows to cursor rows. isFilterView switches between the layout with that single
 * first row and a plain two-per-row grid. getView inflates and tags the row views itself, fills
 * the first row inline and hands paired rows to the four-argument bindView, which moves the one
 * shared cursor from the left item to the right. Each slot shows a cover, a title part, a price, a
 * paid mark taken from arrayList and a download-state label with a progress bar, and taps are
 * passed to MagazineStoreFragment after the cursor is moved back to the tapped magazine.
 */
package com.calnelor.hotman.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnelor.hotman.R;
import com.calnelor.hotman.constants.Url;
import com.calnelor.hotman.utils.DeviceInfoUtil;
import com.calnelor.hotman.utils.DisplayUtil;
import com.calnelor.hotman.utils.HttpDownLoader;
import com.calnelor.hotman.utils.SharePreferencesUtil;
import com.calnelor.hotman.view.fragments.MagazineStoreFragment;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Implements the downloader callback so that a finished download redraws every row.
 */
public class MagazineGalleryAdapter extends ResourceCursorAdapter implements
		HttpDownLoader.DownloadListener {

	/**
	 * Activity used to inflate rows, read colors and strings, and as the Glide context.
	 */
	private Activity mContext;// 定义上下文对象
	final int TYPE_1 = 0;// 单布局显示
	final int TYPE_2 = 1;// 双布局显示
	/**
	 * Shared across inflations: each paired row overwrites it twice, once per cover, so after
	 * construction it holds the params of the last cover handled.
	 */
	RelativeLayout.LayoutParams params;// 控制封面宽高的参数
	SharePreferencesUtil preferencesUtil = null;

	/**
	 * Screen width in pixels, read only to size the first-row cover; the four-argument constructor
	 * sets it.
	 */
	int screen_w;

	/**
	 * Receives cover taps, long presses and state-button touches; every call is guarded by a null
	 * check, so rows built without a fragment ignore them.
	 */
	MagazineStoreFragment magazineStoreFragment;
	/**
	 * Switches getItemViewType, getViewTypeCount, getCount and getPosition together between the
	 * layout with a single first row and a plain two-per-row grid.
	 */
	public boolean isFilterView = false; // 是否为筛选结果列表
	/**
	 * Items per paired row; it is a float so count / colum keeps its fraction before Math.ceil
	 * rounds up.
	 */
	public static float colum = (float) 2;

	/**
	 * Converted to pixels with DisplayUtil.dipToPx for both grid covers, keeping a 150:215 aspect;
	 * the first-row cover reuses that ratio on a screen-based width.
	 */
	float magazine_cover_w = 150;// 封面宽高(DP)
	float magazine_cover_h = 215;

	/**
	 * Ids of magazines that get the alpay_mag mark and, in the not-started state, the label 下载
	 * instead of 购买 for priced issues; null hides the mark on every row.
	 */
	private ArrayList<String> arrayList;

	/**
	 * Leaves arrayList and magazineStoreFragment null, so no paid marks appear and taps reach no
	 * handler.
	 */
	public MagazineGalleryAdapter(Activity context, Cursor c) {
		super(context, R.layout.layout_magazine_store_gallery_item, c, false);
		mContext = context;
		preferencesUtil = new SharePreferencesUtil(mContext, false);
	}
	
	

	public MagazineGalleryAdapter(Activity context, Cursor c,ArrayList<String> arrayList, MagazineStoreFragment magazineStoreFragment) {
		super(context, R.layout.layout_magazine_store_gallery_item, c, false);
		mContext = context;
		screen_w = DeviceInfoUtil.getScreenWidth(mContext);
		this.arrayList = arrayList;
		this.magazineStoreFragment = magazineStoreFragment;
		preferencesUtil = new SharePreferencesUtil(mContext, false);
	}
    /**
     * Replaces the paid-id list and rebinds every visible row, so marks and labels follow the new
     * list.
     */
    public void changePayMagList(ArrayList<String> arrayList){
    	this.arrayList = arrayList;
    	this.notifyDataSetChanged();
    }

    /**
     * Ids of issues new since the last launch (old MagazineStoreActivity). The item layout has no
     * new mark, so the list is not used and the rows are only re-bound.
     */
    public void changeNewMagList(ArrayList<String> newMagList){
    	this.notifyDataSetChanged();
    }

    /**
     * The id is not read; any call just rebinds all rows from the cursor.
     */
    public void changeWaitDownLoad(String magId){
    	this.notifyDataSetChanged();
    }
    
    
	@Override
	public Object getItem(int position) {
		// Returns the shared cursor itself after moving it, not a copy, so a later move by another
		// bind or listener changes what a caller holding the result sees; null when there is no
		// cursor or the position is outside it.
		if (getCursor() != null && getCursor().moveToPosition(position))
			return getCursor();
		else
			return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		Holder0 f_holder = null;
		
		// The layout inflated here follows getItemViewType, and the same check picks the holder
		// class on reuse, so a recycled view's tag matches the cast as long as the list recycles
		// views by type.
		if (convertView == null) {
			if (getItemViewType(position) == TYPE_1) {
				f_holder = new Holder0();
				convertView = View.inflate(mContext,
						R.layout.magazine_store_list_first_item, null);
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.magazinestorelist_div));
				f_holder.bookData = (TextView) convertView
						.findViewById(R.id.mag_title);
				f_holder.bookprice = (TextView) convertView
						.findViewById(R.id.mag_price);
				f_holder.downbutton = convertView
						.findViewById(R.id.buy_down_button);
				f_holder.imageCover = (ImageView) convertView.findViewById(R.id.mag_cover);
				f_holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
				f_holder.magazine_state_text_1 = (TextView) convertView.findViewById(R.id.magazine_state_text_1);
			
				f_holder.explain = (TextView) convertView.findViewById(R.id.mag_des);
				f_holder.alpay_button = (ImageView) convertView.findViewById(R.id.alpay_mag);
				
				RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) f_holder.imageCover.getLayoutParams();
				if(null != params1){
					// Width is 380/720 of the screen and height keeps the 150:215 cover ratio; on
					// a 1080-pixel screen that gives 570 by 570*215/150 = 817 pixels after integer
					// division.
					params1.width = screen_w * 380 / 720;
					params1.height = params1.width * 215 / 150;
				}

				f_holder.imageCover.setLayoutParams(params1);
				
				convertView.setTag(f_holder);
			}else{

				holder = new Holder();
				convertView = View.inflate(mContext,
						R.layout.layout_magazine_store_gallery_item, null);
				// Paired rows get a white background, while the first row uses the
				// magazinestorelist_div color; both are set once, at inflation.
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				holder.bookCoverImageView = (ImageView) convertView
						.findViewById(R.id.cover_imageview);
				params = (RelativeLayout.LayoutParams) holder.bookCoverImageView
						.getLayoutParams();
				if (params != null) {
					params.height = DisplayUtil.dipToPx(mContext,
							magazine_cover_h);
					params.width = DisplayUtil.dipToPx(mContext,
							magazine_cover_w);
				}
				holder.item1 = convertView.findViewById(R.id.item);
				holder.item2 = convertView.findViewById(R.id.item_2);
				holder.item_bootom_2 = convertView.findViewById(R.id.item_bootom_2);
				holder.bookCoverImageView.setLayoutParams(params);
				holder.bookDateTextView = (TextView) convertView
						.findViewById(R.id.book_date);
				holder.magazine_state_text_1 = (TextView) convertView.findViewById(R.id.magazine_state_text_1);
				holder.magazine_state_image_1 = convertView.findViewById(R.id.magazine_state_image_1);
				holder.book_price = (TextView) convertView
						.findViewById(R.id.book_price);
				
				holder.progressbar1 = (ProgressBar) convertView.findViewById(R.id.progress_bar1);
				holder.alpay_button = (ImageView) convertView.findViewById(R.id.alpay_mag);

				holder.bookCoverImageView2 = (ImageView) convertView
						.findViewById(R.id.cover_imageview2);
				params = (RelativeLayout.LayoutParams) holder.bookCoverImageView2
						.getLayoutParams();
				if (params != null) {
					params.height = DisplayUtil.dipToPx(mContext,
							magazine_cover_h);
					params.width = DisplayUtil.dipToPx(mContext,
							magazine_cover_w);
				}
				holder.bookCoverImageView2.setLayoutParams(params);
				holder.bookDateTextView2 = (TextView) convertView
						.findViewById(R.id.book_date2);
				holder.magazine_state_text_2 = (TextView) convertView.findViewById(R.id.magazine_state_text_2);
				holder.magazine_state_image_2 = convertView.findViewById(R.id.magazine_state_image_2);
				holder.progressBar2 = (ProgressBar) convertView.findViewById(R.id.progress_bar2);
				holder.book_price2 = (TextView) convertView
						.findViewById(R.id.book_price2);
				holder.alpay_button2 = (ImageView) convertView.findViewById(R.id.alpay_mag2);
				convertView.setTag(holder);
			}
		} else {
			if (getItemViewType(position) == TYPE_1) {
				f_holder = (Holder0) convertView.getTag();
			}else{
				holder = (Holder) convertView.getTag();
			}
		}
		
		if (getItemViewType(position) == TYPE_1) {
			
			// This moves the shared cursor to its first row, which is the single first magazine of
			// the normal list.
			final Cursor cursor = (Cursor) getItem(position);
			if(cursor != null){
				String title = cursor.getString(cursor.getColumnIndex("MAG_TITLE"));
				final String magId = cursor.getString(cursor.getColumnIndex("MAG_ID"));
				String imageId = cursor.getString(cursor.getColumnIndex("MAG_COVER_IMG_ID"));
				String str_explain = cursor.getString(cursor.getColumnIndex("MAG_COLUMN_MAG_EXPLAIN"));

				// Only the part after the first "##" is shown, so a title "A##B" displays B; a
				// title without "##" leaves whatever text the reused view already held.
				if(title !=null  && !title.trim().equals("")){
					String[] strs = title.split("##");
					if(strs !=null && strs.length >1 ){
						String bookData = strs[1];
						f_holder.bookData.setText(bookData);
					}
				}
				
				int downloadState = cursor.getInt(cursor.getColumnIndex("MAG_CLICK_STATE"));
				double price = cursor.getDouble(cursor.getColumnIndex("MAG_PRICE"));
				int gold = cursor.getInt(cursor.getColumnIndex("MAG_GOLD"));
				// 金币价格显示
				String str_yuan_gold = mContext.getString(R.string.buy_gold_yuan);
				String str_youbi_gold = mContext.getString(R.string.buy_gold_youbi);
				// Price is a double, so concatenation prints it with a decimal: price 5 and gold
				// 20 give "5.0" + yuan + "/20" + youbi. When neither value is above zero the price
				// view is removed with GONE.
				if (price > 0 && gold > 0) {
					f_holder.bookprice.setVisibility(View.VISIBLE);
					f_holder.bookprice.setText(price + str_yuan_gold+ "/"+ gold + str_youbi_gold);
				} else if (price > 0 && gold == 0) {
					f_holder.bookprice.setVisibility(View.VISIBLE);
					f_holder.bookprice.setText(price + str_yuan_gold);
				} else if (price == 0 && gold > 0) {
					f_holder.bookprice.setVisibility(View.VISIBLE);
					f_holder.bookprice.setText(gold + str_youbi_gold);
				} else {
					f_holder.bookprice.setVisibility(View.GONE);
				}

				if(arrayList !=null  && arrayList.contains(magId)){
					f_holder.alpay_button.setVisibility(View.VISIBLE);
				}else{
					f_holder.alpay_button.setVisibility(View.GONE);
				}

				// 下载状态：0 下载中，1 已下载，2 等待中，3 暂停
				if (downloadState == 0) {
					// Pages done over total pages gives a fraction formatted as a percent in the
					// default locale, so 30 of 120 pages gives 0.25, shown as 25%. The bar shows
					// the done pages as secondary progress and keeps primary progress at 0.
					double pagecount = cursor.getInt(cursor.getColumnIndex("MAG_PAGES_COUNT"));
					double numpages = cursor.getInt(cursor.getColumnIndex("MAG_NUM_PAGES"));
					String percentStr = NumberFormat.getPercentInstance().format(pagecount/numpages);
					f_holder.magazine_state_text_1.setText(percentStr);
					f_holder.progressBar.setMax((int) numpages);
					f_holder.progressBar.setSecondaryProgress((int) pagecount);
					f_holder.progressBar.setProgress(0);
					
				} else if (downloadState == 1) {
					f_holder.magazine_state_text_1.setText("已下载");
					f_holder.progressBar.setProgress(100);
				} else if (downloadState == 2) {
					f_holder.magazine_state_text_1.setText("等待中");
					double pagecount = cursor.getInt(cursor.getColumnIndex("MAG_PAGES_COUNT"));
					double numpages = cursor.getInt(cursor.getColumnIndex("MAG_NUM_PAGES"));
					f_holder.progressBar.setMax((int) numpages);
					f_holder.progressBar.setSecondaryProgress((int) pagecount);
					f_holder.progressBar.setProgress(0);
				}else if (downloadState == 3) {
					double pagecount = cursor.getInt(cursor.getColumnIndex("MAG_PAGES_COUNT"));
					double numpages = cursor.getInt(cursor.getColumnIndex("MAG_NUM_PAGES"));
					f_holder.magazine_state_text_1.setText("继续下载");
					f_holder.progressBar.setMax((int) numpages);
					f_holder.progressBar.setSecondaryProgress((int) pagecount);
					f_holder.progressBar.setProgress(0);
				}else {
					// Any other state value counts as not started: priced issues read 购买 unless
					// their id is in arrayList, free issues read 下载, and the bar is reset to max
					// 100 with no progress.
					if(price > 0 || gold > 0){
						if(arrayList !=null  && arrayList.contains(magId)){
							f_holder.magazine_state_text_1.setText("下载");
						}else{
							f_holder.magazine_state_text_1.setText("购买");
						}
					}else{
						f_holder.magazine_state_text_1.setText("下载");
					}
					
					f_holder.progressBar.setMax(100);
					f_holder.progressBar.setSecondaryProgress(0);
					f_holder.progressBar.setProgress(0);
				}
				
				String url = Url.buildMagazineImgUrl(magId,imageId);
				// Only the first row shows a placeholder image while its cover loads.
				Glide.with(mContext).load(url).placeholder(R.drawable.load_default).crossFade().into(f_holder.imageCover);
				if (! TextUtils.isEmpty(str_explain)) {
					f_holder.explain.setText(str_explain);
				}
				f_holder.imageCover.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Earlier binds may have left the shared cursor on a later row, so it is
						// moved back to the first row before the fragment reads it; cursor and
						// getCursor() are the same object here.
						getCursor().moveToFirst();
						if (magazineStoreFragment != null) magazineStoreFragment.gridviewClickHandler(cursor);
					}
				});
				f_holder.downbutton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						getCursor().moveToFirst();
						if (magazineStoreFragment != null) magazineStoreFragment.gridviewButtonClick(getCursor());
					}
				});
			}
			
		}else{
			// For a paired row this puts the cursor on the left item, which bindView reads before
			// it moves on to the right one.
			if (getCursor().moveToPosition(getPosition(position, true))) {
				bindView(convertView, mContext, getCursor(), position);
			}
		}
		
		
		
		return convertView;
	}
	
	/**
	 * 
	 * @param position
	 * @param isItem1
	 *            true 第一个item;false 第2个item
	 * @return
	 */
	private int getPosition(int position, boolean isItem1) {
		// In the normal list row 0 is the single first item, so row r holds cursor rows 2r-1 and
		// 2r (row 2 gives 3 and 4). In the filter view there is no first row, so row r holds 2r
		// and 2r+1 (row 2 gives 4 and 5). Row 0 of the normal list never reaches here because it
		// is TYPE_1.
		if (isFilterView) {
			if (isItem1) {
				return 2 * position;
			} else {
				return 2 * position + 1;
			}
		} else {
			if (isItem1) {
				return 2 * position - 1;
			} else {
				return 2 * position;
			}
		}
	}

	/*
	 * 两种类型item：TYPE_1 首项单独显示；TYPE_2 两个item一行显示
	 */
	@Override
	public int getItemViewType(int position) {
		// Only row 0 of the normal list is TYPE_1; in the filter view every row is TYPE_2, which
		// fits the single type reported by getViewTypeCount.
		return (position==0 && !isFilterView) ? TYPE_1 : TYPE_2;
	}

	@Override
	public int getViewTypeCount() {
		// The count has to cover every value getItemViewType can return for the current
		// isFilterView.
		return isFilterView ? 1 : 2;
	}

	@Override
	public int getCount() {
		int count = getCursor().getCount();
		if (count > 1) {
			// Two magazines share one list row, plus the single first-item row outside the filter
			// view. For example, 5 rows in the normal list give ceil((5-1)/2.0)+1 = 3. With 0 or 1
			// cursor rows the raw count is returned, so 1 row gives the single first item, or one
			// grid row in the filter view.
			return isFilterView ? (int)Math.ceil(count / colum) :(int)Math.ceil((count - 1) / colum) + 1;
		} else {
			return count;
		}
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids are not taken from the cursor.
		return 0;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// getView inflates and binds rows itself and calls neither newView nor the three-argument
		// bindView, so these two overrides do no work.
		return null;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	}

	/**
	 * Expects the cursor to be on the row's left item already, and leaves it on the right item
	 * when there is one. Listeners capture only the row position and work out the cursor row again
	 * through getPosition when tapped, because by then the shared cursor may point anywhere.
	 */
	public void bindView(View view, Context context, final Cursor cursor,final int position) {
		Holder holder = (Holder) view.getTag();
		
		String title1 = cursor.getString(cursor.getColumnIndex("MAG_TITLE"));
		final String magId1 = cursor.getString(cursor.getColumnIndex("MAG_ID"));
		String imageId1 = cursor.getString(cursor.getColumnIndex("MAG_COVER_IMG_ID"));

		// Cleared first so that a recycled view does not keep the previous title part when this
		// title has no "##".
		holder.bookDateTextView.setText("");
		if(title1 !=null  && !title1.trim().equals("")){
			String[] strs = title1.split("##");
			if(strs !=null && strs.length >1 ){
				String bookData = strs[1];
				holder.bookDateTextView.setText(bookData);
			}
		}
		int downloadState1 = cursor.getInt(cursor.getColumnIndex("MAG_CLICK_STATE"));
		double price1 = cursor.getDouble(cursor.getColumnIndex("MAG_PRICE"));
		int gold1 = cursor.getInt(cursor.getColumnIndex("MAG_GOLD"));
		
		// Unlike the first row, the grid hides a missing price with INVISIBLE, so the slot keeps
		// its height.
		showPriceViews1(holder, price1, gold1);

		if(arrayList !=null  && arrayList.contains(magId1)){
			holder.alpay_button.setVisibility(View.VISIBLE);
		}else{
			holder.alpay_button.setVisibility(View.GONE);
		}
		
		// States mean the same as in the first row, but the waiting label here is 等待 rather than
		// 等待中.
		if (downloadState1 == 0) {
			double pagecount1 = cursor.getInt(cursor.getColumnIndex("MAG_PAGES_COUNT"));
			double numpages1 = cursor.getInt(cursor.getColumnIndex("MAG_NUM_PAGES"));
			holder.magazine_state_text_1.setVisibility(View.VISIBLE);
			String percentStr = NumberFormat.getPercentInstance().format(pagecount1/numpages1);
			holder.magazine_state_text_1.setText(percentStr);
			holder.progressbar1.setMax((int) numpages1);
			holder.progressbar1.setSecondaryProgress((int) pagecount1);
			holder.progressbar1.setProgress(0);
		
		} else if (downloadState1 == 1) {
			holder.magazine_state_text_1.setVisibility(View.VISIBLE);
			holder.magazine_state_text_1.setText("已下载");
			holder.progressbar1.setProgress(100);
		} else if (downloadState1 == 2) {
			double pagecount1 = cursor.getInt(cursor.getColumnIndex("MAG_PAGES_COUNT"));
			double numpages1 = cursor.getInt(cursor.getColumnIndex("MAG_NUM_PAGES"));
			holder.magazine_state_text_1.setVisibility(View.VISIBLE);
			holder.magazine_state_text_1.setText("等待");
			holder.progressbar1.setMax((int) numpages1);
			holder.progressbar1.setSecondaryProgress((int) pagecount1);
			holder.progressbar1.setProgress(0);
		}else if (downloadState1 == 3) {
			double pagecount1 = cursor.getInt(cursor.getColumnIndex("MAG_PAGES_COUNT"));
			double numpages1 = cursor.getInt(cursor.getColumnIndex("MAG_NUM_PAGES"));
			holder.magazine_state_text_1.setVisibility(View.VISIBLE);
			holder.magazine_state_text_1.setText("继续下载");
			holder.progressbar1.setMax((int) numpages1);
			holder.progressbar1.setSecondaryProgress((int) pagecount1);
			holder.progressbar1.setProgress(0);
		}else {
			holder.magazine_state_text_1.setVisibility(View.VISIBLE);
			if(price1 > 0 || gold1 > 0){
				if(arrayList !=null  && arrayList.contains(magId1)){
					holder.magazine_state_text_1.setText("下载");
				}else{
					holder.magazine_state_text_1.setText("购买");
				}
			}else{
				holder.magazine_state_text_1.setText("下载");
			}
			
			// The not-started state clears both progress values but keeps whatever max the view
			// already had.
			holder.progressbar1.setSecondaryProgress(0);
			holder.progressbar1.setProgress(0);
		}
		
		String url = Url.buildMagazineImgUrl(magId1, imageId1);
		Glide.with(mContext).load(url).crossFade().into(holder.bookCoverImageView);
		holder.bookCoverImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCursor().moveToPosition(getPosition(position, true));
				if (magazineStoreFragment != null) magazineStoreFragment.gridviewClickHandler(getCursor());
			}
		});

		holder.bookCoverImageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				getCursor().moveToPosition(getPosition(position, true));
				if (magazineStoreFragment != null) magazineStoreFragment.onitenLongClick(getPosition(position, true));

				// Returning true consumes the long press, so the cover's click listener does not
				// also run when the finger lifts.
				return true;
			}
		});
		// A touch-down on the state image triggers the fragment's button action; returning false
		// leaves the event to the view's other handlers.
		holder.magazine_state_image_1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
					getCursor().moveToPosition(getPosition(position, true));
					if (magazineStoreFragment != null) magazineStoreFragment.gridviewButtonClick(getCursor());
				}
				return false;
			}
		});

		// 第2个item存在时显示数据，否则隐藏
		if (getPosition(position, false) < getCursor().getCount()) {
			holder.item2.setVisibility(View.VISIBLE);
			holder.item_bootom_2.setVisibility(View.VISIBLE);
			// This moves the shared cursor that the adapter reads from, so after the bind the
			// cursor stays on the right item.
			cursor.moveToPosition(getPosition(position, false));
			String title2 = cursor.getString(cursor.getColumnIndex("MAG_TITLE"));
			final String magId2 = cursor.getString(cursor.getColumnIndex("MAG_ID"));
			String imageId2 = cursor.getString(cursor.getColumnIndex("MAG_COVER_IMG_ID"));
			
			holder.bookDateTextView2.setText("");
			if(title2 !=null  && !title2.trim().equals("")){
				String[] strs = title2.split("##");
				if(strs !=null && strs.length >1 ){
					String bookData = strs[1];
					holder.bookDateTextView2.setText(bookData);
				}
			}
			int downloadState2 = cursor.getInt(cursor.getColumnIndex("MAG_CLICK_STATE"));
			double price2 = cursor.getDouble(cursor.getColumnIndex("MAG_PRICE"));
			int gold2 = cursor.getInt(cursor.getColumnIndex("MAG_GOLD"));
			showPriceViews2(holder, price2, gold2);

			if(arrayList !=null  && arrayList.contains(magId2)){
				holder.alpay_button2.setVisibility(View.VISIBLE);
			}else{
				holder.alpay_button2.setVisibility(View.GONE);
			}
			
			if (downloadState2 == 0) {
				double pagecount2 = cursor.getInt(cursor.getColumnIndex("MAG_PAGES_COUNT"));
				double numpages2 = cursor.getInt(cursor.getColumnIndex("MAG_NUM_PAGES"));
				String percentStr = NumberFormat.getPercentInstance().format(pagecount2/numpages2);
				holder.magazine_state_text_2.setVisibility(View.VISIBLE);
				holder.magazine_state_text_2.setText(percentStr);
				
				holder.progressBar2.setMax((int) numpages2);
				holder.progressBar2.setSecondaryProgress((int) pagecount2);
				holder.progressBar2.setProgress(0);
			} else if (downloadState2 == 1) {
				holder.magazine_state_text_2.setVisibility(View.VISIBLE);
				holder.magazine_state_text_2.setText("已下载");
				holder.progressBar2.setProgress(100);
			} else if (downloadState2 == 2) {
				double pagecount2 = cursor.getInt(cursor.getColumnIndex("MAG_PAGES_COUNT"));
				double numpages2 = cursor.getInt(cursor.getColumnIndex("MAG_NUM_PAGES"));
				holder.magazine_state_text_2.setVisibility(View.VISIBLE);
				holder.magazine_state_text_2.setText("等待");
				holder.progressBar2.setMax((int) numpages2);
				holder.progressBar2.setSecondaryProgress((int) pagecount2);
				holder.progressBar2.setProgress(0);
			}else if (downloadState2 == 3) {
				double pagecount2 = cursor.getInt(cursor.getColumnIndex("MAG_PAGES_COUNT"));
				double numpages2 = cursor.getInt(cursor.getColumnIndex("MAG_NUM_PAGES"));
				holder.magazine_state_text_2.setVisibility(View.VISIBLE);
				holder.magazine_state_text_2.setText("继续下载");
				holder.progressBar2.setMax((int) numpages2);
				holder.progressBar2.setSecondaryProgress((int) pagecount2);
				holder.progressBar2.setProgress(0);
			}else {
				holder.magazine_state_text_2.setVisibility(View.VISIBLE);
				if(price2 > 0 || gold2 > 0){
					if(arrayList !=null  && arrayList.contains(magId2)){
						holder.magazine_state_text_2.setText("下载");
					}else{
						holder.magazine_state_text_2.setText("购买");
					}
				}else{
					holder.magazine_state_text_2.setText("下载");
				}
				
				holder.progressBar2.setSecondaryProgress(0);
				holder.progressBar2.setProgress(0);
			}

			String url2  = Url.buildMagazineImgUrl(magId2, imageId2);
			Glide.with(mContext).load(url2).crossFade().into(holder.bookCoverImageView2);
			
			holder.bookCoverImageView2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getCursor().moveToPosition(getPosition(position, false));
					if (magazineStoreFragment != null) magazineStoreFragment.gridviewClickHandler(getCursor());
				}
			});
			holder.magazine_state_image_2.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
						getCursor().moveToPosition(getPosition(position, false));
						if (magazineStoreFragment != null) magazineStoreFragment.gridviewButtonClick(getCursor());
					}
					return false;
				}
			});

			holder.bookCoverImageView2.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					getCursor().moveToPosition(getPosition(position, false));
					if (magazineStoreFragment != null) magazineStoreFragment.onitenLongClick(getPosition(position, false));
					return true;
				}
			});
		} else {
			holder.item2.setVisibility(View.GONE);
			// The right item is removed with GONE while its bottom strip is only made INVISIBLE,
			// so the strip keeps its space in the row.
			holder.item_bootom_2.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Chooses the price text with the same rules as the first row and writes it to the left slot's
	 * price view; showPriceViews2 does the same for the right slot.
	 */
	private void showPriceViews1(Holder holder, double price, int gold) {
		// 金币价格显示
		String str_yuan_gold = mContext.getString(R.string.buy_gold_yuan);
		String str_youbi_gold = mContext.getString(R.string.buy_gold_youbi);
		if (price > 0 && gold > 0) {
			holder.book_price.setVisibility(View.VISIBLE);
			holder.book_price.setText(price + str_yuan_gold + "/" + gold
					+ str_youbi_gold);
		} else if (price > 0 && gold == 0) {
			holder.book_price.setVisibility(View.VISIBLE);
			holder.book_price.setText(price + str_yuan_gold);
		} else if (price == 0 && gold > 0) {
			holder.book_price.setVisibility(View.VISIBLE);
			holder.book_price.setText(gold + str_youbi_gold);
		} else {
			holder.book_price.setVisibility(View.INVISIBLE);
		}
	}
	
	private void showPriceViews2(Holder holder, double price, int gold) {
		// 金币价格显示
		String str_yuan_gold = mContext.getString(R.string.buy_gold_yuan);
		String str_youbi_gold = mContext.getString(R.string.buy_gold_youbi);
		if (price > 0 && gold > 0) {
			holder.book_price2.setVisibility(View.VISIBLE);
			holder.book_price2.setText(price + str_yuan_gold + "/" + gold
					+ str_youbi_gold);
		} else if (price > 0 && gold == 0) {
			holder.book_price2.setVisibility(View.VISIBLE);
			holder.book_price2.setText(price + str_yuan_gold);
		} else if (price == 0 && gold > 0) {
			holder.book_price2.setVisibility(View.VISIBLE);
			holder.book_price2.setText(gold + str_youbi_gold);
		} else {
			holder.book_price2.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * View cache for the single first-row layout, stored as that row's tag.
	 */
	public static class Holder0{
		ImageView imageCover;
		TextView bookData;
		TextView bookprice;
		View downbutton;
		
		TextView magazine_state_text_1;
		TextView explain;
		ImageView alpay_button;
		ProgressBar progressBar;
	}
	
	/**
	 * View cache for a paired row; fields with no suffix or ending in 1 belong to the left
	 * magazine, and those ending in 2 belong to the right one.
	 */
	public static class Holder {
		ImageView bookCoverImageView;
		ImageView bookCoverImageView2;
		TextView bookDateTextView;
		TextView bookDateTextView2;
		TextView book_price;
		TextView book_price2;
		View item1,item2,item_bootom_2;
		ProgressBar progressbar1,progressBar2;
		ImageView alpay_button,alpay_button2;
		
		View magazine_state_image_1,magazine_state_image_2;
		TextView magazine_state_text_1,magazine_state_text_2;
	}

	@Override
	public void downloadSuccess() {
		// Redraws every row from the current cursor contents once a download finishes.
		this.notifyDataSetChanged();
	}

	/**
	 * A failed download changes nothing on screen.
	 */
	@Override
	public void downloadFailed() {

	}
	
}
