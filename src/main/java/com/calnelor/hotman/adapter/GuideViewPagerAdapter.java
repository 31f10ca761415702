/*
 * Pages through an array of drawable resources as full-screen guide screens, one per page. Only
 * the last page shows a button, and pressing it closes the guide. The button opens MainActivity
 * first unless the guide was opened from settings.
 */
package com.calnelor.hotman.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.MainActivity;

public class GuideViewPagerAdapter   extends PagerAdapter {
	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
	int[] datas ;
	Activity context;
	LayoutInflater inflater;
	boolean isfromSetting = false;
	/**
	 * datas holds drawable resource ids in page order; from is true when the guide was opened from
	 * settings.
	 */
	public GuideViewPagerAdapter(int datas[],Activity cont,boolean from){
		this.datas = datas;
		this.context = cont;
		inflater = LayoutInflater.from(context);
		this.isfromSetting = from;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		
	}

	@Override
	public int getItemPosition(Object object) {
		
		// Keeps the default, which treats existing pages as unchanged, so a notify does not
		// rebuild them.
		return super.getItemPosition(object);
	}
	


	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.guide_adapter_item, null);
		// The page image is the view background, so it stretches to fill the page.
		view.setBackgroundResource(datas[position]);
		// Only the final page gets a visible, clickable button; every other page keeps it
		// invisible, so its space is still reserved.
		if(position == datas.length -1){
			view.findViewById(R.id.button_image).setVisibility(View.VISIBLE);
			view.findViewById(R.id.button_image).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opened from settings, the guide just closes and returns to the previous
					// screen; otherwise MainActivity is started before the guide finishes.
					if(!isfromSetting){
						Intent mIntent = new Intent(context, MainActivity.class);
						context.startActivity(mIntent);
					}
					context.finish();
				}
			});
		}else{
			view.findViewById(R.id.button_image).setVisibility(View.INVISIBLE);
		}
		// Inserted at child index 0; the pager matches pages through isViewFromObject, not through
		// child order.
		container.addView(view,0);
		return view;
	}
	@Override
	public int getCount() {
		
		return datas!=null?datas.length:0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
