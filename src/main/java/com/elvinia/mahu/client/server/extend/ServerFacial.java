/*
 * Deletes a face record and fetches the face list for the user, both as posts through ServerHttp
 * that report to a ResultCallback. getFaces parses the reply into FaceModel.Model, whose FaceModel
 * payload holds the user's own face as UserFace and the faces the user has added as AddedFace,
 * each with a per-dwelling status list of Domicile beans. deleteFace parses into
 * DeleteModel.Model, whose payload class has no fields. Several bean fields, such as faceID,
 * faceFeature, facePicture and faceGroup, use the same names as the keys ServerEnter posts.
 */
package com.elvinia.mahu.client.server.extend;

import com.elvinia.mahu.client.library.ResultCallback;
import com.elvinia.mahu.client.server.base.BaseModel;
import com.elvinia.mahu.client.server.base.ServerHttp;
import com.elvinia.mahu.client.surface.base.DataJSObject;

import java.util.HashMap;
import java.util.List;

import common.UserSession;
import common.ApiPaths;

public class ServerFacial {

    /**
     * 删除人脸信息
     */
    public static void deleteFace(String faceID, ResultCallback resultCallback) {
        // Sends the face id with the session's user id and empty headers; a null faceID is put
        // into the map as it is.
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("faceID", faceID);
        params.put("userid", UserSession.userId);
        ServerHttp.post(ApiPaths.deleteFace, headers, params, DeleteModel.Model.class,
                        resultCallback);
    }

    /**
     * 获取人脸列表
     */
    public static void getFaces(int type, ResultCallback resultCallback) {
        HashMap<String, String> headers = new HashMap<>();
        // Raw HashMap; type is turned into text by concatenation, so 2 is sent as "2", and the
        // timestamp is taken from DataJSObject at call time.
        HashMap params = new HashMap();
        params.put("userid", UserSession.userId);
        params.put("timestamp", DataJSObject.timestamp());
        params.put("type", type + "");
        ServerHttp.post(ApiPaths.faceList, headers, params, FaceModel.Model.class, resultCallback);
    }

    /**
     * Payload of the face list: userFace is the user's own entry and addedFace the entries the
     * user has added; either is null when never set.
     */
    public static class FaceModel {

        private List<AddedFace> addedFace;
        private UserFace        userFace;

        public List<AddedFace> getAddedFace() {
            return addedFace;
        }

        public UserFace getUserFace() {
            return userFace;
        }

        public void setAddedFace(List<AddedFace> addedFace) {
            this.addedFace = addedFace;
        }

        public void setUserFace(UserFace userFace) {
            this.userFace = userFace;
        }

        /**
         * Response class handed to ServerHttp.post in getFaces; its type argument ties the parsed
         * payload to FaceModel.
         */
        public static class Model extends BaseModel<FaceModel> {

        }

        /**
         * The user's own face entry; hasFace is a primitive that reads false when never set, and
         * it is exposed through getHasFace rather than an is-getter.
         */
        public static class UserFace {

            private String       faceID;
            private String       facePicture;
            private boolean      hasFace;
            /**
             * Per-dwelling entries of FaceModel.Domicile, a different bean from the dwelling class
             * in ServerCommonInfo.
             */
            private List<Domicile> plotNameList;
            private String       type;
            private String       typeDesc;
            private String       userName;

            public String getFaceID() {
                return faceID;
            }

            public String getFacePicture() {
                return facePicture;
            }

            public boolean getHasFace() {
                return hasFace;
            }

            public List<Domicile> getPlotNameList() {
                return plotNameList;
            }

            public String getType() {
                return type;
            }

            public String getTypeDesc() {
                return typeDesc;
            }

            public String getUserName() {
                return userName;
            }

            public void setFaceID(String faceID) {
                this.faceID = faceID;
            }

            public void setFacePicture(String facePicture) {
                this.facePicture = facePicture;
            }

            public void setHasFace(boolean hasFace) {
                this.hasFace = hasFace;
            }

            public void setPlotNameList(List<Domicile> plotNameList) {
                this.plotNameList = plotNameList;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setTypeDesc(String typeDesc) {
                this.typeDesc = typeDesc;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }
        }

        /**
         * A dwelling's id and name with a status and feedback for the face entry there; status is
         * an int, so it reads 0 when never set.
         */
        public static class Domicile {

            private String domicileID;
            private String feedback;
            private String name;
            private int    status;

            public String getDomicileID() {
                return domicileID;
            }

            public String getFeedback() {
                return feedback;
            }

            public String getName() {
                return name;
            }

            public int getStatus() {
                return status;
            }

            public void setDomicileID(String domicileID) {
                this.domicileID = domicileID;
            }

            public void setFeedback(String feedback) {
                this.feedback = feedback;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }

        /**
         * An added face; besides every field of UserFace it carries the feature, group, id card,
         * phone, status and feedback.
         */
        public static class AddedFace {

            private String       faceFeature;
            private String       faceGroup;
            private String       faceID;
            private String       facePicture;
            private String       feedback;
            private boolean      hasFace;
            private String       idCard;
            private List<Domicile> plotNameList;
            /**
             * Primitive int, so an entry without a status reads 0, the same as Domicile.status.
             */
            private int          status;
            private String       type;
            private String       typeDesc;
            private String       userName;
            private String       userPhone;

            public String getFaceFeature() {
                return faceFeature;
            }

            public String getFaceGroup() {
                return faceGroup;
            }

            public String getFaceID() {
                return faceID;
            }

            public String getFacePicture() {
                return facePicture;
            }

            public String getFeedback() {
                return feedback;
            }

            public boolean getHasFace() {
                return hasFace;
            }

            public String getIdCard() {
                return idCard;
            }

            public List<Domicile> getPlotNameList() {
                return plotNameList;
            }

            public int getStatus() {
                return status;
            }

            public String getType() {
                return type;
            }

            public String getTypeDesc() {
                return typeDesc;
            }

            public String getUserName() {
                return userName;
            }

            public String getUserPhone() {
                return userPhone;
            }

            /**
             * Returns the same field as getHasFace, so either name reads the flag.
             */
            public boolean isHasFace() {
                return hasFace;
            }

            public void setFaceFeature(String faceFeature) {
                this.faceFeature = faceFeature;
            }

            public void setFaceGroup(String faceGroup) {
                this.faceGroup = faceGroup;
            }

            public void setFaceID(String faceID) {
                this.faceID = faceID;
            }

            public void setFacePicture(String facePicture) {
                this.facePicture = facePicture;
            }

            public void setFeedback(String feedback) {
                this.feedback = feedback;
            }

            public void setHasFace(boolean hasFace) {
                this.hasFace = hasFace;
            }

            public void setIdCard(String idCard) {
                this.idCard = idCard;
            }

            public void setPlotNameList(List<Domicile> plotNameList) {
                this.plotNameList = plotNameList;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setTypeDesc(String typeDesc) {
                this.typeDesc = typeDesc;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public void setUserPhone(String userPhone) {
                this.userPhone = userPhone;
            }
        }
    }

    /**
     * Payload type for the delete reply; it has no fields, so the parsed result holds only what
     * BaseModel itself defines.
     */
    public static class DeleteModel {

        public static class Model extends BaseModel<DeleteModel> {

        }

    }
}
