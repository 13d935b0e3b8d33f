package cc.solrelor.star.gank;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.gank.sdkcommunication.MvUtil;
import com.gank.sdkcommunication.entity.User;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Predicate;

import backend.Backend;
import gank.com.andriodgamesdk.GankSdk;
import gank.com.andriodgamesdk.net.OkHttpManager;
import gank.com.andriodgamesdk.pay.PayManager;
import gank.com.andriodgamesdk.ui.widget.AssitantFloatAlert;
import gank.com.andriodgamesdk.ui.widget.CertificationAlert;
import gank.com.andriodgamesdk.ui.widget.PayAlert;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the app as a player does, against the back-end stand-in, and drives its dialogs.
 */
public final class GameRun {

    /**
     * The birth date of an adult player.
     */
    public static final LocalDate ADULT = LocalDate.of(1990, 1, 1);

    /**
     * Unseeded, so names, phones and card serials differ from run to run.
     */
    private static final Random RANDOM = new Random();
    /**
     * The next id card serial; the back end takes a card for one user only, so each card made in a run is new.
     */
    private static int serial = RANDOM.nextInt(1000);

    private GameRun() {
    }

    /**
     * Launches MainActivityGank through GameApplication with the permissions granted.
     */
    public static MainActivityGank launch() throws Exception {
        return launchController().get();
    }

    /**
     * As launch, keeping the controller that drives the activity's lifecycle.
     */
    public static ActivityController<MainActivityGank> launchController() throws Exception {
        // The back end must be up before the app's first requests.
        Backend.start();
        // Singletons are cleared before the activity is built, so the new activity makes fresh
        // ones.
        reset();
        // Granted up front, so the app never stops to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        // setup runs create, start and resume.
        ActivityController<MainActivityGank> controller = Robolectric.buildActivity(MainActivityGank.class).setup();
        // Runs what the startup posted to the main looper.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Robolectric keeps static fields between tests: drop the singletons an earlier test's activity left.
     */
    public static void reset() {
        // Each class keeps its singleton in a static field named mInstance.
        for (Class<?> c : new Class<?>[]{GankSdk.class, PayAlert.class, AssitantFloatAlert.class, PayManager.class}) {
            ReflectionHelpers.setStaticField(c, "mInstance", null);
        }
    }

    /**
     * Switches these boolean integrations (ISTT, ISKS, ...) on in the app's manifest meta-data, for the next launch.
     */
    public static void switchOn(String... keys) {
        Application app = RuntimeEnvironment.getApplication();
        // This is the internal package info the app reads meta-data from, so the change is seen on
        // the next launch.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        for (String key : keys) {
            meta.putBoolean(key, true);
        }
    }

    /**
     * Runs the main looper until the condition holds (answers from the back end arrive on it), or fails after 10 s.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idled on every pass, because back-end answers are posted to the main looper.
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            // The condition is checked once more after each idle, before the deadline can fail the
            // test.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Lets threads outside the main looper make progress.
            Thread.sleep(20);
        }
    }

    /**
     * Android would start the services the app asked for: runs each one started so far (IntentServices run on their own thread).
     */
    public static List<Intent> runStartedServices() throws Exception {
        return runStartedServices(service -> {
        });
    }

