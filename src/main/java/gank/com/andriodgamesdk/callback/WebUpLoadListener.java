package gank.com.andriodgamesdk.callback;

import android.net.Uri;

/**
 * Receives the file a web page asked to upload.
 */
public interface WebUpLoadListener {
    /**
     * A content Uri may not map to a file path; open it through a ContentResolver.
     */
    void uploadResult(Uri uri);
}
