/*
 * Shows the user's gold count and a list of gold packages loaded from the server in a background
 * task, and drives buying one through AliPay. pay remembers the chosen package, builds an
 * encrypted order and hands it to aliPay, which reports back through paySuccessful or payFailure.
 * paySuccessful adds the remembered amount to the shared count in LoginActivity at once, then asks
 * the server to verify the order and toasts the verdict. payFailure offers a dialog whose OK
 * button calls pay again with the same package.
 */
package com.calnelor.hotman.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.adapter.BuyGoldAdapter;
import com.calnelor.hotman.constants.Interface;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.GoldInfo;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.pay.AliPay;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.DesUtil;
import com.calnelor.hotman.utils.DeviceInfoUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.widget.DeleteDialog;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拥有优币的Ac
 *
 */
public class BuyGoldActivity extends SwipeBackActivity implements View.OnClickListener,
		AliPay.AliPayListener,AsynImageLoader.ImageDownloadListener {
	/**
	 * Created only in onCreate's network-available branch; pay calls it without a null check, so a
	 * purchase can only start after that branch ran.
	 */
	private AliPay aliPay;
	private Context mContext;
	public Button back;
	private TextView text_golds,user_protocol;

	private ListView listView;
	private BuyGoldAdapter adapter;
	private DeleteDialog alertDialog;
	/**
	 * Its value is set from outside this class; paySuccessful sends whatever it holds at that
	 * moment as the order to verify.
	 */
	public static String ordernumber;// 支付宝订单号
	/**
	 * Set by pay so the retry button in payFailure can resubmit the same package.
	 */
	private GoldInfo temGoldInfo;
	/**
	 * Set by pay and added to LoginActivity.goldCount by paySuccessful, so pay must run before the
	 * success callback.
	 */
	private int goldNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Tracer tracer = new Tracer(mContext);
		tracer.trace("11010111");
		setContentView(R.layout.layout_buy_gold);
		setPageTitle("拥有优币");
		initViews();
		if(!NetworkUtil.isAvailable(mContext)){
			ToastUtil.showNetWorkErroToast(mContext, mContext.getResources().getString(R.string.network_is_unavailable),false);
		}else{
			// The map is ignored: the task posts the gold-list request with null parameters.
			new LoadGoldListAsyTask().execute(new HashMap<String, String>());
			aliPay = new AliPay(mContext,this);
		}
	}

	private void initViews(){
		text_golds = (TextView) findViewById(R.id.text_golds);
		user_protocol = (TextView) findViewById(R.id.user_protocol);
		user_protocol.setOnClickListener(this);
		back = (Button) findViewById(R.id.back_button);
		back.setOnClickListener(this);
		text_golds.setText(LoginActivity.goldCount+"");
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Builds the plain order description; total_fee comes straight from the package price, while
	 * magid and type are fixed. A JSONException is only printed, so the object returned may lack
	 * the keys after the one that failed.
	 */
	private JSONObject setObject(GoldInfo info) {
		JSONObject jData = new JSONObject();
		try {
			jData.put("subject", "购买HOT男人"+info.getNumber() + getString(R.string.buy_gold_youbi));
			jData.put("body", getString(R.string.golds_describe) + info.getNumber());
			jData.put("total_fee", info.getPrice());
			jData.put("urserid", LoginActivity.getUserid(mContext));
			jData.put("productid", info.getProductid());
			jData.put("magid", "");
			jData.put("type", "1");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jData;
	}

	/**
	 * Serializes the order JSON, encrypts it with DesUtil and URL-encodes the result as orderdata.
	 * If encryption throws, the map still holds token and imei but no orderdata.
	 */
	private HashMap<String, String> creatOrderInfo(GoldInfo info) {
		HashMap<String, String> hm = new HashMap<String, String>();
		JSONObject jData = setObject(info);
		String token = Interface.getToken(mContext);
		try {
			hm.put("token", token);
			hm.put("imei", DeviceInfoUtil.getDeviceId(mContext));
			hm.put("orderdata",
					URLEncoder.encode(DesUtil.encrypt(jData.toString())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hm;
	}

	public void pay(GoldInfo info) {
		temGoldInfo = info;
		// Integer.valueOf throws NumberFormatException for a non-numeric package number, before
		// aliPay is called; "100" gives goldNumber 100.
		goldNumber = Integer.valueOf(info.getNumber());
		aliPay.onListItemClick(creatOrderInfo(info));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button:
				finish();
				break;
			case R.id.user_protocol:
				Intent intent = new Intent(mContext, UserProtocolActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	public void paySuccessful() {
		// The local count rises before the server confirms: with 50 held and a 100 package, the
		// label shows 150 even if verification later reports failure.
		LoginActivity.goldCount += goldNumber;
		text_golds.setText(getString(R.string.text_golds) + LoginActivity.goldCount +getString(R.string.gold_trunk));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", Interface.getToken(mContext));
		params.put("ordernumber", ordernumber);
		new VerificationGoldAsyTask().execute(params);
	}

	@Override
	public void payFailure() {
		// The dialog object is reused across failures; only its texts and OK listener are set
		// again.
		if (alertDialog == null) {
			alertDialog = new DeleteDialog();
		}
		alertDialog.DeleteDialogBuilder(this);
		alertDialog.setContentText(getString(R.string.pay_failure_title));
		alertDialog.setOkText(getString(R.string.go_pay_agin));
		alertDialog.setCancelButtonText(getString(R.string.exit_dialog_cancel));
		alertDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {
			@Override
			public void okOnClick() {
				if (temGoldInfo != null) {
					pay(temGoldInfo);
				}
			}
		});
	}

	/**
	 * The result fields are written in doInBackground and read in onPostExecute, which AsyncTask
	 * runs on the main thread after the background work finishes.
	 */
	class VerificationGoldAsyTask extends
			AsyncTask<HashMap<String, String>, String, String> {
		String buygold;
		String totalgold;
		String status;

		@Override
		protected String doInBackground(HashMap<String, String>... params) {
			String result = Network.getInstance().requestByPostMethod(
					mContext, params[0], null,
					InterfaceType.VERIFICATION_ADD_GOLD);
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject jb = new JSONObject(result)
							.optJSONObject("Contents");

					buygold = jb.optString("buygold");
					totalgold = jb.optString("totalgold");
					status = jb.optString("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Any non-empty status other than "2" counts as success; an empty response leaves
			// status null and shows the failure toast.
			if (!TextUtils.isEmpty(status)&&!status.equals("2")) {
				Toast.makeText(mContext, "购买" + buygold+"金币", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(mContext, "购买失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Parses the Contents array of the response into one GoldInfo per element; an empty response
	 * or JSONException yields an empty list, not null.
	 */
	class LoadGoldListAsyTask extends
			AsyncTask<HashMap<String, String>, ArrayList<GoldInfo>, ArrayList<GoldInfo>> {
		@Override
		protected ArrayList<GoldInfo> doInBackground(
				HashMap<String, String>... hm) {
			String result = Network.getInstance().requestByPostMethod(mContext,
					null, null, InterfaceType.GOLD_LIST);
			ArrayList<GoldInfo> list = new ArrayList<GoldInfo>();
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONArray ja = new JSONObject(result)
							.optJSONArray("Contents");
					for (int i = 0; i < ja.length(); i++) {
						GoldInfo info = new GoldInfo(ja.optJSONObject(i));
						list.add(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<GoldInfo> result) {
			// doInBackground always returns a list, so an adapter is always set; on failure it is
			// simply empty.
			if (result != null) {
				adapter = new BuyGoldAdapter(mContext, result);
				listView.setAdapter(adapter);
			}
		}
	}

	/**
	 * Required by ImageDownloadListener; neither download outcome changes anything here.
	 */
	@Override
	public void downloadSuccess(String url) {

	}

	@Override
	public void downloadFailed(String url) {

	}

}
