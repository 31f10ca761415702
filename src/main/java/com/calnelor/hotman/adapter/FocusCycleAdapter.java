/*
 * Feeds a ViewPager with an endlessly cycling strip of focus images mixed with banner ads.
 * setFocusPages and setAdFocus store their input and rebuild one merged list of FocusBean entries
 * through refreshData: focus items keep their order, and each ad lands at the index given by its
 * map key. getCount reports a huge count, and instantiateItem maps each pager position onto the
 * merged list by modulo, building either an ad view or a clickable image view. Both view kinds
 * share one layout-params object sized from the screen width. The image click handler routes to
 * other screens by the item's type and link.
 */
package com.calnelor.hotman.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adsame.main.AdsameBannerAd;
import com.bumptech.glide.Glide;
import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.CrowdfundingActivity;
import com.calnelor.hotman.activities.LoginActivity;
import com.calnelor.hotman.activities.MainActivity;
import com.calnelor.hotman.activities.NewDailyNewsInfoActivity;
import com.calnelor.hotman.activities.SelectionMagazineActivity;
import com.calnelor.hotman.activities.YokaAdWebView;
import com.calnelor.hotman.database.MagazineDBUtil;
import com.calnelor.hotman.entities.home.FocusBean;
import com.calnelor.hotman.entities.home.InformationFocusDto;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.DeviceInfoUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.view.fragments.FocusFragment;
import com.calnelor.magazine.MagazineManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:焦点图适配器
 *
 */
public class FocusCycleAdapter extends PagerAdapter {

    /**
     * Set to the imgId of a type "1000" focus page when its magazine is found in the local
     * database; being static, it is shared by every adapter instance.
     */
    public static String downMagId;

    /**
     * 分页数据List<FocusPage>
     */
    private List<InformationFocusDto> focusPages = new ArrayList<InformationFocusDto>();

    private Fragment  fragment;
    Context cntext;
    /**
     * Keys are the target indexes of each ad in the merged list, not display order counters.
     */
    public HashMap<Integer, AdsameBannerAd> adsameList;
    /**
     * Sent with every type "1" click through submitUserAction: "4" for a FocusFragment host, "1"
     * for any other fragment.
     */
    private String type;
    /**
     * Merged, gap-free list that backs every page; it stays null until the first refreshData call.
     */
    private List<FocusBean> mAllDataList;
    int screenW;
    
    public FocusCycleAdapter(Fragment fragment) {
        this.fragment = fragment;
        
        // Exact class comparison, so a subclass of FocusFragment gets "1".
        if(fragment.getClass() == FocusFragment.class){
        	type = "4";
        }else{
        	type = "1";
        }
        
        cntext = fragment.getActivity();
        screenW = DeviceInfoUtil.getScreenWidth(fragment.getActivity());
    }

    public FocusCycleAdapter(Fragment fragment, List<InformationFocusDto> focusPages) {
        // The delegated constructor must run first, because refreshData (via setFocusPages) needs
        // no fragment state but the views built later need cntext and screenW.
        this(fragment);
        setFocusPages(focusPages);
    }

    /**
     * 广告设置
     *
     * @param adsames
     */
    public void setAdFocus(HashMap<Integer, AdsameBannerAd> adsames) {
        // Neither setter calls notifyDataSetChanged, so the pager only sees the rebuilt list once
        // the caller notifies it.
        this.adsameList = adsames;
        refreshData();
    }

    /**
     * 说明：焦点图设置
     *
     * @param focusPages
     */
    public void setFocusPages(List<InformationFocusDto> focusPages) {
        this.focusPages = focusPages;
        refreshData();
    }

    /**
     * Takes a raw list index, not a pager position; a cycling position of size or more must be
     * reduced modulo the list size first.
     */
    public FocusBean getFocusBeanWithPosition(int position){
        return mAllDataList.get(position);
    }

