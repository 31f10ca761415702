/*
 * Feeds a popup list whose first three rows each show a fixed icon, with the "onclick" drawable on
 * the row equal to the selected index and the "unclick" drawable on the others. The string list
 * only sets the row count, and setColor changes the selection and redraws.
 */
package com.calnelor.hotman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calnelor.hotman.R;

import java.util.List;

public class GirlPopWindownAdapter extends BaseAdapter {
	public Context mContext;
	public LayoutInflater mInflater;
	public int mResource = R.layout.girl_pop_item;
	private ImageView imageView;
	private List<String> list;
	/**
	 * Starts at 0, so row 0 is highlighted until setColor is called.
	 */
	private int index;

	public GirlPopWindownAdapter(Context context, List<String> list) {
		this.mContext = context;
		this.list = list;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * For example, setColor(1) redraws the rows with only row 1 in its selected style.
	 */
	public void setColor(int index){
		this.index = index;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, null);
		}
		imageView = (ImageView) convertView.findViewById(R.id.imageView);
		// Rows past 2 get no image set, so a recycled row keeps whatever drawable it had before.
		if (position == 0) {
			if (index == 0) {
				imageView.setImageResource(R.drawable.girl_refresh_onclick);
			}else{
				imageView.setImageResource(R.drawable.girl_refresh_unclick);				
			}
		} else if (position == 1) {
			if (index == 1) {
				imageView.setImageResource(R.drawable.girl_shake_onclick);
			}else{
				imageView.setImageResource(R.drawable.girl_shake_unclick);				
			}
		} else if (position == 2) {
			if (index == 2) {
				imageView.setImageResource(R.drawable.girl_mypic_onclick);
			}else{
				imageView.setImageResource(R.drawable.girl_mypic_unclick);				
			}
		}
		return convertView;
	}
}
