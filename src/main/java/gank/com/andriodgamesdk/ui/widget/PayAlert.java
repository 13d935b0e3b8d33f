/*
 * Shows a single shared payment dialog in which the player picks one of two payment options
 * (cbWepay or cbAlipay), sees the amount, and confirms. On confirmation it either charges at once
 * or first runs an age-based monthly spending check against a server. The two constructors set
 * payType: 1 when the dialog is built from a PayParam, and 2 when it is built from a listener
 * alone, in which case initData and goToCharge read the amount from nativePay, so setNativePay
 * must be called before them. goToCharge notifies whichever GameConfig-enabled services apply,
 * then either hands a PayParam to PayPrensterImpl or records the order with a server first.
 * Results arrive through the PayView callbacks and an EventBus MessageEvent and are forwarded to
 * the SdkPayListener, with toasts posted through a Handler; dismissing detaches the presenter and
 * clears the singleton.
 */
package gank.com.andriodgamesdk.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.MvUtil;
import com.gank.sdkcommunication.ToastUtil;
import com.gank.sdkcommunication.entity.MessageEvent;
import com.gank.sdkcommunication.entity.PayParam;
import com.gank.sdkcommunication.entity.User;
import com.gank.sdkcommunication.listener.SdkPayListener;

import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.mvp.impl.PayPrensterImpl;
import gank.com.andriodgamesdk.mvp.model.CheckPrice;
import gank.com.andriodgamesdk.mvp.view.PayView;
import gank.com.andriodgamesdk.pay.NativePay;
import gank.com.andriodgamesdk.service.KsService;
import gank.com.andriodgamesdk.service.TrackingService;
import gank.com.andriodgamesdk.service.TtService;
import gank.com.andriodgamesdk.service.WbService;
import gank.com.andriodgamesdk.utils.GsonUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog and PayView for the presenter; one instance lives at a time, held in mInstance until
 * onDismiss clears it.
 */
public class PayAlert extends BaseAlert implements PayView {
    private Context mContext;
    private CheckBox cbWepay;
    private CheckBox cbAlipay;
    private ConstraintLayout clWeyPay;
    private ConstraintLayout clAliPay;
    private ImageView ivClose;
    private TextView tvPayRightnow;
    private TextView tvPrice;
    private SdkPayListener mSdkPayListener;
    /**
     * Shared dialog, created by either getInstance overload with a double-checked lock and reset
     * to null in onDismiss so the next call builds a new one.
     */
    private static volatile PayAlert mInstance;
    private PayParam payParam;
    private NativePay nativePay;
    /**
     * Stays 0 only until a constructor runs; 1 means the PayParam flow and 2 the NativePay flow,
     * and it selects the amount source, whether goToCharge builds nativePay, and whether the
     * presenter or recordPay comes next.
     */
    private int payType = 0;
    private PayPrensterImpl mPayPrensterImpl;
    User user;
    /**
     * Set in processClick and read later inside the checkPrice network callback, which runs on
     * another thread.
     */
    private int currentAge;

    /**
     * Message codes for handler: 1 to 4 each map to a fixed limit toast, and 5 shows the text
     * carried in msg.obj.
     */
    private static final int UNDER16_EVERY = 1;
    private static final int UNDER16_MONTH = 2;
    private static final int UNDER18_EVERY = 3;
    private static final int UNDER18_MONTH = 4;
    private static final int ERROR_MSG = 5;

