/*
 * Builds and posts the account requests for sending an SMS code, registering, logging in and
 * resetting a password, and declares the reply types each answer is parsed into. Every request
 * method fills a parameter map, adds a seconds-level timestamp from getTimeStamp, and passes it to
 * ServerHttp.post with an empty header map and a BaseModel subclass; the result comes back through
 * the caller's ResultCallback. Only login wraps the callback. On success it stores the token in
 * AppContextHolder and copies user, profile and domicile data into static UserSession fields
 * before forwarding the result, so later requests that read UserSession depend on a prior
 * successful login.
 */
package com.elvinia.mahu.client.server.extend;

import android.util.Log;

import com.elvinia.mahu.client.library.ResultCallback;
import com.elvinia.mahu.client.server.base.BaseModel;
import com.elvinia.mahu.client.server.base.ServerHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import common.ApiPaths;
import com.ab.pvia.AppContextHolder;
import common.UserSession;

public class ServerLogin {
    private static final String PARAM_PHONE = "phone";
    private static final String PARAM_CODE = "code";
    private static final String PARAM_PASSWORD = "password";
    private static final String PARAM_LOGIN_TYPE = "type";
    /**
     * Values doLogin sends as the type parameter to choose password (0) or code (1) login.
     */
    public static final int PARAM_LOGIN_TYPE_PASSWORD = 0;
    public static final int PARAM_LOGIN_TYPE_CODE = 1;
    private static final String PARAM_SMSTYPE = "smsType";
    /**
     * Values for smsType in doSendCode, one per flow: 1 register, 2 login, 3 forgotten password, 4
     * phone change.
     */
    public static final int PARAM_SMSTYPE_REGIST = 1;
    public static final int PARAM_SMSTYPE_LOGIN = 2;
    public static final int PARAM_SMSTYPE_FORGET_PASSWORD = 3;
    public static final int PARAM_SMSTYPE_CHANGE_PHONE = 4;

    private static final String PARAM_TIMESTAMP = "timestamp";

    /**
     * Empty payload type. Only its nested Model is used, as the class token ServerHttp.post parses
     * the register reply into; ForgetModel and CodeModel follow the same pattern.
     */
    public static class RegisterModel {
        public static class Model extends BaseModel<RegisterModel> {
        }
    }

    /**
     * Payload of a login reply, read by doLogin's callback. loginInfo supplies the token and user
     * id, infos supplies profile fields, and domicile is the list copied into
     * UserSession.domiciles.
     */
    public static class LoginModel {
        private LoginInfo loginInfo;

        private Infos infos;

        private ArrayList<Domicile> domicile;

        public void setLoginInfo(LoginInfo loginInfo) {
            this.loginInfo = loginInfo;
        }

        public void setInfos(Infos infos) {
            this.infos = infos;
        }

        public void setDomicile(ArrayList<Domicile> domicile) {
            this.domicile = domicile;
        }

        public LoginInfo getLoginInfo() {
            return loginInfo;
        }

        public Infos getInfos() {
            return infos;
        }

        public ArrayList<Domicile> getDomicile() {
            return domicile;
        }

        /**
         * One entry of the domicile list. Each of its eight fields becomes one key of a map in
         * UserSession.domiciles, under the field's own name.
         */
        public static class Domicile {
            private String plotID;
            private String plotName;
            private String buildingID;
            private String buildingName;
            private String doorID;
            private String doorName;
            private String domicileID;
            private String domicileName;

            public void setPlotID(String PlotID) {
                this.plotID = PlotID;
            }

            public void setPlotName(String PlotName) {
                this.plotName = PlotName;
            }

            public void setBuildingID(String BuildingID) {
                this.buildingID = BuildingID;
            }

            public void setBuildingName(String BuildingName) {
                this.buildingName = BuildingName;
            }

            public void setDoorID(String DoorID) {
                this.doorID = DoorID;
            }

            public void setDoorName(String DoorName) {
                this.doorName = DoorName;
            }

            public void setDomicileID(String DomicileID) {
                this.domicileID = DomicileID;
            }

