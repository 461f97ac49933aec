/*
 * Requests the logged-in user's common information from the server and describes the reply.
 * getCommonInfo posts the user id and a timestamp through ServerHttp with CommonInfoModel.Model as
 * the response class. That class wraps CommonInfoModel in BaseModel, and the nested beans give the
 * shape of its payload: the user's dwellings, profile details and plots, each plot carrying its
 * own dwelling list. The result reaches the caller through the ResultCallback, as ServerHttp
 * delivers it.
 */
package com.elvinia.mahu.client.server.extend;

import com.elvinia.mahu.client.library.ResultCallback;
import com.elvinia.mahu.client.server.base.BaseModel;
import com.elvinia.mahu.client.server.base.ServerHttp;
import com.elvinia.mahu.client.surface.base.DataJSObject;

import java.util.ArrayList;
import java.util.HashMap;

import common.UserSession;
import common.ApiPaths;

public class ServerCommonInfo {

    /**
     * The header map stays empty and the params map is sized for its two entries; the user id is
     * read from the session's login info on the caller's thread, so if getLoginInfo() returns null
     * the call throws here before any request is sent.
     */
    public static void getCommonInfo(ResultCallback callback) {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>(2);
        params.put("userid", UserSession.getInstance().getLoginInfo().getUserid());
        params.put("timestamp", DataJSObject.timestamp());
        ServerHttp.post(ApiPaths.commonInfo, headers, params, CommonInfoModel.Model.class,
                        callback);
    }

    /**
     * Payload of the common-info reply: the user's dwellings, profile and plots; each list or
     * object is null when it was never set.
     */
    public static class CommonInfoModel{

        /**
         * Top-level dwellings of the user; each Plots entry carries its own list of the same bean.
         */
        private ArrayList<Domicile> domicile;
        private Infos               infos;
        private ArrayList<Plots>    plots;

        public ArrayList<Domicile> getDomicile() {
            return domicile;
        }

        public Infos getInfos() {
            return infos;
        }

        public ArrayList<Plots> getPlots() {
            return plots;
        }

        public void setDomicile(ArrayList<Domicile> domicile) {
            this.domicile = domicile;
        }

        public void setInfos(Infos infos) {
            this.infos = infos;
        }

        public void setPlots(ArrayList<Plots> plots) {
            this.plots = plots;
        }

        /**
         * The class handed to ServerHttp.post; its type argument ties the parsed payload to
         * CommonInfoModel.
         */
        public static class Model extends BaseModel<CommonInfoModel> {
        }

        /**
         * One dwelling with the ids and names of its plot, building, domicile and door; the same
         * shape appears at the top level and inside each Plots entry.
         */
        public static class Domicile {

            private String  buildingID;
            private String  buildingName;
            private String  domicileID;
            private String  domicileName;
            private String  doorID;
            private String  doorName;
            /**
             * Integer rather than int, so an absent status stays null instead of reading 0.
             */
            private Integer faceIdcardStatus;
            private String  plotID;
            private String  plotName;

            public String getBuildingID() {
                return buildingID;
            }

            public String getBuildingName() {
                return buildingName;
            }

            public String getDomicileID() {
                return domicileID;
            }

            public String getDomicileName() {
                return domicileName;
            }

            public String getDoorID() {
                return doorID;
            }

            public String getDoorName() {
                return doorName;
            }

            public Integer getFaceIdcardStatus() {
                return faceIdcardStatus;
            }

            public String getPlotID() {
                return plotID;
            }

            public String getPlotName() {
                return plotName;
            }

            public void setBuildingID(String buildingID) {
                this.buildingID = buildingID;
            }

            public void setBuildingName(String buildingName) {
                this.buildingName = buildingName;
            }

            public void setDomicileID(String domicileID) {
                this.domicileID = domicileID;
            }

            public void setDomicileName(String domicileName) {
                this.domicileName = domicileName;
            }

            public void setDoorID(String doorID) {
                this.doorID = doorID;
            }

            public void setDoorName(String doorName) {
                this.doorName = doorName;
            }

            public void setFaceIdcardStatus(Integer faceIdcardStatus) {
                this.faceIdcardStatus = faceIdcardStatus;
            }

            public void setPlotID(String plotID) {
                this.plotID = plotID;
            }

            public void setPlotName(String plotName) {
                this.plotName = plotName;
            }
        }

        /**
         * Profile details of the user; hasProprietor is a primitive, so it reads false when never
         * set, and its is-getter names the bean property hasProprietor.
         */
        public static class Infos {

            private String headPortrait;
            private String idcard;
            private boolean hasProprietor;
            private String nickName;
            private String propertyManagePlotName;
            private String realName;
            private String userPhone;

            public boolean isHasProprietor() {
                return hasProprietor;
            }

            public void setHasProprietor(boolean hasProprietor) {
                this.hasProprietor = hasProprietor;
            }


            public String getHeadPortrait() {
                return headPortrait;
            }

            public String getIdcard() {
                return idcard;
            }

            public String getNickName() {
                return nickName;
            }

            public String getPropertyManagePlotName() {
                return propertyManagePlotName;
            }

            public String getRealName() {
                return realName;
            }

            public String getUserPhone() {
                return userPhone;
            }

            public void setHeadPortrait(String headPortrait) {
                this.headPortrait = headPortrait;
            }

            public void setIdcard(String idcard) {
                this.idcard = idcard;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setPropertyManagePlotName(String propertyManagePlotName) {
                this.propertyManagePlotName = propertyManagePlotName;
            }

            public void setRealName(String realName) {
                this.realName = realName;
            }

            public void setUserPhone(String userPhone) {
                this.userPhone = userPhone;
            }
        }

        /**
         * Bean holding secret, token and userid strings with plain getters and setters.
         */
        public static class LoginInfo {
            private String secret;
            private String token;
            private String userid;

            public String getSecret() {
                return secret;
            }

            public void setSecret(String secret) {
                this.secret = secret;
            }

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public String getUserid() {
                return userid;
            }

            public void setUserid(String userid) {
                this.userid = userid;
            }
        }

        /**
         * A plot with its id, its name and the dwellings under it, reusing the Domicile bean.
         */
        public static class Plots {

            private ArrayList<Domicile> domicile;
            private String              plotID;
            private String              plotName;

            public ArrayList<Domicile> getDomicile() {
                return domicile;
            }

            public String getPlotID() {
                return plotID;
            }

            public String getPlotName() {
                return plotName;
            }

            public void setDomicile(ArrayList<Domicile> domicile) {
                this.domicile = domicile;
            }

            public void setPlotID(String plotID) {
                this.plotID = plotID;
            }

            public void setPlotName(String plotName) {
                this.plotName = plotName;
            }
        }
    }
}