    /**
     * Builds the list with enough null slots, inserts focus beans at the front, inserts ads at
     * their key indexes, then drops the unused nulls. Example: 3 focus pages and ads keyed 1 and 4
     * give 7 nulls, then [F0,F1,F2,7 nulls], then [F0,A1,F1,F2,A4,…], and finally
     * [F0,A1,F1,F2,A4].
     */
    private void refreshData() {
        if(null == mAllDataList){
            mAllDataList = new ArrayList<FocusBean>();
        }

        // The list is reused and cleared, so beans from the previous call never survive.
        mAllDataList.clear();
        int focusSize = 0;
        int adSize = 0;

        if (null != focusPages && focusPages.size() >0){
            focusSize = focusPages.size();
        }

        if (null != adsameList && adsameList.size() >0){
            adSize = adsameList.size();
        }

        int allSize = focusSize + adSize;
        // At least 7 placeholder slots are created so that ad keys up to the padded size still
        // have a valid index. List.add(index, e) throws IndexOutOfBoundsException when the index
        // is larger than the current size.
        if (allSize<7){
            allSize = 7;
        }

        int i;
        for (i=0;i<allSize; ++i){
            mAllDataList.add(null);
        }

        if (focusSize > 0){
            for (i=0;i<focusSize;++i){
                FocusBean bean = new FocusBean();
                bean.type = 1;
                bean.info = focusPages.get(i);
                // add(i, bean) inserts rather than replaces, pushing the nulls back so the focus
                // items sit contiguously at indexes 0..focusSize-1.
                mAllDataList.add(i,bean);
            }
        }

        if (adSize > 0){
            // Ads are sorted by ascending key, so each insertion happens at or after the earlier
            // ones. Earlier ads therefore never shift, and every ad ends up exactly at its key
            // index.
            List<Map.Entry<Integer, AdsameBannerAd>> adlist = new ArrayList<Map.Entry<Integer, AdsameBannerAd>>(adsameList.entrySet());
            //对hashMap中的key 进行排序  只是针对 hashMap 的key 进行排序
            Collections.sort(adlist, new Comparator<Map.Entry<Integer, AdsameBannerAd>>() {
                        public int compare(Map.Entry<Integer, AdsameBannerAd> o1,Map.Entry<Integer, AdsameBannerAd> o2) {
                            return (o1.getKey()).compareTo(o2.getKey());
                        }
                    });
            
            for (i =0;i<adlist.size();++i){
                FocusBean bean = new FocusBean();
                bean.type = 2;
                bean.ad = adlist.get(i).getValue();
                // This is also an insert, so focus items at or after the key move one place later.
                mAllDataList.add(adlist.get(i).getKey(),bean);;
            }
        }

        // Removal runs from the end backwards so that removing an element never shifts an index
        // that is still to be checked.
        for (i=mAllDataList.size()-1; i>=0;--i){
            if (null == mAllDataList.get(i)){
                mAllDataList.remove(i);
            }
        }
    }

    @Override
    public int getCount() {
        // When there is more than one item, the pager is told it has Integer.MAX_VALUE pages so it
        // can be swiped forever. A single item gives a count of 1, and an empty or never-built
        // list gives 0.
        return null != mAllDataList ? (mAllDataList.size() > 1 ? Integer.MAX_VALUE : mAllDataList.size()) : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // Folds the virtual position onto the real list. For example, with 5 items, position 12
        // shows item 2.
        int index = position % mAllDataList.size();
        FocusBean bean = mAllDataList.get(index);
        // Only type 2 beans carry an ad; everything else is treated as a focus page and rendered
        // from bean.info.
        if (null != bean && bean.type == 2) {
        	//有广告
			view = getAd(container, bean.ad);
		} else {
        	//没有广告
			view = initFocus(container, bean.info);
		}

        container.addView(view);
        return view;
    }

    /**
     * Maps a pager position the same way instantiateItem does, and reports an impression only when
     * that slot holds an ad.
     */
    public void notifyAd(int position){
        if (null != mAllDataList && mAllDataList.size() > 0) {
            int index = position % mAllDataList.size();
            FocusBean bean = mAllDataList.get(index);
            if (null != bean && null != bean.ad && bean.type == 2) {
                bean.ad.impression();
            }
        }
    }

    /**
     * Shared by getAd and initFocus and created once: full screen width with a 3:2 aspect ratio,
     * so a 1080-pixel-wide screen gives 1080×720.
     */
    RelativeLayout.LayoutParams params;
    private View getAd(ViewGroup parent, AdsameBannerAd ad) {
        LinearLayout pv = (LinearLayout) LayoutInflater.from(cntext).inflate(R.layout.home_top_focus_ad, null);
        LinearLayout adLayout = (LinearLayout) pv.findViewById(R.id.adlayout);
        
        // A View can have only one parent, and the same ad object is reused whenever its page is
        // recreated. It is detached from its old container before being added again, because
        // addView throws IllegalStateException otherwise.
        ViewGroup adparent = (ViewGroup) ad.getParent();
        if(adparent != null){
        	adparent.removeAllViews();
        }
        if(params == null){
            params = new RelativeLayout.LayoutParams(screenW, (screenW*2)/3);
        }
        ad.setLayoutParams(params);
        adLayout.addView(ad);
        return pv;
    }

