/*
 * Shows one crowdfunding campaign, fetched by the id passed under crowdFuningId, with past
 * campaigns as a horizontal list in the list footer and a support button (mDaShang) whose text
 * encodes the campaign state. initData encrypts the ids and requests the detail; on success it
 * cancels the old adapter's timer, rebuilds adapter and footer and rewrites the button.
 * Pull-to-refresh, the refresh button, a login result and every support reply call initData again.
 * Clicking the button reads its own text back to choose between login, phone verification followed
 * by requestCrowdfuning, or a toast. Scrolling fades the button out and in, with isShown and
 * isHidden making each fade run once per transition.
 */
package com.calnelor.hotman.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.calnelor.hotman.R;
import com.calnelor.hotman.adapter.CrowdfundingAdapter;
import com.calnelor.hotman.adapter.PastCrowdfundingAdapter;
import com.calnelor.hotman.entities.CrowdFundingBefore;
import com.calnelor.hotman.entities.CrowdFuningDetail;
import com.calnelor.hotman.entities.CrowdFuningModel;
import com.calnelor.hotman.entities.CrowdFuningResult;
import com.calnelor.hotman.entities.DeviceInfo;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.CrowdFuningUtil;
import com.calnelor.hotman.utils.DensityUtil;
import com.calnelor.hotman.utils.DesUtil;
import com.calnelor.hotman.utils.DeviceInfoUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.widget.MySwipeRefreshLayout;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

