/*
 * Shows one page per daily-news entry in a ViewPager, keeping only non-null entries of type 1.
 * instantiateItem inflates a page tagged with its position and hands it to initChildView, which
 * attaches a detail list adapter with a title/date header and, when the entry has more than one
 * sub-item, a footer list of those sub-items. Tapping a footer row either switches the pager to
 * another page whose first sub-item has the same id-plus-date key, or shows that row on the
 * current page and updates the entry's share fields. destroyItem and clearAllViewCache find pages
 * again through the position tag to release their list adapters and data.
 */
package com.calnelor.hotman.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.entities.DailyNews;
import com.calnelor.hotman.utils.DisplayUtil;
import com.calnelor.hotman.utils.Tracer;

import java.io.File;
import java.util.ArrayList;

public class DailyNewsViewPagerAdapter extends PagerAdapter {
	private final String TAG = DailyNewsViewPagerAdapter.class.getSimpleName();
	private ArrayList<DailyNews> mDailyNews = new ArrayList<DailyNews>();
	/**
	 * Screen width in pixels, read once in the constructor and passed to every detail list
	 * adapter.
	 */
	private int windowWidth;
	private LayoutInflater inflater;
	private Context mContext;
	private Tracer tracer;
	/**
	 * Read and driven by the footer click handler to find and change the visible page.
	 */
	ViewPager viewPager;
	/**
	 * Overwritten each time a footer is built, so it only holds the sizing of the most recent
	 * footer.
	 */
	private LinearLayout.LayoutParams lp4 = null;
	public String share_url = "";
	/**
	 * The context must be an Activity, because the constructor casts it to read the display width;
	 * any other Context throws ClassCastException.
	 */
	public DailyNewsViewPagerAdapter(Context context,
			ArrayList<DailyNews> data,ViewPager view) {

		mContext = context;
		viewPager = view;
		// A null list leaves the adapter with zero pages.
		if (data != null) {
			initData(data);
		}
		inflater = LayoutInflater.from(mContext);

		DisplayMetrics DM = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(DM);
		windowWidth = DM.widthPixels;
		lp4 = null;
		if(tracer == null)
			tracer = new Tracer(context);
	}

	public ArrayList<DailyNews> getData(){
		return mDailyNews;
	}
	
	/**
	 * The page view is located by its Integer position tag, which instantiateItem set, and the
	 * entry's sub-item list is emptied and dropped once its page leaves the pager.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		ListView view = (ListView)container.findViewWithTag(position);
		((ViewPager) container).removeView(view);
		DailyNews dai = getItem(position);
		if(dai.getDailyNews() != null)
			dai.getDailyNews().clear();
        dai.setDailyNews(null);
	}

	/**
	 * Replaces the current pages with the filtered input; for example, entries with types 1, 2, 1
	 * and a null give two pages.
	 */
	private void initData(ArrayList<DailyNews> dailys) {
		int size = dailys.size();
		if (mDailyNews.size() > 0)
			mDailyNews.clear();
		for (int i = 0; i < size; i++) {
			DailyNews daily = dailys.get(i);
			if (daily != null && daily.getType() == 1) {
				mDailyNews.add(daily);
			}
		}
	}
	
	/**
	 * Releases the detail adapters of the page at position and of its neighbours, the pages a
	 * ViewPager normally keeps alive, then empties the data so getCount returns 0.
	 */
	public void clearAllViewCache(ViewPager viewpager, int position){
		if(viewpager == null)
			return ;
		// An out-of-range position returns before anything is cleared, including the data list.
		if(position < 0 || position >= mDailyNews.size())
			return ;
		View currentView = viewpager.findViewWithTag(position);
		if (currentView != null){
			ListView view = (ListView)currentView;
			clearChildViewCache(view, position);
		}
		
		int  prePosition = position - 1; 
		if(prePosition >= 0){
			View preView = viewpager.findViewWithTag(prePosition);
			if (preView != null){
				ListView view = (ListView)preView;
				clearChildViewCache(view, position);
			}
		}
		
		int nextPosition =position + 1;
		
		if(nextPosition < mDailyNews.size()){
			View nextView = viewpager.findViewWithTag(nextPosition);
			if (nextView != null){
				ListView view = (ListView)nextView;
				clearChildViewCache(view, position);
			}
		}
		mDailyNews.clear();
	}
	
