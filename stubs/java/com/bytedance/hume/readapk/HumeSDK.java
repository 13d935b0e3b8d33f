// Stand-in for the ByteDance Hume channel reader (not served by any registry): reads a plain
// "META-INF/channel" entry of the installed APK, "" when there is none.
package com.bytedance.hume.readapk;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class HumeSDK {
    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null || !new File(apk).isFile()) {
            return "";
        }
        try {
            ZipFile zip = new ZipFile(apk);
            try {
                ZipEntry entry = zip.getEntry("META-INF/channel");
                if (entry == null) {
                    return "";
                }
                InputStream in = zip.getInputStream(entry);
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                String channel = scanner.hasNext() ? scanner.next().trim() : "";
                scanner.close();
                return channel;
            } finally {
                zip.close();
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersion() {
        return "1.0.0";
    }
}
