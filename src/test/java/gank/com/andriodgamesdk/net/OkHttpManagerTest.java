/*
 * Robolectric tests of how answers from the back end reach presenters through OkHttpManager. An
 * answer goes to success or failure by its code and the class it is parsed into. A connection that
 * gets no answer becomes a network-failure callback, and answers that arrive after detachView are
 * dropped. Presenters are driven directly with a GameRun.ViewCalls recorder. The OkHttpManager
 * singleton is cleared by reflection, so the one built afterwards uses the proxy selector the JVM
 * has at that moment.
 */
package gank.com.andriodgamesdk.net;

import android.content.Context;

import com.gank.sdkcommunication.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import backend.Backend;
import cc.solrelor.star.gank.GameRun;
import gank.com.andriodgamesdk.mvp.impl.BindPrensterImpl;
import gank.com.andriodgamesdk.mvp.impl.LoginNewPrensterImpl;
import gank.com.andriodgamesdk.mvp.impl.SwitchAccontImpl;
import gank.com.andriodgamesdk.mvp.view.BindView;
import gank.com.andriodgamesdk.mvp.view.LoginView;
import gank.com.andriodgamesdk.mvp.view.SwitchView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * How OkHttpManager hands the back end's answers to the presenters: by code and class, on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class OkHttpManagerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final GameRun.ViewCalls calls = new GameRun.ViewCalls(true);
    /**
     * JUnit builds a new instance for each test method, so each test gets its own phone number.
     */
    private final String phone = GameRun.phone();

    @Test
    public void answersGoToSuccessOrFailureByCodeAndClassOnTheMainThread() throws Exception {
        Backend.start();
        LoginNewPrensterImpl login = new LoginNewPrensterImpl(app);
        login.attachView(calls.of(LoginView.class));
        // code 0, no class: the whole answer as a JSONObject
        login.getPhoneCode(1, phone);
        assertEquals("sendCodeSucess 1 验证码已发送", calls.next());
        // a non-zero code: onFailure with the answer's msg
        login.phoneReg(phone, "wrong");
        // "wrong" is not the code that was sent, so the answer carries a non-zero code and its msg
        // is passed to regFail.
        assertEquals("regFail 1 验证码错误", calls.next());
        // code 0 with a class: data parsed into it
        login.phoneReg(phone, Backend.lastCode(phone));
        assertEquals("regSucess 1 注册成功", calls.next());
        assertTrue(calls.<User>arg(2).isIsbind());
        // the code reaches the presenter: 1 is "phone taken"
        BindPrensterImpl bind = new BindPrensterImpl(app);
        bind.attachView(calls.of(BindView.class));
        // The number was registered just above, so the back end answers code 1 and the presenter
        // reports checkBindError.
        bind.checkBindPhone(phone);
        assertEquals("checkBindError", calls.next());
    }

    @Test
    public void aCallThatGetsNoAnswerGoesToFailureOnTheMainThread() throws Exception {
        Backend.start();
        // Nothing listens on this port of the back end's address; route every call there.
        int port;
        // Binding port 0 gets a free port on the back end's address. Closing the socket at once
        // leaves nothing listening there.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("sdk.example"))) {
            port = s.getLocalPort();
        }
        InetSocketAddress dead = new InetSocketAddress(InetAddress.getByName("sdk.example"), port);
        ProxySelector saved = ProxySelector.getDefault();
        // Every URI is sent through an HTTP proxy at that dead address, so each request fails to
        // connect, whatever host it names.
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
            // The manager is dropped before the presenter is built so the next one uses this
            // selector. It is dropped again in finally so later tests get one with the restored
            // selector.
            dropManager();
            LoginNewPrensterImpl login = new LoginNewPrensterImpl(app);
            login.attachView(calls.of(LoginView.class));
            login.getPhoneCode(1, phone);
            assertEquals("sendCodeFail 1 网络连接失败", calls.next());
            // No code was stored, which shows the request never reached the back end.
            assertNull(Backend.lastCode(phone));
            // phone login first asks whether the number is taken
            login.checkLoginPhone(phone, "123456");
            assertEquals("loginFail 网络连接失败", calls.next());
        } finally {
            ProxySelector.setDefault(saved);
            dropManager();
        }
    }

    @Test
    public void answersThatComeAfterTheScreenClosedAreDropped() throws Exception {
        Backend.start();
        SwitchAccontImpl account = new SwitchAccontImpl(app);
        account.attachView(calls.of(SwitchView.class));
        account.autoLogin("1");
        // Each view is detached right after its presenter's calls are made, before
        // GameRun.answered() lets the answers arrive. A non-null lastCode shows that sendCode did
        // reach the back end.
        account.detachView();
        BindPrensterImpl bind = new BindPrensterImpl(app);
        bind.attachView(calls.of(BindView.class));
        bind.sendCode(phone);
        bind.checkBindPhone(phone);
        bind.detachView();
        GameRun.answered();
        assertNotNull(Backend.lastCode(phone));
    }

    /**
     * The next OkHttpManager built takes the JVM's proxy selector as it then is.
     */
    private static void dropManager() {
        // Setting the static mInstance to null makes the next use of OkHttpManager build a new
        // instance.
        ReflectionHelpers.setStaticField(OkHttpManager.class, "mInstance", null);
    }
}