	/**
	 * Because the header was added with addHeaderView, getAdapter returns a HeaderViewListAdapter
	 * wrapper, which must be unwrapped to reach the detail adapter; any cast or clearing failure
	 * is caught and printed.
	 */
	public void clearChildViewCache(ListView listview, int position){
		if(listview == null)
			return ;
		if(position <= -1 || position >= mDailyNews.size())
			return ;
		ListAdapter adapter = listview.getAdapter();
		if(adapter == null)
			return ;
		HeaderViewListAdapter listviewApater = null;
		DailayNewDetailListViewAdapter dailayNewDetailListViewAdapter = null;
		try{
			listviewApater = (HeaderViewListAdapter)adapter;
			dailayNewDetailListViewAdapter = (DailayNewDetailListViewAdapter) listviewApater.getWrappedAdapter();
			dailayNewDetailListViewAdapter.forceClearCache();
			dailayNewDetailListViewAdapter.clearCache();
			listview.setAdapter(null);
		} catch(Exception exception){
			exception.printStackTrace();
		}
	}
	
	@Override
	public void finishUpdate(View container) {

	}

	/**
	 * Indexes at or past the end return null, while a negative index still throws from ArrayList.
	 */
	public DailyNews getItem(int position) {
		if (mDailyNews.size() <= position) {
			return null;
		} else
			return mDailyNews.get(position);
	}

	@Override
	public int getCount() {
		return mDailyNews.size();
	}

	/**
	 * instantiateItem returns the page view itself as the key, so identity comparison is enough.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public void startUpdate(View container) {

	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must do so before the ViewPager sees the
	 * new count, or ViewPager throws IllegalStateException.
	 */
	public void addItem(DailyNews item) {
		if (mDailyNews != null) {
			mDailyNews.add(item);
		}
	}

	/**
	 * ArrayList.add throws IndexOutOfBoundsException when position is greater than the current
	 * size.
	 */
	public void addItem(DailyNews item, int position) {
		if (mDailyNews != null) {
			mDailyNews.add(position, item);
			notifyDataSetChanged();
		}
	}

