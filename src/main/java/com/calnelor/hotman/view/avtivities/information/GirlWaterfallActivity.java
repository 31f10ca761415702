/*
 * Shows a swipeable pager of photos for a list fetched by id, with panels for the current entry's
 * avatar, name and four rating counts, plus a pop-up share panel. onCreate calls initDate, whose
 * Success callback stores the response, makes the first entry the current dto, fills the panels
 * through initUserInfo and builds the pager from getImageView; page changes then swap dto and
 * refill the panels. A tap on a count calls addEvaluation, which sends one rating per entry and on
 * reply updates either the visible views or only the stored counts, depending on whether that
 * entry is still on screen. Tapping a photo slides the panels in or out through changeWindows, and
 * an optional last page holds a recommendation grid whose items reload the pager with another id.
 * The fields dto, selectMap, pendingSet, mWindowBoolean and isStart carry state shared by these
 * callbacks.
 */
package com.calnelor.hotman.view.avtivities.information;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.LoginActivity;
import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.entities.home.GirlEvaluationDto;
import com.calnelor.hotman.entities.home.GirlsAllDto;
import com.calnelor.hotman.entities.home.GirlsListDto;
import com.calnelor.hotman.entities.home.RecomGirlDto;
import com.calnelor.hotman.network.http.cache.CacheDirectory;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.network.http.request.HttpRequestEngine.HttpListener;
import com.calnelor.hotman.utils.AsyncDoTask;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.SharePreferencesUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.UmengUtil;
import com.calnelor.hotman.widget.GlideRoundTransform;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 美女瀑布流
 */
