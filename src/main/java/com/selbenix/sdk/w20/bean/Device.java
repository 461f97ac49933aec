/*
 * Holds one device's arming state, server address, link platform, CID, MAC and remote and sensor
 * counts as a plain mutable bean. It has no logic beyond getters and setters, and it does not
 * validate or convert any value.
 */
package com.selbenix.sdk.w20.bean;

public class Device {
    private int state;
    private String ip;
    /**
     * Port and the remote and sensor counts are stored as String rather than int, so nothing here
     * parses them or checks their range.
     */
    private String port;
    private int linkPlatform;
    private String cid;
    private String mac;
    private String remoteCount;
    private String sensorCount;

    public String getCid() {
        return cid;
    }

    public String getIp() {
        return ip;
    }

    public int getLinkPlatform() {
        return linkPlatform;
    }

    public String getMac() {
        return mac;
    }

    public String getPort() {
        return port;
    }

    public String getRemoteCount() {
        return remoteCount;
    }

    public String getSensorCount() {
        return sensorCount;
    }

    public int getState() {
        return state;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLinkPlatform(int linkPlatform) {
        this.linkPlatform = linkPlatform;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setRemoteCount(String remoteCount) {
        this.remoteCount = remoteCount;
    }

    public void setSensorCount(String sensorCount) {
        this.sensorCount = sensorCount;
    }

    public void setState(int state) {
        this.state = state;
    }
}
