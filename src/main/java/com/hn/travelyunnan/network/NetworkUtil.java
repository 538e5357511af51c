/*
 * Two static connectivity checks: whether an active network is connected, and the device's first
 * non-loopback IPv4 address.
 */
package com.hn.travelyunnan.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtil {

    private NetworkUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null info, which also counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 本机第一个非回环的IPv4地址，没有时返回空字符串
     */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and addresses are scanned in the order the system lists them, and the
            // first IPv4 match wins; IPv6 addresses fail the instanceof test and are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // On SocketException the stack trace is printed and the empty string is returned.
            e.printStackTrace();
        }
        return "";
    }
}
