/*
 * Holds the server URLs as mutable statics. On first load, the static block replaces the built-in
 * defaults with any values saved in the prefs, then refresh() builds each endpoint by appending a
 * path to ApiURL; firstPageUrl copies FamilyURL. Callers read the fields directly, so after ApiURL
 * or FamilyURL changes, refresh() must run again or the endpoints keep the old base.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvinia.mahu.client.start.AppMain;

/**
 * The server addresses. ApiURL and FamilyURL are loaded from the "loginInfo" prefs ("api",
 * "family"), where DebugSetUrlActivity saves them; refresh() derives the rest from them.
 */
public class ApiPaths {
    public static String ApiURL = "https://api.server.example/";
    public static String FamilyURL = "https://family.example/FamilyClientV30/";
    public static String updateUrl = "https://update-server.example/FamilyJava/client/machine/getAppUpdate";
    public static String firstPageUrl;
    public static String BASE_URL;
    public static String SEND_CODE;
    public static String REGISTER;
    public static String LOGIN;
    public static String FORGET_PWD;
    public static String cosKey;
    public static String YS_ACCESS_TOKEN;
    public static String commonInfo;
    public static String faceList;
    public static String deleteFace;
    public static String addFaceFamily;
    public static String addFaceMine;
    public static String addFacePropFamily;
    public static String addFacePropMine;
    public static String pviaCameraInfo;
    public static String pviaLiveUrl;
    public static String pviaTalkUrl;
    public static String pviaPtz;
    public static String pviaPlaybackUrl;
    /** The smart-home login ticket of the app's server (setting "ticket"). */
    public static String tuyaTicketUrl = "https://203.0.113.10:8080/api/v1/ticket";

    static {
        // Runs once, when the class is first used, so a saved value overrides the default from
        // then on.
        SharedPreferences sp = AppMain.getInstance().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        ApiURL = sp.getString("api", ApiURL);
        FamilyURL = sp.getString("family", FamilyURL);
        // updateUrl and tuyaTicketUrl are loaded only here; refresh() never rebuilds them.
        updateUrl = sp.getString("update", updateUrl);
        tuyaTicketUrl = sp.getString("ticket", tuyaTicketUrl);
        refresh();
    }

    public static void refresh() {
        firstPageUrl = FamilyURL;
        BASE_URL = ApiURL;
        // Plain concatenation with no separator, so ApiURL must end with a slash: a base ending in
        // "api/" gives "api/user/sendCode".
        SEND_CODE = ApiURL + "user/sendCode";
        REGISTER = ApiURL + "user/register";
        LOGIN = ApiURL + "user/login";
        FORGET_PWD = ApiURL + "user/forgetPwd";
        cosKey = ApiURL + "cos/key";
        YS_ACCESS_TOKEN = ApiURL + "camera/ysToken";
        commonInfo = ApiURL + "common/info";
        faceList = ApiURL + "face/list";
        deleteFace = ApiURL + "face/delete";
        addFaceFamily = ApiURL + "face/addFamily";
        addFaceMine = ApiURL + "face/addMine";
        addFacePropFamily = ApiURL + "face/addPropFamily";
        addFacePropMine = ApiURL + "face/addPropMine";
        pviaCameraInfo = ApiURL + "pvia/cameraInfo";
        pviaLiveUrl = ApiURL + "pvia/liveUrl";
        pviaTalkUrl = ApiURL + "pvia/talkUrl";
        pviaPtz = ApiURL + "pvia/ptz";
        pviaPlaybackUrl = ApiURL + "pvia/playbackUrl";
    }
}
