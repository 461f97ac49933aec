// Stand-in for the Esptouch library (not served by any registry). It does not encode the Wi-Fi
// name and password into broadcast packet lengths: it sends them in one UDP datagram to the
// device named by the system property "esptouch.target" (host:port; the stand-in W20 device sets
// it on loopback) and takes the device's reply "<bssid>,<ip>" as the result. Without the property
// no device answers.
package com.espressif.iot.esptouch.util;

public class EspNetUtil {
    /** "aa:bb:cc:dd:ee:ff" as six bytes; null or a malformed text gives six zero bytes. */
    public static byte[] parseBssid2bytes(String bssid) {
        byte[] bytes = new byte[6];
        if (bssid == null) {
            return bytes;
        }
        String[] parts = bssid.split(":");
        for (int i = 0; i < Math.min(6, parts.length); i++) {
            try {
                bytes[i] = (byte) Integer.parseInt(parts[i], 16);
            } catch (NumberFormatException e) {
                bytes[i] = 0;
            }
        }
        return bytes;
    }
}