            public void setDomicileName(String DomicileName) {
                this.domicileName = DomicileName;
            }

            public String getPlotID() {
                return plotID;
            }

            public String getPlotName() {
                return plotName;
            }

            public String getBuildingID() {
                return buildingID;
            }

            public String getBuildingName() {
                return buildingName;
            }

            public String getDoorID() {
                return doorID;
            }

            public String getDoorName() {
                return doorName;
            }

            public String getDomicileID() {
                return domicileID;
            }

            public String getDomicileName() {
                return domicileName;
            }
        }

        /**
         * Credentials from the login reply. token goes to AppContextHolder and userid to
         * UserSession, while doLogin itself does not copy secret anywhere.
         */
        public static class LoginInfo {
            private String token;
            private String secret;
            private String userid;

            public void setToken(String token) {
                this.token = token;
            }

            public void setSecret(String secret) {
                this.secret = secret;
            }

            public void setUserid(String userid) {
                this.userid = userid;
            }

            public String getToken() {
                return token;
            }

            public String getSecret() {
                return secret;
            }

            public String getUserid() {
                return userid;
            }
        }

        /**
         * Profile part of the login reply. doLogin copies every field except userPhone and
         * hasProprietor into UserSession.
         */
        public static class Infos {
            private String headPortrait;
            private String nickName;
            private String realName;
            private String userPhone;
            private String idcard;
            private boolean hasProprietor;

            public void setHeadPortrait(String HeadPortrait) {
                this.headPortrait = HeadPortrait;
            }

            public void setNickName(String NickName) {
                this.nickName = NickName;
            }

            public void setRealName(String RealName) {
                this.realName = RealName;
            }

            public void setUserPhone(String UserPhone) {
                this.userPhone = UserPhone;
            }

            public void setIdcard(String Idcard) {
                this.idcard = Idcard;
            }

            public void setHasProprietor(boolean HasProprietor) {
                this.hasProprietor = HasProprietor;
            }

            public String getHeadPortrait() {
                return headPortrait;
            }

            public String getNickName() {
                return nickName;
            }

            public String getRealName() {
                return realName;
            }

            public String getUserPhone() {
                return userPhone;
            }

            public String getIdcard() {
                return idcard;
            }

            public boolean isHasProprietor() {
                return hasProprietor;
            }
        }

        /**
         * Typed wrapper given to ServerHttp.post so the login reply is parsed with LoginModel as
         * its data; doLogin's callback casts to it.
         */
        public static class Model extends BaseModel<LoginModel> {
        }
    }

    public static class ForgetModel {
        public static class Model extends BaseModel<ForgetModel> {
        }
    }

    public static class CodeModel {
        public static class Model extends BaseModel<CodeModel> {
        }
    }

    /**
     * Requests an SMS code for phone, with smsType taken from the PARAM_SMSTYPE_ values. A null
     * smsType is sent as the text "null", because String.valueOf picks its Object overload for an
     * Integer.
     */
    public static void doSendCode(String vCodeReqId, String phone, Integer smsType, ResultCallback cb) {
        Map<String, String> headers = new HashMap<>(1);
        Map<String, String> params = new HashMap<>(3);
        params.put(PARAM_PHONE, phone);
        params.put(PARAM_SMSTYPE, String.valueOf(smsType));
        params.put(PARAM_TIMESTAMP, getTimeStamp());
        ServerHttp.post(ApiPaths.SEND_CODE, headers, params, CodeModel.Model.class, cb);
    }

    /**
     * Same parameters as doForgetPwd (phone, code, password, timestamp), but posted to the
     * register path with a RegisterModel reply type.
     */
    public static void doRegister(String phone, String password, String code, ResultCallback cb) {
        Map<String, String> headers = new HashMap<>(1);
        Map<String, String> params = new HashMap<>(4);
        params.put(PARAM_PHONE, phone);
        params.put(PARAM_CODE, code);
        params.put(PARAM_PASSWORD, password);
        params.put(PARAM_TIMESTAMP, getTimeStamp());
        ServerHttp.post(ApiPaths.REGISTER, headers, params, RegisterModel.Model.class, cb);
    }

