/*
 * Full-screen magazine viewer: it reads a magazine id, cover URL and title from the launching
 * intent, requests the magazine's image list over HTTP and pages through the images with a
 * ViewPager, keeping a "current/total" counter in step. Tapping any page slides the top and bottom
 * bars out of or back into view, with mWindowBoolean tracking which state they are in. The share
 * button opens a lazily built popup of share channels. Each channel click sends a statistics call
 * and passes the title, content, cover image and the share URL from the server response to the
 * Umeng share helper.
 */
package com.calnelor.hotman.view.avtivities.information;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.BaseActivity;
import com.calnelor.hotman.activities.LoginActivity;
import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.entities.home.HomeMagzineList;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.network.http.request.HttpRequestEngine.HttpListener;
import com.calnelor.hotman.utils.AsyncStatisticalDataTask;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.UmengUtil;

import java.util.List;

/**
 * 推荐-首页杂志
 * 
 */
public class HomeMagazineStoreList extends BaseActivity implements OnClickListener {

	/**
	 * Keys for the intent extras read in onCreate: cover image URL, magazine title and magazine
	 * id, in that order.
	 */
	public static final String GIRLWATERFALL_COVER_INTENT = "girlwaterfall_cover_rul";
	public static final String GIRLWATERFALL_TITLE_INTENT = "girlwaterfall_title_intent";
	public static final String GIRLWATERFALL_INTENT = "girlwaterfall_intent";

