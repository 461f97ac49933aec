/*
 * Fetches an access token for the current user by posting UserSession.userId and parsing the reply
 * into YSAccessTokenModel.
 */
package com.elvinia.mahu.client.server.extend;

import com.elvinia.mahu.client.library.ResultCallback;
import com.elvinia.mahu.client.server.base.BaseModel;
import com.elvinia.mahu.client.server.base.ServerHttp;

import java.util.HashMap;
import java.util.Map;

import common.ApiPaths;
import common.UserSession;

public class ServerYS {
    public static class YSAccessTokenModel {
        public static class Model extends BaseModel<YSAccessTokenModel> {
        }

        private String ysAccessToken;

        public String getYsAccessToken() {
            return ysAccessToken;
        }

        public void setYsAccessToken(String ysAccessToken) {
            this.ysAccessToken = ysAccessToken;
        }
    }

    /**
     * userid is read from UserSession.userId, which doLogin sets, so the request carries a real id
     * only after a successful login.
     */
    public static void getYSAccessToken(ResultCallback cb) {
        Map<String, String> headers = new HashMap<>(1);
        Map<String, String> params = new HashMap<>(1);
        params.put("userid", UserSession.userId);
        ServerHttp.post(ApiPaths.YS_ACCESS_TOKEN, headers, params, YSAccessTokenModel.Model.class, cb);
    }
}
