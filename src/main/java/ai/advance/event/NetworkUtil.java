/*
 * Builds one line of text for each request. It lists every network interface, keeps those that are
 * up and not loopback, sorts them by index and describes the one at the asked position; both
 * public methods go through describe.
 */
package ai.advance.event;

import android.content.Context;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Describes the device's network interfaces that are up and not loopback, in index order: the
 * first is the primary one, the second the secondary one.
 */
public final class NetworkUtil {
    private NetworkUtil() {}

    public static String readPrimaryInfo(Context context) {
        return describe(0);
    }

    public static String readSecondaryInfo(Context context) {
        return describe(1);
    }

    // The interface's name, its hardware address and its addresses; empty when there is none.
    private static String describe(int position) {
        try {
            List<NetworkInterface> interfaces = new ArrayList<>();
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                    interfaces.add(networkInterface);
                }
            }
            // The count is checked before sorting because sorting doesn't change it. With only one
            // usable interface, position 1 gives an empty string.
            if (interfaces.size() <= position) {
                return "";
            }
            interfaces.sort(Comparator.comparingInt(NetworkInterface::getIndex));
            NetworkInterface networkInterface = interfaces.get(position);
            StringBuilder text = new StringBuilder(networkInterface.getName());
            byte[] hardware = networkInterface.getHardwareAddress();
            // An interface without a hardware address gets only its name and addresses.
            if (hardware != null) {
                text.append(' ');
                for (int i = 0; i < hardware.length; i++) {
                    // Each byte becomes two lowercase hex digits joined by colons, and a negative
                    // byte is formatted as unsigned: bytes 10 and -1 give 0a:ff.
                    text.append(i == 0 ? "" : ":").append(String.format("%02x", hardware[i]));
                }
            }
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                text.append(' ').append(address.getHostAddress());
            }
            return text.toString();
        } catch (Throwable t) {
            return "";
        }
    }
}
