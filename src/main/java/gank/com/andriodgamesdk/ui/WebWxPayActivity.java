/*
 * Runs a web-based mobile payment for one order and reports the result through EventBus. initViews
 * configures the WebView, then transServer sends the order id, amount and subject from the
 * launching Intent to the payment server and loads the returned payment page. Links whose scheme
 * is not http go to an outside app through an ACTION_VIEW Intent. On every second onResume,
 * checkOrderId asks the server for the order's status. paySuccess, payFail or payCancel then posts
 * a MessageEvent with code 0, 1 or 2 and finishes the activity.
 */
package gank.com.andriodgamesdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.gank.sdkcommunication.entity.MessageEvent;

import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.mvp.model.OrderPayRes;
import gank.com.andriodgamesdk.mvp.model.WePayRes;
import gank.com.andriodgamesdk.ui.base.GankBaseActivity;
import gank.com.andriodgamesdk.utils.ActivityCore;
import gank.com.andriodgamesdk.utils.GsonUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class WebWxPayActivity extends GankBaseActivity {

    private WebView webView;

    private ProgressBar pb;

    private String jobID;
    String orderid;
    Future future;
    /**
     * Status codes compared with OrderPayRes.getStatusCode(): "1" counts as paid, and "3" (order
     * not found) is reported as a cancel.
     */
    private String PAY_SUCCESS = "1";

    private String PAY_PARAM_HAVENOT_ORDERID = "2";

    private String PAY_NOTFOUND_ORDER = "3";

    private String PAY_ERROR = "4";

    @Override
    public int getLayoutId() {
        return R.layout.activity_webwx;
    }

    @Override
    public void initViews() {
        webView = findViewById(R.id.webview);
        pb = findViewById(R.id.progress);

        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        // 设置此属性，则在适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 设置是否可任意比例缩放
        webSettings.setSupportZoom(true);
        // 设置缩放工具
        webSettings.setBuiltInZoomControls(true);
        // 使用宽视口
        webSettings.setUseWideViewPort(true);
        // 不支持多窗口
        webSettings.setSupportMultipleWindows(false);
        // 允许引用缓存
        webSettings.setAppCacheEnabled(true);
        // 设置本地存储缓存
        webSettings.setDomStorageEnabled(true);
        // 支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 启用定位
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // GameClient decides which links the WebView loads itself and which are handed to other
        // apps.
        webView.setWebViewClient(new GameClient());
        Window window = getWindow();
        // The window is translucent, which is why onCreate and setRequestedOrientation treat
        // translucent windows specially on API 26.
        window.setFormat(PixelFormat.TRANSLUCENT);

        // The Intent is expected to carry orderid, amount and subject; orderid is kept in a field
        // because checkOrderId reuses it later.
        orderid = getIntent().getStringExtra("orderid");
        String amount = getIntent().getStringExtra("amount");
        String subject = getIntent().getStringExtra("subject");

        // The payment request starts as soon as the views are set up, and its result arrives on
        // OkHttp's worker thread.
        transServer(orderid, amount, subject);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android 8.0 rejects a fixed orientation on translucent or floating activities, so on
        // that API level such windows go through ActivityCore.fixOrientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (ActivityCore.isTranslucentOrFloating(this)) {
                ActivityCore.fixOrientation(this);
            }
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Paired with onCreate: on API 26 a translucent or floating window drops orientation
        // requests instead of passing them to the platform.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (ActivityCore.isTranslucentOrFloating(this)) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    private void checkOrderId() {
        OkHttpClient okHttpClient = new OkHttpClient();

        // The order id is appended unencoded; a null orderid from the Intent becomes the text
        // "null" in the query.
        Request request = new Request.Builder()
                .url("https://api.sdkvendor.example/androidSdk/pay/get_order.php?order_id=" + orderid)
                .get()
                .build();

        Call call = okHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure counts as a failed payment, not a cancel.
                payFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on OkHttp's background thread. The result helpers post events and call
                // finish() from that thread. An answer that is not an order status is a failure.
                OrderPayRes payRes = GsonUtil.getInstance().fromJson(response.body().string(), OrderPayRes.class);
                // Status "1" leads to paySuccess, "3" to payCancel, and any other status, such as
                // "2" or "4", to payFail.
                if (payRes != null && PAY_SUCCESS.equals(payRes.getStatusCode())) {
                    paySuccess();
                } else if (payRes != null && PAY_NOTFOUND_ORDER.equals(payRes.getStatusCode())) {
                    payCancel();
                } else {
                    payFail();
                }
            }
        });
    }

    private void paySuccess() {
        Log.i("sdk", "paySuccess");
        // Code 0 marks success, 1 failure and 2 cancel for EventBus subscribers; each helper also
        // finishes this screen.
        EventBus.getDefault().post(new MessageEvent(0,"支付成功"));
        finish();
    }

    private void payFail() {
        EventBus.getDefault().post(new MessageEvent(1,"支付失败"));
        finish();
    }

    private void payCancel() {
        EventBus.getDefault().post(new MessageEvent(2,"支付取消"));
        finish();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void processClick(View v) {

    }

    /**
     * Counts onResume calls, including the first one right after onCreate.
     */
    private int resumeCount = 0;

    @Override
    protected void onResume() {
        super.onResume();
        resumeCount++;
        // 每隔一次回到页面时查询订单状态
        if (resumeCount > 0 && resumeCount % 2 == 0) {
            checkOrderId();
        }

    }

    private void transServer(String orderId, String amount, String subject) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://api.sdkvendor.example/androidSdk/pay/h5_pay.php?" + "money" + "=" + amount + "&out_trade_no=" + orderId + "&subject=" + Uri.encode(subject))
                .get()
                .build();
        Call call = okHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                payFail();
            }
            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                WePayRes wePayRes = null;
                wePayRes = GsonUtil.getInstance().fromJson(response.body().string(), WePayRes.class);
                // An answer that is no JSON fails the payment. The page is loaded only when the
                // response holds a payment URL. Otherwise the screen stays blank, and nothing is
                // reported until the order check runs.
                if (wePayRes == null) {
                    payFail();
                } else if (!TextUtils.isEmpty(wePayRes.getMweb_url())) {
                    final String url = wePayRes.getMweb_url().replace("\\/","/").replace("\"","");
                    // WebView may only be used on the main thread, so the load is posted from the
                    // OkHttp callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> extraHeaders = new HashMap<>();
                            extraHeaders.put("Referer","https://www.sdkvendor.example");
                            webView.loadUrl(url,extraHeaders);
                        }
                    });
                }
            }
        });
    }

    private class GameClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https links stay in the WebView through the default handling; any other
            // scheme is offered to an installed app.
            if ((url.startsWith("http") || url.startsWith("https"))) {
                return super.shouldOverrideUrlLoading(webView, url);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // When no app can handle the scheme, a toast asks the user to install the required
                // app, and the link is still consumed by returning true.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(WebWxPayActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the page load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
