/*
 * Shows a swipeable gallery of images that arrive as a JSON array string in the intent, with a
 * page counter, a favourite toggle and sharing. onCreate reads the extras, findViewsById wires the
 * buttons, and initImage parses the array into DailyNewsImageInfo items. It opens the pager on the
 * item whose ischeck is "true", and the adapter creates a PhotoView per page loaded through Glide.
 * The share button opens a CustomDialog whose click listener picks a platform, posts share
 * statistics and calls UmengUtil, or copies the link. The favourite button sends an add or delete
 * request and flips collected only when the server answers "0".
 */
package com.calnelor.hotman.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.calnelor.hotman.R;
import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.entities.DailyNewsImageInfo;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.AsyncStatisticalDataTask;
import com.calnelor.hotman.utils.DisplayUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.UmengUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import uk.co.senab.photoview.PhotoView;

public class ImageInfoActivity extends BaseActivity{

    private ProgressBar mProgressBar;
    private  ViewPager mViewPager;
    /**
     * initImage fills this once, and both the adapter and the page listener read it.
     */
    private List<DailyNewsImageInfo> mList = new ArrayList<DailyNewsImageInfo>();
    private String imageUrl;
    public static final String IMAGE_URL_INTENT= "image_url_intent";

    private ImageView mInforSaveImageButton;
    private ImageView mInforShareImageButton;
    private  ImageView backbutton;
    private Context context;
    private  DailyNewsImageInfo currImageInfo;
    private TextView test_index;   // 页码显示
    /**
     * Current page position; it starts at the last item marked ischeck "true", else 0.
     */
    private int index;

