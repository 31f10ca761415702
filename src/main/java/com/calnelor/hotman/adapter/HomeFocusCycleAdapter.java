/*
 * Feeds an endlessly scrolling ViewPager of focus banners: getCount reports Integer.MAX_VALUE and
 * every position is folded onto focusPages by modulo, so swiping never reaches an end. For each
 * folded index, instantiateItem shows the AdsameBannerAd registered in adsameList at that index,
 * or else inflates an image page whose Glide-loaded picture gets a click handler. That handler
 * branches on the page's type, ltype and addurl to record a user action, open a login, magazine,
 * crowdfunding, news or web screen, or switch a MainActivity tab. One lazily built LayoutParams,
 * screen width by two thirds of it, is shared by every ad and image page.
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
import com.calnelor.hotman.entities.home.InformationFocusDto;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.DeviceInfoUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.view.fragments.FocusFragment;
import com.calnelor.magazine.MagazineManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFocusCycleAdapter extends PagerAdapter {

    /**
     * Backing list for the pager; instantiateItem and notifyAd take position modulo its size, so
     * it must hold at least one entry before the pager asks for a page, or the modulo divides by
     * zero.
     */
    private List<InformationFocusDto> focusPages = new ArrayList<InformationFocusDto>();
    private Fragment fragment;
    private String type;
    /**
     * Static, so it outlives the adapter; it holds the imgId of the last type "1000" page whose
     * magazine has exactly one row in the local database, and it is set just before MainActivity
     * switches tabs.
     */
    public static String downMagId;
    /**
     * The host fragment's activity, read once at construction; the fragment must already be
     * attached. It is used for inflating, Glide, toasts and starting activities, and it is cast to
     * MainActivity for type "1000" clicks.
     */
    Context cntext;
    int screenW;
    /**
     * Built on first use in getAd or initFocus and reused afterwards: screenW wide and screenW * 2
     * / 3 high, so a 1080 px wide screen gives 1080 by 720.
     */
    RelativeLayout.LayoutParams params;

    public HomeFocusCycleAdapter(Fragment fragment,
                                 List<InformationFocusDto> focusPages) {
        super();
        this.focusPages = focusPages;
        this.fragment = fragment;
        // Sets the action category sent with submitUserAction. Classes are compared by identity,
        // so only exactly FocusFragment gets "4", and a subclass of it gets "1" like any other
        // fragment.
        if (fragment.getClass() == FocusFragment.class) {
            type = "4";
        } else {
            type = "1";
        }
        cntext = fragment.getActivity();

        screenW = DeviceInfoUtil.getScreenWidth(fragment.getActivity());

    }

    /**
     * Ad banners keyed by folded page index, from 0 to focusPages.size() - 1; an entry replaces
     * the focus page at that index, and null means no ads at all.
     */
    public HashMap<Integer, AdsameBannerAd> adsameList;

    public void setAdFocus(HashMap<Integer, AdsameBannerAd> adsame) {
        adsameList = adsame;
    }

    /**
     * Swaps the list by reference without notifying; pages already shown change only after
     * notifyDataSetChanged or when the pager next instantiates them.
     */
    public void setFocusPages(List<InformationFocusDto> focusPages) {
        this.focusPages = focusPages;
    }

    @Override
    public int getCount() {
        // The real pages repeat every focusPages.size() positions, so with 5 pages position 12
        // shows page 2.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key object, so a page matches its
        // key only by identity.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view;
        // Folds the virtual position onto the real list: with 4 pages, position 1001 becomes 1.
        position = position % focusPages.size();
        if (adsameList != null && adsameList.containsKey(position)) {
            view = getAd(container, adsameList.get(position));
        } else {
            final InformationFocusDto focusPage = focusPages.get(position);
            view = initFocus(container, focusPage);

        }
        // The view is attached here and detached in destroyItem, and it also serves as the item
        // key.
        container.addView(view);
        return view;
    }


    /**
     * Takes a raw pager position, folds it the same way as instantiateItem, and reports an
     * impression for the ad at that index; an index with no ad does nothing.
     */
    public void notifyAd(int position) {
        position = position % focusPages.size();
        if (adsameList != null && adsameList.containsKey(position)) {
            adsameList.get(position).impression();
        }
    }

    private View getAd(ViewGroup container, AdsameBannerAd ad) {
        View layout = (LinearLayout) LayoutInflater.from(cntext).inflate(

                R.layout.home_top_focus_ad, null);
        LinearLayout adLayout = (LinearLayout) layout
                .findViewById(R.id.adlayout);
        // An AdsameBannerAd is a single view that can be shown again on a later page, and a view
        // cannot be added to a second parent, so an earlier parent is emptied first;
        // removeAllViews clears every child of that parent, not just the ad.
        ViewGroup adparent = (ViewGroup) ad.getParent();
        if (adparent != null) {
            adparent.removeAllViews();
        }
        if (params == null)
            params = new RelativeLayout.LayoutParams(screenW, screenW * 2 / 3);
        ad.setLayoutParams(params);
        adLayout.addView(ad);
        return layout;
    }

    private View initFocus(ViewGroup container,
                           final InformationFocusDto focusPage) {
        View view = LayoutInflater.from(cntext).inflate(
                R.layout.information_focus_image_item, container, false);

        ImageView imageView = (ImageView) view
                .findViewById(R.id.informationFocusImageView);
        if (params == null)
            params = new RelativeLayout.LayoutParams(screenW, screenW * 2 / 3);
        imageView.setLayoutParams(params);
        if (cntext != null) {
            // Glide gets the application context, so the load is bound to the application rather
            // than to the activity's lifecycle.
            Glide.with(cntext.getApplicationContext())
                    .load(focusPage.image)
                    .placeholder(R.drawable.list_item_image_default_bg_shape)
                    .crossFade().into(imageView);
        }

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every click first checks the connection; when offline it only shows a toast.
                if (!NetworkUtil.isConnected(cntext)) {
                    ToastUtil.showNetWorkErroToast(cntext, cntext.getResources().getString(R.string.network_is_unavailable), false);
                    return;
                }

                // Type "1" pages record the click with the server, then pick a destination in this
                // order: the magazine marker in addurl, the crowdfunding marker, ltype "1", then
                // ltype "2". Any other ltype opens nothing.
                if ((focusPage != null) && (focusPage.type.equals("1"))) {
                    // submit focusPage clicked
                    HttpRequestEngine.getInstance(cntext)
                            .submitUserAction(type, focusPage.id);

                    String url = focusPage.addurl;

                    if (!TextUtils.isEmpty(url)
                            && url.contains("#h5magazinehotseperator")) {
                        // The magazine screen needs a logged-in user: with a user id,
                        // MagazineManager is initialised for that user before
                        // SelectionMagazineActivity opens; without one, LoginActivity opens for
                        // result with request code 7337 and slides in from the bottom.
                        if (!TextUtils.isEmpty(LoginActivity
                                .getUserid(cntext))) {
                            MagazineManager.init("hotandroid",
                                    LoginActivity.getUserid(cntext));
                            Intent intent = new Intent(cntext,
                                    SelectionMagazineActivity.class);
                            fragment.startActivity(intent);
                        } else {
                            Intent intent = new Intent(cntext,
                                    LoginActivity.class);
                            fragment.startActivityForResult(intent,
                                    7337);
                            fragment.getActivity().overridePendingTransition(
                                    R.anim.slide_in_from_bottom,
                                    R.anim.slide_out_to_bottom);
                        }

                    } else if (!TextUtils.isEmpty(url)
                            && url.contains("#crowdfundhotseperator")) {
                        Intent intent = new Intent(cntext,
                                CrowdfundingActivity.class);
                        // The crowdfunding id is the text after the marker:
                        // "x#crowdfundhotseperator42" splits into "x" and "42", and "42" is passed
                        // on. A url ending in the marker yields no second element.
                        String[] str = url.split("#crowdfundhotseperator");
                        intent.putExtra(
                                CrowdfundingActivity.crowdFuningId,
                                str[1]);
                        fragment.startActivity(intent);
                    } else if ((focusPage.ltype.equals("1"))) {
                        Intent i = new Intent(cntext,
                                NewDailyNewsInfoActivity.class);
                        i.putExtra("url", focusPage.addurl);
                        i.putExtra("type", 2);
                        cntext.startActivity(i);
                    } else if ((focusPage.ltype.equals("2"))) {
                        Intent i = new Intent(cntext, YokaAdWebView.class);
                        i.putExtra("webUrl", focusPage.addurl);
                        i.putExtra("imagepath", focusPage.image);
                        cntext.startActivity(i);

                    }
                } else if ((focusPage != null)
                        && (focusPage.type.equals("3"))) {
                    // 登录
                    if (TextUtils.isEmpty(LoginActivity.getUserid(cntext))) {
                        // Type "3" acts only when nobody is logged in, opening LoginActivity for
                        // result with request code 1002; a logged-in user's click does nothing.
                        Intent intent = new Intent();
                        intent.setClass(cntext, LoginActivity.class);
                        fragment.startActivityForResult(intent, 1002);
                        fragment.getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                    }

                } else if ((focusPage != null) && (focusPage.type.equals("1000"))) {// 跳转到杂志

                    if ((!(TextUtils.isEmpty(focusPage.imgId)))) {

                        // The cursor is only counted and closed at once. Only exactly one matching
                        // row stores the id and switches MainActivity to button 2, while zero or
                        // several rows do nothing. cntext must be a MainActivity here, or the cast
                        // throws.
                        Cursor cur = (MagazineDBUtil.getInstance(cntext))
                                .getMagCurosr(focusPage.imgId);

                        int count = cur.getCount();
                        cur.close();

                        if (count == 1) {

                            downMagId = focusPage.imgId;

                            MainActivity acitivty = (MainActivity) cntext;

                            acitivty.setSelectButton(2);
                        }

                    }
                }

            }
        });

        return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that was given as the key; an ad inside a removed layout stays its
        // child until getAd detaches it.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild its pages on notifyDataSetChanged,
        // which is how a new list or ad map becomes visible.
        return POSITION_NONE;
    }

    @Override
    protected void finalize() {
        System.out.print("****************" + this.getClass().getName());
    }
}