	private Context mContext;
	private TextView informationNumTextView;
	private ViewPager mViewPageer;
	private ProgressBar mGirlsMoreProgressBar;
	/**
	 * Number of images returned by the server; the page counter divides by it, so it stays 0 until
	 * the request succeeds.
	 */
	private int count = 0;
	private LayoutInflater inflater;
	private String mId;
	private View topLayout, bottomLayout;
	private Animation topLayoutShowAction,bottomLayoutLayoutShowAction, topLayoutHiddenAction, bottomLayoutHiddenAction;
	/**
	 * True while the top and bottom bars are shown; flipped only after a hide or show animation
	 * has run its full length.
	 */
	private boolean mWindowBoolean = true;
	/**
	 * Milliseconds, used both as each animation's duration and as the delay before visibility is
	 * switched, so the two end together.
	 */
	private int mAnimationTime = 500;
	LinearLayout.LayoutParams params;
	/**
	 * Screen size read in onCreate; the height sizes each page image and both bound Glide's decode
	 * size.
	 */
	int screen_h, screen_w;
	int image_w, image_h;
	String imageUrl, magazineTitle;
	String[] pams;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_magazinelist_layout);
		mContext = this;
		imageUrl = this.getIntent().getStringExtra(GIRLWATERFALL_COVER_INTENT);
		magazineTitle = this.getIntent().getStringExtra(GIRLWATERFALL_TITLE_INTENT);
		inflater = LayoutInflater.from(mContext);
		screen_h = getWindowManager().getDefaultDisplay().getHeight();
		screen_w = getWindowManager().getDefaultDisplay().getWidth();
		findViewByIds();
		initAnimation();
		// 获取intent数据
		String idString = this.getIntent().getStringExtra(GIRLWATERFALL_INTENT);
		// The id extra is taken only when non-empty; otherwise mId keeps its null default and that
		// value is still passed to the request.
		if (!TextUtils.isEmpty(idString)) {
			mId = idString;
		}

		// Runs after findViewByIds so the progress bar, counter and pager exist when the request
		// callbacks touch them.
		initDate(mId);
	}

	private void initAnimation() {
		
		// Offsets are fractions of the view's own size: showing the top bar moves it from -1.0
		// (one full height above its place) down to 0, and hiding reverses that; the bottom bar
		// does the same with +1.0, so each bar slides off its nearest screen edge.
		topLayoutShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 
				-1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		
		topLayoutHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 
				0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
		
		bottomLayoutHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 
				0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
		
		bottomLayoutLayoutShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 
				1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		
		
		topLayoutShowAction.setDuration(mAnimationTime);
		topLayoutHiddenAction.setDuration(mAnimationTime);
		
		bottomLayoutHiddenAction.setDuration(mAnimationTime);
		bottomLayoutLayoutShowAction.setDuration(mAnimationTime);
	}

	@SuppressWarnings("deprecation")
	private void changeWindows() {
		// The animation only moves the drawing; the delayed runnable then sets GONE or VISIBLE so
		// the bars stay where the animation left them and stop taking touches when hidden.
		if (mWindowBoolean) {
			topLayout.startAnimation(topLayoutHiddenAction);
			bottomLayout.startAnimation(bottomLayoutHiddenAction);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					closeWindow();
					mWindowBoolean = false;
				}
			}, mAnimationTime);

		} else {
			topLayout.startAnimation(topLayoutShowAction);
			bottomLayout.startAnimation(bottomLayoutLayoutShowAction);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					openWindow();
					mWindowBoolean = true;
				}
			}, mAnimationTime);

		}
	}

	/**
	 * 动画最后设置状态,如果是关掉的窗口,就是隐藏,否则就显示
	 */
	private void openWindow() {
		topLayout.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
	}

	private void closeWindow() {

		topLayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
	}

	/**
	 * 初始化布局控件
	 */
	private void findViewByIds() {
		informationNumTextView = (TextView) findViewById(R.id.informationNumTextView);
		mViewPageer = (ViewPager) findViewById(R.id.informationGirlsImageViewPager);
		
		image_h=mViewPageer.getHeight();
		image_w=mViewPageer.getWidth();
		mGirlsMoreProgressBar = (ProgressBar) findViewById(R.id.girlsMoreProgressBar);
		// 点击图片显示分享对话框
		findViewById(R.id.informationGirlsShareImageButton).setOnClickListener(this);
		topLayout = findViewById(R.id.topRelativeLayout);
		bottomLayout = findViewById(R.id.bottomRelativeLayout);
		findViewById(R.id.informationGirlsBackImageButton).setOnClickListener(this);
		mViewPageer.addOnPageChangeListener(new OnPageChangeListener() {

			// ViewPager positions start at 0, so the shown number adds one: selecting position 2
			// of 10 images shows "3/10".
			public void onPageSelected(int arg0) {
				int c = arg0 + 1;
				informationNumTextView.setText(c + "/" + count);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 获取数据
	 * 
	 * @param idString
	 */
	private void initDate(String idString) {
		mGirlsMoreProgressBar.setVisibility(View.VISIBLE);

		// Only Success fills the pager; the Cache callback does nothing, and Error just hides the
		// progress bar.
		HttpRequestEngine.getInstance(mContext).getHomeMagazineListRequest(new HttpListener<HomeMagzineList>() {

			public void Success(HomeMagzineList results) {
				mGirlsMoreProgressBar.setVisibility(View.GONE);
				// With a null result or an empty image list only the progress bar changes: no
				// adapter is set and the counter is not made visible.
				if (results != null && results.images.size() != 0) {
					count = results.images.size();
					// Stores the server's share link; a share made before this point sends an
					// empty url.
					url=results.shareurl;
					informationNumTextView.setVisibility(View.VISIBLE);
					informationNumTextView.setText("1/" + count);
					// The counter starts at "1/" because the pager shows position 0 first.
					mViewPageer.setAdapter(new ImagesPagerAdapter(results.images));
				}
			}
			
			public void Error(VolleyError error) {
				mGirlsMoreProgressBar.setVisibility(View.GONE);
			}

			public void Cache(HomeMagzineList results) {

			}
		}, idString);
	}

	/**
	 * 图片显示的adapter
	 * 
	 */
	private class ImagesPagerAdapter extends PagerAdapter {

		private List<String> results;

		public ImagesPagerAdapter(List<String> results) {
			this.results = results;
		}

		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated page view itself as the key, so a view matches
			// its key only when they are the same object.
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pairs with addView in instantiateItem so pages the ViewPager drops are removed from
			// the container.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = inflater.inflate(R.layout.home_list_magzine_list, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.home_list_magzine_imageView);

			// One LayoutParams is created on first use and shared by all pages: full width, and
			// the screen height minus the top bar's height at that moment, e.g. 1920 - 144 = 1776
			// pixels.
			if (params == null) {
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screen_h - topLayout.getHeight());
			}
			imageView.setLayoutParams(params);
			// Loads the URL at this position as a bitmap, shows the default image until it arrives
			// and decodes at no more than screen size.
			Glide.with(mContext).load(results.get(position)).asBitmap().placeholder(R.drawable.bg_home_list_infor_default)
					.override(screen_w, screen_h).into(imageView);
			container.addView(view);
			
			// Each page toggles the bars on tap, so the whole image area acts as the toggle.
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					changeWindows();
				}
			});
			
			return view;
		}
	}
	
	 /**
     * 友盟分享
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result so the Umeng share SDK can finish the share flow started in the app
		// it opened.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	PopupWindow menuList;
	/**
	 * 分享选择窗口
	 */
	public void makePopupWindow() {

		// The popup and its listeners are built once and reused; later calls only show it again.
		if (menuList == null) {
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_newdailynews_info_share_item, null);
			menuList = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			menuList.setFocusable(true);
			menuList.setOutsideTouchable(true);
			menuList.update();
			// Giving the popup a background lets a touch outside it or the back key dismiss it.
			menuList.setBackgroundDrawable(new BitmapDrawable());
			// 微信
			layout.findViewById(R.id.my_magazine_weixin).setOnClickListener(shareWeiboListener);
			// 朋友圈
			layout.findViewById(R.id.my_magazine_weixin_friend).setOnClickListener(shareWeiboListener);
			// QQ好友
			layout.findViewById(R.id.my_qq_friend).setOnClickListener(shareWeiboListener);
			// 新浪微博
			layout.findViewById(R.id.my_magazine_sina_weibo).setOnClickListener(shareWeiboListener);

			layout.findViewById(R.id.informaiton_cancel_layout).setOnClickListener(shareWeiboListener);

		}
		// Anchored on the pager with NO_GRAVITY at 0,0, so the match-parent popup covers the
		// window from its top-left corner.
		menuList.showAtLocation(mViewPageer, Gravity.NO_GRAVITY, 0, 0);
	}

	/**
	 * 关闭弹出窗口
	 */
	private void disPouUpWindow() {
		if (menuList != null && menuList.isShowing()) {
			menuList.dismiss();
		}
	}

	TextView cramera_item, picture_item, cancel_item;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.informationGirlsBackImageButton:
			finish();// 返回
			break;
		case R.id.informationGirlsShareImageButton:
			makePopupWindow();// 分享
			break;
		default:
			break;
		}
	}
	
	/**
	 * Share text fields; title and content are rewritten on each channel click, url only by a
	 * successful load.
	 */
	String title = "", content = "", url = "";
	
	/**
	 * Suffix appended to the magazine title for every share title.
	 */
	String str =" | HOT 男人";

	/**
	 * One listener serves all four channels and the cancel item, told apart by view id.
	 */
	private OnClickListener shareWeiboListener = new OnClickListener() {

		String imagepath;

		@Override
		public void onClick(View v) {
			if (!NetworkUtil.isNetworkAvailable(mContext)) {
				ToastUtil.showNetWorkErroToast(mContext, mContext.getString(R.string.network_is_unavailable), false);
				if (v.getId() == R.id.informaiton_cancel_layout) {
					disPouUpWindow();
				}
			} else {
				
				// Statistics arguments: user id, magazine id, an empty slot and two zeros; index 3
				// is then set to a code for the chosen channel (2, 1, 5 or 4). Cancel builds the
				// array but sends no statistics.
				pams=new String[]{LoginActivity.getUserid(mContext),mId,"", "0","0"};
				switch (v.getId()) {
				case R.id.my_magazine_weixin:
					TYPE = SHARE_MEDIA.WEIXIN;
					title=magazineTitle+str;
					if(TextUtils.isEmpty(title)){
						title = "分享来自 HOT 男人";
					}
					content = qqwxcontnt;
					pams[3]="2";
					imagepath = imageUrl;
					new AsyncStatisticalDataTask(mContext).execute(pams);
					UmengUtil.getInstance().Share(HomeMagazineStoreList.this, TYPE, url, imagepath, content, title);
					break;
				case R.id.my_magazine_weixin_friend:
					TYPE = SHARE_MEDIA.WEIXIN_CIRCLE;
					title=magazineTitle+str;
					if(TextUtils.isEmpty(title)){
						title = "分享来自 HOT 男人";
					}
					pams[3]="1";
					content = qqwxcontnt;
					imagepath = imageUrl;
					new AsyncStatisticalDataTask(mContext).execute(pams);
					UmengUtil.getInstance().Share(HomeMagazineStoreList.this, TYPE, url, imagepath, content, title);
					break;
				case R.id.my_qq_friend:
					TYPE = SHARE_MEDIA.QQ;
					title=magazineTitle+str;
					if(TextUtils.isEmpty(title)){
						title = "分享来自HOT男人";
					}
					pams[3]="5";
					content = qqwxcontnt;
					imagepath = imageUrl;
					new AsyncStatisticalDataTask(mContext).execute(pams);
					UmengUtil.getInstance().Share(HomeMagazineStoreList.this, TYPE, url, imagepath, content, title);
					break;
				case R.id.my_magazine_sina_weibo:
					TYPE = SHARE_MEDIA.SINA;
					title = magazineTitle+str;
					// Sina differs from the other channels: its content is a constant prefix plus
					// the magazine title rather than qqwxcontnt.
					content =Constant.yokasina+ magazineTitle;
					pams[3]="4";
					imagepath = imageUrl;
					new AsyncStatisticalDataTask(mContext).execute(pams);
					UmengUtil.getInstance().Share(HomeMagazineStoreList.this, TYPE, url, imagepath, content, title);
					break;
				}
				// The popup closes after any item tap, cancel included. With no network the toast
				// is shown and only cancel closes it.
				disPouUpWindow();
			}
		}

	};
	String contnt = "We Love What We Want | HOT男人";
	/**
	 * Content text shared with WeChat, WeChat Moments and QQ.
	 */
	String qqwxcontnt = "型男穿搭、健身攻略、性情趣闻、把妹技巧、搞笑段子一网打尽!";
	/**
	 * Channel of the latest share click, set just before each share call.
	 */
	SHARE_MEDIA TYPE = null;
}