    /**
     * Bound to the Looper of the thread that builds the dialog, so messages sent from OkHttp
     * callback threads show their toasts on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case UNDER16_EVERY:
                    ToastUtil.showToastShort(mContext,"根据防沉迷新规,未满16周岁未成年人单笔充值不得超过50元");
                    break;
                case UNDER16_MONTH:
                    ToastUtil.showToastShort(mContext,"根据防沉迷新规,未满16周岁未成年人单月充值不得超过200元");
                    break;
                case UNDER18_EVERY:
                    ToastUtil.showToastShort(mContext,"根据防沉迷新规,未满18周岁未成年人单笔充值不得超过100元");
                    break;
                case UNDER18_MONTH:
                    ToastUtil.showToastShort(mContext,"根据防沉迷新规,未满18周岁未成年人单月充值不得超过400元");
                    break;
                case ERROR_MSG:
                    // Needs a non-null msg.obj; both senders, checkPrice and payFail, put a string
                    // there.
                    ToastUtil.showToastShort(mContext,msg.obj.toString());
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * If a dialog already exists, it is returned unchanged and these arguments are ignored.
     */
    public static PayAlert getInstance(Context mContext, PayParam payParam,SdkPayListener sdkPayListener) {
        if (mInstance == null) {
            synchronized (PayAlert.class) {
                if (mInstance == null)
                    mInstance = new PayAlert(mContext, payParam,sdkPayListener);
            }

        }
        return mInstance;
    }

    /**
     * NativePay flow; the caller must pass the order through setNativePay on the returned instance
     * before the dialog's data is loaded.
     */
    public static PayAlert getInstance(Context mContext,SdkPayListener sdkPayListener) {
        if (mInstance == null) {
            synchronized (PayAlert.class) {
                if (mInstance == null)
                    mInstance = new PayAlert(mContext, sdkPayListener);
            }

        }
        return mInstance;
    }


    private PayAlert(Context context, PayParam payParam,SdkPayListener sdkPayListener) {
        // Landscape style only when GameConfig.CRRENT_SCREEN equals the landscape constant; any
        // other value gets the portrait style.
        super(context, GameConfig.CRRENT_SCREEN.equals(GameConfig.SCRREN_LANDSCAPE) ? R.style.dialog_land : R.style.dialog);
        this.mContext = context;
        this.payParam = payParam;
        this.mSdkPayListener = sdkPayListener;
        payType = 1;

    }

    private PayAlert(Context context, SdkPayListener sdkPayListener) {
        super(context, GameConfig.CRRENT_SCREEN.equals(GameConfig.SCRREN_LANDSCAPE) ? R.style.dialog_land : R.style.dialog);
        this.mContext = context;
        this.mSdkPayListener = sdkPayListener;
        payType = 2;

    }

