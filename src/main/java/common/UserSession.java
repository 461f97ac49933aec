package common;

import com.elvinia.mahu.client.server.extend.ServerLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The signed-in user: what the last login returned, and the account (phone) it was made with.
 */
public class UserSession {
    public static String account = "";
    public static String userId;
    public static String headPortrait;
    public static String nickName;
    public static String realName;
    public static List<HashMap<String, String>> domiciles = new ArrayList<>();
    private static ServerLogin.LoginModel login;

    public static void saveLogin(ServerLogin.LoginModel model) {
        login = model;
    }

    public static ServerLogin.LoginModel getInstance() {
        return login;
    }
}
