package gank.com.andriodgamesdk.net;

import android.content.Context;
import android.os.Looper;

import com.gank.sdkcommunication.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import backend.Backend;
import cc.solrelor.star.gank.GameRun;
import gank.com.andriodgamesdk.mvp.impl.BindPrensterImpl;
import gank.com.andriodgamesdk.mvp.impl.LoginNewPrensterImpl;
import gank.com.andriodgamesdk.mvp.view.BindView;
import gank.com.andriodgamesdk.mvp.view.LoginView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** How OkHttpManager hands the back end's answers to the presenters: by code and class, on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpManagerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());
    private final String phone = String.format("17%09d", new Random().nextInt(1000000000));

    @Test
    public void answersGoToSuccessOrFailureByCodeAndClassOnTheMainThread() throws Exception {
        Backend.start();
        LoginNewPrensterImpl login = new LoginNewPrensterImpl(app);
        login.attachView(recorder(LoginView.class));
        // code 0, no class: the whole answer as a JSONObject
        login.getPhoneCode(1, phone);
        assertEquals("sendCodeSucess 1 验证码已发送", call());
        // a non-zero code: onFailure with the answer's msg
        login.phoneReg(phone, "wrong");
        assertEquals("regFail 1 验证码错误", call());
        // code 0 with a class: data parsed into it
        login.phoneReg(phone, Backend.lastCode(phone));
        assertEquals("regSucess 1 注册成功", call());
        assertEquals(phone, ((User) last[4]).getPhone());
        // the code reaches the presenter: 1 is "phone taken"
        BindPrensterImpl bind = new BindPrensterImpl(app);
        bind.attachView(recorder(BindView.class));
        bind.checkBindPhone(phone);
        assertEquals("checkBindError", call());
    }

    @Test
    public void aCallThatGetsNoAnswerGoesToFailureOnTheMainThread() throws Exception {
        Backend.start();
        // Nothing listens on this port of the back end's address; route every call there.
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("sdk.example"))) {
            port = s.getLocalPort();
        }
        InetSocketAddress dead = new InetSocketAddress(InetAddress.getByName("sdk.example"), port);
        ProxySelector saved = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<java.net.Proxy> select(URI uri) {
                return List.of(new java.net.Proxy(java.net.Proxy.Type.HTTP, dead));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            newManager();
            LoginNewPrensterImpl login = new LoginNewPrensterImpl(app);
            login.attachView(recorder(LoginView.class));
            login.getPhoneCode(1, phone);
            assertEquals("sendCodeFail 1 网络连接失败", call());
            assertNull(Backend.lastCode(phone));
        } finally {
            ProxySelector.setDefault(saved);
            newManager();
        }
    }

    /** The next OkHttpManager built takes the JVM's proxy selector as it then is. */
    private static void newManager() throws Exception {
        Field f = OkHttpManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private Object[] last;

    /** The next view call, its name and arguments joined by spaces; it must have come on the main thread. */
    private String call() throws Exception {
        GameRun.waitFor(() -> !calls.isEmpty());
        last = calls.remove(0);
        assertEquals("on the main thread", Boolean.TRUE, last[0]);
        StringBuilder sb = new StringBuilder((String) last[1]);
        for (int i = 2; i < last.length; i++) {
            sb.append(last[i] instanceof User ? "" : " " + last[i]);
        }
        return sb.toString();
    }

    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            Object[] c = new Object[a == null ? 2 : a.length + 2];
            c[0] = Looper.myLooper() == Looper.getMainLooper();
            c[1] = m.getName();
            if (a != null) {
                System.arraycopy(a, 0, c, 2, a.length);
            }
            calls.add(c);
            return null;
        }));
    }
}
