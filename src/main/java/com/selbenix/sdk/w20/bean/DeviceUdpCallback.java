package com.selbenix.sdk.w20.bean;

import com.selbenix.sdk.w20.net.UdpClient;
import com.selbenix.sdk.w20.utils.DeviceUtils;

import java.net.DatagramPacket;
import java.util.List;

/**
 * The scan's replies as devices: the datagrams collected by UdpClient, decoded and de-duplicated.
 */
public abstract class DeviceUdpCallback implements UdpClient.UdpCallback {
    @Override
    public void onReceive(List<DatagramPacket> packetList) {
        onReceiveUdpData(DeviceUtils.decodePackets(packetList));
    }

    public abstract void onReceiveUdpData(List list);
}