	/**
	 * The view is tagged before it is added, so findViewWithTag can locate it at once.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		View inflateView = initInflaterView(position);
		((ViewPager) container).addView(inflateView, 0);
		initChildView(inflateView,position);
		return inflateView;
	}

	public View initInflaterView(int position) {
		View inflateView = inflater.inflate(
				R.layout.layout_dailynews_viewpager_item, null);
		// The int is autoboxed to an Integer, and findViewWithTag matches it by equals with the
		// boxed positions used elsewhere.
		inflateView.setTag(position);
		return inflateView;
	}

	public void initChildView(View view ,final int position) {
		final ListView listview = (ListView) view.findViewById(R.id.listView);
		DailyNews item = null;
		// Pages whose entry or sub-item list is missing get no adapter, header or footer.
		if(mDailyNews.size() > position && position > -1)
			item = mDailyNews.get(position);
		if(item != null && item.getDailyNews() != null){
			final DailayNewDetailListViewAdapter adapter = new DailayNewDetailListViewAdapter(
					mContext, item, windowWidth);
			// The header is added before setAdapter, which older platform versions require; the
			// count check stops a second header being added to the same list.
			if (listview.getHeaderViewsCount() == 0) {
				View headerView = inflater
						.inflate(R.layout.listview_item_header, null);
				String date;
				String title;
				// The header prefers the detail adapter's current item and falls back to the page
				// entry itself.
				if (adapter.currDaily != null) {
					date = adapter.getCurrDailyNews().getListDate();
					title = adapter.getCurrDailyNews().getTitle();
				} else {
					date = item.getListDate();
					title = item.getTitle();
				}
				TextView titleTextView = (TextView) headerView
						.findViewById(R.id.title);
				TextView dateTextView = (TextView) headerView
						.findViewById(R.id.date);
				titleTextView.setText(title);
				dateTextView.setText(date);
				item.setShare_url(adapter.getCurrDailyNews().getShare_url());
				DailyNews temp = adapter.getCurrDailyNews();
				// The first sub-item supplies the share image, only when it is an http URL, and
				// the share text, only when it is non-empty.
				if(temp != null && temp.getDailyNews().size() > 0){
					String url = temp.getDailyNews().get(0).getImages();
					if(url != null && URLUtil.isHttpUrl(url))
						item.setShare_image_url(url);
					String content = temp.getDailyNews().get(0).getContents();
					if(!TextUtils.isEmpty(content))
						item.setContents(content);
				}
				listview.addHeaderView(headerView);
				adapter.setHeaderView(headerView);
				listview.setAdapter(adapter);
			}
	
			// No footer is built for an entry with a single sub-item.
			if (listview.getFooterViewsCount() ==0 && item.getDailyNews().size() > 1) {
				LinearLayout footerLayout = (LinearLayout) inflater.inflate(
						R.layout.layout_dailynews_footer_listview, null);
				ListView footerLV = (ListView) footerLayout
						.findViewById(R.id.dailynews_footer_listview);
				final DailyFooterAdapter dailyFooterAdapter = new DailyFooterAdapter(
						mContext, item.getDailyNews(),adapter.getCurrDailyNews());
				// The footer height is fixed at 45 dp per row; for example, 4 rows give 180 dp,
				// converted to pixels.
				lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						DisplayUtil.dipToPx(mContext,
								dailyFooterAdapter.getCount() * 45));
				footerLV.setLayoutParams(lp4);
				footerLV.setAdapter(dailyFooterAdapter);
				// Captured because the click listener's own position parameter, the footer row,
				// shadows the page position.
				final int pagePosition = position;
				footerLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						DailyNews daily  =   dailyFooterAdapter.getItem(position);
						if(daily!=null){
							tracer.trace("1101083",daily.getId(),daily.getListDate());
							// The id-plus-date key uses the same format that getPosition compares
							// against.
							String currDailyId = daily.getId() + daily.getListDate();
							// jump to the page that already shows this item, otherwise show it in place
							int currPosition = getPosition(currDailyId, viewPager.getCurrentItem());
							// It only switches pages when the match is on a different page; a miss
							// (-1) or a match on the current page shows the row in place.
							if(currPosition != -1 &&  currPosition != viewPager.getCurrentItem()){
								viewPager.setCurrentItem(currPosition);
							}else{
								adapter.currDaily = dailyFooterAdapter.getItem(position);
								if(adapter.currDaily != null){
									View header = adapter.getHeaderView();
									TextView titleTextView = (TextView)header.findViewById(R.id.title);
			 						TextView dateTextView = (TextView)header.findViewById(R.id.date);
			 						titleTextView.setText(adapter.currDaily.getTitle());
			 						dateTextView.setText(adapter.currDaily.getListDate());
			 						DailyNews data = mDailyNews.get(pagePosition);
			 						if(data != null){
			 							data.setShare_url(adapter.getCurrDailyNews().getShare_url());
			 							DailyNews dail = adapter.getCurrDailyNews();
						 				if(dail != null && dail.getDailyNews().size() > 0){
						 					String url = daily.getDailyNews().get(0).getImages();
						 					if(url != null && URLUtil.isHttpUrl(url))
						 						data.setShare_image_url(url);
						 					String content = dail.getDailyNews().get(0).getContents();
						 					if(!TextUtils.isEmpty(content))
						 						data.setContents(content);
						 				}
			 						}
								 	adapter.notifyDataSetChanged();
				 				 	// After the in-place swap the list scrolls back to the header,
				 				 	// and the footer is told which row was picked.
				 				 	listview.setSelection(0);
				 				 	dailyFooterAdapter.notifyDataSetChanged(position);
								}
							}
						}
					}
				});
					
				listview.addFooterView(footerLayout);
				adapter.setFooterView(footerLV);
			}
		}
	}

	public String getImagePathWithUrl(String url, String id) {
		String imagePath = null;
		String dirPath = Directory.DAILY_NEWS_PATH + id + File.separator;
		if (URLUtil.isNetworkUrl(url)) {
			int index = url.lastIndexOf("/") + 1;
			String fileName = url.substring(index, url.length());
			imagePath = dirPath + fileName;
		}
		return imagePath;
	}
	
	
	/**
	 * Searches only when the selected page is below 7, and then only pages 0 to 6, matching the
	 * key against each page's first sub-item; getItem returns null past the end, so shorter data
	 * is skipped, and no match gives -1.
	 */
	private int getPosition(String id,int selectPosition){
		if(selectPosition < 7 && !TextUtils.isEmpty(id)){
			for(int i=0;i<7;i++){
				DailyNews dai = getItem(i);
				if(dai != null && dai.getDailyNews() != null){
					DailyNews otherDaily  = dai.getDailyNews().get(0);
					if (id.equals(otherDaily.getId() + otherDaily.getListDate()))
						return i;
				}
			}			
		}
		return -1;
	}
}