    @Override
    protected void initListener() {
        setOnClick(ivClose);
        setOnClick(clWeyPay);
        setOnClick(clAliPay);
        setOnClick(tvPayRightnow);
        // Keeps the two boxes exclusive. Checking cbWepay unchecks cbAlipay, which fires the other
        // listener with false; that listener sets cbWepay true again, which is no change, so no
        // further callback fires and the chain stops.
        cbWepay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbAlipay.setChecked(false);
                    cbWepay.setChecked(true);
                } else {
                    cbAlipay.setChecked(true);
                    cbWepay.setChecked(false);
                }
            }
        });
        cbAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbAlipay.setChecked(true);
                    cbWepay.setChecked(false);
                } else {
                    cbAlipay.setChecked(false);
                    cbWepay.setChecked(true);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Loads the stored logged-in user JSON, "" when none is saved; user supplies the age and
        // uid used by the spending check.
        String currentUser = MvUtil.getString(mContext, "currentlogin", "");
        user = GsonUtil.getInstance().parserGsonToObject(currentUser, User.class);
        if (payType == 1) {
            // Amount is shown as a whole-number string plus ".00", so an amount of "6" displays as
            // ￥6.00.
            tvPrice.setText("￥" + payParam.getAmone() + ".00");
            mPayPrensterImpl = new PayPrensterImpl(mContext);
            mPayPrensterImpl.attachView(PayAlert.this);
        } else {
            tvPrice.setText("￥" + nativePay.getAmount() + ".00");
            mPayPrensterImpl = new PayPrensterImpl(mContext);
            mPayPrensterImpl.attachView(PayAlert.this);
        }

    }

    @Override
    protected void initViews() {
        ivClose = findView(R.id.iv_pay_close);
        clWeyPay = findView(R.id.cl_pay_wxpay);
        clAliPay = findView(R.id.cl_pay_alipay);
        cbWepay = findView(R.id.cb_paybonus_wxpay);
        cbAlipay = findView(R.id.cb_paybonus_alipay);
        tvPayRightnow = findView(R.id.tv_pay_rightpay);
        tvPrice = findView(R.id.tv_pay_price);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    public void showAppInfo() {

    }

    @Override
    public void processClick(View v) {
        // Two if chains, but each id matches at most one branch, so exactly one action runs per
        // click.
        int vId = v.getId();
        if (vId == R.id.iv_pay_close) {
            mSdkPayListener.payDissmiss();
            dismiss();
        } else if (vId == R.id.cl_pay_wxpay) {
            cbWepay.setChecked(true);
            cbAlipay.setChecked(false);
        }
        if (vId == R.id.cl_pay_alipay) {
            cbWepay.setChecked(false);
            cbAlipay.setChecked(true);
        } else if (vId == R.id.tv_pay_rightpay) {
            // With GameConfig.ANTI on, payment goes through the age rules; with it off, it goes
            // straight to goToCharge.
            if (GameConfig.ANTI) {
                // getUserage must be numeric, otherwise parseInt throws NumberFormatException
                // here.
                currentAge = Integer.parseInt(user.getUserage());
                // Ages 0 to 7 are refused outright; negative ages and 8 or more move on to the
                // server check.
                if (currentAge>=0&&currentAge<8) {
                    ToastUtil.showToastShort(mContext, "根据国家防沉迷新规 未满8岁的未成年不得进行充值");
                } else {
                    // add(MONTH, 0) leaves the date unchanged, and setting DATE to 1 gives the
                    // month's first day; the pattern's 00:00:00 is printed literally, so a 30-day
                    // month yields strings ending in -01 00:00:00 and -30 23:59:59.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MONTH, 0);
                    calendar.set(Calendar.DATE, 1);
                    String firstDay = new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(calendar.getTime());//获取本月第一天
                    Calendar ca = Calendar.getInstance();
                    ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH));
                    String last = new SimpleDateFormat("yyyy-MM-dd 23:59:59").format(ca.getTime());//获取本月最后一天
                    // The amount comes from payParam or nativePay according to payType and must
                    // parse as an int.
                    checkPrice(payType == 1 ? Integer.parseInt(payParam.getAmone()) : Integer.parseInt(nativePay.getAmount()), firstDay, last);
                }
            } else {
                goToCharge();
            }
        }
    }

    /**
     * Asynchronously asks the server how much the user has paid between stime and etime, then
     * applies the per-payment and per-month limits for the user's age band.
     */
    private void checkPrice(int payAmount,String stime,String etime) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody body=new FormBody.Builder()
                .add("userid",user.getUid())
                .add("chid",GameConfig.CHANNEL_ID)
                .add("subchid",GameConfig.SUB_CHANNEL)
                .add("stime",stime)
                .add("etime",etime)
                .build();
        Request requset=new Request.Builder()
                .url("https://sdk.example/androidSdk/pay/rechargemount1.php")
                .post(body)
                .build();
        mOkHttpClient.newCall(requset).enqueue(new okhttp3.Callback() {
            // Stays 0 when the server returns a non-zero code, so a failed lookup counts the month
            // as empty.
            int totalprice=0;
            @Override
            public void onFailure(Call call, IOException e) {
                mSdkPayListener.payError(1, "网络连接失败");
                handler.obtainMessage(ERROR_MSG, "网络连接失败").sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A null parse result reports a parse error to the listener and toasts it, then
                // stops.
                CheckPrice checkPrice = GsonUtil.getInstance().fromJson(response.body().string(), CheckPrice.class);
                if (checkPrice == null) {
                    mSdkPayListener.payError(1, "数据解析失败");
                    handler.obtainMessage(ERROR_MSG, "数据解析失败").sendToTarget();
                    return;
                }
                if (checkPrice.getCode()==0){
                    totalprice=Integer.parseInt(checkPrice.getMoney());
                }
                  // Ages 8 to 15 allow at most 50 per payment and 200 per month; for example, 180
                  // already paid plus 30 gives 210, which exceeds 200, so UNDER16_MONTH is shown.
                  if (currentAge>=8&&currentAge<16) {
                    if (payAmount > 50) {
                        handler.sendEmptyMessage(UNDER16_EVERY);
                    } else if (totalprice <= 200&&totalprice+payAmount<=200){
                        // goToCharge runs here on the OkHttp callback thread.
                        goToCharge();
                    }else {
                        handler.sendEmptyMessage(UNDER16_MONTH);
                    }
                }else if (currentAge>=16&&currentAge<18) {
                    if (payAmount > 100) {
                        handler.sendEmptyMessage(UNDER18_EVERY);
                    } else if (totalprice <= 400&&totalprice+payAmount<=400){
                        goToCharge();
                    }else {
                        handler.sendEmptyMessage(UNDER18_MONTH);
                    }
                }else {
                    // Ages 18 and up, and negative ages, pay without limits.
                    goToCharge();
                }
            }
        });
    }

    /**
     * Reports the pending order to the enabled services, then starts payment directly or records
     * the order with a server first.
     */
    private void goToCharge() {
        // In the PayParam flow, builds nativePay from payParam so the services and the success
        // callbacks, which read nativePay, have an order; only payname, order id and amount are
        // copied.
        if (payType==1){
            nativePay = new NativePay();
            nativePay.setPayname(payParam.getPayname());
            nativePay.setOrderid(payParam.getCporderid());
            nativePay.setAmount(payParam.getAmone());
        }
        // Both payType branches make the same calls; only the channel label differs, "wechat" when
        // cbWepay is checked and "zhifubao" otherwise.
        if (GameConfig.ISTT) {
            if (cbWepay.isChecked()) {
                if (payType==1) {
                    TtService.getInstance(GameConfig.TTAPPID, GameConfig.TTAPPNAME, GameConfig.TTDEBUG).addPayChannel("wechat", true);
                    TtService.getInstance(GameConfig.TTAPPID, GameConfig.TTAPPNAME, GameConfig.TTDEBUG).submitOrderTt(nativePay, "wechat");
                }else {
                    TtService.getInstance(GameConfig.TTAPPID, GameConfig.TTAPPNAME, GameConfig.TTDEBUG).addPayChannel("wechat", true);
                    TtService.getInstance(GameConfig.TTAPPID, GameConfig.TTAPPNAME, GameConfig.TTDEBUG).submitOrderTt(nativePay, "wechat");
                }
            } else {
                    if (payType==1) {
                        TtService.getInstance(GameConfig.TTAPPID, GameConfig.TTAPPNAME, GameConfig.TTDEBUG).addPayChannel("zhifubao", true);
                        TtService.getInstance(GameConfig.TTAPPID, GameConfig.TTAPPNAME, GameConfig.TTDEBUG).submitOrderTt(nativePay, "zhifubao");
                    }else {
                        TtService.getInstance(GameConfig.TTAPPID, GameConfig.TTAPPNAME, GameConfig.TTDEBUG).addPayChannel("zhifubao", true);
                        TtService.getInstance(GameConfig.TTAPPID, GameConfig.TTAPPNAME, GameConfig.TTDEBUG).submitOrderTt(nativePay, "zhifubao");
                    }
            }
        }
        // Both services receive the amount as the raw string from nativePay.
        if (GameConfig.ISKS){
            KsService.getInstance(GameConfig.KSAPPID,GameConfig.KSAPPNAME,GameConfig.KSDEBUG).payKs(nativePay.getAmount());
            KsService.getInstance(GameConfig.KSAPPID,GameConfig.KSAPPNAME,GameConfig.KSDEBUG).submitOrderKs(nativePay.getAmount());
        }
        if (GameConfig.ISWEIBO){
            WbService.getInstance().payWb(mContext,nativePay.getAmount());
        }
        // The PayParam flow goes straight to the presenter; the NativePay flow reaches the
        // presenter only after recordPay's server answers with code 0.
        if (payType==1){
            showPayUi();
        }else {
            recordPay(nativePay);
        }
    }

    /**
     * The checked box picks the presenter method; the listeners keep one box checked, so this
     * either/or matches the selection.
     */
    private void showPayUi() {
        if (cbWepay.isChecked()) {
            mPayPrensterImpl.wePay(payParam);
        } else {
            mPayPrensterImpl.aliPay(payParam);
        }
    }
    /**
     * Replaces the payParam field with one built from nativePay, so onEventMainThread later
     * reports this object to the listener.
     */
    private void showPayUiNative(NativePay nativePay) {
        payParam = new PayParam();
        payParam.setPname(nativePay.getPname());
        payParam.setPayname(nativePay.getPayname());
        payParam.setCporderid(nativePay.getOrderid());
        payParam.setAmone(nativePay.getAmount());
        if (cbWepay.isChecked()) {
            mPayPrensterImpl.wePay(payParam);
        } else {
            mPayPrensterImpl.aliPay(payParam);
        }
    }


    /**
     * Records the order with the server before payment. Code 0 triggers optional order tracking,
     * with the amount parsed as an int, and then the presenter; any other code toasts errmsg.
     * Network and JSON failures go through payFail.
     */
    private void recordPay(NativePay nativePay){
        OkHttpClient okHttpClient=new OkHttpClient();
        FormBody body=new FormBody.Builder()
                .add("appid",GameConfig.APPID)
                .add("deviceid",nativePay.getUid())
                .add("who",nativePay.getRoleid())
                .add("channelid",GameConfig.CHANNEL_ID)
                .add("amount",nativePay.getAmount())
                .add("wareid",nativePay.getWareid())
                .add("userdata",nativePay.getUserdata())
                .add("txid",nativePay.getOrderid())
                .add("subchid", GameConfig.SUB_CHANNEL_SALE)
                .build();
        Request request=new Request.Builder()
                .url("https://sdk.example/androidSdk/pay/andriodPay.php")
                .post(body)
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                payFail(1, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The reply must carry both "code" and "errmsg"; if either is missing, a
                    // JSONException is thrown and the catch reports a parse failure.
                    JSONObject jsonObject=new JSONObject(response.body().string());
                    int code =jsonObject.getInt("code");
                    String msg=jsonObject.getString("errmsg");
                    if (code==0){
                        if (GameConfig.ISTRACK){
                            TrackingService.getInstance(GameConfig.TRACKAPPKEY,GameConfig.TRACKDEBUG).orderTrack(nativePay.getOrderid(),Integer.parseInt(nativePay.getAmount()));
                        }
                        showPayUiNative(nativePay);
                    }else {
                        ToastUtil.showToastShort(mContext,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    payFail(1, "数据解析失败");
                }
            }
        });
    }

    /**
     * Uses the same endpoint, built from the logged-in uid and payParam with empty wareid and
     * userdata; the response body is never read, so any reply leads to showPayUi. Tracking reads
     * nativePay, not payParam.
     */
    private void recordPay(PayParam payParam){
        OkHttpClient okHttpClient=new OkHttpClient();
        FormBody body=new FormBody.Builder()
                .add("appid",GameConfig.APPID)
                .add("deviceid",user.getUid())
                .add("who",user.getUid())
                .add("channelid",GameConfig.CHANNEL_ID)
                .add("amount",payParam.getAmone())
                .add("wareid","")
                .add("userdata","")
                .add("txid",payParam.getCporderid())
                .add("subchid", GameConfig.SUB_CHANNEL_SALE)
                .build();
        Request request=new Request.Builder()
                .url("https://sdk.example/androidSdk/pay/andriodPay.php")
                .post(body)
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                payFail(1, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (GameConfig.ISTRACK){
                    TrackingService.getInstance(GameConfig.TRACKAPPKEY,GameConfig.TRACKDEBUG).orderTrack(nativePay.getOrderid(),Integer.parseInt(nativePay.getAmount()));
                }
                showPayUi();
            }
        });

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment, so MessageEvents are delivered only while the
        // dialog is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void paySuccess(int code, PayParam payParam) {
        mSdkPayListener.paySucess(1,payParam);
        if (GameConfig.ISTT){
            TtService.getInstance(GameConfig.TTAPPID,GameConfig.TTAPPNAME,GameConfig.TTDEBUG).payTt(nativePay,"zhifubao",true);
        }
        if (GameConfig.ISTRACK){
            TrackingService.getInstance(GameConfig.TRACKAPPKEY,GameConfig.TRACKDEBUG).payTrack(nativePay,"alipay");
        }
        if (GameConfig.ISKS){
            KsService.getInstance(GameConfig.KSAPPID,GameConfig.KSAPPNAME,GameConfig.KSDEBUG).payKsSucess(nativePay.getAmount());
        }
        if (GameConfig.ISWEIBO){
            WbService.getInstance().payWbSucess(mContext,nativePay.getAmount());
        }
        dismiss();
    }

    @Override
    public void payFail(int code, String msg) {
        mSdkPayListener.payError(1,msg);
        if (GameConfig.ISTT){
            TtService.getInstance(GameConfig.TTAPPID,GameConfig.TTAPPNAME,GameConfig.TTDEBUG).payTt(nativePay,"zhifubao",false);
        }
        Message message = new Message();
        message.obj=msg;
        message.what = ERROR_MSG;
        handler.sendMessage(message);
    }

    @Override
    public void payCancel(int code) {
        // Passes the presenter's code through to the listener unchanged.
        mSdkPayListener.payCancel(code);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mPayPrensterImpl.detachView();
        mInstance=null;
        super.onDismiss(dialog);
    }

    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent){
        if (messageEvent.getCode()==0){
            mSdkPayListener.paySucess(2,payParam);
            try {
                if (GameConfig.ISTT){
                    TtService.getInstance(GameConfig.TTAPPID,GameConfig.TTAPPNAME,GameConfig.TTDEBUG).payTt(nativePay,"wechat",true);
                }
                if (GameConfig.ISTRACK){
                    TrackingService.getInstance(GameConfig.TRACKAPPKEY,GameConfig.TRACKDEBUG).payTrack(nativePay,"weixinpay");
                }
                if (GameConfig.ISKS){
                    KsService.getInstance(GameConfig.KSAPPID,GameConfig.KSAPPNAME,GameConfig.KSDEBUG).payKsSucess(nativePay.getAmount());
                }
                if (GameConfig.ISWEIBO){
                    WbService.getInstance().payWbSucess(mContext,nativePay.getAmount());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            dismiss();
        }else if (messageEvent.getCode()==2) {
            mSdkPayListener.payCancel(2);
        } else {
            if (GameConfig.ISTT){
                TtService.getInstance(GameConfig.TTAPPID,GameConfig.TTAPPNAME,GameConfig.TTDEBUG).payTt(nativePay,"wechat",false);
            }
            mSdkPayListener.payError(2,messageEvent.getMessage());
        }
    }

    /**
     * Required for payType 2 before initData and goToCharge read nativePay; in the PayParam flow,
     * goToCharge replaces this value.
     */
    public void setNativePay(NativePay nativePay) {
        this.nativePay = nativePay;
    }
}