    private String shareId;
    private String shareTitle;
    private String shareUrl;
    private String shareImageUrl;
    /**
     * Whether the item is currently a favourite; it picks the icon and the basket value sent in
     * addOrDelCollect.
     */
    private boolean collected;
    public static final String INFOR_ID= "infor_id";
    public static final String SHARE_TITLE= "share_title";
    public static final String SHARE_URL= "share_url";
    public static final String SHARE_IMAGE_URL= "share_image_url";
    public static final String SHARE_IS_COLLECTED= "share_is_collected";
    /**
     * Non-null only while the share dialog is showing; disPouUpWindow clears it.
     */
    NewDailyNewsInfoActivity.CustomDialog mShareDialog;
    boolean isShare;
    PopupWindow menuList;
    /**
     * Holds the last share-statistics parameters in the order uid, id, form, channel, style.
     */
    String[] pams;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_image_info);
        // This extra carries JSON array text for initImage, not a single URL.
        imageUrl = getIntent().getStringExtra(IMAGE_URL_INTENT);
        shareId = getIntent().getStringExtra(INFOR_ID);
        shareTitle = getIntent().getStringExtra(SHARE_TITLE);
        shareUrl = getIntent().getStringExtra(SHARE_URL);
        shareImageUrl = getIntent().getStringExtra(SHARE_IMAGE_URL);
        collected = getIntent().getBooleanExtra(SHARE_IS_COLLECTED,false);
        findViewsById();
        initImage(imageUrl);
    }

    private void  findViewsById(){
        mViewPager = (ViewPager)findViewById(R.id.inforImageViewPager);
        test_index= (TextView)findViewById(R.id.test_index);
        mInforSaveImageButton = (ImageView) findViewById(R.id.inforSaveImageButton);
        mInforShareImageButton = (ImageView) findViewById(R.id.inforShareImageButton);
        mProgressBar = (ProgressBar) findViewById(R.id.inforShareProgressBar);
        backbutton = (ImageView)findViewById(R.id.back_button);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mInforSaveImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOrDelCollect();
            }
        });
        // The icon starts from the collected extra and is flipped later by addOrDelCollect.
        if(collected){
            mInforSaveImageButton.setImageResource(R.drawable.icon_picture_detail_save2);
        }else{
            mInforSaveImageButton.setImageResource(R.drawable.icon_picture_detail_save);
        }

        mInforShareImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	makePopupWindow();
            }
        }); }
    /***********分享弹窗 部分************/
    String title = "";
    String content = "";
    String url = "";
    String titleSuffix = " | HOT \u7537\u4eba";
    String contnt = "We Love What We Want | HOT\u7537\u4eba";
    SHARE_MEDIA TYPE = null;
    public void makePopupWindow() {
        // The dialog type comes from NewDailyNewsInfoActivity; all its buttons report to
        // shareWeiboListener.
        mShareDialog = new NewDailyNewsInfoActivity.CustomDialog(context, R.style.share_dialog_style);
        mShareDialog.setButtonsOnClickListener(shareWeiboListener);
        mShareDialog.setIsLinkButtonNeedShow(false);
        mShareDialog.showDialog();
    }

    /**
     * 微信好友，QQ，微信朋友圈，新浪微博，复制到剪切板
     */
    private View.OnClickListener shareWeiboListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a network the click only shows a toast: no statistics, no share, and the
            // dialog stays open.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtil.showNetWorkErroToast(context, context.getString(R.string.network_is_unavailable), false);
                return;
            }
            // 上传分享统计参数
            String uid = LoginActivity.getUserid(context);
            String id = shareId;
            // Removes every 'p' and 'j' to get the bare id, so "p12j3" becomes "123".
            id = id.replace("p", "").replace("j", "");
            String form = "";
            String style = "0";
            String sharechannel = "0";// 1朋友圈,2微信,4新浪微博,5QQ
            // Only index 3, the channel, changes per platform below; the other entries keep these
            // defaults.
            pams = new String[]{uid, id, form, sharechannel, style};
            switch (v.getId()) {
                case R.id.my_magazine_sina_weibo://新浪微博
                case R.id.ll_share_weibo:
                    TYPE = SHARE_MEDIA.SINA;
                    title = shareTitle + titleSuffix;
                    content = Constant.yokasina + shareTitle;
                    pams[3] = "4";
                    isShare = true;
                    break;
                case R.id.my_magazine_weixin_friend://微信朋友圈
                case R.id.ll_share_friend:
                    TYPE = SHARE_MEDIA.WEIXIN_CIRCLE;
                    title = shareTitle + titleSuffix;
                    if (TextUtils.isEmpty(title)) {
                        title = "\u5206\u4eab\u6765\u81ea HOT \u7537\u4eba";
                    }
                    content = contnt;
                    pams[3] = "1";
                    isShare = true;
                    break;
                case R.id.my_magazine_weixin://微信好友
                case R.id.ll_share_weixin:
                    TYPE = SHARE_MEDIA.WEIXIN;
                    title = shareTitle + titleSuffix;
                    if (TextUtils.isEmpty(title)) {
                        title = "\u5206\u4eab\u6765\u81ea HOT \u7537\u4eba";
                    }
                    content = contnt;
                    pams[3] = "2";
                    isShare = true;
                    break;
                case R.id.my_qq_friend://QQ
                case R.id.ll_share_qq:
                    TYPE = SHARE_MEDIA.QQ;
                    title = shareTitle + titleSuffix;
                    if (TextUtils.isEmpty(title)) {
                        title = "\u5206\u4eab\u6765\u81eaHOT\u7537\u4eba";
                    }
                    content = contnt;
                    pams[3] = "5";
                    isShare = true;
                    break;
                // Copying the link records no statistics and shares nothing.
                case R.id.ll_share_link://复制到剪切板
                    isShare = false;
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText(null, shareUrl));
                    ToastUtil.showTextToast(context, "\u94fe\u63a5\u5df2\u590d\u5236\u5230\u526a\u5207\u677f");
                    break;
                // The cancel case deliberately falls through into the layout case, so both dismiss
                // the dialog.
                case R.id.informaiton_cancel_layout:
                    isShare = false;
                case R.id.layout:
                    disPouUpWindow();
                    isShare = false;
                    break;
                default:
                    break;
            }
            // Only platform buttons set isShare. The progress bar shown here stays visible until
            // onResume hides it when the user comes back from the share app.
            if (isShare) {
                new AsyncStatisticalDataTask(context).execute(pams);
                UmengUtil.getInstance().Share(ImageInfoActivity.this,TYPE,shareUrl, shareImageUrl, content, title);
                mProgressBar.setVisibility(View.VISIBLE);
            }
            // The dialog is dismissed after every click that gets past the network check.
            disPouUpWindow();

        }
    };

    /**
     * Without a user id this opens the login screen. Otherwise basket is 0 to remove an existing
     * favourite and 1 to add one.
     */
    private void  addOrDelCollect(){
        final String uid = LoginActivity.getUserid(this);
        if(TextUtils.isEmpty(uid)){
            toLogin();
        }else{
            int basket = collected? 0 : 1;
            String id = shareId;
            String inforId = id.replace("p", "").replace("j", "");
            // Built by hand with single-quoted keys. For example, collected=false and shareId
            // "p42" give [{'inforid':'42','favoritestype':'1','inforurl':'<shareUrl>'}].
            String data = "[{'inforid':'"+inforId+"','favoritestype':'"+basket+"','inforurl':'"+shareUrl+"'}]";
            HttpRequestEngine.getInstance(ImageInfoActivity.this).addAndDelCollectInformationRequest(new HttpRequestEngine.HttpListener<String>() {
                @Override
                public void Success(String results) {
                    // Only the result "0" counts as success. Any other answer leaves collected and
                    // the icon unchanged without telling the user.
                    if ("0".equals(results)) {
                        if (collected) {
                            // 取消收藏
                            ToastUtil.showToast(ImageInfoActivity.this, getString(R.string.collect_cancel), false);
                            mInforSaveImageButton.setImageResource(R.drawable.icon_picture_detail_save);
                        }else {
                            // 收藏
                            ToastUtil.showToast(ImageInfoActivity.this, getString(R.string.collect_s), false);
                            mInforSaveImageButton.setImageResource(R.drawable.icon_picture_detail_save2);
                        }
                        // Flipped only after a success, so the next click sends the opposite
                        // basket value.
                        collected = !collected;
                    }
                }
                @Override
                public void Error(VolleyError error) {
                    // On a network error the state is left as it was and only a toast is shown.
                    ToastUtil.showToast(ImageInfoActivity.this, getString(R.string.collect_f), false);
                }
                @Override
                public void Cache(String results) {
                }
            }, uid, data);
        }
    }

    private void toLogin(){
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        // Login slides in from the bottom.
        this.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

        /**
         * The last object with ischeck "true" wins because index is overwritten each time. If a
         * JSONException occurs, the items parsed before it stay in mList.
         */
        private void initImage(String urls){
        try {
            JSONArray json = new JSONArray(urls);
            int size = json.length();
            for(int i=0;i<size;i++ ){
                DailyNewsImageInfo imageInfo = new DailyNewsImageInfo();
                imageInfo.parseJson(json.getJSONObject(i).toString());
                if(imageInfo.getIscheck().equals("true")){
                        index = i;
                }
                mList.add(imageInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        mViewPager.setAdapter(new ImagesPagerAdapter(mList));
        // The starting page is set before the listener is attached, so onPageSelected does not
        // fire for it and the counter is set by hand at the end.
        mViewPager.setCurrentItem(index);
        currImageInfo = mList.get(index);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }
            @Override
            public void onPageSelected(int position) {
                index = position;
                currImageInfo = mList.get(index);
                // Java evaluates left to right, so index+1 is added as numbers before the string
                // joins. Position 2 of 5 shows "3/5".
                test_index.setText(index+1+"/"+mList.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        test_index.setText(index+1+"/"+mList.size());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the share progress bar when the user returns, for example from a share app.
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Dismisses the dialog and nulls it, so calling this twice is harmless.
     */
    private void disPouUpWindow() {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
            mShareDialog = null;
        }
    }

    /**
     * Each page is a PhotoView created on demand. isViewFromObject uses equals because
     * instantiateItem returns the view itself as the key.
     */
    class ImagesPagerAdapter extends PagerAdapter
    {
        private List<DailyNewsImageInfo> mViews;

        public ImagesPagerAdapter(List<DailyNewsImageInfo> views)
        {
            mViews = views;
        }

        @Override
        public int getCount()
        {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0.equals(arg1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removes pages the ViewPager no longer keeps around.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Reads mList directly; this is the same list object the constructor stored in mViews.
            DailyNewsImageInfo info = mList.get(position);
            final PhotoView imageView = new PhotoView(context);
            imageView.setBackgroundColor(Color.parseColor("#212121"));
            if(info !=null&& info.getSrc()!=null){
                // Width and height arrive as strings in dp and are converted to pixels; a
                // non-numeric value makes parseFloat throw.
                float w = Float.parseFloat(info.getWidth());
                float h = Float.parseFloat(info.getHeight());
                final int scw = DisplayUtil.dipToPx(context,w);
                final int sch = DisplayUtil.dipToPx(context, h);
                imageView.setViewOnTop();
                // Sizes of 10 px or less count as unknown and load directly. Above that, if either
                // side exceeds 2000 px, Glide targets 80% of it, so 3000x1500 is requested at
                // 2400x1200. Smaller images load directly into the view.
                if(scw>10 && sch >10){
                    // 超大图片按缩小后的尺寸加载
                    if(sch>2000 || scw>2000){
                        // DiskCacheStrategy.SOURCE caches the original downloaded data, not the
                        // resized result.
                        Glide.with(context).load(info.getSrc()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(new SimpleTarget<GlideDrawable>((int)(scw*0.8), (int)(sch*0.8)) {
                                    @Override
                                    public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        imageView.setImageDrawable(glideDrawable);
                                    }
                                });
                    }else
                        Glide.with(context).load(info.getSrc()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
                }else{
                    Glide.with(context).load(info.getSrc()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
                }
            }
            // The new page is inserted at child index 0 of the pager.
            container.addView(imageView, 0);
            return imageView;
        }
    }

}
