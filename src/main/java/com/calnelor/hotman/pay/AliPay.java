/*
 * Runs an Alipay payment in three steps and reports the outcome to an AliPayListener.
 * onListItemClick starts SignAsyTask, which posts the order map to the CREAT_PAY_SIGN endpoint,
 * builds the signed order string from the reply and hands it to MobileSecurePayer. The SDK's
 * answer comes back to mHandler as an RQF_PAY message, and parseSign splits its text into a result
 * code, the signed content and the signature. Only code 9000 sends content and signature to
 * CHECKING_PAY_SIGN through CheckPayAsyTask. paySuccessful needs that check to return 0 and the
 * stored tradeStatus to be 9000, and the failing steps shown call payFailure.
 */
package com.calnelor.hotman.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.calnelor.hotman.activities.BuyGoldActivity;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.network.Network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPay {

    /**
     * Values of the "Contents" field returned by the sign-check endpoint, compared in
     * CheckPayAsyTask; only 0 counts as verified.
     */
    public static final int RESULT_CHECK_SIGN_FAILED = 1;

    public static final int RESULT_CHECK_SIGN_SUCCEED = 0;

    static String TAG = "AliPay";

    /**
     * Status from the sign reply; the value TRADE_FINISHED keeps the SDK from being called at all.
     */
    private String status;

    private AliPayListener listener;

    /**
     * Result code extracted by parseSign, stored by mHandler and read later by CheckPayAsyTask.
     */
    private String tradeStatus;

    /**
     * Only ever dismissed here, so closeProgress and onDestroy both tolerate it being null.
     */
    private ProgressDialog mProgress = null;

    private Context context;

    Activity activity;

    public interface AliPayListener {

        public void paySuccessful();

        public void payFailure();
    }

    /**
     * The context must be an Activity: it is cast here and again when the payer starts, and any
     * other Context throws ClassCastException.
     */
    public AliPay(Context context, AliPayListener listener) {

        Log.v(TAG, "onCreate");
        this.context = context;

        activity = (Activity) context;
        this.listener = listener;
    }

    /**
     * 签名方式参数
     * 
     * @return
     */
    String getSignType() {
        // Appended last to the order string built in SignAsyTask, giving e.g.
        // ...&sign="..."&sign_type="RSA".
        return "sign_type=\"RSA\"";
    }

    /**
     * 获取 ALiPay 签名
     * 
     * @param map
     */
    public void onListItemClick(HashMap<String, String> map) {
        // A fresh task on each call, since an AsyncTask instance can be executed only once.
        SignAsyTask puseXmlTask = new SignAsyTask();
        puseXmlTask.execute(map);
    }

    /**
     * 解析服务器返回的签名校验状态
     * 
     * @param result 服务器返回的 JSON 字符串
     * @return "Contents" 字段的数值，无法解析时返回 -1
     */
    public int getReturnState(String result) {

        // Example: {"Contents":"0"} gives 0; a missing or empty field, or text that is not JSON,
        // gives -1, which CheckPayAsyTask treats as failure.
        try {
            JSONObject jsonObject = new JSONObject(result);
            String returnState = jsonObject.optString("Contents");

            if (!TextUtils.isEmpty(returnState)) {
                return Integer.parseInt(returnState);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return -1;
    }

    void closeProgress() {
        try {
            if (mProgress != null) {
                mProgress.dismiss();
                // Cleared so a second call finds nothing to dismiss.
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {

        Log.v(TAG, "onDestroy");

        try {
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析返回结果，进行交易查询
     * 
     * @param ret
     * @return
     */
    public String parseSign(String ret) {

        // This local shadows the field; the field gets the value only when mHandler stores what
        // this method returns.
        String tradeStatus = "resultStatus={";

        // 获取交易结果
        int imemoStart = ret.indexOf("resultStatus=");
        // Skips the 14 characters of "resultStatus={", so "resultStatus={9000};memo={}..." yields
        // "9000". A missing marker gives index -1 and substring throws; mHandler catches that and
        // reports failure.
        imemoStart += tradeStatus.length();
        int imemoEnd = ret.indexOf("};memo=");
        tradeStatus = ret.substring(imemoStart, imemoEnd);

        // 获取交易信息
        String content;
        String sign;

        int start = ret.indexOf("result={");
        start += "result={".length();

        int end = ret.indexOf("&sign_type=");
        // content is everything between "result={" and "&sign_type=", the signed order text
        // without its signature parts.
        content = ret.substring(start, end);

        start = ret.indexOf("&sign=");
        // The extra 1 skips the opening quote; "&sign=" cannot match "&sign_type=" because '='
        // must follow "&sign" directly.
        start += "&sign=".length() + 1;
        // lastIndexOf finds the final brace and -1 drops the closing quote, so &sign="abc"} yields
        // abc.
        end = ret.lastIndexOf("}") - 1;

        sign = ret.substring(start, end);

        // 校验交易接口返回
        HashMap<String, String> map = new HashMap<String, String>();

        try {
            // Both values are URL-encoded before being posted for verification.
            map.put("content", URLEncoder.encode(content, "UTF-8"));
            map.put("sign", URLEncoder.encode(sign, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 9000 is the only code that goes on to server verification; any other code fails at once.
        if (tradeStatus.equals("9000")) {

            CheckPayAsyTask puseXmlTask = new CheckPayAsyTask();
            puseXmlTask.execute(map);

        }
        else {
            closeProgress();
            listener.payFailure();
        }
        return tradeStatus;
    }

    /* 支付宝支付 */
    class SignAsyTask extends AsyncTask<HashMap<String, String>, String, String> {

        public SignAsyTask() {

        };

        @Override
        protected String doInBackground(HashMap<String, String>... params) {
            // Runs off the main thread; the response string is passed to onPostExecute.
            String responseStr = Network.getInstance().requestByPostMethod(context, params[0],
                    null, InterfaceType.CREAT_PAY_SIGN);
            return responseStr;
        }

        @Override
        protected void onPostExecute(String result) {

            // An empty response leaves both the dialog and the listener untouched.
            boolean empty = TextUtils.isEmpty(result);

            try {
                if (!empty) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObject2 = jsonObject.getJSONObject("Contents");
                    status = jsonObject2.optString("status");
                    String orderInfo = jsonObject2.optString("content");
                    String strsign = jsonObject2.optString("sign");
                    // The order number goes into a static field of BuyGoldActivity, shared with
                    // that activity.
                    BuyGoldActivity.ordernumber = jsonObject2.optString("ordernumber");
                    try {
                        // Only the signature is URL-encoded; orderInfo is used as received.
                        strsign = URLEncoder.encode(strsign, "UTF-8");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String info = orderInfo + "&sign=\"" + strsign + "\"&" + getSignType();

                    if (!status.equals("TRADE_FINISHED")) {

                        // 将订单信息和签名交给支付宝处理，结果通过 mHandler 返回
                        MobileSecurePayer msp = new MobileSecurePayer();
                        boolean bRet = msp.pay(info, mHandler, AlixId.RQF_PAY,
                                (Activity) context);

                        // The dialog closes either way; a refused request also reports failure.
                        if (bRet) {
                            closeProgress();
                        } else {
                            closeProgress();
                            listener.payFailure();
                        }

                    }

                }

            } catch (JSONException e) {
                // A reply without a "Contents" object lands here and counts as failure.
                e.printStackTrace();
                closeProgress();
                listener.payFailure();
            }

        }
    }

    /**
     * 接收支付宝返回的支付结果，并发起交易校验
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // msg.obj must be the SDK's result string; the outer catch absorbs anything else.
                String ret = (String) msg.obj;
                Log.e(TAG, ret);
                switch (msg.what) {

                    case AlixId.RQF_PAY:

                        // Closed before parsing so the dialog goes away even if parseSign throws.
                        closeProgress();
                        try {
                            // Assigned after parseSign has already started CheckPayAsyTask; that
                            // task reads the field in onPostExecute, which is posted to the main
                            // thread, so when this handler runs there the assignment is finished
                            // first.
                            tradeStatus = parseSign(ret);
                        } catch (Exception e) {
                            closeProgress();
                            listener.payFailure();
                            e.printStackTrace();
                        }
                        break;

                    default:

                        break;
                }

                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    class CheckPayAsyTask extends AsyncTask<HashMap<String, String>, String, String> {

        public CheckPayAsyTask() {

        };

        @Override
        protected String doInBackground(HashMap<String, String>... params) {
            String responseStr = Network.getInstance().requestByPostMethod(context, params[0],
                    null, InterfaceType.CHECKING_PAY_SIGN);
            return responseStr;
        }

        @Override
        protected void onPostExecute(String result) {

            // Any code other than 0, including -1 for an unreadable reply, ends the flow with
            // payFailure.
            if (getReturnState(result) != RESULT_CHECK_SIGN_SUCCEED) {
                listener.payFailure();

                return;
            }
            // Reads the field written by mHandler after parseSign returned.
            if (tradeStatus.equals("9000")) {
                listener.paySuccessful();

            } else {
                listener.payFailure();
            }
        }
    }

    /**
     * 取消时模拟返回键
     */
    static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
        Activity mcontext;

        AlixOnCancelListener(Activity context) {
            mcontext = context;
        }

        @Override
        public void onCancel(DialogInterface dialog) {

            // Sends a back key press to the activity, passing a null event.
            mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
    }
}