    /**
     * As runStartedServices, handing each service to created between its onCreate and its onStartCommand; returns their intents.
     */
    public static List<Intent> runStartedServices(Consumer<Service> created) throws Exception {
        List<Intent> started = new ArrayList<>();
        Intent intent;
        // Each call takes one intent off the queue, so services started by earlier services in the
        // loop run too.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create();
            created.accept(service.get());
            // flags 0, startId 1.
            service.startCommand(0, 1);
            started.add(intent);
        }
        return started;
    }

    /**
     * How many reports the back end has received that match.
     */
    public static long reports(Predicate<Map<String, String>> match) {
        // Holds the list's lock while streaming it.
        synchronized (Backend.REPORTS) {
            return Backend.REPORTS.stream().filter(match).count();
        }
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static <T extends View> T view(Dialog dialog, int id) {
        return (T) dialog.findViewById(id);
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static void click(Dialog dialog, int id) {
        assertTrue(dialog.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    public static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /**
     * The URL the web view last loaded ("null" if none).
     */
    public static String loadedUrl(WebView web) {
        // String.valueOf turns a null URL into "null".
        return String.valueOf(shadowOf(web).getLastLoadedUrl());
    }

    /**
     * The system web view under the game's X5 web view.
     */
    public static WebView gameWeb(MainActivityGank activity) {
        return (WebView) ((X5WebView) activity.findViewById(R.id.gameweb)).getView();
    }

    /**
     * Calls the interface the game page reaches as "andriod" on the game's web view, as its JavaScript would.
     */
    public static void js(MainActivityGank activity, String name, Object... args) throws Exception {
        Object api = shadowOf(gameWeb(activity)).getJavascriptInterface("andriod");
        Method method = null;
        // Matches by name only; with overloads, the last one listed wins, and args must fit it.
        for (Method m : api.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                method = m;
            }
        }
        assertNotNull(name, method);
        // Only annotated methods are reachable from the page, so a missing annotation fails here.
        assertTrue(method.isAnnotationPresent(JavascriptInterface.class));
        // The interface class need not be public.
        method.setAccessible(true);
        method.invoke(api, args);
        // Runs what the call posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The user saved as the current login, or null.
     */
    public static User currentUser() {
        // An empty saved value makes Gson give null.
        return new Gson().fromJson(MvUtil.getString(RuntimeEnvironment.getApplication(), "currentlogin", ""), User.class);
    }

    public static boolean loggedIn(MainActivityGank game) {
        // The private isLogin field of the activity.
        return ReflectionHelpers.getField(game, "isLogin");
    }

    /**
     * The floating menu GankSdk shows, or null.
     */
    public static AssitantFloatAlert floatMenu() {
        // The private mBaseFloatDailog field of GankSdk.
        return ReflectionHelpers.getField(GankSdk.getInstance(), "mBaseFloatDailog");
    }

    /**
     * Clicks an entry of the floating menu's side view (cl_side_user or cl_side_contact).
     */
    public static void menuEntry(int id) {
        // The private rightView field of the floating menu.
        View side = ReflectionHelpers.getField(floatMenu(), "rightView");
        assertTrue(side.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    /**
     * Fills the login dialog's registration form with this name and password (twice) and sends it.
     */
    public static void register(Dialog login, String name, String password) {
        click(login, R.id.tv_login_toreg);
        type(login, R.id.et_login_reg_account, name);
        type(login, R.id.et_login_reg_pwd, password);
        type(login, R.id.et_login_reg_pwd_ac, password);
        click(login, R.id.tv_login_reg_reg);
    }

    /**
     * Logs in with this name and password from the login dialog's account form.
     */
    public static void signIn(Dialog login, String name, String password) {
        type(login, R.id.et_login_account, name);
        type(login, R.id.et_login_pwd, password);
        click(login, R.id.tv_login_login);
    }

    /**
     * Types the phone into the dialog's phone field, asks for a code and waits until the dialog has handled every
     * answer it asked for (a dialog may also check the phone as it is typed).
     */
    public static void sendCode(Dialog dialog, int phoneField, int getCodeButton, String phone) throws Exception {
        // Cleared so that only toasts from this request count.
        ShadowToast.reset();
        type(dialog, phoneField, phone);
        click(dialog, getCodeButton);
        answered();
        assertTrue(ShadowToast.showedToast("验证码已发送"));
    }

    /**
     * Waits until OkHttpManager has no call in flight and the main looper has run what their answers posted.
     */
    public static void answered() throws Exception {
        // The private mClient of OkHttpManager.
        OkHttpClient client = ReflectionHelpers.getField(OkHttpManager.getInstance(), "mClient");
        // A call leaves the dispatcher after its answer is posted to the main looper, which waitFor idles first.
        waitFor(() -> client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Launches the game and logs in as a new guest, which the login dialog sends to certification.
     */
    public static MainActivityGank guest() throws Exception {
        MainActivityGank game = launch();
        click(dialog(), R.id.tv_login_guest);
        // Certification is asked for before the guest can play.
        waitFor(() -> dialog() instanceof CertificationAlert);
        return game;
    }

    public static void certify(Dialog cert, String name, String id) {
        type(cert, R.id.et_certification_name, name);
        type(cert, R.id.et_certification_id, id);
        click(cert, R.id.tv_certification_ok);
    }

    /**
     * A new guest, as guest(), certified with a new id card of this birth date; returns once the certification dialog has closed.
     */
    public static MainActivityGank certifiedGuest(LocalDate birth) throws Exception {
        MainActivityGank game = guest();
        Dialog cert = dialog();
        certify(cert, "张三", idCard(birth));
        // The dialog closes only after the back end accepts the card.
        waitFor(() -> !cert.isShowing());
        return game;
    }

    /**
     * A valid mainland id card number, new in this run, of someone born on this date.
     */
    public static String idCard(LocalDate birth) {
        return idCard(birth.format(DateTimeFormatter.BASIC_ISO_DATE));
    }

    /**
     * A mainland id card number, new in this run, with this yyyyMMdd as birth date and the real check code.
     */
    public static synchronized String idCard(String yyyyMMdd) {
        // For example, 19900101 with serial 7 gives 11010119900101007. Serials wrap after 999, so
        // a run stays unique for at most 1000 cards.
        String id = "110101" + yyyyMMdd + String.format("%03d", serial++ % 1000);
        // The same weights and check codes as IDCardUtil, so IDCardValidate accepts the result.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return id + "10X98765432".charAt(sum % 11);
    }

    /**
     * A new, valid account name.
     */
    public static String name() {
        // "u" plus nine digits (100000000 to 999999999): ten letters or digits, which passes
        // isUserPass.
        return "u" + (100000000 + RANDOM.nextInt(900000000));
    }

    /**
     * A new mobile number.
     */
    public static String phone() {
        // 139 plus eight zero-padded digits: eleven digits, which passes isPhone.
        return String.format("139%08d", RANDOM.nextInt(100000000));
    }

    /**
     * Stands in for a presenter's view: records each call made on it, and whether it came on the main thread.
     */
    public static final class ViewCalls {
        private final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());
        private final boolean onMainThread;
        private Object[] last;

        /**
         * onMainThread: each call must come on the main thread.
         */
        public ViewCalls(boolean onMainThread) {
            this.onMainThread = onMainThread;
        }

        public <T> T of(Class<T> type) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
                // Slot 0 records whether the call was on the main thread, slot 1 holds the method
                // name, and arguments start at slot 2. a is null for a call with no arguments.
                Object[] c = new Object[a == null ? 2 : a.length + 2];
                // The thread is recorded when the call is made, not when next() reads it.
                c[0] = Looper.myLooper() == Looper.getMainLooper();
                c[1] = m.getName();
                if (a != null) {
                    System.arraycopy(a, 0, c, 2, a.length);
                }
                calls.add(c);
                return null;
            }));
        }

        /**
         * Waits for the next call: its name and arguments (but users) joined by spaces.
         */
        public String next() throws Exception {
            waitFor(() -> !calls.isEmpty());
            // Calls are read in the order they were made.
            last = calls.remove(0);
            if (onMainThread) {
                assertEquals("on the main thread", Boolean.TRUE, last[0]);
            }
            StringBuilder sb = new StringBuilder((String) last[1]);
            for (int i = 2; i < last.length; i++) {
                // Users are left out; for example, show(user, "ok") reads as "show ok".
                sb.append(last[i] instanceof User ? "" : " " + last[i]);
            }
            return sb.toString();
        }

        /**
         * Argument i of the call next() gave last.
         */
        public <T> T arg(int i) {
            // Arguments start at slot 2 of the recorded call.
            return (T) last[i + 2];
        }
    }
}
