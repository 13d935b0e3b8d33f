/*
 * Walks the network interfaces in the order Java lists them and returns the text form of the first
 * IPv4 address that is not loopback. A SocketException while listing is logged and gives "".
 */
package gank.com.andriodgamesdk.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The device's own IPv4 address (the first one that is not loopback), "" when it has none.
 */
public class IpUtil {

    public static String getIP(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Loopback is passed over and IPv6 addresses are skipped, so a device with
                    // only IPv6 addresses gets "".
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getStringIPAdress(Context context) {
        // Gives the same result as getIP under another name.
        return getIP(context);
    }
}
