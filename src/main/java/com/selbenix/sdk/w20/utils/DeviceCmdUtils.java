/*
 * Builds the text commands sent to the alarm device and classifies its replies, with validators
 * guarding the builders. Each builder that takes arguments returns null when any of them fails its
 * check, so callers must test for null before sending; otherwise the command ends in CRLF. The
 * is...Data methods classify a received line by its reply prefix, and the breath pair gives the
 * keep-alive request bytes and the reply expected back.
 */
package com.selbenix.sdk.w20.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class DeviceCmdUtils {

    /**
     * Values passed to getStateCmd; stateIsRight accepts only these three.
     */
    public static final int ARM = 0;
    public static final int DISARM = 1;
    public static final int HOME_ARM = 2;

    /**
     * 扫描设备命令
     */
    public static String getScanDeviceCmd(){
        return "Acme smart calling wifi device?\r\n";
    }

    public static boolean cidIsRight(String cid){
        if( TextUtils.isEmpty(cid)){
            return false;
        }

        // Exactly six ASCII digits: "012345" passes, while "12345" and "12a456" fail.
        Pattern pattern = Pattern.compile("^[0-9]{6}$");
        return pattern.matcher(cid).matches();
    }

    public static boolean defencAreaIsRight(String defenceArea){
        if(TextUtils.isEmpty(defenceArea)){
            return false;
        }

        if(!isInteger(defenceArea)){
            return false;
        }

        // isInteger has already limited the text to at most nine digits, so parseInt cannot
        // overflow here.
        int i = Integer.parseInt(defenceArea);
        if(i >= 1 && i <= 99){
            return true;
        }
        return false;
    }

    public static String getAddRemoteCmd(String defenArea){
        if(!defencAreaIsRight(defenArea)){
            return null;
        }
        // Single-digit areas get a leading zero so the device sees two digits: "7" becomes
        // "AT+ADDREMOTE=07\r\n".
        return String.format("AT+ADDREMOTE=%s\r\n", defenArea.length() < 2 ? "0" + defenArea : defenArea);
    }

    public static String getAddSensorCmd(String defencArea){
        if(!defencAreaIsRight(defencArea)){
            return null;
        }
        return String.format("AT+ADDSENSOR=%s\r\n", defencArea.length() < 2 ? "0" + defencArea : defencArea);
    }

    public static String getQrRemoteCmd(String defencArea, String qrCodeData){
        if(!defencAreaIsRight(defencArea)){
            return null;
        }

        if(!qrCodeDataIsRight(qrCodeData)){
            return null;
        }

        defencArea = defencArea.length() < 2 ? ("0" + defencArea) : defencArea;

        // Only the first six characters are used, split into three pairs: area "3" with "a1b2c3ff"
        // yields "AT+QRREMOTE=03,a1,b2,c3\r\n".
        char[] chars = qrCodeData.toCharArray();
        return String.format("AT+QRREMOTE=%s,%s%s,%s%s,%s%s\r\n", defencArea, chars[0], chars[1], chars[2], chars[3], chars[4], chars[5]);
    }

    public static String getQrSensorCmd(String defencArea, String qrCodeData){
        if(!defencAreaIsRight(defencArea)){
            return null;
        }

        if(!qrCodeDataIsRight(qrCodeData)){
            return null;
        }

        defencArea = defencArea.length() < 2 ? ("0" + defencArea) : defencArea;

        char[] chars = qrCodeData.toCharArray();
        return String.format("AT+QRSENSOR=%s,%s%s,%s%s,%s%s\r\n", defencArea, chars[0], chars[1], chars[2], chars[3], chars[4], chars[5]);
    }

    public static String getSetServerCmd(String ip, String port, String cid){
        if(!ipIsRight(ip)){
            return null;
        }
        if(!portIsRight(port)){
            return null;
        }
        if(!cidIsRight(cid)){
            return null;
        }

        return String.format("AT+SERVER=%s,%s,%s\r\n", ip, port, cid);
    }

    public static String getSetBackIPCmd(String ip){
        if(!ipIsRight(ip)){
            return null;
        }

        return String.format("AT+BACKIP=%s\r\n", ip);
    }

    public static String getHomePageCmd(){
        return "AT+PAGE\r\n";
    }

    /**
     * 0-布防， 1-撤防， 2-在家布防
     */
    public static String getStateCmd(int state){
        if(!stateIsRight(state)){
            return null;
        }

        return String.format("ATS=%d\r\n", state);
    }

    public static byte[] getSendBreathCmd(){
        // Returned as raw bytes in the platform default charset, unlike the other builders, which
        // return strings.
        return "AT\r\n".getBytes();
    }

    public static String getRecBreathCmd(){
        return "+OK";
    }

    /**
     * Rejects null and empty text before the regex in DeviceUtils.isIP runs.
     */
    public static boolean ipIsRight(String ip){
        if(TextUtils.isEmpty(ip)){
            return false;
        }

        if(!DeviceUtils.isIP(ip)){
            return false;
        }

        return true;
    }

    private static boolean isInteger(String str){
        // One to nine digits, which keeps any accepted value below Integer.MAX_VALUE; signs,
        // spaces and empty text are rejected.
        Pattern pattern = Pattern.compile("^\\d{1,9}$");

        return pattern.matcher(str).matches();
    }

    public static boolean isHomePageData(String data){
        // Prefix test only; the rest of the line is not parsed here.
        if(data.startsWith("+PAGE:")){
            return true;
        }
        return false;
    }

    public static boolean isRemoteData(String data){
        if(data.startsWith("+REMOTE:")){
            return true;
        }
        return false;
    }

    public static boolean isSensorData(String data){
        if(data.startsWith("+SENSOR:")){
            return true;
        }
        return false;
    }

    public static boolean isSetBackIPData(String data){
        if(data.startsWith("+BACKIP:")){
            return true;
        }
        return false;
    }

    public static boolean isSetServerData(String data){
        if(data.startsWith("+SERVER:")){
            return true;
        }
        return false;
    }

    public static boolean isStateData(String data){
        if(data.startsWith("+ATS:")){
            return true;
        }
        return false;
    }

    public static boolean portIsRight(String port){
        if(TextUtils.isEmpty(port)){
            return false;
        }

        if(!isInteger(port)){
            return false;
        }

        int i = Integer.parseInt(port);
        // Port 0 is accepted along with 1 to 65535.
        if(i >= 0 && i <= 65535){
            return true;
        }else {
            return false;
        }
    }

    public static boolean qrCodeDataIsRight(String qrCodeData){
        if(TextUtils.isEmpty(qrCodeData)){
            return false;
        }

        if(qrCodeData.length() < 6){
            return false;
        }

        // Characters after the sixth are ignored, so "A1B2C3xyz" passes while "A1B2CZ" fails.
        qrCodeData = qrCodeData.substring(0, 6);

        Pattern pattern = Pattern.compile("^[0-9A-Fa-f]{6,}");
        return pattern.matcher(qrCodeData).matches();
    }

    /**
     * Only ARM, DISARM and HOME_ARM, that is 0, 1 and 2; any other value makes getStateCmd return
     * null.
     */
    public static boolean stateIsRight(int state){
        return state == ARM || state == DISARM || state == HOME_ARM;
    }
}
