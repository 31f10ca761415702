/*
 * Feeds an effectively endless carousel of focus items: getCount reports Integer.MAX_VALUE and
 * every position is reduced modulo the list size, so the items repeat. getView shows a banner ad
 * where adsameList has an entry for the reduced position, and otherwise an image view from
 * getfocusView. Binding an ad item (type "2") reports an impression and fires its exposure URLs. A
 * click dispatches on dto.type and dto.ltype to the magazine, crowdfunding, news, ad web view,
 * live group or magazine download paths. setData and setAdFocus swap the list or ad map without
 * notifying the view.
 */
package com.calnelor.hotman.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adsame.main.AdListener;
import com.adsame.main.AdsameBannerAd;
import com.bumptech.glide.Glide;
import com.calnelor.ad.YokaAdHttpGet;
import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.CrowdfundingActivity;
import com.calnelor.hotman.activities.LiveGroupsListActivity;
import com.calnelor.hotman.activities.LoginActivity;
import com.calnelor.hotman.activities.MainActivity;
import com.calnelor.hotman.activities.NewDailyNewsInfoActivity;
import com.calnelor.hotman.activities.SelectionMagazineActivity;
import com.calnelor.hotman.activities.YokaAdWebView;
import com.calnelor.hotman.database.MagazineDBUtil;
import com.calnelor.hotman.entities.home.InformationFocusDto;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.DeviceInfoUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.view.fragments.HomeFragment;
import com.calnelor.magazine.MagazineManager;

import java.util.HashMap;
import java.util.List;

/**
 * 资讯焦点的adapter
 *
 */
