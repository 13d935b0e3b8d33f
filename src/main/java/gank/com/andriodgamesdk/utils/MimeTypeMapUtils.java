/*
 * Derives a lowercase file extension from a URL string and looks up its MIME type through the
 * platform MimeTypeMap singleton; getMimeTypeFromUrl feeds the extension step into that lookup.
 */
package gank.com.andriodgamesdk.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class MimeTypeMapUtils {


    public static String getFileExtensionFromUrl(String url) {
        url = url.toLowerCase();
        if (!TextUtils.isEmpty(url)) {
            // The fragment and the query are cut before the last slash is found, so
            // "a/b.png?x=1#top" gives "b.png". A marker at index 0 is kept, because only positions
            // above zero are cut.
            int fragment = url.lastIndexOf('#');
            if (fragment > 0) {
                url = url.substring(0, fragment);
            }

            int query = url.lastIndexOf('?');
            if (query > 0) {
                url = url.substring(0, query);
            }

            int filenamePos = url.lastIndexOf('/');
            String filename;
            if (0 <= filenamePos) {
                filename = url.substring(filenamePos + 1);
            } else {
                filename = url;
            }

            if (!filename.isEmpty()) {
                int dotPos = filename.lastIndexOf('.');
                // The text after the last dot is returned, so "archive.tar.gz" yields "gz". A name
                // with no dot, or an empty name after a trailing slash, falls through to the empty
                // string.
                if (0 <= dotPos) {
                    return filename.substring(dotPos + 1);
                }
            }
        }

        return "";
    }


    public static String getMimeTypeFromUrl(String url) {
        String extension = getFileExtensionFromUrl(url);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static String getMimeTypeFromExtension(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
