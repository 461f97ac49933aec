// Stand-in for the Esptouch library (not served by any registry). It does not encode the Wi-Fi
// name and password into broadcast packet lengths: it sends them in one UDP datagram to the
// device named by the system property "esptouch.target" (host:port; the stand-in W20 device sets
// it on loopback) and takes the device's reply "<bssid>,<ip>" as the result. Without the property
// no device answers.
package com.espressif.iot.esptouch;

import java.util.List;

public interface IEsptouchTask {
    void setPackageBroadcast(boolean broadcast);

    List<IEsptouchResult> executeForResults(int expectTaskResultCount);

    void interrupt();
}
