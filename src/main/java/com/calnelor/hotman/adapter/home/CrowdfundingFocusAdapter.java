/*
 * Shows one cover image per row from the model's CarouselImg URL list, each loaded through Glide
 * with a placeholder. With two or more images, the first getView call raises the reported count to
 * Integer.MAX_VALUE. Positions then keep growing and map back to an image by position modulo the
 * image count, which gives endless scrolling. With a single image the count stays 1.
 */
package com.calnelor.hotman.adapter.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calnelor.hotman.R;
import com.calnelor.hotman.entities.CrowdFuningModel;

public class CrowdfundingFocusAdapter extends BaseAdapter {

    private Context mContext;
    private CrowdFuningModel crowdFuningModel;
    private LayoutInflater mInflater;
    /**
     * Starts as the image count read in the constructor, but getView overwrites it, so getCount
     * changes once the first view has been built.
     */
    private int mListLength ;

    public CrowdfundingFocusAdapter(Context mContext, CrowdFuningModel crowdFuningModel) {
        this.mContext = mContext;
        this.crowdFuningModel = crowdFuningModel;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListLength=crowdFuningModel.CarouselImg.size();
    }

    @Override
    public int getCount() {
        return mListLength;
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view carries its holder in its tag, so findViewById runs only when a view is
        // inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.crowdfunding_focus_image_item, parent, false);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.informationFocusImageView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        int index = 0;
        String imgSrc="";
        int size=crowdFuningModel.CarouselImg.size();
        // 多张图片时无限轮播
        if (size > 1) {
            // Wraps the growing position onto the list; with 3 images, position 7 gives 7 % 3 = 1,
            // the second image.
            index = position % size;
            mListLength = Integer.MAX_VALUE;
            imgSrc = crowdFuningModel.CarouselImg.get(index);
        } else if (size == 1) {
            mListLength = 1;
            imgSrc = crowdFuningModel.CarouselImg.get(0);
        }
        // With no images, imgSrc stays empty and no load starts, leaving the view as inflated.
        if (!TextUtils.isEmpty(imgSrc)) {
            Glide.with(mContext).load(imgSrc).crossFade().placeholder(mContext.getResources().getDrawable(R.drawable.hot_normal)).into(holder.mImageView);
        }
        return convertView;
    }


    static class ViewHolder {
        ImageView mImageView;
    }
}
