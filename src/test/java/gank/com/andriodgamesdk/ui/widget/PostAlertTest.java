/*
 * Opens the contact page from the side menu as a certified adult guest and checks that the SDK's
 * PostAlert loads the contact URL in its WebView. Both file-chooser paths of the page's
 * WebChromeClient, array and single Uri, must store the page's callback on GankSdk and launch a
 * chooser whose RESULT_OK delivers the picked Uri, with no callback left pending afterwards.
 */
package gank.com.andriodgamesdk.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.gank.sdkcommunication.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cc.solrelor.star.gank.GameRun;
import cc.solrelor.star.gank.MainActivityGank;
import gank.com.andriodgamesdk.GankSdk;
import gank.com.andriodgamesdk.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostAlertTest {

    @Test
    public void contactEntryOpensTheContactPageWhoseFileChooserAsksTheGameForAFile() throws Exception {
        MainActivityGank activity = GameRun.certifiedGuest(GameRun.ADULT);
        GameRun.menuEntry(R.id.cl_side_contact);
        GankSdk sdk = GankSdk.getInstance();
        PostAlert contact = sdk.getPostAlert();
        // The menu must show the same PostAlert instance the SDK hands out, so later checks on
        // that dialog see the page the player sees.
        assertSame(contact, GameRun.dialog());
        assertTrue(contact.isShowing());
        WebView web = GameRun.view(contact, R.id.web_alert);
        assertEquals(GameConfig.CONTACT_URL, GameRun.loadedUrl(web));
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        Uri picked = Uri.parse("content://files/1");
        // One-slot array, because the lambda below may write into an effectively final array but
        // cannot reassign a local.
        Uri[][] gotFiles = new Uri[1][];
        ValueCallback<Uri[]> files = uris -> gotFiles[0] = uris;
        // Only the mode and accept types matter here: application/pdf must reach the chooser as
        // the GET_CONTENT type, and true means the client kept the callback.
        assertTrue(chrome.onShowFileChooser(web, files, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"application/pdf"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        }));
        assertSame(files, sdk.getSdkUploadFiles());
        // The game's onActivityResult hands the chosen file to the page's callback, then clears it.
        shadowOf(activity).receiveResult(chooser(activity, "application/pdf"), Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, gotFiles[0][0]);
        assertNull(sdk.getSdkUploadFiles());

        Uri[] gotFile = new Uri[1];
        ValueCallback<Uri> file = uri -> gotFile[0] = uri;
        ((PostAlert.PostWebChromeClient) chrome).openFileChooser(file);
        assertSame(file, sdk.getSdkUploadFile());
        shadowOf(activity).receiveResult(chooser(activity, "image/*"), Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, gotFile[0]);
        assertNull(contact.getUploadFile());
    }

    /**
     * Pops the next activity started for result, so each call matches one chooser launch, checks
     * it is a chooser under the SDK's file request code wrapping a GET_CONTENT of the given type,
     * and returns it for receiveResult.
     */
    private static Intent chooser(Activity activity, String type) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GankSdk.getInstance().getSdkFileCode(), started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent get = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals(type, get.getType());
        return started.intent;
    }
}
