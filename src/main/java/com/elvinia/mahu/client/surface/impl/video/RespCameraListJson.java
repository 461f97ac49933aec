/*
 * Holds a camera list response parsed by fastjson: a data list of per-camera DataBean rows plus an
 * error code and message. Both classes are plain beans with public getters and setters and an
 * implicit no-argument constructor, which the parser uses to fill them. The list screen reads only
 * data, copying it into its own list and appending one blank DataBean.
 */
package com.elvinia.mahu.client.surface.impl.video;

import java.util.List;

public class RespCameraListJson
{
    /**
     * Stays null when the JSON has no data key; the list screen treats null and empty alike.
     */
    private List<DataBean> data;

    private int errorCode;

    private String errorMsg;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Static nested, so it can be created without an outer instance, both by the parser and for
     * the screen's blank trailing row, whose strings stay null and ints 0.
     */
    public static class DataBean
    {
        private String cameraNumber;

        private int channel;

        /**
         * Compared with the pinned top-device string to decide which row moves to the head of the
         * list.
         */
        private String deviceNumber;

        private int id;

        private String machineNumber;

        private String name;

        private String userNumber;

        private String validateCode;

        private String yingShiToken;

        public String getCameraNumber() {
            return cameraNumber;
        }

        public void setCameraNumber(String cameraNumber) {
            this.cameraNumber = cameraNumber;
        }

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public String getDeviceNumber() {
            return deviceNumber;
        }

        public void setDeviceNumber(String deviceNumber) {
            this.deviceNumber = deviceNumber;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMachineNumber() {
            return machineNumber;
        }

        public void setMachineNumber(String machineNumber) {
            this.machineNumber = machineNumber;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUserNumber() {
            return userNumber;
        }

        public void setUserNumber(String userNumber) {
            this.userNumber = userNumber;
        }

        public String getValidateCode() {
            return validateCode;
        }

        public void setValidateCode(String validateCode) {
            this.validateCode = validateCode;
        }

        public String getYingShiToken() {
            return yingShiToken;
        }

        public void setYingShiToken(String yingShiToken) {
            this.yingShiToken = yingShiToken;
        }
    }
}