public class InformationFocusAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Passed to submitUserAction when a type "1" item is clicked.
     */
    private String type;


    private Activity mContext;
    private List<InformationFocusDto> mList;

    /**
     * Keys are reduced positions in 0..size-1, so an ad replaces the focus item at that index on
     * every pass of the carousel.
     */
    public HashMap<Integer, AdsameBannerAd> adsameList;

    /**
     * Shared by all focus image views and built once from the display width, giving every image
     * the same size.
     */
    RelativeLayout.LayoutParams params;
    private Tracer tracer;
    /**
     * Static, so it outlives this adapter. It is set to the image id of a type "1000" item when
     * the clicked magazine is found in the database.
     */
    public static String downMagId;
    private Fragment fragment;
    int screenW;

    public InformationFocusAdapter(Activity context,
                                   Fragment fragment, List<InformationFocusDto> list,
                                   String type) {
        mContext = context;
        this.fragment = fragment;
        this.mList = list;
        this.type = type;
        this.tracer = new Tracer(mContext);
        screenW = DeviceInfoUtil.getScreenWidth(context);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the view.
     */
    public void setData(List<InformationFocusDto> data) {
        this.mList = data;
    }

    @Override
    public int getCount() {
        // Reports the largest int count so the carousel can keep scrolling; the real index always
        // comes from the modulo.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Wraps the position, for example 12 with 5 items gives item 2.
        return mList != null ? mList.get(position % mList.size()) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Always inflates a new root and ignores convertView. The banner is screenW wide and two
     * thirds as tall, for example 1080 by 720.
     */
    private View getAd(final int position, View convertView, ViewGroup parent,
                       AdsameBannerAd ad) {
        View root = mInflater.inflate(R.layout.home_list_ad, null);
        HomeListAdapter.AdViewHolder holder = new HomeListAdapter.AdViewHolder();
        AdsameBannerAd bannerAd = new AdsameBannerAd(mContext, ad.getCid(),
                screenW, screenW * 2 / 3);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onSwitchAd(AdsameBannerAd bannerAd) {

            }

            @Override
            public void onReceiveFailed(AdsameBannerAd bannerAd, int errorCode) {

            }

            @Override
            public void onReceiveAd(AdsameBannerAd bannerAd) {
            }

            @Override
            public void onReadyAd(AdsameBannerAd bannerAd) {
            }

            @Override
            public void onAdsImpressed() {

            }

            // Opens the clicked ad URL in YokaAdWebView, then returns false.
            @Override
            public boolean onClickAd(String url) {
                Intent intent = new Intent(mContext, YokaAdWebView.class);
                intent.putExtra("webUrl", url);
                mContext.startActivity(intent);
                return false;
            }
        });

        holder.adLayout = (LinearLayout) root.findViewById(R.id.adlayout);
        // Tags the view with the ad layout id, so getfocusView's id check refuses to reuse it and
        // inflates a fresh focus view instead.
        root.setId(R.layout.home_list_ad);
        root.setTag(holder);

        // Before adding the new banner, empties whatever parent the stored ad view is attached to.
        ViewGroup adparent = (ViewGroup) ad.getParent();
        if (adparent != null) {
            adparent.removeAllViews();
        }
        holder.adLayout.addView(bannerAd);
        return root;
    }

    private View getfocusView(final int position, View convertView,
                              ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view is reused only if its id marks it as a focus item, which keeps ad roots
        // from being rebound as images.
        if (convertView == null
                || convertView.getId() != R.layout.information_focus_image_item) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.information_focus_image_item, parent, false);
            viewHolder.mImageView = (ImageView) convertView
                    .findViewById(R.id.informationFocusImageView);
            viewHolder.adLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rootView);
            if (params == null) {
                int scw = mContext.getWindowManager().getDefaultDisplay()
                        .getWidth();
                // Height is 0.67 of the width, for example 1080 wide gives 723 high after int
                // truncation.
                params = new RelativeLayout.LayoutParams(scw,
                        (int) (scw * 0.67));
            }
            viewHolder.mImageView.setLayoutParams(params);
            convertView.setTag(viewHolder);
            convertView.setId(R.layout.information_focus_image_item);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The position here has already been reduced by getView, so it indexes the list directly.
        final InformationFocusDto dto = mList.get(position);
        if (mContext != null) {
            Glide.with(mContext.getApplicationContext())
                    .load(dto.image)
                    .placeholder(R.drawable.home_top_imaglist_default_bg)
                    .crossFade()//渐变
                    .into(viewHolder.mImageView);
        }
        // The impression ("1") and each exposure URL are sent every time an ad item is bound, not
        // once per ad.
        if (dto.type.equals("2")) {//广告
            HttpRequestEngine.getInstance(mContext).submitAdAction(dto.id,
                    dto.adjumpurl, "1");
            List<String> showUrl = dto.adshowlist;
            if (showUrl != null && showUrl.size() > 0) {
                for (String str : showUrl) {
                    YokaAdHttpGet.exposureGetRequest(str);
                }
            }
        }

        viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the click only shows the network-error toast.
                if (!NetworkUtil.isConnected(mContext)) {
                    ToastUtil.showNetWorkErroToast(mContext, mContext.getResources()
                            .getString(R.string.network_is_unavailable), false);
                    return;
                }
                // The list may have changed since binding, so the item is read again with the
                // modulo, and an empty list ends the click early.
                if (mList.size() == 0) return;
                InformationFocusDto dto = mList.get(position % mList.size());
                // Type "1" items are first traced and reported. They are then routed by URL
                // marker, and only when neither marker is present by ltype.
                if (dto != null && dto.type.equals("1")) {

                    tracer.trace("1101082", dto.id);
                    HttpRequestEngine.getInstance(mContext).submitUserAction(
                            type, dto.id);
                    String url = dto.addurl;

                    if (!TextUtils.isEmpty(url) && url.contains("#h5magazinehotseperator")) {

                        // A logged-in user gets MagazineManager initialised with the user id
                        // before the magazine screen opens. Otherwise login starts through the
                        // fragment with request code 7337, and on HomeFragment the URL is kept in
                        // mAvUrl.
                        if (!TextUtils.isEmpty(LoginActivity.getUserid(mContext))) {
                            MagazineManager.init("hotandroid", LoginActivity.getUserid(mContext));
                            Intent intent = new Intent(mContext, SelectionMagazineActivity.class);
                            fragment.startActivity(intent);

                        } else {

                            Intent intent = new Intent(mContext, LoginActivity.class);
                            fragment.startActivityForResult(intent, 7337);
                            if (fragment.getClass().equals(HomeFragment.class)) {
                                ((HomeFragment) fragment).mAvUrl = url;
                            }

                            mContext.overridePendingTransition(
                                    R.anim.slide_in_from_bottom,
                                    R.anim.slide_out_to_bottom);
                        }
                    } else if (!TextUtils.isEmpty(url) && url.contains("#crowdfundhotseperator")) {//众筹活动(H5)
                        Intent intent = new Intent(mContext, CrowdfundingActivity.class);
                        // The crowdfunding id is the text after the marker, for example
                        // "x#crowdfundhotseperator42" gives "42".
                        String[] str = url.split("#crowdfundhotseperator");
                        intent.putExtra(CrowdfundingActivity.crowdFuningId, str[1]);
                        fragment.startActivity(intent);
                    } else if (dto.ltype.equals("1")) {//HTML资讯
                        Intent intent = new Intent(mContext,
                                NewDailyNewsInfoActivity.class);
                        intent.putExtra("url", dto.addurl);
                        intent.putExtra("type", 2);
                        mContext.startActivity(intent);
                    } else if (dto.ltype.equals("2")) {//普通广告
                        Intent intent = new Intent(mContext, YokaAdWebView.class);
                        intent.putExtra("webUrl", dto.addurl);
                        mContext.startActivity(intent);
                    }
                } else if (dto != null && dto.type.equals("2")) {//广告
                    List<String> showUrl = dto.enteradlist;
                    if (showUrl != null && showUrl.size() > 0) {
                        for (String str : showUrl) {
                            YokaAdHttpGet.exposureGetRequest(str);
                        }
                    }
                    HttpRequestEngine.getInstance(mContext).submitAdAction(dto.id,
                            dto.adjumpurl, "2");
                    Intent intent = new Intent(mContext, YokaAdWebView.class);
                    intent.putExtra("webUrl", dto.adjumpurl);
                    mContext.startActivity(intent);
                } else if (dto != null && dto.type.equals("3")) {//直播群
                    if (TextUtils.isEmpty(LoginActivity.getUserid(mContext))) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, LoginActivity.class);
                        mContext.startActivityForResult(intent, 1002);
                        mContext.overridePendingTransition(
                                R.anim.slide_in_from_bottom,
                                R.anim.slide_out_to_bottom);
                    } else {
                        Intent intent = new Intent(mContext, LiveGroupsListActivity.class);
                        mContext.startActivity(intent);
                    }
                } else if (dto != null && dto.type.equals("1000") && !TextUtils.isEmpty(dto.imgId)) {//购买或下载杂志
                    // Only a cursor with exactly one row sets downMagId and switches MainActivity
                    // to tab 1. The cursor is closed in finally even if that switch throws.
                    Cursor cur = MagazineDBUtil.getInstance(mContext).getMagCurosr(dto.imgId);
                    try {
                        if (cur.getCount() == 1) {
                            downMagId = dto.imgId;
                            ((MainActivity) mContext).setSelectButton(1);
                        }
                    } finally {
                        cur.close();
                    }
                }

            }
        });

        return convertView;
    }

    @Override
    public View getView(int po, View convertView, ViewGroup parent) {
        // With an empty list the passed convertView is returned unchanged.
        if (mList.size() > 0) {
            int position = po % mList.size();

            // An ad registered for this reduced position takes precedence over the focus item.
            if (adsameList != null && adsameList.containsKey(position)) {
                AdsameBannerAd ad = adsameList.get(position);
                convertView = getAd(position, convertView, parent, ad);
            } else {
                convertView = getfocusView(position, convertView, parent);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView mImageView;
        RelativeLayout adLayout;
    }

    /**
     * Replaces the ad map without refreshing; keys must be reduced positions.
     */
    public void setAdFocus(HashMap<Integer, AdsameBannerAd> map) {
        this.adsameList = map;
    }
}
