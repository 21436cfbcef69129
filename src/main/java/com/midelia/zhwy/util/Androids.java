package com.midelia.zhwy.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.midelia.zhwy.modules.update.UpgradeChecker;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * App-wide helpers.
 */
public class Androids {

    /**
     * Checks for a newer release and offers it; tellUpToDate also says when there is none.
     */
    public static void checkForDialog(FragmentActivity activity, boolean tellUpToDate) {
        if (activity != null) {
            UpgradeChecker.getInstance().check(activity, tellUpToDate);
        }
    }

    /** Puts text on the clipboard, under label (null: the app's name). */
    public static void copyToClipBoard(Context context, String text, String label) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label == null ? context.getPackageName() : label, text));
    }

    /** The phone's IPv4 address on its network, or "127.0.0.1" when it has none. */
    public static String getLocalIp(Context context) {
        try {
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(network.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // no network interface to read
        }
        return "127.0.0.1";
    }
}
