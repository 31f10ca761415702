/*
 * Lists the user's crowdfunding projects in a ListView. getView fills each recycled row from one
 * CrowdFuning: title, a progress bar and percent label, the supported amount in two currencies as
 * styled text, backer count, raised amount, remaining time, and a cover image loaded with Glide.
 * The numeric fields arrive as strings and are parsed during binding. Tapping a row opens
 * CrowdfundingActivity for that project's id and finishes the current activity.
 */
package com.calnelor.hotman.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.CrowdfundingActivity;
import com.calnelor.hotman.entities.CrowdFuning;
import com.calnelor.hotman.utils.CrowdFuningUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCrowdFuningAdapter extends BaseAdapter {

    private static final String TAG = MyCrowdFuningAdapter.class.getSimpleName();
    private Activity mContext;
    /**
     * The constructor overwrites this empty default, so the adapter reads the caller's list
     * directly.
     */
    private List<CrowdFuning> mList = new ArrayList<CrowdFuning>();
    /**
     * Holder of the row being bound; it is reset at the start of each getView and is meaningful
     * only during that call.
     */
    private CrowdFuningHolder mHolder;

    public MyCrowdFuningAdapter(Activity mContext, List<CrowdFuning> list) {
        this.mContext = mContext;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_crowdfuning_layout, null);
            mHolder = new CrowdFuningHolder();
            mHolder.image = (ImageView) convertView.findViewById(R.id.crowdfuning_image_item);
            mHolder.title = (TextView) convertView.findViewById(R.id.crowdfuning_title_item);
            mHolder.money = (TextView) convertView.findViewById(R.id.crowdfuning_money_item);
            mHolder.percentBar = (ProgressBar) convertView.findViewById(R.id.crowdfuning_progressbar_item);
            mHolder.percent = (TextView) convertView.findViewById(R.id.crowdfuning_percent_item);
            mHolder.personCount = (TextView) convertView.findViewById(R.id.crowdfuning_personcount_item);
            mHolder.raiseMoney = (TextView) convertView.findViewById(R.id.crowdfuning_raisemoney_item);
            mHolder.restTime = (TextView) convertView.findViewById(R.id.crowdfuning_resttime_item);
            convertView.setTag(mHolder);
        } else {
            mHolder = (CrowdFuningHolder) convertView.getTag();
        }
        final CrowdFuning cf = mList.get(position);
        mHolder.title.setText(cf.Title);
        // The percent string is parsed as a double and truncated, so "99.8" becomes 99 and the bar
        // stays in the non-red style; a non-numeric string throws NumberFormatException.
        int percent = (int) Double.parseDouble(cf.CrowdFundingPercent);
        mHolder.percentBar.setProgress(percent);//进度
        // At 100 or more, the bar and label turn red. Both branches set the drawable and the
        // colour, so a recycled row never keeps the previous project's style.
        if (percent >= 100) {
            mHolder.percentBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.progressbar_crowdfuning_red));
            mHolder.percent.setTextColor(mContext.getResources().getColor(R.color.crowdfuning_red));
        } else {
            mHolder.percentBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.progressbar_crowdfuning));
            mHolder.percent.setTextColor(mContext.getResources().getColor(R.color.crowdfuning_yellow));
        }
        // With R=50 and U=500 the text is "50元(500优币)", 10 chars. Chars 0–3 ("50元") get the red
        // colour and 16 dip size, and chars 3–10 get weitongguo_color.
        SpannableString styledText = new SpannableString(cf.SupportAmount_R + "元(" + cf.SupportAmount_U + "优币)");
        styledText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.crowdfuning_red)), 0, (cf.SupportAmount_R + "元").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        styledText.setSpan(new AbsoluteSizeSpan(16, true), 0, (cf.SupportAmount_R + "元").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.weitongguo_color)), (cf.SupportAmount_R + "元").length(), styledText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mHolder.money.setText(styledText); //集资支持的金额
        mHolder.percent.setText((int) Double.parseDouble(cf.CrowdFundingPercent) + "%");//百分比
        // The backer count must be an integer string for Integer.parseInt, while the raised amount
        // is parsed as a double and truncated, e.g. "1234.9" → 1234, before formatting.
        mHolder.personCount.setText(CrowdFuningUtil.formatPersonCount(Integer.parseInt(cf.NumberPeople)) + "人");//支持人数
        mHolder.raiseMoney.setText(CrowdFuningUtil.formatPersonCount((int) Double.parseDouble(cf.CrowdFundingAmount)) + "元");//筹资金额
        mHolder.restTime.setText(cf.CrowdFundingTime);//剩余时间
        // Glide loads the cover asynchronously into the recycled ImageView with a cross-fade.
        Glide.with(mContext).load(cf.CoverImg).crossFade().into(mHolder.image);
        // A new listener is attached on each bind and captures this row's cf. The id goes as a
        // string extra, and finish() takes the current screen off the back stack after the new
        // activity starts.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CrowdfundingActivity.class);
                intent.putExtra(CrowdfundingActivity.crowdFuningId, "" + cf.ID);
                mContext.startActivity(intent);
                mContext.finish();
            }
        });
        return convertView;
    }


    /**
     * Caches a row's child views; it is stored as the row's tag so recycled rows skip
     * findViewById.
     */
    class CrowdFuningHolder {
        ImageView image;
        TextView title;
        TextView money;
        ProgressBar percentBar;
        TextView percent;
        TextView personCount;
        TextView raiseMoney;
        TextView restTime;
    }
}
