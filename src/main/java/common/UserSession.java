package common;

import com.elvinia.mahu.client.server.extend.ServerLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The signed-in user: what the last login returned, the account (phone) it was made with, and
 * what the face screens learn (the face id, the plots joined, the household list of the common info).
 */
public class UserSession {
    public static String account = "";
    public static String userId;
    public static String headPortrait;
    public static String nickName;
    public static String realName;
    public static String idCard;
    public static String faceId;
    public static String joinedPlotName = "";
    public static List<HashMap<String, ?>> domiciles = new ArrayList<>();
    private static ServerLogin.LoginModel login;

    public static void saveLogin(ServerLogin.LoginModel model) {
        login = model;
    }

    public static ServerLogin.LoginModel getInstance() {
        return login;
    }
}
