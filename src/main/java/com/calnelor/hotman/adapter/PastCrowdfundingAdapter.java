/*
 * Feeds a RecyclerView with past crowdfunding projects. onCreateViewHolder inflates a row and
 * caches its child views in the holder. onBindViewHolder fills them from the CrowdFundingBefore at
 * that position: formatted backer count and raised amount, the percent string as given, the title,
 * and a cover Glide loads with rounded corners. The count, amount and state texts share one custom
 * typeface created in the constructor. A tap first calls the registered OnItemClickLitener and
 * then opens CrowdfundingActivity for the project's id.
 */
package com.calnelor.hotman.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.CrowdfundingActivity;
import com.calnelor.hotman.entities.CrowdFundingBefore;
import com.calnelor.hotman.utils.CrowdFuningUtil;
import com.calnelor.hotman.widget.GlideRoundTransform;

import java.util.List;

public class PastCrowdfundingAdapter extends RecyclerView.Adapter<PastCrowdfundingAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<CrowdFundingBefore> mListBefore;
    private Activity mContext;
    private OnItemClickLitener mOnItemClickLitener;
    private Typeface typeFace;//人数、金额、状态所用字体

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public PastCrowdfundingAdapter(Activity context, List<CrowdFundingBefore> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        mListBefore = list;
        // The typeface is created once here and shared by every row, so binding never reloads the
        // font file.
        typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/dincondblack.ttf");
    }

    @Override
    public int getItemCount() {
        return mListBefore.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params without adding it; RecyclerView attaches it itself.
        View mView = mInflater.inflate(R.layout.past_crowdfunding_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(mView);
        viewHolder.mContent = (TextView) mView.findViewById(R.id.past_crowdfunding_content);
        viewHolder.mPeople = (TextView) mView.findViewById(R.id.past_crowdfunding_people);
        viewHolder.mMoney = (TextView) mView.findViewById(R.id.past_crowdfunding_money);
        viewHolder.mState = (TextView) mView.findViewById(R.id.past_crowdfunding_state);
        viewHolder.mImageView = (ImageView) mView.findViewById(R.id.past_crowdfunding_img);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The raised amount arrives as a numeric string, parsed as a double and truncated before
        // formatting, e.g. "1234.9" → 1234.
        int CrowdFundingAmount_R = (int) Double.parseDouble(mListBefore.get(position).CrowdFundingAmount_R);
        setText(viewHolder.mPeople, CrowdFuningUtil.formatPersonCount(mListBefore.get(position).NumberPeople) + "人");
        setText(viewHolder.mMoney, CrowdFuningUtil.formatPersonCount(CrowdFundingAmount_R) + "元");
        // The state text is the percent string exactly as received, with no parsing or suffix.
        setText(viewHolder.mState, mListBefore.get(position).CrowdFundingPercent);
        viewHolder.mContent.setText(mListBefore.get(position).Title);
        // A placeholder shows while loading; the result cross-fades in with corners rounded by
        // GlideRoundTransform at radius 10.
        Glide.with(mContext)
                .load(mListBefore.get(position).CoverImg)
                .placeholder(mContext.getResources().getDrawable(R.drawable.bg_diary_head_avator))
                .crossFade()
                .transform(new BitmapTransformation[]{new GlideRoundTransform(mContext, 10)})
                .into(viewHolder.mImageView);

        // Each bind attaches a new listener that captures this bind's position, used both for the
        // callback and for looking up the project id.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                Intent intent = new Intent(mContext, CrowdfundingActivity.class);
                intent.putExtra(CrowdfundingActivity.crowdFuningId, mListBefore.get(position).ID + "");
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Empty content leaves the view untouched, so a recycled holder keeps the previous row's text;
     * otherwise the custom font is applied before the text.
     */
    private void setText(TextView mTextView, String content) {
        if (!content.isEmpty()) {
            mTextView.setTypeface(typeFace);
            mTextView.setText(content);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mContent;
        TextView mPeople;
        TextView mMoney;
        TextView mState;
        ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Lets the host react to a row tap; it is called with the row view and its bound position
     * before the detail activity starts.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }


}
