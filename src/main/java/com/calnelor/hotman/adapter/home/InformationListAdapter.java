/*
 * Feeds a list of information rows and mixes in ad views from a StreamHelper. For each position,
 * getView first asks the helper for an ad view. Otherwise it inflates or reuses one row layout
 * that holds five sections: two styles of tagged article card, a picture-count card, an image-only
 * card and a time header. It hides all five and shows the one chosen by the item's flag.
 * notifyDataSetChanged inserts null entries into the shared list at the helper's ad positions
 * before refreshing, and all section sizes derive from half the screen width, computed once in the
 * constructor.
 */
package com.calnelor.hotman.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrobex.sdk.StreamHelper;
import com.calnelor.hotman.R;
import com.calnelor.hotman.entities.home.InformationDto;
import com.calnelor.hotman.entities.home.InformationDto.InformationFlag;

import java.util.List;

public class InformationListAdapter extends BaseAdapter {
	/**
	 * This is the caller's list itself, not a copy; notifyDataSetChanged inserts null placeholders
	 * into it, so positions here line up with the helper's ad positions and the list grows by one
	 * per inserted slot.
	 */
	private List<InformationDto> mList;
	private Context mContext;
	/**
	 * May be null; every use checks it first, and without it the adapter shows only plain rows and
	 * inserts no placeholders.
	 */
	private StreamHelper mStreamHelper;
	/**
	 * Half the default display width in pixels, fixed at construction; every section height and
	 * the joke image size is a multiple of it, so a later change of display width is not picked
	 * up.
	 */
	private int width;
	/**
	 * Scratch field holding the joke image's own LayoutParams object from the latest inflation;
	 * editing it resizes that view directly.
	 */
	LinearLayout.LayoutParams params;

	private LayoutInflater mGetViewlinearLayout;

	public InformationListAdapter(Context context, List<InformationDto> list,
			StreamHelper streamHelper) {
		super();
		mContext = context;
		mList = list;
		mStreamHelper = streamHelper;
		mGetViewlinearLayout = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException here. Example: a 1080-pixel-wide display gives width 540.
		width = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth() / 2;

	}

