/*
 * Tests of the floating menu that shows after login, and of BaseCircleDialog on its own. A tap on
 * the logo swaps it for a side panel whose entries open the user centre and contact dialogs, and
 * hideSideShow detaches both views. When idle, the logo docks at a screen edge, slides part way
 * off and then detaches, and a touch on the game's screen brings it back. A float built on the
 * application context uses a TYPE_PHONE window and reports its close once. login() fills the
 * shared fields game, menu and logo, and touch() relies on game for touches that have no target
 * view.
 */
package gank.com.andriodgamesdk.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cc.solrelor.star.gank.GameRun;
import cc.solrelor.star.gank.MainActivityGank;
import de.hdodenhof.circleimageview.CircleImageView;
import gank.com.andriodgamesdk.GankSdk;
import gank.com.andriodgamesdk.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AssitantFloatAlertTest {

    /**
     * Set by login(). touch(null, ...) needs it to reach the game's screen.
     */
    private MainActivityGank game;
    private AssitantFloatAlert menu;
    /**
     * The menu's private logoView, read by reflection. Tests check whether it is attached to check
     * whether the float shows.
     */
    private View logo;

    @Test
    public void theMenuOpensTheUserCentreAndContactAndHideSideShowRemovesIt() throws Exception {
        login();
        // A down and an up at the same point make a tap on the logo. The tap replaces the logo
        // with the side panel.
        touch(logo, MotionEvent.ACTION_DOWN, 10, 10);
        touch(logo, MotionEvent.ACTION_UP, 10, 10);
        // rightView is the menu's private side panel, read by reflection so the test can check
        // whether it is attached.
        View side = ReflectionHelpers.getField(menu, "rightView");
        assertTrue(side.isAttachedToWindow() && !logo.isAttachedToWindow());
        GameRun.menuEntry(R.id.cl_side_user);
        assertTrue(GameRun.dialog() instanceof UserInfoAlert && GameRun.dialog().isShowing());
        GameRun.dialog().dismiss();
        GameRun.menuEntry(R.id.cl_side_contact);
        assertTrue(GameRun.dialog() instanceof PostAlert && GameRun.dialog().isShowing());
        GankSdk.getInstance().hideSideShow();
        // After hideSideShow neither the side panel nor the logo is attached.
        assertFalse(side.isAttachedToWindow() || logo.isAttachedToWindow());
    }

    @Test
    public void theLogoDocksToAnEdgeHidesWhenIdleAndComesBackOnATouch() throws Exception {
        login();
        WindowManager.LayoutParams params = ReflectionHelpers.getField(menu, "wmParams");
        // wmParams is the menu's private window layout. Right after login the logo sits at the
        // left edge, where x is 0.
        assertEquals(0, params.x);
        // After 600 ms without a touch, the logo has slid left through a negative translation, so
        // it is partly off screen.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(logo.getTranslationX() < 0);
        // waitFor keeps polling until the logo leaves the window entirely.
        GameRun.waitFor(() -> !logo.isAttachedToWindow());
        // This tap goes to the game's screen, not to the logo. It reattaches the logo at
        // translation 0.
        touch(null, MotionEvent.ACTION_DOWN, 5, 5);
        touch(null, MotionEvent.ACTION_UP, 5, 5);
        assertTrue(logo.isAttachedToWindow());
        assertEquals(0, logo.getTranslationX(), 0);
        int width = game.getWindowManager().getDefaultDisplay().getWidth();
        // The logo is dragged from x 10 to the screen width minus 20 and dropped there. It then
        // docks at the right edge, where params.x equals the full width.
        touch(logo, MotionEvent.ACTION_DOWN, 10, 100);
        touch(logo, MotionEvent.ACTION_MOVE, width - 20, 100);
        touch(logo, MotionEvent.ACTION_UP, width - 20, 100);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(width, params.x);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // When idle at the right edge, the logo slides the other way, through a positive
        // translation.
        assertTrue(logo.getTranslationX() > 0);
    }

    @Test
    public void aFloatOnTheApplicationContextShowsInASystemWindow() {
        // The float is built on the application context rather than an activity, and the test
        // expects it to land in a TYPE_PHONE system window.
        Context app = RuntimeEnvironment.getApplication();
        CircleImageView icon = new CircleImageView(app);
        List<String> closed = new ArrayList<>();
        // The subclass supplies only the logo and a plain side view. Every other hook is empty,
        // except onDestoryed, which records each close.
        BaseCircleDialog float1 = new BaseCircleDialog(app) {
            @Override
            protected CircleImageView getLogoView(LayoutInflater inflater) {
                return icon;
            }

            @Override
            protected View getRightView(LayoutInflater inflater, View.OnTouchListener touchListener) {
                return new View(app);
            }

            @Override
            protected void dragingLogoViewOffset(CircleImageView logo, boolean draging, boolean move, float offset, int width) {
            }

            @Override
            protected void leftOrRightViewClosed(CircleImageView logo) {
            }

            @Override
            protected void rightViewOpened(View view) {
            }

            @Override
            protected void shrinkLeftLogoView(CircleImageView logo) {
            }

            @Override
            protected void shrinkRightLogoView(CircleImageView logo) {
            }

            @Override
            protected void onDestoryed() {
                closed.add("closed");
            }
        };
        float1.show();
        // Idling lets any work that show() posted run before the attachment check.
        ShadowLooper.idleMainLooper();
        assertTrue(icon.isAttachedToWindow());
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, ((WindowManager.LayoutParams) icon.getLayoutParams()).type);
        float1.dismiss();
        assertFalse(icon.isAttachedToWindow());
        // One dismiss gives exactly one onDestoryed call, and the logo is detached afterwards.
        assertEquals(1, closed.size());
    }

    /**
     * A guest certified as an adult: the game shows the floating menu on login.
     */
    private void login() throws Exception {
        game = GameRun.certifiedGuest(GameRun.ADULT);
        menu = GameRun.floatMenu();
        logo = ReflectionHelpers.getField(menu, "logoView");
        assertTrue(logo.isAttachedToWindow());
    }

    /**
     * A touch on the view, or (null) on the game's screen through MainActivityGank.dispatchTouchEvent.
     */
    private void touch(View view, int action, float x, float y) {
        // The arguments are down time 0, event time now, the action, the x and y position, and
        // meta state 0.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        if (view == null) {
            // With no view given, the event goes through the activity's dispatchTouchEvent, as a
            // touch on the game's screen would.
            game.dispatchTouchEvent(event);
        } else {
            view.dispatchTouchEvent(event);
        }
        // Each event is followed by an idle of the main looper, so work posted by the touch has
        // run before the test checks anything.
        ShadowLooper.idleMainLooper();
    }
}
