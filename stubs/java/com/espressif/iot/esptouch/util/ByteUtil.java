// Stand-in for the Esptouch library (not served by any registry). It does not encode the Wi-Fi
// name and password into broadcast packet lengths: it sends them in one UDP datagram to the
// device named by the system property "esptouch.target" (host:port; the stand-in W20 device sets
// it on loopback) and takes the device's reply "<bssid>,<ip>" as the result. Without the property
// no device answers.
package com.espressif.iot.esptouch.util;

import java.nio.charset.StandardCharsets;

public class ByteUtil {
    public static byte[] getBytesByString(String string) {
        return string == null ? new byte[0] : string.getBytes(StandardCharsets.UTF_8);
    }
}
