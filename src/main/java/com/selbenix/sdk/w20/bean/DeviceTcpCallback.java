package com.selbenix.sdk.w20.bean;

import android.text.TextUtils;

import com.selbenix.sdk.w20.net.TcpClient;
import com.selbenix.sdk.w20.utils.DeviceCmdUtils;
import com.selbenix.sdk.w20.utils.LogUtils;

public abstract class DeviceTcpCallback implements TcpClient.TcbCallback {

    @Override
    public void onReceive(String response) {
        onReceiveData();
        if (DeviceCmdUtils.isStateData(response)) {
            if (response.contains(":")) {
                String s = response.substring(response.indexOf(":") + 1);
                LogUtils.i("设备状态：" + s);
                onReceiveState(Integer.parseInt(s));
            }
        } else if (DeviceCmdUtils.isSetServerData(response)) {
            if (response.contains(",")) {
                String[] arr = response.split(",");
                if (arr.length == 3) {
                    String ip = arr[0].substring(response.indexOf(":") + 1);
                    LogUtils.i("ip：" + ip);
                    LogUtils.i("port：" + arr[1]);
                    LogUtils.i("cid：" + arr[2]);
                    onReceiveSetServer(ip, Integer.parseInt(arr[1]), arr[2]);
                }
            }
        } else if (DeviceCmdUtils.isSetBackIPData(response)) {
            if (response.contains(":")) {
                String ip = response.substring(response.indexOf(":") + 1);
                LogUtils.i("备用服务器IP：" + ip);
                onReceiveBackIP(ip);
            }
        } else if (DeviceCmdUtils.isRemoteData(response)) {
            if (response.contains(":")) {
                String s = response.substring(response.indexOf(":") + 1);
                LogUtils.i("遥控器总个数：" + s);
                onReceiveRemoteCount(Integer.parseInt(s));
            }
        } else if (DeviceCmdUtils.isSensorData(response)) {
            if (response.contains(":")) {
                String s = response.substring(response.indexOf(":") + 1);
                LogUtils.i("探测器总个数：" + s);
                onReceiveSensorCount(Integer.parseInt(s));
            }
        } else if (DeviceCmdUtils.isHomePageData(response) && response.length() >= 49) {
            char state = response.charAt(6);
            LogUtils.i("布撤防状态：" + (int) state);
            String ip = response.substring(7, 36).replaceAll(String.valueOf('\u0000'), "").trim();
            LogUtils.i("ip：" + ip);
            String port = response.substring(36, 41).replaceAll(String.valueOf('\u0000'), "").trim();
            LogUtils.i("port：" + port);
            String cid = response.substring(41, 47).replaceAll(String.valueOf('\u0000'), "").trim();
            LogUtils.i("cid：" + cid);
            LogUtils.i("遥控器个数：" + (int) response.charAt(47));
            LogUtils.i("探测器个数：" + (int) response.charAt(48));
            String backServerIP = "";
            if (response.length() == 78) {
                String s = response.substring(49);
                backServerIP = s.substring(0, s.indexOf("\u0000")).trim();
                LogUtils.i("backIP：" + backServerIP);
            }
            if (TextUtils.isEmpty(port)) {
                onReceiveHomePage(state, ip, 0, cid, response.charAt(47), response.charAt(48), backServerIP);
            } else {
                onReceiveHomePage(state, ip, Integer.parseInt(port), cid, response.charAt(47), response.charAt(48), backServerIP);
            }
        } else {
            onReceiveUnknownData(response);
        }
    }

    /**
     * 接收到任何数据
     */
    public abstract void onReceiveData();

    /**
     * 接收到主页数据
     *
     * @param ip     远程服务器IP
     * @param port   服务器端口号
     * @param cid    设备CID
     * @param state  布撤防状态
     * @param remote 遥控器总个数
     * @param sensor 探测器总个数
     */
    public abstract void onReceiveHomePage(int state, String ip, int port, String cid, int remote, int sensor, String backServerIP);

    /**
     * 接收到遥控器个数
     *
     * @param count 遥控器总个数
     */
    public abstract void onReceiveRemoteCount(int count);

    /**
     * 接收到探测器个数
     *
     * @param count 探测器总个数
     */
    public abstract void onReceiveSensorCount(int count);

    /**
     * 接收到备用服务器IP地址
     *
     * @param backServerIP 备用服务器IP地址
     */
    public abstract void onReceiveBackIP(String backServerIP);

    /**
     * 接收到设置服务器的数据
     *
     * @param ip   远程服务器IP
     * @param port 服务器端口号
     * @param cid  设备CID
     */
    public abstract void onReceiveSetServer(String ip, int port, String cid);

    /**
     * 接收到设备状态
     *
     * @param state 设备状态
     */
    public abstract void onReceiveState(int state);

    /**
     * 接收到未知数据
     *
     * @param data 接收到的数据
     */
    public abstract void onReceiveUnknownData(String data);
}
