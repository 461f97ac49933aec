/*
 * Turns UDP discovery replies into Device objects. decodePackets decodes each packet's bytes to
 * text, keeps only texts naming the device type, drops exact repeats, and hands each new one to
 * decodeBroadcast2Device. That method cuts out link platform, IP and MAC, and returns null unless
 * both addresses pass isIP and isMAC.
 */
package com.selbenix.sdk.w20.utils;

import com.selbenix.sdk.w20.bean.Device;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils {

    private static final String DEVICE_TYPE = "KR-W20";

    public static synchronized Device decodeBroadcast2Device( String broadcast){
        if( broadcast == null) {
            return null;
        }

        if( !broadcast.contains("IP:")) {
            return null;
        }

        if( !broadcast.contains("MAC:")) {
            return null;
        }

        // Only CR LF pairs are removed, so line endings do not end up at the tail of the MAC.
        broadcast = broadcast.replaceAll("\\r\\n", "");

        Device device = new Device();
        try {
            device.setLinkPlatform(Integer.parseInt(broadcast.substring(broadcast.indexOf(",") + 1, broadcast.indexOf(",") + 2 )));
            device.setIp(broadcast.substring(broadcast.indexOf("IP:") + 3, broadcast.indexOf(",MAC")));
            device.setMac(broadcast.substring(broadcast.indexOf("MAC:") + 4, broadcast.length()));
        } catch (NumberFormatException e) {
            return null;
        } catch (IndexOutOfBoundsException e) {
            return null;
        }

        if(!isIP(device.getIp())){
            return null;
        }

        if(!isMAC(device.getMac())){
            return null;
        }

        return device;
    }

    public static List<Device> decodePackets(List<DatagramPacket> datagramPackets) {
        List<String> datas = new ArrayList<String>();

        List<Device> devices = new ArrayList<Device>();

        for (int i = 0; i < datagramPackets.size(); i++) {
            DatagramPacket dataPacket = datagramPackets.get(i);
            // Uses the platform default charset and only the packet's filled length, not the whole
            // buffer.
            String data = new String(dataPacket.getData(), 0, dataPacket.getLength());

            LogUtils.i("收到UDP数据:" + data);

            if (!data.contains(DEVICE_TYPE)) {
                continue;
            }

            // Duplicates are judged on the full text, so two identical replies give one device.
            boolean isExist = false;
            for (String userData : datas) {
                if (userData.equals(data)) {
                    isExist = true;
                    break;
                }
            }
            if (isExist) {
                continue;
            }

            datas.add(data);

            Device device = decodeBroadcast2Device(data);

            if(device != null){
                devices.add(device);
            }

        }

        return devices;
    }

    public static boolean isIP(String input){
        String regex = "\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\."
                + "((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\."
                + "((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\."
                + "((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b";
        Pattern pattern = Pattern.compile(regex);
        Matcher match = pattern.matcher(input);
        return match.matches();
    }

    public static boolean isMAC(String input){
        input = input.trim();
        // Twelve hex digits with no separators; "0A:1B:2C:3D:4E:5F" is rejected on length.
        if( input.length() != 12){
            return false;
        }

        char[] intput_ch = new char[12];
        input.getChars( 0, 12, intput_ch, 0);

        for(char i : intput_ch){
            if((i < '0' || i > '9') && (i < 'A' || i > 'F') && (i < 'a' || i > 'f'))
                return false;
        }

        return true;
    }

}
