/*
 * Sends face-enrollment requests for the user and for family members, in a resident form and a
 * property form. Each method fills a string map, posts it with an empty header map through
 * ServerHttp to its own ApiPaths endpoint, and names AddFaceModel.Model as the response class,
 * with the outcome passed to the ResultCallback. Some optional values are left out of the map when
 * null or empty rather than sent blank.
 */
package com.elvinia.mahu.client.server.extend;

import com.elvinia.mahu.client.library.ResultCallback;
import com.elvinia.mahu.client.server.base.BaseModel;
import com.elvinia.mahu.client.server.base.ServerHttp;

import java.util.HashMap;

import common.UserSession;
import common.ApiPaths;

public class ServerEnter {

    /**
     * Keys for the face feature and picture, shared by all four requests.
     */
    private static final String PARAMS_FACE_FEATURE = "faceFeature";
    private static final String PARAMS_FACE_PICTURE = "facePicture";


    /**
     * 人脸认证(家庭成员录入)
     */
    public static void doFaceAddFamily(String family_faceID, String chamberID, String family_feature, String family_picUrl, String family_relation, String family_name, String family_tel, String family_id, ResultCallback resultCallback) {
        // A non-empty family_faceID adds faceID, which the code marks as an edit of an existing
        // entry; without it the request carries no faceID. Feature and picture are added only when
        // non-empty, while name, relation, phone, id card and domicile are always put, even when
        // null. userid comes from the static UserSession.userId.
        HashMap<String, String> header = new HashMap<>(0);
        HashMap<String, String> content = new HashMap<>(7);
        if (family_faceID != null && !family_faceID.isEmpty()) {
            //修改
            content.put("faceID", family_faceID);
        }
        content.put("faceName", family_name);
        content.put("relationType", family_relation);
        content.put("phone", family_tel);
        content.put("idCard", family_id);
        content.put("domicileID", chamberID);
        if(family_feature!=null&&!family_feature.isEmpty())content.put(PARAMS_FACE_FEATURE, family_feature);
        if(family_picUrl!=null&&!family_picUrl.isEmpty())content.put(PARAMS_FACE_PICTURE, family_picUrl);
        content.put("userid", UserSession.userId);
        ServerHttp.post(ApiPaths.addFaceFamily, header, content, ServerEnter.AddFaceModel.Model.class, resultCallback);
    }

    /**
     * 人脸认证(本人录入)
     */
    public static void doFaceAddMine(String mine_feature, String mine_identity, ResultCallback resultCallback) {
        HashMap<String, String> header = new HashMap<>(0);
        HashMap<String, String> content = new HashMap<>(4);
        content.put(PARAMS_FACE_FEATURE, mine_feature);
        content.put(PARAMS_FACE_PICTURE, mine_identity);
        content.put("userid", UserSession.userId);
        ServerHttp.post(ApiPaths.addFaceMine, header, content, ServerEnter.AddFaceModel.Model.class, resultCallback);
    }

    /**
     * 物业人脸录入(家庭成员录入)
     */
    public static void doFaceAddPropFamily(String group_chamberID, String family_feature, String family_picture, String family_name, String family_tel, String family_id, ResultCallback resultCallback) {
        // group_chamberID goes out as faceGroup only when non-empty; unlike the resident forms,
        // this request sends no userid.
        HashMap<String, String> header = new HashMap<>(0);
        HashMap<String, String> content = new HashMap<>(4);
        if (group_chamberID != null && !group_chamberID.isEmpty()) {
            content.put("faceGroup", group_chamberID);
        }
        content.put("faceName", family_name);
        content.put("phone", family_tel);
        if(family_feature!=null&&!family_feature.isEmpty())content.put(PARAMS_FACE_FEATURE, family_feature);
        if(family_picture!=null&&!family_picture.isEmpty())content.put(PARAMS_FACE_PICTURE, family_picture);
        content.put("idCard", family_id);
        ServerHttp.post(ApiPaths.addFacePropFamily, header, content, ServerEnter.AddFaceModel.Model.class, resultCallback);
    }

    /**
     * 物业人脸录入(本人录入)
     */
    public static void doFaceAddPropMine(String mine_feature, String mine_identity, ResultCallback resultCallback) {
        // Same two keys as doFaceAddMine, but without userid, and values are put without empty
        // checks.
        HashMap<String, String> header = new HashMap<>(0);
        HashMap<String, String> content = new HashMap<>(2);
        content.put(PARAMS_FACE_FEATURE, mine_feature);
        content.put(PARAMS_FACE_PICTURE, mine_identity);
        ServerHttp.post(ApiPaths.addFacePropMine, header, content, ServerEnter.AddFaceModel.Model.class, resultCallback);
    }

    /**
     * Empty payload type, so the parsed reply keeps nothing beyond what BaseModel itself defines.
     */
    public static class AddFaceModel {

        public static class Model extends BaseModel<ServerEnter.AddFaceModel> {

        }

    }
}
