/*
 * Fills a list with a mixed feed of HomeListTabDto entries, each holding either an article
 * (FocusInformationDto) or a banner ad (AdsameBannerAd), and getView dispatches on the entry's
 * type. Article rows use a big or small layout, and ads use their own layout. Each inflated view
 * gets its layout resource id as its view id, so a recycled view is reused only for the same
 * layout. Tapping an article opens NewDailyNewsInfoActivity when a network is available, and ad
 * rows record impressions at most once per second per adapter.
 */
package com.calnelor.hotman.adapter.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsame.main.AdsameBannerAd;
import com.bumptech.glide.Glide;
import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.NewDailyNewsInfoActivity;
import com.calnelor.hotman.entities.FocusInformationDto;
import com.calnelor.hotman.entities.home.HomeListTabDto;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FocusFragmentTabAdapter extends BaseAdapter {

	//全局变量 颜色，图标的数据
	private int[] inforTagImage = {
			R.drawable.ic_home_info_default,
			R.drawable.ic_home_info_dress,
			R.drawable.ic_home_info_knowledge,
			R.drawable.ic_home_info_skill,
			R.drawable.ic_home_info_watches,
			R.drawable.ic_home_info_plays,
			R.drawable.ic_home_info_cars,
			R.drawable.ic_home_info_beautiful,
			R.drawable.ic_home_info_picture,
			R.drawable.ic_home_info_movie,
			R.drawable.ic_home_info_bodybuilding,
			R.drawable.ic_home_info_complaints,
			R.drawable.ic_home_info_curious,
			R.drawable.ic_home_info_jokes
	};
	/**
	 * Holds 14 colour strings, the same count as the icon array above, so one index can pick a
	 * matching icon and colour.
	 */
	private String[] inforTagColor = {
			"#929292",
			"#2eb4c2",
			"#f23bd0",
			"#f76e3a",
			"#ffb800",
			"#08336a",
			"#78c656",
			"#5e3e69",
			"#9d5bcd",
			"#5757f6",
			"#0093ff",
			"#fa1e1e",
			"#d7d219",
			"#53D5C8"
	};
	private Context mContext;//上下文对象
	private List<HomeListTabDto> mList;//填充数据List
	/**
	 * Static, so a single map is shared by every instance of this adapter and outlives each of
	 * them.
	 */
	public static Map<String, Boolean> DirySelect = new HashMap<>();
	// 屏幕宽度
	private int width;
	private LayoutInflater mGetViewlinearLayout;
	private int sysVersion = Integer.parseInt(Build.VERSION.SDK);
	
	/**
	 * Time in milliseconds of the last ad impression; it starts at 0, so the first ad row bound
	 * always records one.
	 */
	private long lasttime;
	
	/**
	 * @Description:要显示的数据类型
	 */
	public enum TYPE {
		ARTICLES,//文章类型
		AD//广告类型
	}

	public FocusFragmentTabAdapter(Context mContext) {
		this.mContext = mContext;
		this.mList = new ArrayList<>();

		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		mGetViewlinearLayout = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public FocusFragmentTabAdapter(Context mContext, List<HomeListTabDto> data) {
		this.mContext = mContext;
		// Keeps the caller's list itself rather than a copy, so a later setData clears and refills
		// that same list.
		this.mList = data;
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		mGetViewlinearLayout = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	//添加数据
	public void setData(List<HomeListTabDto> data) {
		if (mList == null) {
			mList = new ArrayList<>();
		}
		// data must be non-null. Copying it first matters when it is the very list held in mList,
		// since clear() would otherwise empty the source before addAll. No change notification is
		// sent here.
		List<HomeListTabDto> copy = new ArrayList<>(data);
		mList.clear();
		mList.addAll(copy);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	//获取当前类型
	@Override
	public int getItemViewType(int position) {
		// The default single view type means the list may hand any recycled row, article or ad, to
		// any position. That is why getInfor and getAd check the view id before reusing it.
		return super.getItemViewType(position);
	}

	//获取类型最大的个数
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}
	
	/**
	 * @discription 获取当前View
	 * @param  position 数据位置
	 * @return 当前View
	 */

	public View getView(int position, View convertView, ViewGroup parent) {
		//获取文章类型数据，并转义对象为当前list数据对象
		HomeListTabDto dto = mList.get(position);
		// The cast of object must match the type: ARTICLES entries hold a FocusInformationDto and
		// AD entries an AdsameBannerAd.
		switch (dto.type) {
		case ARTICLES:
			convertView = getInfor(position, convertView, parent,
					(FocusInformationDto) dto.object);
			break;
		case AD:
			convertView = getAd(position, convertView, parent, (AdsameBannerAd) dto.object);
			break;
		default:
			break;
		}
		return convertView;
	}
	
	/**
	 * @discription 设置文章view，无图片时显示默认图片
	 * @param  convertView 重用对象
	 * @return
	 */
	@TargetApi(17)
	private View getInfor(int position, View convertView, ViewGroup parent,
			final FocusInformationDto dto) {
		InforViewHolder infor;
		// An isbig value of "1" picks the big layout, and any other value picks the small one.
		if (dto.getIsbig().toString().equals("1")) {
			// A view from the other article layout or from an ad row fails this id test and is
			// replaced by a fresh inflation.
			if (convertView == null || convertView.getId() != R.layout.home_table_list_big) {
				convertView = mGetViewlinearLayout.inflate(R.layout.home_table_list_big, null);
				infor = new InforViewHolder();
				convertView.setId(R.layout.home_table_list_big);
				convertView.setTag(infor);
			} else {
				infor = (InforViewHolder) convertView.getTag();
			}
		}else {
			if (convertView == null || convertView.getId() != R.layout.home_table_list_small) {
				convertView = mGetViewlinearLayout.inflate(R.layout.home_table_list_small, null);
				infor = new InforViewHolder();
				convertView.setId(R.layout.home_table_list_small);
				convertView.setTag(infor);
			} else {
				infor = (InforViewHolder) convertView.getTag();
			}
		}

		// These lookups run on every bind, not only after inflation, so the holder is refilled
		// each time.
		infor.homeListInforTitleTextView = (TextView) convertView.findViewById(R.id.homeListInforTitleTextView);
		infor.homeListInforViewTextView = (TextView) convertView.findViewById(R.id.homeListInforViewTextView);
		infor.homeListInforTypeTextView = (TextView) convertView.findViewById(R.id.homeListInforTypeTextView);
		infor.homeListInforFavTextView = (TextView) convertView.findViewById(R.id.homeListInforFavTextView);
		infor.homeListInforImageView = (ImageView) convertView.findViewById(R.id.homeListInforImageView);

		//增加播放数量以及标识
		infor.typePlayLayout=(RelativeLayout) convertView.findViewById(R.id.home_tab_list_play_layout);
		infor.typePicLayout=(RelativeLayout) convertView.findViewById(R.id.home_tab_list_pic_layout);
		infor.miniPlayTitle = (TextView) convertView.findViewById(R.id.home_tab_list_play_time);
		infor.miniPicTitle = (TextView) convertView.findViewById(R.id.home_tab_list_pic_text);
		// Both badges are hidden first because a recycled view may still show the badge of its
		// previous article.
		infor.typePlayLayout.setVisibility(View.GONE);
		infor.typePicLayout.setVisibility(View.GONE);

		// typeid "2" shows the picture badge with the image count, and "3" shows the play badge;
		// other values leave both hidden.
		if ("2".equals(dto.getTypeid())) {
			infor.typePicLayout.setVisibility(View.VISIBLE);
			infor.miniPicTitle.setText(dto.getImgcount()+"张图片");
		}else if ("3".equals(dto.getTypeid())) {
			infor.typePlayLayout.setVisibility(View.VISIBLE);
		}

		// 图片加载
		Glide.with(mContext).load(dto.getCover()).crossFade().placeholder(R.drawable.list_item_image_default_bg_shape).into(infor.homeListInforImageView);
		infor.homeListInforTitleTextView.setText(dto.getTitle());

		infor.homeListInforTypeTextView.setText(dto.getTag());

		
		infor.homeListInforViewTextView.setText(dto.getReadingNumber());

		String likeNumer = dto.getLikenum();
		// Counts longer than three characters collapse to "999+": "1200" shows "999+", while "999"
		// shows as is. likenum must be non-null.
		if (likeNumer.length() > 3) {
			infor.homeListInforFavTextView.setText("999+");
		} else {
			infor.homeListInforFavTextView.setText(dto.getLikenum());
		}

		// The listener is set again on each bind so it carries this row's position. It consumes
		// every touch event and acts only on ACTION_UP.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					onTouchLi(position);
				}
				return true;
			}
		});
		return convertView;
	}
	
	//针对Item的单击，里面包含一些控制
	private void onTouchLi(int position) {
		// Offline, only a toast is shown and no page opens.
		if (!NetworkUtil.isConnected(mContext)) {//无网
			ToastUtil.showNetWorkErroToast(mContext,
					mContext.getResources()
							.getString(R.string.network_is_unavailable), false);
		} else {//有网
			// Guards against a position that no longer exists because the list shrank after the
			// row was bound.
			if(position < mList.size())
			{
				HomeListTabDto dto = mList.get(position);
				FocusInformationDto homeArticles = (FocusInformationDto) dto.object;//获取当前Item数据对象
				//打开详情页面
				Intent intet = new Intent(mContext, NewDailyNewsInfoActivity.class);
				intet.putExtra("id", homeArticles.getId());
				intet.putExtra("url", homeArticles.getUrl());
				intet.putExtra("imgurl", homeArticles.getCover());
				intet.putExtra("type", 2);
				//针对不同类型的显示不同的文字
				if ("2".equals(homeArticles.getTypeid())) {
					intet.putExtra("pageTitle", "精选图集");
				}else if ("3".equals(homeArticles.getTypeid())) {
					intet.putExtra("pageTitle", "精选视频");

				}else {
					intet.putExtra("pageTitle", "精选文章");
				}
				mContext.startActivity(intet);

			}
		}
	}
	
	/**
	 * @discription 设置广告view
	 * @param  convertView 重用对象
	 * @return
	 */
	private View getAd(int position, View convertView, ViewGroup parent, AdsameBannerAd ad)
	{
		AdViewHolder hodler;
		// This uses the same id test as the article rows, so only a view inflated from the ad
		// layout is reused.
		if (convertView == null || convertView.getId() != R.layout.home_list_ad) {
			convertView = mGetViewlinearLayout.inflate(R.layout.home_list_ad, null);
			hodler = new AdViewHolder();
			hodler.adLayout = (LinearLayout) convertView.findViewById(R.id.adlayout);
			convertView.setId(R.layout.home_list_ad);
			convertView.setTag(hodler);
		} else {
			hodler = (AdViewHolder) convertView.getTag();
		}
		// A view can have only one parent, and this ad may still sit in another row's container
		// from an earlier bind. Clearing that parent first lets addView below attach it here.
		ViewGroup parentt = (ViewGroup)ad.getParent();
		if(parentt!=null)
		{
			parentt.removeAllViews();
		}
		if(hodler.adLayout!=null)
		{
			hodler.adLayout.removeAllViews();
		}


		hodler.adLayout.addView(ad);

		//为广告曝光添加间隔控制
		if(System.currentTimeMillis() - lasttime >= 1000)
		{
			lasttime = System.currentTimeMillis();
			ad.impression();
		}
		return convertView;
	}





	//文章Holder对象
	static class InforViewHolder {
		TextView homeListInforTitleTextView;//文章标题
		TextView homeListInforViewTextView;//文章阅读量、观看量
		TextView homeListInforTypeTextView;//文章Tag
		TextView homeListInforFavTextView;//文章赞次数
		ImageView homeListInforImageView;//文章图片
		//视频相关UI
		TextView miniPlayTitle;//播放时间
		/**
		 * Badge shown for typeid "3" rows.
		 */
		RelativeLayout typePlayLayout;
		/**
		 * Badge shown for typeid "2" rows, holding the image count.
		 */
		RelativeLayout typePicLayout;
		TextView miniPicTitle;//图片数量
	}

	//广告View对象
	static class AdViewHolder {
		LinearLayout adLayout;
	}
}