    private View initFocus(ViewGroup container, final InformationFocusDto focusPage) {
        // Inflated against the container for correct layout params but not attached;
        // instantiateItem adds it afterwards.
        View view = LayoutInflater.from(cntext).inflate(R.layout.information_focus_image_item, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.informationFocusImageView);
        if(params == null){
            params = new RelativeLayout.LayoutParams(screenW, (screenW*2)/3);
        }
        imageView.setLayoutParams(params);
        if (null != cntext) {
            Glide.with(cntext.getApplicationContext()).load(focusPage.image)
                    .placeholder(R.drawable.list_item_image_default_bg_shape)
                    .crossFade()
                    .into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, a toast is shown and none of the routing below runs.
                if (!NetworkUtil.isConnected(cntext)) {
                    ToastUtil.showNetWorkErroToast(cntext, cntext.getResources().getString(R.string.network_is_unavailable), false);
                }else {
                    if(focusPage != null && focusPage.type.equals("1")){

                        // For type "1", the click is reported first. Then the first matching rule
                        // wins: magazine marker, crowdfunding marker, then ltype "1" or "2".
                        HttpRequestEngine.getInstance(cntext).submitUserAction( type, focusPage.id);
                        String url = focusPage.addurl;
                        if(!TextUtils.isEmpty(url) && url.contains("#h5magazinehotseperator")){
                            if(!TextUtils.isEmpty(LoginActivity.getUserid(cntext))){
                                MagazineManager.init("hotandroid",LoginActivity.getUserid(cntext));
                                Intent intent = new Intent(cntext, SelectionMagazineActivity.class);
                                fragment.startActivity(intent);
                            }else{
                                Intent intent = new Intent(cntext, LoginActivity.class);
                                // Not logged in, so the login screen is opened for a result, and
                                // the hosting fragment receives it with request code 7337.
                                fragment.startActivityForResult(intent, 7337);
                                fragment.getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                            }
                        }else if(!TextUtils.isEmpty(url) && url.contains("#crowdfundhotseperator")){
                            Intent intent = new Intent(cntext, CrowdfundingActivity.class);
                            // The crowdfunding id is the text after the marker, so the link must
                            // contain something after it.
                            String[] urls = url.split("#crowdfundhotseperator");
                            intent.putExtra(CrowdfundingActivity.crowdFuningId, urls[1]);
                            fragment.startActivity(intent);
                        }
                        else if(focusPage.ltype.equals("1")){
                            Intent itent = new Intent(cntext, NewDailyNewsInfoActivity.class);
                            itent.putExtra("url", focusPage.addurl);
                            itent.putExtra("type", 2);
                            cntext.startActivity(itent);
                        }else if(focusPage.ltype.equals("2")){
                            Intent intent = new Intent(cntext, YokaAdWebView.class);
                            intent.putExtra("webUrl", focusPage.addurl);
                            intent.putExtra("imagepath", focusPage.image);
                            cntext.startActivity(intent);
                        }
                    }else if(focusPage != null && focusPage.type.equals("3")){
                        // Type "3" only sends a logged-out user to login (request code 1002); a
                        // logged-in user gets no action.
                        if(TextUtils.isEmpty(LoginActivity.getUserid(cntext))){
                            Intent intent = new Intent();
                            intent.setClass(cntext, LoginActivity.class);
                            fragment.startActivityForResult(intent, 1002);
                            fragment.getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                        }
                    }else if(focusPage != null && focusPage.type.equals("1000") && !TextUtils.isEmpty(focusPage.imgId)){
                        // The magazine counts as present only when exactly one database row
                        // matches imgId. The cursor is closed whether or not it matched.
                        Cursor cur = MagazineDBUtil.getInstance(cntext).getMagCurosr(focusPage.imgId);
                        if(cur.getCount() == 1){
                            downMagId = focusPage.imgId;
                            // This cast requires the fragment to be hosted by MainActivity;
                            // setSelectButton(2) then switches that activity's selected tab.
                            MainActivity acitivty = (MainActivity) cntext;
                            acitivty.setSelectButton(2);
                        }
                        cur.close();
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as changed, so after a notify the pager destroys and
        // re-instantiates all visible pages from the rebuilt list.
        return POSITION_NONE;
    }

    @Override
    protected void finalize() {
        System.out.print("****************" + this.getClass().getName());
    }

}
