package cc.solrelor.star.gank;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.Backend;
import gank.com.andriodgamesdk.ui.widget.LoginAlert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchOpensTheLoginDialogAndReportsTheFirstInstallOnce() throws Exception {
        MainActivityGank activity = GameRun.launch();
        Dialog dialog = GameRun.dialog();
        assertTrue(dialog instanceof LoginAlert);
        assertTrue(dialog.isShowing());
        GameRun.runStartedServices();
        GameRun.waitFor(() -> activeReports() == 1);
    }

    private static int activeReports() {
        int n = 0;
        synchronized (Backend.REPORTS) {
            for (Map<String, String> r : Backend.REPORTS) {
                if ("androidactivate".equals(r.get("type"))) {
                    n++;
                }
            }
        }
        return n;
    }
}
