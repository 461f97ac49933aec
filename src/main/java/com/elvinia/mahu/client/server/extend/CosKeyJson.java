/*
 * A typed BaseModel reply whose data is a DataBean. There are no name annotations, so a JSON
 * mapper has to match the reply's keys to these property names exactly.
 */
package com.elvinia.mahu.client.server.extend;

import com.elvinia.mahu.client.server.base.BaseModel;

/**
 * The backend's reply to the COS key request: short-lived upload credentials.
 */
public class CosKeyJson extends BaseModel<CosKeyJson.DataBean> {
    /**
     * A key missing from the reply leaves its String null and expiredTime 0.
     */
    public static class DataBean {
        private String tmpSecretId;
        private String tmpSecretKey;
        private String sessionToken;
        /** Epoch seconds. */
        private long expiredTime;

        public String getTmpSecretId() {
            return tmpSecretId;
        }

        public void setTmpSecretId(String tmpSecretId) {
            this.tmpSecretId = tmpSecretId;
        }

        public String getTmpSecretKey() {
            return tmpSecretKey;
        }

        public void setTmpSecretKey(String tmpSecretKey) {
            this.tmpSecretKey = tmpSecretKey;
        }

        public String getSessionToken() {
            return sessionToken;
        }

        public void setSessionToken(String sessionToken) {
            this.sessionToken = sessionToken;
        }

        /**
         * This value is in seconds, so compare it with System.currentTimeMillis() / 1000. For
         * example, 1700000000 compared with a milliseconds clock (about 1700000000000) would
         * always look expired.
         */
        public long getExpiredTime() {
            return expiredTime;
        }

        public void setExpiredTime(long expiredTime) {
            this.expiredTime = expiredTime;
        }
    }
}
