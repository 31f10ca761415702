/*
 * Lists the other daily issues beneath the one being read, shown in the footer, and marks issues
 * read in DailyReadStateRecord. mOtherNews always holds every known issue except the current one.
 * updateList swaps the current issue with the item at a position, and notifyDataSetChanged(int)
 * does that swap, then records the new current issue as read and refreshes. getView styles each
 * title by whether that issue has already been read.
 */
package com.calnelor.hotman.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.entities.DailyNews;
import com.calnelor.hotman.utils.DailyReadStateRecord;

import java.util.ArrayList;

public class DailyFooterAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	public LinearLayout.LayoutParams lp4=null;
	private ArrayList<DailyNews> mOtherNews = new ArrayList<DailyNews>();
	private DailyNews currDaily;
	private Context context;
	public DailyFooterAdapter(Context context, ArrayList<DailyNews> otherNews,DailyNews currDaily) {
		super();
		// A copy is made so the add and remove in updateList never change the caller's list.
		mOtherNews.addAll(otherNews);
		this.context = context;
		this.currDaily=currDaily;
		mInflater = LayoutInflater.from(context);
		if(mOtherNews!=null && mOtherNews.size()>0){
			// The issue passed in is marked read before the swap in updateList(0) replaces it.
			DailyReadStateRecord.getInstance(context).setMarkRead(currDaily.getListDate(), currDaily.getId());
		}
		updateList(0);
		
	}
	
	public void notifyDataSetChanged(int position) {
		updateList(position);
		// Marks the issue that has just become current, not the one that was replaced.
		DailyReadStateRecord.getInstance(context).setMarkRead(currDaily.getListDate(), currDaily.getId());
		super.notifyDataSetChanged();
	}
	
	/**
	 * Example: list [A,B] with current C becomes [A,B,C], then A becomes current and the list is
	 * [B,C]; with an empty list, C stays current and the list ends empty. contains and remove
	 * compare items with equals.
	 */
	public void updateList(int position){
		if(!mOtherNews.contains(currDaily))
		 mOtherNews.add(currDaily);
		  
		  currDaily= mOtherNews.get(position);
		 
		 if(mOtherNews.contains(currDaily))
			mOtherNews.remove(currDaily);
		 
		 
		
	}
	
	@Override
	public int getCount() {
		return mOtherNews.size();
	}

	@Override
	public DailyNews getItem(int pos) {
		return mOtherNews.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The id must parse as a long, or Long.parseLong throws NumberFormatException.
		return Long.parseLong(mOtherNews.get(pos).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_dailynews_footer_listview_item, null);
			holder = new ViewHolder();
			holder.imageView=(ImageView)convertView.findViewById(R.id.dailynews_footer_right_image);
			holder.title = (TextView) convertView.findViewById(R.id.dailynews_footer_title);			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DailyNews otherNews = mOtherNews.get(position);
		if (otherNews != null) {
			holder.title.setText(otherNews.getTitle());
			
			// Read issues get the plain arrow and the read text color; unread ones get black text
			// and the pressed arrow.
			if(DailyReadStateRecord.getInstance(context).isAlready(otherNews.getListDate(), otherNews.getId())){
				 holder.imageView.setBackgroundResource(R.drawable.daily_right_arrows);
				 holder.title.setTextColor(context.getResources().getColor(R.color.daily_item_textview_color));
			}else{
				holder.title.setTextColor(Color.BLACK);
				holder.imageView.setBackgroundResource(R.drawable.daily_right_arrows_press);
			}
		} 	

		return convertView;
	}	

	static class ViewHolder {
		ImageView imageView;
		TextView title;
	}	
}