public class CrowdfundingActivity extends SwipeBackActivity implements
		View.OnClickListener {
	/**
	 * Static and rewritten by findViews, onResume and both fade methods; onDestroy clears it only
	 * when it belongs to this instance, so a newer instance's view survives.
	 */
	public static TextView mDaShang;
	/**
	 * Intent extra key under which callers pass the campaign id.
	 */
	public static String crowdFuningId = "crowdFuning_ID";
	/**
	 * Kept so addFoot can remove the previous footer before adding a new one; otherwise each
	 * refresh would stack another footer.
	 */
	private View mFooterView;

	private CrowdfundingAdapter adapter;
	private MySwipeRefreshLayout mPullToRefresh;
	private ListView mListView;
	private LinearLayout mErrorLayout;
	private TextView mState;
	private CrowdFuningModel mCrowdFuningModel;
	private List<CrowdFundingBefore> mListBefore = new ArrayList<CrowdFundingBefore>();
	/**
	 * Both flags are false after onResume, so the first scroll callback only records the state and
	 * animates nothing.
	 */
	boolean isShown;
	boolean isHidden;
	private String userId = "";
	private RelativeLayout mLayout;
	private String zcId = "";
	/**
	 * setState writes these labels as prefixes, with the amount appended for the two support
	 * labels, so onClick matches them with contains rather than equals.
	 */
	private String isEnd = "已结束";
	private String isOutLine = "已下线";
	private String isSupport = "已支持";
	private String haveSupport = "立即支持";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crowdfunding);
		findViews();
		// Shows the spinner 48 px below the top before the first load starts.
		mPullToRefresh.setProgressViewOffset(false, 0, 48);
		mPullToRefresh.setRefreshing(true);
		initData();
	}

	/**
	 * 访问数据
	 */
	private void initData() {
		// If encryption throws, zcId keeps its previous value ("" on the first load) and the
		// request is still sent.
		try {
			zcId = DesUtil
					.encrypt(getIntent().getStringExtra(crowdFuningId));
			String user_id = LoginActivity.getUserid(getApplicationContext());
			if (!TextUtils.isEmpty(user_id)) {
				userId = DesUtil.encrypt(user_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpRequestEngine.getInstance(this).requestCrowdFuningDetail(userId,
				zcId, new HttpRequestEngine.HttpListener<CrowdFuningDetail>() {

					@Override
					public void Success(CrowdFuningDetail results) {
						// Only statecode 1 counts as success; every other code shows the error
						// text.
						if (results.statecode == 1) {
							mCrowdFuningModel = results.CrowdFundingModel;
							mListBefore.clear();
							mListBefore.addAll(results.CrowdFundingBefore);
							// Cancels the outgoing adapter's timer before it is replaced, so it
							// does not keep running.
							removeMsg();
							adapter = new CrowdfundingAdapter(
									CrowdfundingActivity.this,
									mCrowdFuningModel, mListView);
							// The footer is attached before the adapter is set again, the order
							// older ListView versions require for footers.
							addFoot();
							mListView.setAdapter(adapter);
							mPullToRefresh.setLoading(false);
							mPullToRefresh.setRefreshing(false);
							adapter.notifyDataSetChanged();
							Log.d("detail", "众筹详情返回");
							setState(mDaShang, mCrowdFuningModel);
							// The content layout appears only after a successful load; failures
							// leave it as it was.
							mLayout.setVisibility(View.VISIBLE);
						} else {
							getErrorDate();
						}
					}

					@Override
					public void Error(VolleyError error) {
						getErrorDate();
					}

					@Override
					public void Cache(CrowdFuningDetail results) {
					
					}
				});
	}

	/**
	 * 获取错误数据
	 */
	private void getErrorDate() {
		mPullToRefresh.setLoading(false);
		mPullToRefresh.setRefreshing(false);
		mState.setText("数据加载失败");
	}

	@Override
	protected void onResume() {
		// Looked up again because the static field may have been cleared or pointed at another
		// instance's view meanwhile.
		mDaShang = (TextView) findViewById(R.id.crowdfunding_dashang);
		if (NetworkUtil.isConnected(getApplicationContext())) {
			mErrorLayout.setVisibility(View.GONE);
		} else {
			mErrorLayout.setVisibility(View.VISIBLE);
		}
		isHidden = false;
		isShown = false;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeMsg();
		// Comparing the view's context with this keeps a newer instance's view from being nulled.
		if (mDaShang != null && mDaShang.getContext() == this) {
			mDaShang = null;
		}
	}

	/**
	 * 查找view
	 */
	private void findViews() {
		mDaShang = (TextView) findViewById(R.id.crowdfunding_dashang);
		mState = (TextView) findViewById(R.id.crowdfunding_layout_state);
		mListView = (ListView) findViewById(R.id.list_view);
		mErrorLayout = (LinearLayout) findViewById(R.id.informationErrorLayout);
		mLayout = (RelativeLayout) findViewById(R.id.crowdfunding_layout);
		Button mRefresh = (Button) mErrorLayout.findViewById(R.id.refreshButton);
		mPullToRefresh = (MySwipeRefreshLayout) findViewById(R.id.informaitonPullToRefreshListView);
		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.my_crowdfunding).setOnClickListener(this);
		mRefresh.setOnClickListener(this);
		mDaShang.setOnClickListener(this);
		setPullToRefresh();
		// Starts with the error layout hidden; onResume then sets it from connectivity.
		onRefreshView(true);
	}

	/**
	 * 设置状态
	 * 
	 * @param mTextView
	 */
	private void setState(TextView mTextView,
			CrowdFuningModel mCrowdFuningModel) {
		// State 0 with TimeState 1 shows a support label plus the amounts; IsCrowdFunding 1 picks
		// the already-supported prefix, anything else the support-now prefix. State 0 with any
		// other TimeState shows the ended label, and any nonzero State the offline label.
		if (mCrowdFuningModel.State == 0) {
			String state ;
			int SupportAmount_U = mCrowdFuningModel.SupportAmount_U;
			double SupportAmount_R = mCrowdFuningModel.SupportAmount_R;
			int IsCrowdFunding = mCrowdFuningModel.IsCrowdFunding;
			if (mCrowdFuningModel.TimeState == 1) {
				String money = CrowdFuningUtil
						.formatPersonCount(SupportAmount_U)
						+ "优币 ( "
						+ SupportAmount_R + "元" + " )";
				if (IsCrowdFunding == 1) {
					state = isSupport + money;
				} else {
					state = haveSupport + money;
				}
				mTextView.setBackgroundResource(R.drawable.crowdfunding_support);
			} else {
				state =isEnd ;
				mTextView.setBackgroundResource(R.drawable.crowdfunding_finish);
			}
			mTextView.setText(state);
		} else {
			mTextView.setText(isOutLine);
			mTextView.setBackgroundResource(R.drawable.crowdfunding_finish);
		}
	}

	/**
	 * 以往的 recyclerview
	 */
	private void addFoot() {
		// With no past campaigns nothing here changes.
		if (mListBefore.size() != 0) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.activity_crowdfunding_recyclerview, null);
			RelativeLayout insertLayout = (RelativeLayout) view
					.findViewById(R.id.past_crowdfunding_layout);
			RecyclerView recyclerView = new RecyclerView(this);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getApplicationContext(), 300));
			// A single card is centred by left padding: if dip2px gives 522 px for 174 dp, a 1080
			// px screen gets (1080 - 522) / 2 = 279 px.
			if (mListBefore.size() == 1) {
				int screenWidth = getWindowManager().getDefaultDisplay()
						.getWidth();
				int w = DensityUtil.dip2px(getApplicationContext(), 174);
				recyclerView.setPadding((screenWidth - w) / 2, 0, 0, 0);
			}
			insertLayout.addView(recyclerView, layoutParams);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
					this);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			recyclerView.setLayoutManager(linearLayoutManager);
			PastCrowdfundingAdapter mAdapter = new PastCrowdfundingAdapter(
					this, mListBefore);
			mAdapter.setOnItemClickLitener(new PastCrowdfundingAdapter.OnItemClickLitener() {

				@Override
				public void onItemClick(View view, int position) {

				}
			});
			recyclerView.setAdapter(mAdapter);
			// Drops the footer from the previous load so only one is ever attached.
			if (mFooterView != null) {
				mListView.removeFooterView(mFooterView);
			}
			mListView.addFooterView(view);
			mFooterView = view;
		}

	}

	/**
	 * The adapter owns a timer; it is cancelled before each reload and on destroy.
	 */
	private void removeMsg() {
		if (adapter != null && adapter.timer != null) {
			adapter.timer.cancel();
		}
	}

	/**
	 * 下拉刷新视图初始化
	 */
	private void setPullToRefresh() {
		mPullToRefresh.setColorSchemeResources(R.color.holo_red_light,
				R.color.holo_orange_light, R.color.holo_green_light,
				R.color.holo_blue_bright);
		mPullToRefresh.setDistanceToTriggerSync(200);
		mPullToRefresh.setSize(SwipeRefreshLayout.LARGE);
		mPullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				removeMsg();
				initData();
				
			}
		});
		mPullToRefresh.setScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// More than one visible row fades the button out; one row or fewer fades it back
				// in.
				if (visibleItemCount > 1) {
					finishAnimation();
				} else {
					showAnimation();
				}

			}

		});

	}

	/**
	 * 渐变动画
	 */
	private void finishAnimation() {
		// Fades only on the shown-to-hidden transition; fillAfter keeps it transparent, and making
		// it unclickable stops taps on the invisible button.
		if (isShown) {
			mDaShang = (TextView) findViewById(R.id.crowdfunding_dashang);
			AlphaAnimation aa = new AlphaAnimation(1.f, 0.f);
			aa.setDuration(1500);
			aa.setFillAfter(true);
			mDaShang.startAnimation(aa);
			mDaShang.setClickable(false);
		}
		isShown = false;
		isHidden = true;
	}

	private void showAnimation() {
		// Mirrors finishAnimation, fading in over 1500 ms only when the button was hidden.
		if (isHidden) {
			mDaShang = (TextView) findViewById(R.id.crowdfunding_dashang);
			AlphaAnimation aa = new AlphaAnimation(0.f, 1.f);
			aa.setDuration(1500);
			aa.setFillAfter(true);
			mDaShang.startAnimation(aa);
			mDaShang.setClickable(true);
		}
		isHidden = false;
		isShown = true;
	}

	/**
	 * 发生错误时刷新该view
	 */
	private void onRefreshView(boolean bool) {
		mErrorLayout.setVisibility(View.GONE);
	}

	/**
	 * 请求众筹网络
	 */
	private void requestCrowdfuning(String phone) {
		// The device id is encrypted as mac; if encryption throws, mac stays "". The phone and
		// nickname are passed to the engine as received.
		String user_id = LoginActivity.getUserid(getApplicationContext());
		String nickName = LoginActivity.getNickName(this);
		String mac = "";
		try {
			DeviceInfo deviceInfo = DeviceInfoUtil.getDeviceInfo(this);
			mac = DesUtil.encrypt(deviceInfo.getDeviceID());
			if (!TextUtils.isEmpty(user_id)) {
				userId = DesUtil.encrypt(user_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpRequestEngine.getInstance(this).requestCrowdFuning(userId, zcId,
				nickName, mac, phone, new HttpRequestEngine.HttpListener<CrowdFuningResult>() {

					@Override
					public void Success(CrowdFuningResult results) {
						Log.d("result", "支持众筹返回:" + results.toString());
						// Reloads before toasting so the button text reflects the new support
						// state; codes 0 to 3 map to failed, paid, insufficient balance and
						// already paid, and other codes show nothing.
						initData();
						switch (results.statecode) {
						case 0:
							ToastUtil.showTextToast(CrowdfundingActivity.this, "支付失败");
							break;
						case 1:
							ToastUtil.showTextToast(CrowdfundingActivity.this, "已成功支付");
							break;
						case 2:
							ToastUtil.showTextToast(CrowdfundingActivity.this, "余额不足");
							break;
						case 3:
							ToastUtil.showTextToast(CrowdfundingActivity.this, "已支付");
							break;

						default:
							break;
						}
					}

					@Override
					public void Error(VolleyError error) {
						ToastUtil.showTextToast(CrowdfundingActivity.this, "支付失败");
						initData();
					}

					@Override
					public void Cache(CrowdFuningResult results) {

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// 21 is the phone-verification screen, whose result 22 carries the number under
		// verify_cellphone; 31 is login, and result 1001 reloads so the button reflects the
		// logged-in user.
		switch (requestCode) {
		case 21:
			if (resultCode == 22) {
				String cellphone = data.getStringExtra("verify_cellphone");
				requestCrowdfuning(cellphone);
			}
			break;
		case 31:
			if (resultCode == 1001) {
				initData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.refreshButton:
			// Reloads regardless of connectivity, then sets the error layout from the current
			// connection state.
			initData();
			if(NetworkUtil.isConnected(getApplicationContext())){
				mErrorLayout.setVisibility(View.GONE);
			}else{
				mErrorLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.crowdfunding_dashang:
			// A logged-out user is sent to login with request code 31 instead of supporting.
			if (TextUtils.isEmpty(LoginActivity.getUserid(this))) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 31);
			} else {
				// The button text alone decides the action; text matching none of the four labels,
				// as before the first load, does nothing.
				String state = mDaShang.getText().toString();
				if(state.contains(haveSupport)){
					Intent intent = new Intent(this, VerifyPhoneNumberActivity.class);
					startActivityForResult(intent, 21);
				}else if(state.contains(isSupport)){
					ToastUtil.showTextToast(this, "已参与过此次众筹，请勿重复提交");
				}else if(state.contains(isOutLine)){
					ToastUtil.showTextToast(this, isOutLine);
				}else if(state.contains(isEnd)){
					ToastUtil.showTextToast(this, isEnd);
				}
			}
			break;
		// Viewing the user's own campaigns also requires login first.
		case R.id.my_crowdfunding:
			if (TextUtils.isEmpty(LoginActivity.getUserid(this))) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 31);
			} else {
				Intent intent = new Intent(this, MyCorwdFundingActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}
}
