/*
 * Tests of the pay dialog opened by the game page's JavaScript, by sdkGamePayAlert and by
 * sdkGamePay. The test helpers drive the chosen pay route through WebWxPayActivity, whose return
 * after pause and resume asks the back end for the order's state. Backend.BROKEN maps a back-end
 * path to a fault ("cut" or "empty"), and the tests check that each fault reaches the player as a
 * failure toast. They also cover the minor's single-order and monthly limits, a cancelled Alipay
 * answer, the native order record and the phone binding required before sdkGamePay. Order ids
 * carry System.nanoTime(), so each order is new to the back end.
 */
package gank.com.andriodgamesdk.ui.widget;

import android.app.Dialog;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import backend.Backend;
import cc.solrelor.star.gank.GameRun;
import cc.solrelor.star.gank.MainActivityGank;
import gank.com.andriodgamesdk.GankSdk;
import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.pay.NativePay;
import gank.com.andriodgamesdk.ui.WebWxPayActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayAlertTest {

    @After
    public void closePayDialog() {
        // BROKEN is read through the class, so faults set by one test would otherwise carry into
        // the next.
        Backend.BROKEN.clear();
        // A PayAlert left open stays registered with the EventBus, which outlives the test.
        if (GameRun.dialog() instanceof PayAlert) {
            GameRun.dialog().dismiss();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void weChatPayFromTheGameReachesTheGameOnlyOnceTheOrderIsPaid() throws Exception {
        MainActivityGank activity = GameRun.certifiedGuest(GameRun.ADULT);
        String order = "wx" + System.nanoTime();
        Dialog pay = requestGamePay(activity, order, "30");

        GameRun.click(pay, R.id.tv_pay_rightpay);
        // Coming back while the order is still unpaid gives a failure toast, with no success
        // toast, and the pay dialog stays open.
        returnFromWeChat(wxPage(order));
        GameRun.waitFor(() -> ShadowToast.showedToast("支付失败"));
        assertFalse(ShadowToast.showedToast("支付成功"));
        assertTrue(pay.isShowing());

        GameRun.click(pay, R.id.tv_pay_rightpay);
        ActivityController<WebWxPayActivity> page = wxPage(order);
        // The order is marked paid after the page opens but before the player returns, so the
        // order check finds it paid.
        Backend.markPaid(order);
        returnFromWeChat(page);
        // A paid order gives the success toast and closes the pay dialog.
        GameRun.waitFor(() -> ShadowToast.showedToast("支付成功") && !pay.isShowing());
    }

    @Test
    public void payCallsLeftUnansweredOrAnsweredEmptyReachTheGameAsFailures() throws Exception {
        MainActivityGank activity = GameRun.certifiedGuest(GameRun.ADULT);
        String order = "f" + System.nanoTime();
        Dialog pay = requestGamePay(activity, order, "6");
        // the month's total, asked before each order under the anti-addiction rules
        for (String[] fault : new String[][]{{"cut", "网络连接失败"}, {"empty", "数据解析失败"}}) {
            // A cut connection gives the network-failure toast, and an empty answer gives the
            // data-parse-failure toast.
            Backend.BROKEN.put("/androidSdk/pay/rechargemount1.php", fault[0]);
            GameRun.click(pay, R.id.tv_pay_rightpay);
            GameRun.waitFor(() -> ShadowToast.showedToast(fault[1]));
        }
        Backend.BROKEN.clear();
        // the WeChat page's pay URL, then the order's state when the player comes back
        for (String fault : new String[]{"cut", "empty"}) {
            Backend.BROKEN.put("/androidSdk/pay/h5_pay.php", fault);
            // Clearing old toasts keeps a failure toast from an earlier round from meeting this
            // wait.
            ShadowToast.reset();
            GameRun.click(pay, R.id.tv_pay_rightpay);
            ActivityController<WebWxPayActivity> page = openedPage(order);
            // Either fault on the pay URL finishes the page and gives the failure toast.
            GameRun.waitFor(() -> page.get().isFinishing() && ShadowToast.showedToast("支付失败"));
        }
        Backend.BROKEN.clear();
        // Only the order-state request fails here, with an empty answer, and the pay dialog stays
        // open afterwards.
        Backend.BROKEN.put("/androidSdk/pay/get_order.php", "empty");
        ShadowToast.reset();
        GameRun.click(pay, R.id.tv_pay_rightpay);
        returnFromWeChat(wxPage(order));
        GameRun.waitFor(() -> ShadowToast.showedToast("支付失败"));
        assertTrue(pay.isShowing());
    }

    @Test
    public void alipaysUnpaidAnswerReachesTheGameAsCancelled() throws Exception {
        MainActivityGank activity = GameRun.certifiedGuest(GameRun.ADULT);
        Dialog pay = requestGamePay(activity, "ali" + System.nanoTime(), "30");
        // Choosing cl_pay_alipay before paying takes the Alipay route. Its unpaid answer gives the
        // cancel toast, and no activity is started.
        GameRun.click(pay, R.id.cl_pay_alipay);
        GameRun.click(pay, R.id.tv_pay_rightpay);
        GameRun.waitFor(() -> ShadowToast.showedToast("取消支付"));
        assertTrue(pay.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aMinorOverASingleOrAMonthlyLimitIsRefused() throws Exception {
        // A birth date 15 years back makes the player a minor under 16.
        MainActivityGank activity = GameRun.certifiedGuest(LocalDate.now().minusYears(15));
        Dialog pay = requestGamePay(activity, "m" + System.nanoTime(), "60");
        // 60 is over the single-order limit of 50, so this order is refused.
        GameRun.click(pay, R.id.tv_pay_rightpay);
        GameRun.waitFor(() -> ShadowToast.showedToast("根据防沉迷新规,未满16周岁未成年人单笔充值不得超过50元"));
        GameRun.click(pay, R.id.iv_pay_close);

        String uid = GameRun.currentUser().getUid();
        // 180 already paid this month plus a 30 order gives 210, over the monthly limit of 200.
        Backend.markPaid("m" + System.nanoTime(), uid, "180");
        pay = requestGamePay(activity, "m" + System.nanoTime(), "30");
        GameRun.click(pay, R.id.tv_pay_rightpay);
        GameRun.waitFor(() -> ShadowToast.showedToast("根据防沉迷新规,未满16周岁未成年人单月充值不得超过200元"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        GameRun.click(pay, R.id.iv_pay_close);

        String order = "m" + System.nanoTime();
        // 20 is under 50, and 180 + 20 is exactly 200, so this order goes through and the pay page
        // opens.
        pay = requestGamePay(activity, order, "20");
        GameRun.click(pay, R.id.tv_pay_rightpay);
        wxPage(order);
    }

    @Test
    public void nativePayRecordsTheOrderThenPays() throws Exception {
        MainActivityGank activity = GameRun.certifiedGuest(GameRun.ADULT);
        NativePay nativePay = new NativePay();
        nativePay.setPayname("60钻石");
        nativePay.setOrderid("n" + System.nanoTime());
        nativePay.setAmount("6");
        nativePay.setPname("钻石");
        nativePay.setUid("device1");
        nativePay.setRoleid("role1");
        nativePay.setWareid("ware1");
        nativePay.setUserdata("data1");
        GankSdk.getInstance().sdkGamePayAlert(activity, nativePay, activity);
        ShadowLooper.idleMainLooper();
        Dialog pay = GameRun.dialog();
        assertTrue(pay instanceof PayAlert);
        // The native route records the order at andriodPay.php first. A cut there stops the
        // payment with the network toast, and after clearing the fault the same button reaches the
        // pay page.
        Backend.BROKEN.put("/androidSdk/pay/andriodPay.php", "cut");
        GameRun.click(pay, R.id.tv_pay_rightpay);
        GameRun.waitFor(() -> ShadowToast.showedToast("网络连接失败"));
        Backend.BROKEN.clear();
        GameRun.click(pay, R.id.tv_pay_rightpay);
        wxPage(nativePay.getOrderid());
    }

    @Test
    public void sdkGamePayBindsThePhoneFirstThenPays() throws Exception {
        String json = payJson("p" + System.nanoTime(), "6");
        MainActivityGank activity = GameRun.launch();
        GankSdk.getInstance().sdkGamePay(activity, json, activity);
        ShadowLooper.idleMainLooper();
        // Before any login, sdkGamePay only asks the player to log in.
        assertTrue(ShadowToast.showedToast("请先登录"));

        activity = GameRun.certifiedGuest(GameRun.ADULT);
        GankSdk.getInstance().sdkGamePay(activity, json, activity);
        // A certified guest with no bound phone gets PhoneBindAlert first.
        Dialog bind = GameRun.dialog();
        assertTrue(bind instanceof PhoneBindAlert && bind.isShowing());
        String phone = GameRun.phone();
        GameRun.sendCode(bind, R.id.et_bind_phone, R.id.tv_bind_getcode, phone);
        GameRun.type(bind, R.id.et_bind_code, Backend.lastCode(phone));
        GameRun.click(bind, R.id.tv_bind_login);
        GameRun.waitFor(() -> !bind.isShowing());

        // With the phone now bound, the same call opens the pay dialog.
        GankSdk.getInstance().sdkGamePay(activity, json, activity);
        assertTrue(GameRun.dialog() instanceof PayAlert && GameRun.dialog().isShowing());
    }

    private static String payJson(String order, String amount) {
        // The item name is the amount with "0钻石" appended, so an amount of "6" gives "60钻石".
        return "{\"cporderid\":\"" + order + "\",\"amone\":\"" + amount + "\",\"payname\":\"" + amount + "0钻石\",\"pname\":\"钻石\"}";
    }

    /**
     * Asks for pay through the game's JavaScript interface, as the game page does, and returns the dialog it opens.
     */
    private static Dialog requestGamePay(MainActivityGank activity, String order, String amount) throws Exception {
        GameRun.js(activity, "requestGamePay", payJson(order, amount));
        Dialog pay = GameRun.dialog();
        assertTrue(pay instanceof PayAlert && pay.isShowing());
        return pay;
    }

    /**
     * The WeChat page PayManager started for this order, once it has loaded the back end's pay page.
     */
    private static ActivityController<WebWxPayActivity> wxPage(String order) throws Exception {
        ActivityController<WebWxPayActivity> page = openedPage(order);
        android.webkit.WebView web = page.get().findViewById(R.id.webview);
        // Waits until the web view has loaded the back end's pay page for this order id.
        GameRun.waitFor(() -> GameRun.loadedUrl(web).contains("h5_page.php?order_id=" + order));
        return page;
    }

    /**
     * The WeChat page PayManager started for this order, created as Android would.
     */
    private static ActivityController<WebWxPayActivity> openedPage(String order) throws Exception {
        Intent[] started = new Intent[1];
        // The one-slot array lets the lambda keep the intent it polls for. Each poll takes the
        // next started activity off the queue, so earlier intents are consumed.
        GameRun.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(WebWxPayActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(order, started[0].getStringExtra("orderid"));
        // setup() takes the page through create, start and resume, as Android would.
        return Robolectric.buildActivity(WebWxPayActivity.class, started[0]).setup();
    }

    /**
     * The player comes back from WeChat to the page, which then asks the back end for the order's state.
     */
    private static void returnFromWeChat(ActivityController<WebWxPayActivity> page) throws Exception {
        // The pause, stop, restart, start and resume sequence matches leaving for another app and
        // coming back. The page then checks the order and finishes.
        page.pause().stop().restart().start().resume();
        GameRun.waitFor(() -> page.get().isFinishing());
    }
}
