/*
 * Robolectric tests that build SDK screens on their own and check what they show and do. The
 * user-centre activity shows its two titles, opens a PostAlert from its gift entry, and from its
 * logout entry calls the menu listener and finishes. A MessageAlert shows its message with a
 * single confirm button. MyAlertDialog shows a title, a message and a neutral button, and its
 * positive button raises a toast. Each test builds its host activity with Robolectric and reads
 * the newest dialog through GameRun.dialog() or ShadowAlertDialog.
 */
package gank.com.andriodgamesdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.gank.sdkcommunication.listener.SdkMenuListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cc.solrelor.star.gank.GameRun;
import gank.com.andriodgamesdk.Delegate;
import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.ui.widget.MessageAlert;
import gank.com.andriodgamesdk.ui.widget.MyAlertDialog;
import gank.com.andriodgamesdk.ui.widget.PostAlert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void userInfoActivityOpensItsPagesAndLogsOut() throws Exception {
        GameRun.reset();
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("用户中心", ((TextView) activity.findViewById(R.id.tv_userinfo_name)).getText().toString());
        assertEquals("返回游戏", ((TextView) activity.findViewById(R.id.tv_userinfo_return)).getText().toString());
        assertTrue(activity.findViewById(R.id.cl_userinfo_gift).performClick());
        // The gift entry's click has to leave a showing PostAlert as the newest dialog.
        assertTrue(GameRun.dialog() instanceof PostAlert && GameRun.dialog().isShowing());
        final List<String> calls = new ArrayList<>();
        // Delegate.sdkMenuListener is a static field, so this listener stays installed for every
        // later test in the same run until it is set back to null at the end.
        Delegate.sdkMenuListener = new SdkMenuListener() {
            @Override
            public void logout() {
                calls.add("logout");
            }
        };
        assertTrue(activity.findViewById(R.id.cl_userinfo_logout).performClick());
        // One click on the logout entry gives exactly one logout call, and the activity then
        // finishes.
        assertEquals(1, calls.size());
        assertTrue(activity.isFinishing());
        Delegate.sdkMenuListener = null;
    }

    @Test
    public void messageAlertShowsItsMessage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new MessageAlert(host, "账号已在别处登录").show();
        Dialog dialog = GameRun.dialog();
        assertTrue(dialog instanceof MessageAlert && dialog.isShowing());
        // The message text goes into the dialog's title view, and the one button it shows is
        // tv_exit_no.
        assertEquals("账号已在别处登录", GameRun.text(dialog, R.id.tv_exit_title));
        assertEquals("确定", GameRun.text(dialog, R.id.tv_exit_no));
    }

    @Test
    public void myAlertDialogShowsItsTextsAndButtons() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyAlertDialog.showDialog(host);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("弹出警告框", shadowOf(dialog).getTitle().toString());
        assertEquals("确定删除吗？", shadowOf(dialog).getMessage().toString());
        assertEquals("忽略", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        // Idling the main looper runs whatever the click posted, so the latest toast can be read
        // after it.
        ShadowLooper.idleMainLooper();
        assertEquals("确定", ShadowToast.getTextOfLatestToast());
    }
}
