// Stand-in for a W20 Wi-Fi alarm device (a device is not rebuilt), on loopback only. It answers
// the LAN scan on 127.0.0.2:48899 (UDP), the AT commands on a TCP port of 127.0.0.1, and the
// Esptouch stand-in's provisioning datagram; it keeps its own state (armed mode, learned remotes
// and sensors, server and backup IP, Wi-Fi) and computes each reply from it. Starting it sets the
// app's settings "w20.broadcast", "w20.port" and "esptouch.target" to its addresses.
package device;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class W20Device {
    public static final String MAC = "A1B2C3D4E5F6";
    public static final String BSSID = "a1:b2:c3:d4:e5:f6";

    public volatile int state = 1;
    public volatile String serverIp = "10.0.0.1";
    public volatile String serverPort = "7001";
    public volatile String cid = "000001";
    public volatile String backIp = "";
    public final Set<String> remotes = new LinkedHashSet<>();
    public final Set<String> sensors = new LinkedHashSet<>();
    public volatile String ssid;
    public volatile String password;
    public final List<String> commands = new ArrayList<>();

    private final DatagramSocket scan;
    private final DatagramSocket provisioning;
    private final ServerSocket control;
    private volatile boolean running = true;

    public W20Device() throws IOException {
        scan = new DatagramSocket(null);
        scan.setReuseAddress(true);
        scan.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), 48899));
        provisioning = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        control = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        System.setProperty("w20.broadcast", "127.0.0.2");
        System.setProperty("w20.port", String.valueOf(control.getLocalPort()));
        System.setProperty("esptouch.target", "127.0.0.1:" + provisioning.getLocalPort());
        thread(this::answerScans);
        thread(this::answerProvisioning);
        thread(this::acceptControl);
    }

    public int controlPort() {
        return control.getLocalPort();
    }

    public void stop() throws IOException {
        running = false;
        scan.close();
        provisioning.close();
        control.close();
    }

    private static void thread(Runnable body) {
        Thread thread = new Thread(body, "w20-device");
        thread.setDaemon(true);
        thread.start();
    }

    private void answerScans() {
        byte[] buffer = new byte[512];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                scan.receive(packet);
                byte[] reply = ("KR-W20,1,IP:127.0.0.1,MAC:" + MAC + "\r\n").getBytes(StandardCharsets.US_ASCII);
                scan.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** "ssid\0password" in, "bssid,ip" out. */
    private void answerProvisioning() {
        byte[] buffer = new byte[512];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                provisioning.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                int split = text.indexOf('\0');
                ssid = split < 0 ? text : text.substring(0, split);
                password = split < 0 ? "" : text.substring(split + 1);
                byte[] reply = (BSSID + ",127.0.0.1").getBytes(StandardCharsets.UTF_8);
                provisioning.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void acceptControl() {
        while (running) {
            try {
                Socket socket = control.accept();
                thread(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Commands end in CRLF and may come several in one read; each reply goes alone, without CRLF. */
    private void serve(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            StringBuilder pending = new StringBuilder();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                pending.append(new String(buffer, 0, n, StandardCharsets.ISO_8859_1));
                for (int end; (end = pending.indexOf("\r\n")) >= 0; ) {
                    String command = pending.substring(0, end);
                    pending.delete(0, end + 2);
                    synchronized (commands) {
                        commands.add(command);
                    }
                    out.write(reply(command).getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    Thread.sleep(100);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the app closed the link
        }
    }

    synchronized String reply(String command) {
        if (command.equals("AT")) {
            return "+OK";
        }
        if (command.equals("AT+PAGE")) {
            return "+PAGE:" + (char) state + pad(serverIp, 29) + pad(serverPort, 5) + pad(cid, 6)
                    + (char) remotes.size() + (char) sensors.size() + pad(backIp, 29);
        }
        if (command.startsWith("ATS=")) {
            state = Integer.parseInt(command.substring(4));
            return "+ATS:" + state;
        }
        if (command.startsWith("AT+ADDREMOTE=") || command.startsWith("AT+QRREMOTE=")) {
            remotes.add(command.substring(command.indexOf('=') + 1));
            return "+REMOTE:" + remotes.size();
        }
        if (command.startsWith("AT+ADDSENSOR=") || command.startsWith("AT+QRSENSOR=")) {
            sensors.add(command.substring(command.indexOf('=') + 1));
            return "+SENSOR:" + sensors.size();
        }
        if (command.startsWith("AT+SERVER=")) {
            String[] parts = command.substring(10).split(",");
            serverIp = parts[0];
            serverPort = parts[1];
            cid = parts[2];
            return "+SERVER:" + serverIp + "," + serverPort + "," + cid;
        }
        if (command.startsWith("AT+BACKIP=")) {
            backIp = command.substring(10);
            return "+BACKIP:" + backIp;
        }
        return "+ERR:" + command;
    }

    /** NUL-padded to the width (the back IP always keeps at least one NUL). */
    private static String pad(String text, int width) {
        StringBuilder padded = new StringBuilder(text.length() > width ? text.substring(0, width) : text);
        while (padded.length() < width) {
            padded.append('\0');
        }
        return padded.toString();
    }
}