    /**
     * Both password and code are always put in the map, so the one the chosen type does not use
     * still travels as a key, possibly with a null value.
     */
    public static void doLogin(String phone, String password, String code, Integer type, ResultCallback cb) {
        Map<String, String> headers = new HashMap<>(1);
        Map<String, String> params = new HashMap<>(5);
        params.put(PARAM_PHONE, phone);
        params.put(PARAM_PASSWORD, password);
        params.put(PARAM_CODE, code);
        params.put(PARAM_LOGIN_TYPE, String.valueOf(type));
        params.put(PARAM_TIMESTAMP, getTimeStamp());
        // The caller's cb is wrapped so the session is saved before cb sees a successful result;
        // errors and failures pass straight through.
        ServerHttp.post(ApiPaths.LOGIN, headers, params, LoginModel.Model.class, new ResultCallback() {
            @Override
            public void onError(int code, String error) {
                cb.onError(code, error);
            }

            @Override
            public void onFailure(int code, String message) {
                cb.onFailure(code, message);
            }

            @Override
            public void onResult(int code, String message, Object object) {
                // The cast sends the generic reply to the typed overload below. It relies on
                // ServerHttp having built a LoginModel.Model from the class token passed above.
                onResult(code, message, (LoginModel.Model) object);
            }

            public void onResult(int code, String message, LoginModel.Model model) {
                // The token is stored first. getLoginInfo, getInfos and getDomicile are all read
                // without null checks, so the reply must carry all three.
                AppContextHolder.setToken(model.getData().getLoginInfo().getToken());
                Log.d("tokenString", "token stored");

                // The whole payload goes to saveLogin, and selected fields are also copied into
                // static UserSession fields for direct reads.
                UserSession.saveLogin(model.getData());
                UserSession.userId = model.getData().getLoginInfo().getUserid();
                UserSession.headPortrait = model.getData().getInfos().getHeadPortrait();
                UserSession.nickName = model.getData().getInfos().getNickName();
                UserSession.realName = model.getData().getInfos().getRealName();
                UserSession.idCard = model.getData().getInfos().getIdcard();
                // Cleared first so a new login replaces the previous domiciles instead of
                // appending to them. For example, two entries from an earlier login followed by
                // one now leaves exactly one entry.
                UserSession.domiciles.clear();
                ArrayList<LoginModel.Domicile> array = model.getData().getDomicile();
                for (LoginModel.Domicile domicile : array) {
                    HashMap<String, String> item = new HashMap<>(8);
                    item.put("plotID", domicile.getPlotID());
                    item.put("plotName", domicile.getPlotName());
                    item.put("buildingID", domicile.getBuildingID());
                    item.put("buildingName", domicile.getBuildingName());
                    item.put("doorID", domicile.getDoorID());
                    item.put("doorName", domicile.getDoorName());
                    item.put("domicileID", domicile.getDomicileID());
                    item.put("domicileName", domicile.getDomicileName());
                    UserSession.domiciles.add(item);
                }
                // cb receives the same typed model only after the session is fully updated.
                cb.onResult(code, message, model);
            }
        });
    }

    /**
     * Takes the same arguments as doRegister; only the path and the reply type differ.
     */
    public static void doForgetPwd(String phone, String password, String code, ResultCallback cb) {
        Map<String, String> headers = new HashMap<>(1);
        Map<String, String> params = new HashMap<>(4);
        params.put(PARAM_PHONE, phone);
        params.put(PARAM_CODE, code);
        params.put(PARAM_PASSWORD, password);
        params.put(PARAM_TIMESTAMP, getTimeStamp());
        ServerHttp.post(ApiPaths.FORGET_PWD, headers, params, ForgetModel.Model.class, cb);
    }

    /**
     * Turns the millisecond clock into whole seconds by keeping the first ten digits of its
     * decimal text. While the count has 13 digits, this drops exactly the last three. The value
     * must have at least ten digits for substring to succeed.
     */
    public static String getTimeStamp() {
        long time = System.currentTimeMillis();
        return String.valueOf(time).substring(0, 10);

    }
}