	@Override
	public int getCount() {
		// Counts null placeholders too, so after notifyDataSetChanged the count includes the
		// inserted ad slots.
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

	/** 标签颜色 */
	private String[] inforTagColor = new String[] { "#929292", "#2eb4c2",
			"#f23bd0", "#f76e3a", "#ffb800", "#08336a", "#78c656", "#5e3e69",
			"#9d5bcd", "#5757f6", "#0093ff", "#fa1e1e", "#d7d219", "#53D5C8" };
	/** 标签图片 */
	private int[] inforTagImage = new int[] { R.drawable.ic_home_info_default,
			R.drawable.ic_home_info_dress, R.drawable.ic_home_info_knowledge,
			R.drawable.ic_home_info_skill, R.drawable.ic_home_info_watches,
			R.drawable.ic_home_info_plays, R.drawable.ic_home_info_cars,
			R.drawable.ic_home_info_beautiful, R.drawable.ic_home_info_picture,
			R.drawable.ic_home_info_movie, R.drawable.ic_home_info_bodybuilding,
			R.drawable.ic_home_info_complaints,
			R.drawable.ic_home_info_curious, R.drawable.ic_home_info_jokes };

	@Override
	public View getView(int position, View convertview, ViewGroup viewGroup) {
		View view = null;
		// Ads come first: when the helper returns a view for this position, that view is the whole
		// row and none of the binding below runs.
		if (mStreamHelper != null) {
			view = mStreamHelper.getAD(position, false);
		}
		if (view != null) {
			return view;
		} else {

			final ViewHolder mHolder;
			// A convertview without a ViewHolder tag was not built by this branch, so a fresh row
			// is inflated instead of reusing it.
			if (convertview == null || convertview.getTag() == null) {
				mHolder = new ViewHolder();
				convertview = mGetViewlinearLayout.inflate(
						R.layout.information_list_item, viewGroup, false);
				// With width 540, each article card section is forced to MATCH_PARENT by 540
				// pixels tall; this one params object is shared by both card sections.
				LinearLayout.LayoutParams first_linear = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						width);
				mHolder.informationListItemFirstLinearLayout = (LinearLayout) convertview
						.findViewById(R.id.informationListItemFirstLinearLayout);
				mHolder.informationListItemFirstImageView = (ImageView) convertview
						.findViewById(R.id.informationListItemFirstImageView);
				mHolder.informationListItemFirstContentTextView = (TextView) convertview
						.findViewById(R.id.informationListItemFirstContentTextView);
				mHolder.informationListItemFirstCommentTextView = (TextView) convertview
						.findViewById(R.id.information_list_first_comment);
				mHolder.informationListItemFirstLikeTextView = (TextView) convertview
						.findViewById(R.id.information_list_first_like);
				mHolder.informationListItemTagFirstImageView = (ImageView) convertview
						.findViewById(R.id.information_list_first_tag);
				mHolder.informationListItemFirstTextView = (TextView) convertview
						.findViewById(R.id.informationListItemFirstTextView);
				mHolder.informationListItemFirstLinearLayout
						.setLayoutParams(first_linear);
				mHolder.informationListItemSecondLinearLayout = (LinearLayout) convertview
						.findViewById(R.id.informationListItemSecondLinearLayout);
				mHolder.informationListItemSecondImageView = (ImageView) convertview
						.findViewById(R.id.informationListItemSecondImageView);
				mHolder.informationListItemSecondContentTextView = (TextView) convertview
						.findViewById(R.id.informationListItemSecondContentTextView);
				mHolder.informationListItemSecondTextView = (TextView) convertview
						.findViewById(R.id.informationListItemSecondTextView);
				mHolder.informationListItemSecondCommentTextView = (TextView) convertview
						.findViewById(R.id.information_list_second_comment);
				mHolder.informationListItemSecondLikeTextView = (TextView) convertview
						.findViewById(R.id.information_list_second_like);
				mHolder.informationListItemTagSecondImageView = (ImageView) convertview
						.findViewById(R.id.information_list_second_tag);
				mHolder.informationListItemSecondLinearLayout
						.setLayoutParams(first_linear);
				// The picture card frame is twice the base height, e.g. 1080 pixels for width 540.
				LinearLayout.LayoutParams girls_linear = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						width * 2);
				mHolder.informationListItemGirlsFrameLayout = (FrameLayout) convertview
						.findViewById(R.id.informationListItemGirlsFrameLayout);
				mHolder.informationListItemGirlsImageView = (ImageView) convertview
						.findViewById(R.id.informationListItemGirlsImageView);
				mHolder.informationListItemGirlsContentTextView = (TextView) convertview
						.findViewById(R.id.informationListItemGirlsContentTextView);
				mHolder.informationListItemGirlsTextView = (TextView) convertview
						.findViewById(R.id.informationListItemGirlsTextView);
				mHolder.informationListItemGirlsNumberTextView = (TextView) convertview
						.findViewById(R.id.informationListItemGirlsNumberTextView);
				mHolder.informationListItemGirlsLinearLayout = (LinearLayout) convertview
						.findViewById(R.id.informationListItemGirlsLinearLayout);
				mHolder.informationListItemGirlsFrameLayout
						.setLayoutParams(girls_linear);
				// The inner layout is a width-by-width square pinned to the bottom of the frame,
				// e.g. 540 by 540 across the lower half of a 1080-tall frame.
				FrameLayout.LayoutParams girls_linear_linear = new FrameLayout.LayoutParams(
						width, width);
				girls_linear_linear.gravity = Gravity.BOTTOM;
				mHolder.informationListItemGirlsLinearLayout
						.setLayoutParams(girls_linear_linear);
				mHolder.informationListItemJokeImageView = (ImageView) convertview
						.findViewById(R.id.informationListItemJokeImageView);
				// The cast requires the joke image's parent in the layout to be a LinearLayout.
				// The params are changed in place, so no setLayoutParams call follows: with width
				// 540 the image becomes 1080 wide and (int) 486.0 = 486 tall.
				params = (LinearLayout.LayoutParams) mHolder.informationListItemJokeImageView
						.getLayoutParams();
				params.width = width * 2;
				params.height = (int) (width * 0.9);
				mHolder.informationListItemTimeTextView = (TextView) convertview
						.findViewById(R.id.informationListItemTimeTextView);
				// Storing the holder lets later calls with this view skip all the lookups.
				convertview.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertview.getTag();
			}
			// All sections are hidden before binding because a recycled row may still show the
			// section of its previous item; below, at most one is made visible again.
			mHolder.informationListItemFirstLinearLayout.setVisibility(View.GONE);
			mHolder.informationListItemSecondLinearLayout.setVisibility(View.GONE);
			mHolder.informationListItemGirlsFrameLayout.setVisibility(View.GONE);
			mHolder.informationListItemJokeImageView.setVisibility(View.GONE);
			mHolder.informationListItemTimeTextView.setVisibility(View.GONE);

			
			InformationDto information = mList.get(position);
			// A null entry is a placeholder inserted for an ad slot that got no ad view; the row
			// is returned with every section hidden.
			if (information == null) {
				return convertview;
			}
			// A flag other than the five handled here also leaves the row blank.
			if (information.flag == InformationFlag.INFORLISTFIRST) {
				mHolder.informationListItemFirstLinearLayout
						.setVisibility(View.VISIBLE);
				mHolder.informationListItemFirstContentTextView
						.setText(information.title);
				// Glide binds the request to the ImageView, so loading into a recycled view
				// replaces its earlier request; the placeholder shows until the cover arrives.
				Glide.with(mContext).load(information.cover)
						.placeholder(R.drawable.ic_information_normal)
						.crossFade()
						.into(mHolder.informationListItemFirstImageView);
				
				// Color.parseColor throws IllegalArgumentException for a string it cannot parse,
				// so a malformed txtcolor fails the whole getView call.
				if(!TextUtils.isEmpty(information.txtcolor)){
					mHolder.informationListItemFirstTextView.setTextColor(Color.parseColor(information.txtcolor));
				}
				
				
				// An empty count clears the text view, so a recycled row does not keep the value
				// it showed before.
				if(!TextUtils.isEmpty(information.likenum)){
					mHolder.informationListItemFirstLikeTextView.setText(information.likenum);
				} else {
					mHolder.informationListItemFirstLikeTextView.setText("");
				}
				if(!TextUtils.isEmpty(information.commentcount)){
					mHolder.informationListItemFirstCommentTextView.setText(information.commentcount);
				} else {
					mHolder.informationListItemFirstCommentTextView.setText("");
				}
				mHolder.informationListItemFirstTextView
						.setText(information.tag);
				// Index 0 is the fallback for a null or unmatched tag; each exact match picks the
				// same index in both parallel arrays, e.g. the fourth string compared selects
				// color and drawable at index 4.
				String color = inforTagColor[0];
				int image = inforTagImage[0];
				if("穿搭".equals(information.tag)){
					color = inforTagColor[1];
					image = inforTagImage[1];
				}else if("涨姿势".equals(information.tag)){
					color = inforTagColor[2];
					image = inforTagImage[2];
				}else if("技能get".equals(information.tag)){
					color = inforTagColor[3];
					image = inforTagImage[3];
				}else if("腕表".equals(information.tag)){
					color = inforTagColor[4];
					image = inforTagImage[4];
				}else if("玩儿".equals(information.tag)){
					color = inforTagColor[5];
					image = inforTagImage[5];
				}else if("汽车".equals(information.tag)){
					color = inforTagColor[6];
					image = inforTagImage[6];
				}else if("理容".equals(information.tag)){
					color = inforTagColor[7];
					image = inforTagImage[7];
				}else if("看图".equals(information.tag)){
					color = inforTagColor[8];
					image = inforTagImage[8];
				}else if("看片".equals(information.tag)){
					color = inforTagColor[9];
					image = inforTagImage[9];
				}else if("健身".equals(information.tag)){
					color = inforTagColor[10];
					image = inforTagImage[10];
				}else if("吐槽".equals(information.tag)){
					color = inforTagColor[11];
					image = inforTagImage[11];
				}else if("猎奇".equals(information.tag)){
					color = inforTagColor[12];
					image = inforTagImage[12];
				}else if("呵呵".equals(information.tag)){
					color = inforTagColor[13];
					image = inforTagImage[13];
				}else if("搞笑".equals(information.tag)){
					// The last two tags share index 13, so both get the same color and drawable.
					color = inforTagColor[13];
					image = inforTagImage[13];
				}
				// Every table entry is a #RRGGBB string, so this parse cannot fail.
				mHolder.informationListItemFirstTextView.setTextColor(Color
						.parseColor(color));
				// Set as the background, so the drawable is stretched to the view's bounds.
				mHolder.informationListItemTagFirstImageView
						.setBackgroundResource(image);
			} else if (information.flag == InformationFlag.INFORLISTSECOND) {
					// Same binding as the first card, applied to the second card's own views.
					mHolder.informationListItemSecondLinearLayout
							.setVisibility(View.VISIBLE);
					mHolder.informationListItemSecondContentTextView
							.setText(information.title);
					Glide.with(mContext).load(information.cover)
							.placeholder(R.drawable.ic_information_normal)
							.crossFade()
							.into(mHolder.informationListItemSecondImageView);
					
					if(!TextUtils.isEmpty(information.txtcolor)){
						mHolder.informationListItemSecondTextView.setTextColor(Color.parseColor(information.txtcolor));
					}
					
					if(!TextUtils.isEmpty(information.likenum)){
						mHolder.informationListItemSecondLikeTextView.setText(information.likenum);
					} else {
						mHolder.informationListItemSecondLikeTextView.setText("");
					}
					if(!TextUtils.isEmpty(information.commentcount)){
						mHolder.informationListItemSecondCommentTextView.setText(information.commentcount);
					} else {
						mHolder.informationListItemSecondCommentTextView.setText("");
					}

					mHolder.informationListItemSecondTextView
							.setText(information.tag);
					// Same tag lookup as the first card, again falling back to index 0 for
					// anything unmatched.
					String color = inforTagColor[0];
					int image = inforTagImage[0];
					if("穿搭".equals(information.tag)){
						color = inforTagColor[1];
						image = inforTagImage[1];
					}else if("涨姿势".equals(information.tag)){
						color = inforTagColor[2];
						image = inforTagImage[2];
					}else if("技能get".equals(information.tag)){
						color = inforTagColor[3];
						image = inforTagImage[3];
					}else if("腕表".equals(information.tag)){
						color = inforTagColor[4];
						image = inforTagImage[4];
					}else if("玩儿".equals(information.tag)){
						color = inforTagColor[5];
						image = inforTagImage[5];
					}else if("汽车".equals(information.tag)){
						color = inforTagColor[6];
						image = inforTagImage[6];
					}else if("理容".equals(information.tag)){
						color = inforTagColor[7];
						image = inforTagImage[7];
					}else if("看图".equals(information.tag)){
						color = inforTagColor[8];
						image = inforTagImage[8];
					}else if("看片".equals(information.tag)){
						color = inforTagColor[9];
						image = inforTagImage[9];
					}else if("健身".equals(information.tag)){
						color = inforTagColor[10];
						image = inforTagImage[10];
					}else if("吐槽".equals(information.tag)){
						color = inforTagColor[11];
						image = inforTagImage[11];
					}else if("猎奇".equals(information.tag)){
						color = inforTagColor[12];
						image = inforTagImage[12];
					}else if("呵呵".equals(information.tag)){
						color = inforTagColor[13];
						image = inforTagImage[13];
					}else if("搞笑".equals(information.tag)){
						color = inforTagColor[13];
						image = inforTagImage[13];
					}
					
					mHolder.informationListItemSecondTextView.setTextColor(Color
							.parseColor(color));
					mHolder.informationListItemTagSecondImageView
							.setBackgroundResource(image);
				
			} else if (information.flag == InformationFlag.GIRL) {
				
				mHolder.informationListItemGirlsFrameLayout
						.setVisibility(View.VISIBLE);
				// imgnum is concatenated as is, e.g. 12 shows "12 pics".
				mHolder.informationListItemGirlsNumberTextView
						.setText(information.imgnum + " pics");
				mHolder.informationListItemGirlsContentTextView
						.setText(information.title);

				// Unlike the other image loads, this one sets no placeholder.
				Glide.with(mContext).load(information.cover).crossFade()
						.into(mHolder.informationListItemGirlsImageView);
			} else if (information.flag == InformationFlag.JOKE) {
				mHolder.informationListItemJokeImageView
						.setVisibility(View.VISIBLE);
				Glide.with(mContext).load(information.cover)
						.placeholder(R.drawable.bg_infor_jokes_default)
						.crossFade()
						.into(mHolder.informationListItemJokeImageView);
			} else if(information.flag == InformationFlag.TIME){
				mHolder.informationListItemTimeTextView.setVisibility(View.VISIBLE);
				// The title is passed as the format argument of the string resource rather than
				// shown on its own.
				mHolder.informationListItemTimeTextView.setText(mContext.getString(R.string.jinghuazazhi_titile, information.title));

			}
			return convertview;

		}

	}

	@Override
	public int getItemViewType(int position) {
		// Ad positions report the helper's view type so recycled views match their kind; all other
		// positions fall back to BaseAdapter's default of 0.
		return (mStreamHelper != null && mStreamHelper.isAd(position)) ? mStreamHelper
				.getItemViewType(position) : super.getItemViewType(position);
	}
	@Override
	public void notifyDataSetChanged() {
		// Before refreshing, each position the helper reports becomes a null entry in mList,
		// shifting later items down by one.
		if (mStreamHelper != null && mStreamHelper.getAddedPosition() != null) {
			for (Integer pos : mStreamHelper.getAddedPosition()) {
				// A position past the end stops the loop entirely, so positions after it in the
				// helper's order are not inserted; a position equal to the size is allowed and
				// appends. Example: with size 10, pos 10 appends and pos 11 breaks.
				if (mList == null || mList.size() == 0 || pos.intValue() > mList.size()) {
					break;
				} else if (pos.intValue() < mList.size()
						&& (mList.get(pos) == null
						|| mList.get(pos).equals("null"))) {
					// A slot that already holds null was filled by an earlier call, so it is
					// skipped; this keeps repeated refreshes from adding a second placeholder for
					// the same ad.
					continue;
				}
				// Each add shifts later items, so each position is an index into the list as it
				// has grown so far.
				mList.add(pos.intValue(), null);
			}
		}
		// Runs after the insertions so observers see the grown list and count.
		super.notifyDataSetChanged();
	}

	/**
	 * Child views are looked up once at inflation and kept in the row's tag; every holder has
	 * fields for all five sections because each row inflates the full layout.
	 */
	static class ViewHolder {
		LinearLayout informationListItemFirstLinearLayout;
		ImageView informationListItemFirstImageView;
		TextView informationListItemFirstContentTextView;
		TextView informationListItemFirstCommentTextView;
		TextView informationListItemFirstLikeTextView;
		ImageView informationListItemTagFirstImageView;
		TextView informationListItemFirstTextView;
		LinearLayout informationListItemSecondLinearLayout;
		ImageView informationListItemSecondImageView;
		TextView informationListItemSecondContentTextView;
		TextView informationListItemSecondTextView;
		TextView informationListItemSecondCommentTextView;
		TextView informationListItemSecondLikeTextView;
		ImageView informationListItemTagSecondImageView;
		FrameLayout informationListItemGirlsFrameLayout;
		ImageView informationListItemGirlsImageView;
		TextView informationListItemGirlsContentTextView;
		TextView informationListItemGirlsTextView;
		TextView informationListItemGirlsNumberTextView;
		LinearLayout informationListItemGirlsLinearLayout;
		ImageView informationListItemJokeImageView;
		TextView informationListItemTimeTextView;
	}

}
