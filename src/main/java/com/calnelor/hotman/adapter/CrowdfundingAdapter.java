/*
 * Fills a ListView with one row that renders a whole crowdfunding detail page from a single
 * CrowdFuningModel. The first getView call for a fresh row inflates the layout and does all
 * one-time setup: a round progress bar animated by a worker thread, a countdown from the server
 * time to the end time, content images sized to screen width, and an auto-scrolling image carousel
 * with a touch hook for the parent list. Later calls with a recycled view only rewrite the count
 * and amount texts. The countdown's finish also writes to the static mDaShang view on
 * CrowdfundingActivity, so that view must be set before the timer runs out.
 */
package com.calnelor.hotman.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.CrowdfundingActivity;
import com.calnelor.hotman.adapter.home.CrowdfundingFocusAdapter;
import com.calnelor.hotman.entities.CrowdFuningModel;
import com.calnelor.hotman.utils.CrowdFuningUtil;
import com.calnelor.hotman.utils.RoundProgressBar;
import com.calnelor.hotman.widget.CircleFlowIndicator;
import com.calnelor.hotman.widget.ViewFlow;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CrowdfundingAdapter extends BaseAdapter {

	private CrowdFuningModel mCrowdFuningModel;
	private Context mContext;
	private LayoutInflater mGetViewlinearLayout;
	/**
	 * Holder of the most recently bound row; getView reassigns it on every call.
	 */
	private ViewHolder mViewHolder = null;
	/**
	 * Created in SetTime each time a row is first inflated, and started only for a running
	 * campaign.
	 */
	public CountDownTimer timer;
	private ListView mListView;
	/**
	 * Touch points recorded by the carousel's touch listener: (x1, y1) at finger down and (x2, y2)
	 * on each move; only the vertical pair is compared.
	 */
	private float x1;
	private float y1;
	private float x2;
	private float y2;

	/**
	 * Font loaded once from assets in the constructor and applied by setText to every non-empty
	 * value.
	 */
	private Typeface typeFace;

	public CrowdfundingAdapter(Context context,
			CrowdFuningModel mCrowdFuningModel, ListView mListView) {
		mContext = context;
		this.mCrowdFuningModel = mCrowdFuningModel;
		this.mListView = mListView;

		mGetViewlinearLayout = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 设置字体样式
		typeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/dincondblack.ttf");

	}

	@Override
	public int getCount() {
		// Always one row, because the entire page lives in a single inflated layout, so getItem
		// and getItemId carry no data.
		return 1;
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
		// One-time setup happens only in this branch, so the progress animation, countdown timer,
		// content images and carousel are built once per inflated view; the else branch just
		// recovers the holder.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mGetViewlinearLayout.inflate(
					R.layout.activity_crowdfunding_include, null);
			mViewHolder.mRoundProgressBar = (RoundProgressBar) convertView
					.findViewById(R.id.crowdfunding_progress);

			mViewHolder.mImgLayout = (LinearLayout) convertView
					.findViewById(R.id.crowdfunding_content_img_layout);
			mViewHolder.mStateText = (TextView) convertView
					.findViewById(R.id.crowdfunding_state);

			mViewHolder.mPeopleText = (TextView) convertView
					.findViewById(R.id.crowdfunding_people);

			mViewHolder.mTimeText = (TextView) convertView
					.findViewById(R.id.crowdfunding_time);

			mViewHolder.mTimeTypeText = (TextView) convertView
					.findViewById(R.id.crowdfunding_time_ytpe);

			mViewHolder.mMBJEText = (TextView) convertView
					.findViewById(R.id.crowdfunding_mbje);

			mViewHolder.mYCJEText = (TextView) convertView
					.findViewById(R.id.crowdfunding_ycje);

			mViewHolder.mMBYBText = (TextView) convertView
					.findViewById(R.id.crowdfunding_mbyb);

			mViewHolder.mYCYBText = (TextView) convertView
					.findViewById(R.id.crowdfunding_ycyb);

			mViewHolder.mContetText = (TextView) convertView
					.findViewById(R.id.crowdfunding_content);

			mViewHolder.indic = (CircleFlowIndicator) convertView
					.findViewById(R.id.infromationCircleFlowIndicator);

			mViewHolder.viewFlow = (ViewFlow) convertView
					.findViewById(R.id.infromationFocusViewFlow);
			convertView.setTag(mViewHolder);

			// The percent text must parse as a float or parseFloat throws; for example "75.6"
			// gives 75.6, shown as 75 and animated up to 76.
			float num = Float.parseFloat(mCrowdFuningModel.CrowdFundingPercent);
			setProgress(num, mViewHolder.mRoundProgressBar, mViewHolder.mStateText);

			/**
			 * 时间默认为0 判断众筹是否结束，如果结束直接将文本修改为已结束
			 */
			SetTime(mViewHolder.mTimeText, mViewHolder.mTimeTypeText);

			setImagContent(convertView, mViewHolder);
			setTop(mViewHolder.viewFlow, mViewHolder.indic, convertView);

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Refreshed on every call, including recycled views; setText leaves a field unchanged when
		// the formatted value is empty.
		setText(mViewHolder.mPeopleText, CrowdFuningUtil.formatPersonCount(mCrowdFuningModel.NumberPeople));
		setText(mViewHolder.mYCJEText, CrowdFuningUtil.formatPersonCount(mCrowdFuningModel.CrowdFundingAmount_R));
		setText(mViewHolder.mMBJEText, CrowdFuningUtil.formatPersonCount(mCrowdFuningModel.TargetAmount_R));
		setText(mViewHolder.mYCYBText, "(" + CrowdFuningUtil.formatPersonCount(mCrowdFuningModel.CrowdFundingAmount_U) + "优币)");
		setText(mViewHolder.mMBYBText, "(" + CrowdFuningUtil.formatPersonCount(mCrowdFuningModel.TargetAmount_U) + "优币)");
		mViewHolder.mContetText.setText(mCrowdFuningModel.Abstract);
		
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {

		return super.getItemViewType(position);
	}

	private void setTop(ViewFlow viewFlow, CircleFlowIndicator indic,
			View topView) {

		CrowdfundingFocusAdapter mFocusAdapter = new CrowdfundingFocusAdapter(
				mContext, mCrowdFuningModel);
		viewFlow.setAdapter(mFocusAdapter);
		
		// Indicator dots are attached only when there are at least two carousel images; with zero
		// or one the indicator is hidden.
		if(mCrowdFuningModel.CarouselImg.size()>1){
			viewFlow.setFlowIndicator(indic);
		}else{
			indic.setVisibility(View.GONE);
		}
		
		// The list reference lets the carousel coordinate touch handling with its parent; for
		// example 3 images give a side buffer of 3, a start position of 300 and a 3000 ms
		// auto-advance.
		viewFlow.setListView(mListView);
		viewFlow.setmSideBuffer(mCrowdFuningModel.CarouselImg.size());
		viewFlow.setTimeSpan(3000L);
		viewFlow.setSelection(mCrowdFuningModel.CarouselImg.size() * 100);
		viewFlow.startAutoFlowTimer();
		
		// Returning false leaves the event unconsumed, so the ViewFlow still handles its own
		// swipes and the listener only watches the gesture.
		viewFlow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x1 = event.getX();
					y1 = event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					x2 = event.getX();
					y2 = event.getY();
					// A vertical drag of more than 100 px either way hands interception back to
					// the list so the page can scroll vertically; for example, down at y=400 and a
					// move to y=280 gives 120 and triggers it.
					if (y1 - y2 > 100 || y2 - y1 > 100) {
						mListView.requestDisallowInterceptTouchEvent(false);
					}
				}
				return false;
			}
		});
	}

	private void setImagContent(View convertView, ViewHolder mViewHolder) {
		mViewHolder.mImgLayout = (LinearLayout) convertView
				.findViewById(R.id.crowdfunding_content_img_layout);
		// Adds one full-width ImageView per content URL in list order; with an empty list nothing
		// is added.
		int length = mCrowdFuningModel.ContentImg.size();
		for (int i = 0; i < length; i++) {
			final String urString = mCrowdFuningModel.ContentImg.get(i);

			final ImageView imageView = new ImageView(mContext);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			mViewHolder.mImgLayout.addView(imageView, layoutParams);
			// The first pass loads the bitmap at its original size only to read its dimensions;
			// the image the view finally shows comes from the second load below.
			Glide.with(mContext).load(urString).asBitmap()
					.into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							int imageWidth = resource.getWidth();
			                int imageHeight = resource.getHeight();
			                
			                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			                int ScreenWidth = wm.getDefaultDisplay().getWidth();
			                // Height keeps the aspect ratio at screen width, and multiplying first
			                // avoids integer truncation; for example an 800x400 image on a 1080 px
			                // screen gives 1080*400/800 = 540.
			                int height = ScreenWidth * imageHeight/imageWidth;
			                
			                ViewGroup.LayoutParams para;
			                para = imageView.getLayoutParams(); 
			                para.height = height; 
			                imageView.setLayoutParams(para);
			                
			                // The second load draws into the now-sized view with a cross-fade,
			                // showing the default placeholder until it arrives.
			                Glide.with(mContext).load(urString).crossFade().placeholder(mContext.getResources().getDrawable(R.drawable.home_list_infor_default_bg)).into(imageView);
						}
					});
		}
	}

	/**
	 * Empty content is skipped, so the view keeps whatever text and font it had before.
	 */
	private void setText(TextView mTextView, String content) {
		if (!content.isEmpty()) {
			mTextView.setTypeface(typeFace);
			mTextView.setText(content);
		}
	}

	/**
	 * Shared between the worker thread that increments it and the posted Runnables that read it.
	 */
	private int progress = 0;
	private void setProgress(final float num,
			final RoundProgressBar mRoundProgressBar, final TextView text) {

		// The state text shows the truncated integer, so 75.6 becomes "75".
		setText(text, ""+(int)num);
		progress = 0;
		// The Handler binds to the calling thread's Looper; since getView runs on the UI thread,
		// the posted updates touch the bar there.
		progress_handler = new Handler();
		new Thread() {
			@Override
			public void run() {
				// Steps by 1 every 20 ms while below num, so it ends at the first integer not
				// below num: 75.6 stops at 76 after 76 steps, about 1.5 s. Each Runnable reads
				// progress when it runs, not when it was posted.
				while (progress < num) {
					progress += 1;
					progress_handler.post(new Runnable() {
						@Override
						public void run() {
							mRoundProgressBar.setProgress(progress);
						}
					});
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	private Handler progress_handler;

	/**
	 * Picks the largest whole unit that is at least 1: 90,000,000 ms gives 1 天 and 5,400,000 ms
	 * gives 1 小时. Under one second, or a negative span, leaves date 0 and type 已结束, so the number
	 * is blank and only the ended text shows.
	 */
	private void setTimeDate(long time, TextView mTime, TextView mTimeType) {
		
		int date = 0;
		String type = "已结束";
		
		if(time / (1000 * 60 * 60 * 24)>0){
			type = "天";
			date = (int) (time / (1000 * 60 * 60 * 24));
		}else if(time / (1000 * 60 * 60)>0){
			type = "小时";
			date = (int) (time / (1000 * 60 * 60));
		}else if(time / (1000 * 60)>0){
			type = "分钟";
			date = (int) (time / (1000 * 60));
		}else if(time / 1000>0){
			type = "秒";
			date = (int) (time / 1000);
		}
		
		if(date == 0){
			mTime.setText("");
		}else{
			mTime.setText(CrowdFuningUtil.formatPersonCount(date));
		}
		mTimeType.setText(type);
	}

	/**
	 * Countdown tick, in milliseconds.
	 */
	private int countDownInterval = 1000;

	private void SetTime(final TextView mTimeText,
			final TextView mTimeTypeText) {

		// Both times must use this pattern; if a parse throws, the trace is printed and that time
		// stays 0.
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		String end = mCrowdFuningModel.EndTime;
		String servicetime = mCrowdFuningModel.ServiceTime;
		long timeNow = 0;
		long timeEnd = 0;

		try {
			timeNow = sdf.parse(servicetime).getTime();
			timeEnd = sdf.parse(end).getTime();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// Remaining milliseconds from the server's current time to the end time, rendered right
		// away so the text is set even when the timer is never started.
		long time = timeEnd - timeNow;

		setTimeDate(time, mTimeText, mTimeTypeText);
		
		// Each tick re-renders the remaining span; on finish, the row and the activity's static
		// mDaShang view switch to the ended text and background.
		timer = new CountDownTimer(time, countDownInterval) {

			@Override
			public void onTick(long millisUntilFinished) {

				setTimeDate(millisUntilFinished, mTimeText, mTimeTypeText);
			}

			@Override
			public void onFinish() {
				mTimeText.setText("");
				mTimeTypeText.setText("已结束");
				CrowdfundingActivity.mDaShang.setText("已结束");
				CrowdfundingActivity.mDaShang.setBackgroundResource(R.drawable.crowdfunding_finish);
				timer.cancel();

			}
		};
		
		int isEnd = mCrowdFuningModel.TimeState;
		int outLine = mCrowdFuningModel.State;
		
		// Counts down only when TimeState is 1, State is 0 and time remains; otherwise the text
		// from setTimeDate stays as it is.
		if(isEnd == 1 && outLine == 0 && time>0){
			timer.start();
		}
		
	}



	/**
	 * Caches the row's child views on the inflated view's tag so that recycled views skip
	 * findViewById.
	 */
	static class ViewHolder {
		TextView mStateText;
		TextView mPeopleText;
		TextView mTimeText;
		TextView mTimeTypeText;
		TextView mMBJEText;
		TextView mYCJEText;
		TextView mMBYBText;
		TextView mYCYBText;
		TextView mContetText;
		LinearLayout mImgLayout;
		RoundProgressBar mRoundProgressBar;
		ViewFlow viewFlow;
		CircleFlowIndicator indic;
	}
}