public class GirlWaterfallActivity extends SwipeBackActivity implements
		OnClickListener {

	private ImageView mBackImageButton;
	private ImageView mShareImageButton;
	private ViewPager mViewPageer;
	private Context mContext;
	/**
	 * Last list response; onPageSelected indexes its girllist by page position, and a position
	 * equal to the list size means the extra recommendation page.
	 */
	private GirlsAllDto mResults;
	private TextView mBeautyNumTextView, mLovelyNumTextView,
			mOrdinaryNumTextView, mItchNumTextView;
	private TextView mBeautyPraiseTextView, mLovelyPraiseTextView,
			mOrdinaryPraiseTextView, mItchPraiseTextView;
	/**
	 * Maps an entry id to the rating type chosen on this screen; a present key blocks further
	 * ratings for that id and picks the pressed icon in refreshTextView. It is only held in memory
	 * for the life of the activity.
	 */
	private Map<String, String> selectMap = new HashMap<String, String>();
	/**
	 * Girl ids whose rating request has been sent and not yet answered.
	 */
	private Set<String> pendingSet = new HashSet<String>();
	private ImageView mPhotoImageView;
	private TextView mNameTextView;
	private ProgressBar mGirlsMoreProgressBar;
	/**
	 * Whether the info panels are shown; changeWindows flips it only after the slide delay, not
	 * when the animation starts.
	 */
	private boolean mWindowBoolean = false;
	private RelativeLayout informationRelativeLayout;
	private LinearLayout informationLinearLayout;

	private Animation mNumAnimation;// 数字增长动画
	/**
	 * Delay in milliseconds after which startAnimation hides the praise label again.
	 */
	private int mNumAnimationTime = 1000;

	private Animation mRelativeLayoutShowAction;// 显示的RelativeLayout动画
	private Animation mRelativeLayoutHiddenAction;// 隐藏的RelativeLayout动画
	private Animation mLinearLayoutHiddenAction;// 隐藏的LinearLayout动画
	private Animation mLinearLayoutShowAction;// 显示的LinearLayout动画
	/**
	 * Length in milliseconds of all four panel slides, and also the delay before changeWindows
	 * commits visibility, so the two stay in step.
	 */
	private int mAnimationTime = 500;

	/**
	 * Intent extra key for the list id that initDate requests.
	 */
	public final static String GIRLWATERFALL_INTENT = "girlwaterfall_intent";
	/**
	 * Rating type codes sent with the rating request and compared in evaluationView, addCount and
	 * refreshTextView to pick the matching count and icon.
	 */
	public static final String HE_ID = "3";
	public static final String YANG_ID = "4";
	/**
	 * Intent extra key for the title used as share text.
	 */
	public final static String GIRLWATERFALL_TITLE_INTENT = "girlwaterfall_title_intent";
	public static final String MEI_ID = "1";
	public static final String MENG_ID = "2";
	/**
	 * List id used when the intent carries no id or an empty one.
	 */
	private String mId = "5";
	private String mTitle;
	/**
	 * Title passed to the last share call, kept so the login callback can repeat that share with
	 * the same text.
	 */
	private String mShareTitle;

	private LinearLayout mInformationShareLinearLayout;
	private ImageView qqfriend;// qq分享
	private ImageView myMagazineWeiXin;// 微信分享
	private ImageView myMagazineWeiXinFriend;// 微信朋友圈
	private ImageView myMagazineSinaWeibo;// 新浪微博

	private Animation platformAnimation;
	/**
	 * Entry now on screen; replaced on page change and on a new list, and read by rating and
	 * sharing.
	 */
	private GirlsListDto dto;
	/**
	 * Platform of the last share request; LoginEvent compares against it to decide whether to
	 * resend the share.
	 */
	SHARE_MEDIA Type = null;

	/**
	 * True while a share-panel animation runs; onClick treats it like a visible panel, so a tap
	 * during either animation starts a collapse.
	 */
	private boolean isStart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_grils_layout);
		mContext = this;
		// The callback is registered before any share can start, so login and share results reach
		// this screen.
		UmengUtil.setListener(mUmengCallBack);
		findViewsByid();
		initAnimation();
		setOnClickListener();
		// A missing or empty extra leaves mId at its default.
		String id = getIntent().getStringExtra(GIRLWATERFALL_INTENT);
		mTitle = getIntent().getStringExtra(GIRLWATERFALL_TITLE_INTENT);
		if (!TextUtils.isEmpty(id)) {
			mId = id;
		}
		initDate(mId);
		showPrompt();
	}

	private void findViewsByid() {
		mViewPageer = (ViewPager) findViewById(R.id.informationGirlsImageViewPager);
		mBackImageButton = (ImageView) findViewById(R.id.informationGirlsBackImageButton);
		mShareImageButton = (ImageView) findViewById(R.id.informationGirlsShareImageButton);
		mBeautyNumTextView = (TextView) findViewById(R.id.informationGirlsBeautyNumTextView);
		mLovelyNumTextView = (TextView) findViewById(R.id.informationGirlsLovelyNumTextView);
		mOrdinaryNumTextView = (TextView) findViewById(R.id.informationGirlsOrdinaryNumTextView);
		mItchNumTextView = (TextView) findViewById(R.id.informationGirlsItchNumTextView);

		mBeautyPraiseTextView = (TextView) findViewById(R.id.informationGirlsBeautyPraiseTextView);
		mLovelyPraiseTextView = (TextView) findViewById(R.id.informationGirlsLovelyPraiseTextView);
		mOrdinaryPraiseTextView = (TextView) findViewById(R.id.informationGirlsOrdinaryPraiseTextView);
		mItchPraiseTextView = (TextView) findViewById(R.id.informationGirlsItchPraiseTextView);
		mPhotoImageView = (ImageView) findViewById(R.id.informationGirlImageView);

		mNameTextView = (TextView) findViewById(R.id.informationGirlTextView);
		informationRelativeLayout = (RelativeLayout) findViewById(R.id.informationRelativeLayout);
		informationLinearLayout = (LinearLayout) findViewById(R.id.informationLinearLayout);
		mGirlsMoreProgressBar = (ProgressBar) findViewById(R.id.girlsMoreProgressBar);

		mInformationShareLinearLayout = (LinearLayout) findViewById(R.id.informationShareLinearLayout);
		qqfriend = (ImageView) findViewById(R.id.my_qq_friend);
		myMagazineWeiXin = (ImageView) findViewById(R.id.my_magazine_weixin);
		myMagazineWeiXinFriend = (ImageView) findViewById(R.id.my_magazine_weixin_friend);
		myMagazineSinaWeibo = (ImageView) findViewById(R.id.my_magazine_sina_weibo);

		// mWindowBoolean starts false, so the info panels start hidden until a photo is tapped.
		if (mWindowBoolean) {
			openWindow();
		} else {
			closeWindow();
		}

	}

	/**
	 * 初始化动画
	 */
	private void initAnimation() {
		mNumAnimation = AnimationUtils.loadAnimation(this,
				R.anim.information_grils_num);// 数字增长动画

		// Y values are fractions of the view's own height: from -1.0 to 0.0 slides the top panel
		// down from just above its place into view.
		mRelativeLayoutShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);// 显示的RelativeLayout动画

		mRelativeLayoutHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);// 隐藏的RelativeLayout动画

		// Moving by +1.0 of its own height pushes the bottom panel down out of view; the show
		// animation runs the reverse.
		mLinearLayoutHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);// 隐藏的LinearLayout动画
		mLinearLayoutShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);// 显示的LinearLayout动画
		mRelativeLayoutHiddenAction.setDuration(mAnimationTime);
		mRelativeLayoutShowAction.setDuration(mAnimationTime);
		mLinearLayoutHiddenAction.setDuration(mAnimationTime);
		mLinearLayoutShowAction.setDuration(mAnimationTime);
	}

	/**
	 * 初始化数据
	 */
	private void initUserInfo(GirlsListDto dto) {
		// The avatar is loaded with a rounded transform and cross-fade; counts are set as the raw
		// strings from the entry.
		Glide.with(mContext).load(dto.userheadimg)
				.transform(new GlideRoundTransform(mContext)).crossFade()
				.into(mPhotoImageView);
		mNameTextView.setText(dto.username);
		mBeautyNumTextView.setText(dto.likenum);
		mLovelyNumTextView.setText(dto.mengnum);
		mOrdinaryNumTextView.setText(dto.henum);
		mItchNumTextView.setText(dto.yangnum);
		// Passing the stored choice, or null if this entry was not rated here, resets the icons so
		// a previous page's pressed icon does not carry over.
		refreshTextView(dto.id, selectMap.get(dto.id));
	}

	private void setOnClickListener() {
		mBeautyNumTextView.setOnClickListener(this);
		mLovelyNumTextView.setOnClickListener(this);
		mOrdinaryNumTextView.setOnClickListener(this);
		mItchNumTextView.setOnClickListener(this);
		mBackImageButton.setOnClickListener(this);
		mShareImageButton.setOnClickListener(this);
		myMagazineWeiXin.setOnClickListener(shareWeiboListener);
		myMagazineWeiXinFriend.setOnClickListener(shareWeiboListener);
		myMagazineSinaWeibo.setOnClickListener(shareWeiboListener);
		qqfriend.setOnClickListener(shareWeiboListener);
	}

	private OnClickListener shareWeiboListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Without a network the method returns early, so the share panel stays open.
			if (!NetworkUtil.isNetworkAvailable(mContext)) {
				ToastUtil.showNetWorkErroToast(mContext,
						getString(R.string.network_is_unavailable), false);
				return;
			} else {
				switch (v.getId()) {
				case R.id.my_magazine_weixin:
					mShareTitle = mTitle;
					Type = SHARE_MEDIA.WEIXIN;
					UmengUtil.getInstance().Share(
							GirlWaterfallActivity.this,
							Type,
							dto.surl.replaceAll(" ", ""),
							dto.girlurl,
							mShareTitle,
							"分享来自 HOT男人");
					break;
				case R.id.my_qq_friend:

					Type = SHARE_MEDIA.QQ;
					mShareTitle = mTitle;
					UmengUtil.getInstance().Share(
							GirlWaterfallActivity.this,
							Type,
							dto.surl.replaceAll(" ", ""),
							dto.girlurl,
							mShareTitle,
							"分享来自 HOT男人");
					break;
				case R.id.my_magazine_sina_weibo:
					// Only this platform's title is prefixed with Constant.yokasina; the others
					// use mTitle as is.
					mShareTitle = Constant.yokasina + mTitle;
					Type = SHARE_MEDIA.SINA;
					UmengUtil.getInstance().Share(
							GirlWaterfallActivity.this,
							Type,
							dto.surl.replaceAll(" ", ""),
							dto.girlurl,
							mShareTitle,
							"分享来自 HOT男人");
					break;
				case R.id.my_magazine_weixin_friend:
					mShareTitle = mTitle;
					Type = SHARE_MEDIA.WEIXIN_CIRCLE;
					UmengUtil.getInstance().Share(
							GirlWaterfallActivity.this,
							Type,
							dto.surl.replaceAll(" ", ""),
							dto.girlurl,
							mShareTitle,
							"分享来自 HOT男人");
					break;
				default:
					break;
				}
			}
			// After a share call the panel is collapsed, whichever button was pressed.
			sharePlatformPopDownAnimation();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.informationGirlsBackImageButton:
			finish();
			break;
		case R.id.informationGirlsBeautyNumTextView:
			addEvaluation(dto.id, MEI_ID);
			break;
		case R.id.informationGirlsItchNumTextView:
			addEvaluation(dto.id, YANG_ID);
			break;
		case R.id.informationGirlsLovelyNumTextView:
			addEvaluation(dto.id, MENG_ID);
			break;
		case R.id.informationGirlsOrdinaryNumTextView:
			addEvaluation(dto.id, HE_ID);
			break;
		case R.id.informationGirlsShareImageButton:
			// A visible or still-animating panel is collapsed; otherwise it pops up.
			if (mInformationShareLinearLayout.getVisibility() == View.VISIBLE
					|| isStart) {
				sharePlatformPopDownAnimation();
			} else {
				sharePlatformPopUpAnimation();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 添加评价
	 * 
	 * @param id
	 * @param type
	 */
	private void addEvaluation(final String id, final String type) {
		// A second rating is refused when this entry was already rated here or a request for it is
		// still out; pendingSet stops a quick double tap from sending two requests.
		if (selectMap.get(dto.id) != null || pendingSet.contains(id)) {
			ToastUtil.showToast(mContext, "已经点赞过了", false);
			return;
		} else {
			pendingSet.add(id);
			// The entry is captured at send time so the reply can tell whether the user has since
			// swiped to another page.
			final GirlsListDto ratedDto = dto;
			HttpRequestEngine.getInstance(GirlWaterfallActivity.this)
					.startGirlsEvaluationRequest(
							new HttpListener<GirlEvaluationDto>() {

								@Override
								public void Success(GirlEvaluationDto results) {
									pendingSet.remove(id);
									// Only a reply with a non-null msg counts; otherwise nothing
									// is recorded and the entry can be rated again.
									if (results.msg != null) {
										// If the same entry is still shown, the views animate and
										// update; if not, only the choice and the captured entry's
										// count change. For example, rate entry A with MEI_ID and
										// swipe to B before the reply: selectMap gains A→"1",
										// A.likenum goes "10"→"11", and B is untouched until the
										// user returns to A.
										if (ratedDto == dto) {
											evaluationView(id, type);
											refreshTextView(id, type);
										} else {
											selectMap.put(id, type);
											addCount(ratedDto, type);
										}
									}
								}

								@Override
								public void Error(VolleyError error) {
									// Clearing the pending mark on failure lets the user retry.
									pendingSet.remove(id);
									ToastUtil
											.showNetWorkErroToast(
													mContext,
													getString(R.string.network_is_unavailable),
													false);
								}

								@Override
								public void Cache(GirlEvaluationDto results) {

								}
							}, id, type);
		}
	}

	/**
	 * Records the choice, plays the praise label for the chosen type and raises that count on the
	 * current entry and its view by one, e.g. mengnum "41" becomes "42".
	 */
	private void evaluationView(String id, String type) {
		selectMap.put(id, type);
		if (MEI_ID.equals(type)) {
			startAnimation(mBeautyPraiseTextView);
			int num = Integer.valueOf(dto.likenum) + 1;
			dto.likenum = num + "";
			mBeautyNumTextView.setText(dto.likenum);
		} else if (MENG_ID.equals(type)) {
			startAnimation(mLovelyPraiseTextView);
			int num = Integer.valueOf(dto.mengnum) + 1;
			dto.mengnum = num + "";
			mLovelyNumTextView.setText(dto.mengnum);
		} else if (HE_ID.equals(type)) {
			startAnimation(mOrdinaryPraiseTextView);
			int num = Integer.valueOf(dto.henum) + 1;
			dto.henum = num + "";
			mOrdinaryNumTextView.setText(dto.henum);
		} else if (YANG_ID.equals(type)) {
			startAnimation(mItchPraiseTextView);
			int num = Integer.valueOf(dto.yangnum) + 1;
			dto.yangnum = num + "";
			mItchNumTextView.setText(dto.yangnum);
		}
	}

	/**
	 * Same increment as evaluationView but on a given entry and without touching any view, for an
	 * entry that is no longer on screen.
	 */
	private void addCount(GirlsListDto girl, String type) {
		if (MEI_ID.equals(type)) {
			girl.likenum = (Integer.valueOf(girl.likenum) + 1) + "";
		} else if (MENG_ID.equals(type)) {
			girl.mengnum = (Integer.valueOf(girl.mengnum) + 1) + "";
		} else if (HE_ID.equals(type)) {
			girl.henum = (Integer.valueOf(girl.henum) + 1) + "";
		} else if (YANG_ID.equals(type)) {
			girl.yangnum = (Integer.valueOf(girl.yangnum) + 1) + "";
		}
	}

	/**
	 * All four icons are first reset to normal, then the chosen type's icon is switched to
	 * pressed; a null type leaves all four normal.
	 */
	private void refreshTextView(String id, String type) {
		mBeautyNumTextView.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.ic_girls_beauty, 0, 0);
		mLovelyNumTextView.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.ic_girls_lovely, 0, 0);
		mOrdinaryNumTextView.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.ic_girls_ordinary, 0, 0);
		mItchNumTextView.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.ic_girls_itch, 0, 0);

		if (type != null) {
			if (MEI_ID.equals(type)) {
				mBeautyNumTextView.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.ic_girls_beauty_press, 0, 0);
			} else if (MENG_ID.equals(type)) {
				mLovelyNumTextView.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.ic_girls_lovely_press, 0, 0);
			} else if (HE_ID.equals(type)) {
				mOrdinaryNumTextView.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.ic_girls_ordinary_press, 0, 0);
			} else if (YANG_ID.equals(type)) {
				mItchNumTextView.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.ic_girls_itch_press, 0, 0);
			}
		}
	}

	/**
	 * 显示点赞动画，结束后隐藏
	 * 
	 * @param textView
	 */
	private void startAnimation(final TextView textView) {
		// The praise label is made visible, animated, and hidden again after mNumAnimationTime by
		// a Handler on the main thread.
		textView.setVisibility(View.VISIBLE);
		textView.startAnimation(mNumAnimation);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				textView.setVisibility(View.GONE);
			}
		}, mNumAnimationTime);
	}

	private void initDate(String id) {
		// The response cache directory comes from CacheDirectory, and isCache is passed as false
		// to the request.
		File cacheDirectory = CacheDirectory.getRequestCacheDirectory(this,
				"2099", "2099");
		boolean isCache = false;
		// The progress bar stays up until the request reports Success or Error.
		mGirlsMoreProgressBar.setVisibility(View.VISIBLE);
		HttpRequestEngine.getInstance(this).startGirlsListRequest(
				new HttpListener<GirlsAllDto>() {

					@Override
					public void Success(GirlsAllDto results) {
						mGirlsMoreProgressBar.setVisibility(View.GONE);
						// A null response or an empty list leaves the previous pager and dto in
						// place.
						if (results != null) {
							mResults = results;
							if (mResults.girllist != null
									&& mResults.girllist.size() != 0) {
								// The first entry fills the panels to match the first page of the
								// new adapter.
								dto = mResults.girllist.get(0);
								initUserInfo(dto);
								mViewPageer
										.setAdapter(new ImagesPagerAdapter(
												getImageView(results)));
							}
						}
					}

					@Override
					public void Error(VolleyError error) {
						mGirlsMoreProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void Cache(GirlsAllDto results) {

					}
				}, id, cacheDirectory, isCache);
		mViewPageer.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// A position equal to the list size is the recommendation page that getImageView
				// appends; it has no entry, so both panels are hidden and mWindowBoolean is reset.
				if (arg0 == mResults.girllist.size()) {
					mWindowBoolean = false;
					informationRelativeLayout.setVisibility(View.GONE);
					informationLinearLayout.setVisibility(View.GONE);
				} else if (mResults.girllist.size() > arg0) {
					dto = mResults.girllist.get(arg0);
					initUserInfo(dto);
				}
				// Every page change closes the share panel at once, without an animation.
				mInformationShareLinearLayout.setVisibility(View.GONE);
				isStart = false;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * 加载图片list
	 * 
	 * @param results
	 * @return
	 */
	private List<View> getImageView(GirlsAllDto results) {
		// One full-size image per entry, in list order, so a page index equals the entry's index
		// in girllist.
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < results.girllist.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			Glide.with(mContext)
					.load(results.girllist.get(i).girlurl)
					.placeholder(R.drawable.ic_girls_loading).crossFade()
					.into(imageView);
			// Tapping any photo toggles the info panels.
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					changeWindows();
				}
			});
			views.add(imageView);
		}
		// With no recommendations no extra page is added, so the page count equals the list size
		// and the recommendation branch of onPageSelected is never taken.
		if (results.recomgirl == null || results.recomgirl.size() == 0) {
			return views;
		}
		// The extra last page holds a back button that closes the activity and a grid of
		// recommended lists.
		LayoutInflater mGetViewlinearLayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View view = mGetViewlinearLayout.inflate(R.layout.girls_more_layout,
				null);
		GridView gridView = (GridView) view.findViewById(R.id.girlsMoreGridView);
		ImageView backImageView = (ImageView) view
				.findViewById(R.id.girlsMoreBackImageView);
		backImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridView.setAdapter(new GridViewAdapter(mGetViewlinearLayout,
				results.recomgirl));
		// The listener keeps this response so a grid position maps to its recommendation id.
		gridView.setOnItemClickListener(new MoreOnItemClickListener(results));
		views.add(view);
		return views;
	}

	/**
	 * 装载图片的adapter
	 * 
	 */
	private class ImagesPagerAdapter extends PagerAdapter {

		/**
		 * Prebuilt pages; the adapter never creates views, it only adds and removes these.
		 */
		private List<View> mViews = null;

		public ImagesPagerAdapter(List<View> views) {
			this.mViews = views;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so identity with the view
			// is the match.
			return arg0.equals(arg1);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing by position works because each position always maps to the same prebuilt
			// view.
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			return mViews.get(position);
		}

	}

	/**
	 * 改变窗口
	 */
	private void changeWindows() {
		// Hiding also closes the share panel. The flag flips only after the delay, so a second tap
		// within mAnimationTime still sees the old state and repeats the same direction.
		if (mWindowBoolean) {
			mInformationShareLinearLayout.setVisibility(View.GONE);
			isStart = false;
			informationRelativeLayout.startAnimation(mRelativeLayoutHiddenAction);
			informationLinearLayout.startAnimation(mLinearLayoutHiddenAction);
			// Visibility is committed only after the slide ends, so the panels stay drawn during
			// the hide animation.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					closeWindow();
					mWindowBoolean = false;
				}
			}, mAnimationTime);
		} else {
			informationRelativeLayout.startAnimation(mRelativeLayoutShowAction);
			informationLinearLayout
					.startAnimation(mLinearLayoutShowAction);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					openWindow();
					mWindowBoolean = true;
				}
			}, mAnimationTime);
		}

	}

	/**
	 * 打开窗口
	 */
	private void openWindow() {
		// Sets the final state after the show slide, or directly at start-up.
		informationRelativeLayout.setVisibility(View.VISIBLE);
		informationLinearLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 关闭窗口
	 */
	private void closeWindow() {
		informationRelativeLayout.setVisibility(View.GONE);
		informationLinearLayout.setVisibility(View.GONE);
	}

	/**
	 * 装载更多的adapter
	 * 
	 */
	class GridViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater;// 布局填充
		private List<RecomGirlDto> mList;

		public GridViewAdapter(LayoutInflater inflater, List<RecomGirlDto> list) {
			super();
			this.mInflater = inflater;
			this.mList = list;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each cell shows one recommendation's cover and title.
			RecomGirlDto dto = mList.get(position);
			ViewHolder viewHolder = null;
			// Recycled cells reuse the ViewHolder stored in the tag, so lookups by id run only
			// once per cell view.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.girls_more_item_layout, parent, false);
				viewHolder.girlsMoreItemImageView = (ImageView) convertView
						.findViewById(R.id.girlsMoreItemImageView);
				viewHolder.girlsMoreItemTextView = (TextView) convertView
						.findViewById(R.id.girlsMoreItemTextView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The cover is loaded on every bind; the same drawable serves as placeholder and error
			// image.
			Glide.with(mContext)
					.load(dto.cover).placeholder(R.drawable.ic_girls_more_loading)
					.error(R.drawable.ic_girls_more_loading).crossFade()
					.into(viewHolder.girlsMoreItemImageView);
			viewHolder.girlsMoreItemTextView.setText(dto.title);
			return convertView;
		}

		class ViewHolder {
			ImageView girlsMoreItemImageView;
			TextView girlsMoreItemTextView;
		}

	}

	/**
	 * grid更多的监听
	 * 
	 */
	class MoreOnItemClickListener implements OnItemClickListener {

		private GirlsAllDto mResult;

		public MoreOnItemClickListener(GirlsAllDto result) {
			this.mResult = result;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Offline taps show a toast and keep the current list.
			if (!NetworkUtil.isConnected(mContext)) {
				ToastUtil.showNetWorkErroToast(mContext, mContext
						.getResources().getString(R.string.network_is_unavailable),
						false);
				return;
			}
			// The chosen recommendation's id becomes the current list id, and initDate replaces
			// the pager with that list.
			mId = mResult.recomgirl.get(position).id;
			initDate(mId);
		}
	}

	@Override
	protected void onPause() {
		// Pause and resume are forwarded to the analytics and push libraries before the base class
		// runs.
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		super.onResume();
	}

	/**
	 * 提示是否显示
	 */
	private void showPrompt() {
		// The flag is saved only when the user confirms, and the dialog cannot be cancelled, so it
		// appears on each open until confirmed once.
		final SharePreferencesUtil util = new SharePreferencesUtil(this, false);
		boolean hasShowed = util.getBoolean(
				"girl_wate_fall_prompt_show", false);
		if (!hasShowed) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					GirlWaterfallActivity.this);
			builder.setMessage(getString(R.string.girls_copyright));
			builder.setCancelable(false);
			builder.setPositiveButton(getString(R.string.confirm),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							util.putBoolean(
									"girl_wate_fall_prompt_show", true);
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}

	/**
	 * 收起
	 */
	private void sharePlatformPopDownAnimation() {
		// isStart is true from the animation's start to its end, when the panel is set GONE.
		platformAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.share_girls_platform_pop_down);
		platformAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isStart = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mInformationShareLinearLayout.setVisibility(View.GONE);
				isStart = false;
			}
		});
		mInformationShareLinearLayout.startAnimation(platformAnimation);
	}

	/**
	 * 弹出
	 */
	private void sharePlatformPopUpAnimation() {
		// INVISIBLE rather than GONE gives the panel its layout size for the self-relative
		// animation; it becomes VISIBLE only when the animation ends.
		mInformationShareLinearLayout.setVisibility(View.INVISIBLE);
		platformAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.share_girls_platform_pop_up);
		platformAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isStart = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mInformationShareLinearLayout.setVisibility(View.VISIBLE);
				isStart = false;
			}
		});
		mInformationShareLinearLayout.startAnimation(platformAnimation);
	}

	/**
	 * 分享回调
	 */
	UmengUtil.UmengCallBack mUmengCallBack = new UmengUtil.UmengCallBack() {

		@Override
		public void LoginEvent(Map<String, String> value, SHARE_MEDIA type) {
			// A login that finished for the platform of the last share request resends that share
			// with the current entry's link, image and stored title.
			if (Type == type) {
				UmengUtil.getInstance().Share(
						GirlWaterfallActivity.this,
						type,
						dto.surl.replaceAll(" ",
								""),
						dto.girlurl,
						mShareTitle,
						"分享来自 HOT男人");
			}
		}

		@Override
		public void getUserInfoEvent(Map<String, String> info) {

		}

		@Override
		public void cancel() {
		}

		@Override
		public void shareEvent(SHARE_MEDIA type) {
			// After each reported share, an AsyncDoTask runs for the current user name.
			AsyncDoTask asyncDoTask = new AsyncDoTask(mContext,
					LoginActivity.getUserName(mContext), 6);
			asyncDoTask.execute(new String[0]);
		}

		@Override
		public void shareErroEvent(SHARE_MEDIA type) {

		}

		@Override
		public void LogoutEvent(SHARE_MEDIA type) {

		}

		@Override
		public void LogoutErroEvent(SHARE_MEDIA type) {

		}

		@Override
		public void LoginErroEvent(SHARE_MEDIA type) {

		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are passed to UMShareAPI so share and login flows started from this
		// screen receive their outcome.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
