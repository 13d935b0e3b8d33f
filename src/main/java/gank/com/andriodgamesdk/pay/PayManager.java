/*
 * A process-wide singleton holds one context, one PayCallBack and one current PayParam, and each
 * setter replaces the last value. Callers set these before paying. wxPay reads the stored PayParam
 * and starts WebWxPayActivity. aliPay takes its order as an argument, blocks on the Alipay client
 * in a worker thread and reports back through the stored callback. One instance serves every
 * caller, so a setter called by one screen changes what the next payment uses.
 */
package gank.com.andriodgamesdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alipay.sdk.app.PayTask;
import com.gank.sdkcommunication.entity.PayParam;
import com.google.gson.Gson;

import gank.com.andriodgamesdk.mvp.model.BizContent;
import gank.com.andriodgamesdk.ui.WebWxPayActivity;

import java.util.Map;

/**
 * Shared payer: WeChat through the H5 page of WebWxPayActivity (its result comes by EventBus),
 * Alipay through the Alipay client (its result comes to the PayCallBack on the main thread).
 */
public class PayManager {

    public interface PayCallBack {
        void aliPaySccuess(PayParam payParam);

        void aliPayError(String msg);

        void aliPayCancel();
    }

    private static volatile PayManager mInstance;
    private Context mContext;
    private PayCallBack mPayCallBack;
    private PayParam mPayParam;

    private PayManager(Context context) {
        mContext = context;
    }

    /**
     * The double-checked lock on a volatile field builds one instance. A context passed on later
     * calls is ignored, and only setContext replaces it.
     */
    public static PayManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (PayManager.class) {
                if (mInstance == null)
                    mInstance = new PayManager(context);
            }
        }
        return mInstance;
    }

    public void setContext(Activity activity) {
        mContext = activity;
    }

    public void setPayCallBack(PayCallBack payCallBack) {
        mPayCallBack = payCallBack;
    }

    public void setPayParam(PayParam payParam) {
        mPayParam = payParam;
    }

    /**
     * setPayParam must come first: with mPayParam still null this throws NullPointerException.
     */
    public void wxPay() {
        Intent intent = new Intent(mContext, WebWxPayActivity.class);
        intent.putExtra("orderid", mPayParam.getCporderid());
        intent.putExtra("amount", mPayParam.getAmone());
        intent.putExtra("subject", mPayParam.getPayname());
        mContext.startActivity(intent);
    }

    /**
     * Hands the order (biz_content) to the Alipay client off the main thread; its resultStatus
     * "9000" is paid, "6001" cancelled by the user, anything else an error with the client's memo.
     */
    public void aliPay(final PayParam payParam) {
        // The context must be an Activity, or the cast throws ClassCastException. A non-Activity
        // context given to getInstance therefore needs setContext(activity) before paying.
        final Activity activity = (Activity) mContext;
        BizContent bizContent = new BizContent();
        bizContent.product_code = "QUICK_MSECURITY_PAY";
        bizContent.total_amount = payParam.getAmone();
        bizContent.out_trade_no = payParam.getCporderid();
        bizContent.subject = payParam.getPayname();
        bizContent.timeout_express = "30m";
        // The order string is the JSON of bizContent, URI-encoded and prefixed with
        // "biz_content=".
        final String orderInfo = "biz_content=" + Uri.encode(new Gson().toJson(bizContent));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay client returns, which is why it runs on its own
                // thread.
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                // mPayCallBack is read when the result arrives, so a callback set during the
                // payment receives it. If no callback was set, this throws NullPointerException.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing resultStatus matches neither code and is reported through
                        // aliPayError.
                        String resultStatus = result.get("resultStatus");
                        if ("9000".equals(resultStatus)) {
                            mPayCallBack.aliPaySccuess(payParam);
                        } else if ("6001".equals(resultStatus)) {
                            mPayCallBack.aliPayCancel();
                        } else {
                            mPayCallBack.aliPayError(result.get("memo"));
                        }
                    }
                });
            }
        }).start();
    }
}
