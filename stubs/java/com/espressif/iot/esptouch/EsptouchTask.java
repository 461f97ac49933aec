// Stand-in for the Esptouch library (not served by any registry). It does not encode the Wi-Fi
// name and password into broadcast packet lengths: it sends them in one UDP datagram to the
// device named by the system property "esptouch.target" (host:port; the stand-in W20 device sets
// it on loopback) and takes the device's reply "<bssid>,<ip>" as the result. Without the property
// no device answers.
package com.espressif.iot.esptouch;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {
    private static final int TIMEOUT_MS = 5000;
    private final byte[] ssid;
    private final byte[] bssid;
    private final byte[] password;
    private volatile boolean cancelled;
    private volatile DatagramSocket socket;

    public EsptouchTask(byte[] ssid, byte[] bssid, byte[] password, Context context) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
    }

    @Override
    public void setPackageBroadcast(boolean broadcast) {
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        List<IEsptouchResult> results = new ArrayList<>();
        String target = System.getProperty("esptouch.target");
        if (target != null && !cancelled) {
            try (DatagramSocket s = new DatagramSocket()) {
                socket = s;
                s.setSoTimeout(TIMEOUT_MS);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(ssid);
                out.write(0);
                out.write(password);
                int colon = target.lastIndexOf(':');
                InetSocketAddress device = new InetSocketAddress(target.substring(0, colon), Integer.parseInt(target.substring(colon + 1)));
                s.send(new DatagramPacket(out.toByteArray(), out.size(), device));
                DatagramPacket reply = new DatagramPacket(new byte[256], 256);
                s.receive(reply);
                String[] parts = new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8).trim().split(",");
                results.add(result(true, parts[0], InetAddress.getByName(parts[1])));
            } catch (Exception e) {
                // no answer: a failed result below
            }
        }
        if (results.isEmpty()) {
            results.add(result(false, null, null));
        }
        return results;
    }

    @Override
    public void interrupt() {
        cancelled = true;
        DatagramSocket s = socket;
        if (s != null) {
            s.close();
        }
    }

    private IEsptouchResult result(boolean suc, String resultBssid, InetAddress address) {
        boolean wasCancelled = cancelled;
        return new IEsptouchResult() {
            @Override
            public boolean isSuc() {
                return suc;
            }

            @Override
            public String getBssid() {
                return resultBssid;
            }

            @Override
            public boolean isCancelled() {
                return wasCancelled;
            }

            @Override
            public InetAddress getInetAddress() {
                return address;
            }
        };
    }
}
