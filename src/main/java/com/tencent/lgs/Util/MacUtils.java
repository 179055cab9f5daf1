package com.tencent.lgs.Util;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public class MacUtils {
    private static final String TAG = "MacUtils";

    /**
     * The hardware address of wlan0 as "AA:BB:CC:DD:EE:FF"; without wlan0 the first interface that
     * has one; empty when none can be read.
     */
    public static String getMacAddress(Context context) {
        String first = "";
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null || bytes.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) sb.append(':');
                    sb.append(String.format("%02X", b));
                }
                if ("wlan0".equalsIgnoreCase(nif.getName())) {
                    return sb.toString();
                }
                if (first.isEmpty()) {
                    first = sb.toString();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "(getMacAddress) " + e);
        }
        return first;
    }
}
