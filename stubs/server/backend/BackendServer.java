// Stand-in for the app's HTTP backend (the real one can't be had): a small server on loopback,
// written from the app's calls. It keeps its data in memory and computes each reply from the
// request, in the app's reply shape {errorCode, errorMsg, data}. SMS codes are printed to its log
// in place of a text message.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {
    /** Paths under the API base URL. */
    public static final String API = "/api/";
    public static final String UPDATE = "/FamilyJava/client/machine/getAppUpdate";
    public static final String FAMILY = "/FamilyClientV30/";
    /** Where the COS stand-in's files are served; it stores them under cos.dir. */
    public static final String COS = "/cos";

    private final HttpServer server;
    private final java.nio.file.Path cosDir;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** How many requests have come in. */
    public final AtomicInteger requests = new AtomicInteger();
    /** The version code that the update query offers. */
    public volatile int latestVersion = 151;

    private static class User {
        String password;
        String userId;
        String token;
        String phone;
        Map<String, Object> ownFace;
        final List<Map<String, Object>> faces = new ArrayList<>();
    }

    public BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        cosDir = java.nio.file.Files.createTempDirectory("cos");
        System.setProperty("cos.dir", cosDir.toString());
        System.setProperty("cos.endpoint", base() + COS);
        log("listening on " + base());
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last code sent to this phone for this smsType and not used yet (what its log shows). */
    public String sentCode(String phone, int smsType) {
        return codes.get(phone + "/" + smsType);
    }

    public void stop() {
        server.stop(0);
    }

    private static void log(String text) {
        System.out.println("[backend] " + text);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.incrementAndGet();
        try {
            if (path.startsWith(COS + "/")) {
                java.nio.file.Path file = cosDir.resolve(path.substring(COS.length() + 1)).normalize();
                if (!file.startsWith(cosDir) || !java.nio.file.Files.isRegularFile(file)) {
                    send(exchange, 404, "text/plain", "not found");
                    return;
                }
                byte[] bytes = java.nio.file.Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
                return;
            }
            if (path.startsWith(FAMILY)) {
                send(exchange, 200, "text/html", "<html><body><h1>社区</h1></body></html>");
                return;
            }
            if (path.equals(API + "v1/ticket")) {
                // a smart-home login ticket for the uid of the query
                String query = exchange.getRequestURI().getQuery();
                String uid = query == null ? "" : query.replaceFirst(".*uid=([^&]*).*", "$1");
                Map<String, Object> ticket = new LinkedHashMap<>();
                ticket.put("ticket", "ticket-" + uid + "-" + Long.toHexString(random.nextLong()));
                ticket.put("expire_time", 7200);
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("success", !uid.isEmpty());
                reply.put("result", uid.isEmpty() ? null : ticket);
                reply.put("t", System.currentTimeMillis());
                log("GET " + path + " uid=" + uid);
                send(exchange, 200, "application/json", gson.toJson(reply));
                return;
            }
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            log(exchange.getRequestMethod() + " " + path + " " + form.keySet());
            Map<String, Object> reply;
            if (path.equals(UPDATE)) {
                reply = update(form);
            } else if (!path.startsWith(API)) {
                send(exchange, 404, "text/plain", "not found");
                return;
            } else if (!signed(exchange, form)) {
                reply = reply(401, "签名错误", null);
            } else {
                String call = path.substring(API.length());
                User user = byToken(exchange.getRequestHeaders().getFirst("token"));
                if (call.startsWith("user/") || call.startsWith("cos/")) {
                    reply = api(call, form);
                } else if (user == null) {
                    reply = reply(403, "请先登录", null);
                } else {
                    reply = account(user, call, form);
                }
            }
            send(exchange, 200, "application/json", gson.toJson(reply));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private Map<String, Object> api(String call, Map<String, String> form) {
        String phone = form.getOrDefault("phone", "");
        switch (call) {
            case "user/sendCode":
                return sendCode(phone, form.getOrDefault("smsType", ""));
            case "user/register":
                if (users.containsKey(phone)) {
                    return reply(1001, "该手机号已注册", null);
                }
                if (!takeCode(phone, "1", form.get("code"))) {
                    return reply(1002, "验证码错误", null);
                }
                User user = new User();
                user.password = form.getOrDefault("password", "");
                user.userId = String.valueOf(100000 + users.size() + 1);
                user.phone = phone;
                users.put(phone, user);
                return reply(0, "注册成功", new HashMap<>());
            case "user/login":
                return login(phone, form);
            case "cos/key":
                Map<String, Object> key = new LinkedHashMap<>();
                key.put("tmpSecretId", "id" + random.nextInt(1_000_000));
                key.put("tmpSecretKey", "key" + random.nextInt(1_000_000));
                key.put("sessionToken", "token" + random.nextInt(1_000_000));
                key.put("expiredTime", System.currentTimeMillis() / 1000 + 1800);
                return reply(0, "", key);
            case "user/forgetPwd":
                User known = users.get(phone);
                if (known == null) {
                    return reply(1003, "该手机号未注册", null);
                }
                if (!takeCode(phone, "3", form.get("code"))) {
                    return reply(1002, "验证码错误", null);
                }
                known.password = form.getOrDefault("password", "");
                return reply(0, "成功", new HashMap<>());
            default:
                return reply(404, "未知接口 " + call, null);
        }
    }

    private Map<String, Object> sendCode(String phone, String smsType) {
        if (!phone.matches("1\\d{10}")) {
            return reply(1004, "手机号格式不正确", null);
        }
        boolean registered = users.containsKey(phone);
        if ("1".equals(smsType) && registered) {
            return reply(1001, "该手机号已注册", null);
        }
        if (("2".equals(smsType) || "3".equals(smsType)) && !registered) {
            return reply(1003, "该手机号未注册", null);
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone + "/" + smsType, code);
        log("SMS code for " + phone + " (smsType " + smsType + "): " + code);
        return reply(0, "发送成功", new HashMap<>());
    }

    private boolean takeCode(String phone, String smsType, String code) {
        return code != null && codes.remove(phone + "/" + smsType, code);
    }

    private Map<String, Object> login(String phone, Map<String, String> form) {
        User user = users.get(phone);
        if (user == null) {
            return reply(1003, "该手机号未注册", null);
        }
        boolean byCode = "1".equals(form.get("type"));
        boolean ok = byCode ? takeCode(phone, "2", form.get("code")) : user.password.equals(form.get("password"));
        if (!ok) {
            return reply(1005, byCode ? "验证码错误" : "账号或密码错误", null);
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        user.token = hex(bytes);
        Map<String, Object> loginInfo = new LinkedHashMap<>();
        loginInfo.put("token", user.token);
        loginInfo.put("secret", "");
        loginInfo.put("userid", user.userId);
        Map<String, Object> infos = new LinkedHashMap<>();
        infos.put("headPortrait", "");
        infos.put("nickName", phone.substring(7));
        infos.put("realName", "");
        infos.put("userPhone", phone);
        infos.put("idcard", "");
        infos.put("hasProprietor", false);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("loginInfo", loginInfo);
        data.put("infos", infos);
        data.put("domicile", List.of(household(user)));
        return reply(0, "登录成功", data);
    }

    private User byToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User user : users.values()) {
            if (token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    /** Every account lives in one household of the one plot. */
    private static Map<String, Object> household(User user) {
        Map<String, Object> domicile = new LinkedHashMap<>();
        domicile.put("plotID", "P1");
        domicile.put("plotName", "阳光小区");
        domicile.put("buildingID", "B1");
        domicile.put("buildingName", "1栋");
        domicile.put("doorID", "U1");
        domicile.put("doorName", "1单元");
        domicile.put("domicileID", "D" + user.userId);
        domicile.put("domicileName", "101");
        return domicile;
    }

    /**
     * The video (pvia) cameras: index code to whether it can pan and tilt. Each PTZ command is
     * kept as "code/channel/action/command".
     */
    public final Map<String, Boolean> pviaCameras = new LinkedHashMap<>(Map.of("PV1001", true, "PV1002", false));
    public final List<String> ptzCommands = new ArrayList<>();
    private static final String QUERY_TIME = "yyyyMMdd'T'HHmmss";
    private static final String RECORD_TIME = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    private Map<String, Object> pvia(String call, Map<String, String> form) {
        String code = form.getOrDefault("cameraIndexCode", "");
        String channel = form.getOrDefault("channel", "1");
        Boolean ptz = pviaCameras.get(code);
        if (ptz == null) {
            return reply(3001, "没有这个摄像机", null);
        }
        String stream = "rtsp://127.0.0.1:8554/";
        switch (call) {
            case "pvia/cameraInfo": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("cameraIndexCode", code);
                data.put("capabilitySet", ptz ? "ptz,event_audio" : "event_audio");
                data.put("chanNum", 1);
                data.put("status", 1);
                return reply(0, "ok", data);
            }
            case "pvia/liveUrl":
            case "pvia/talkUrl":
                return reply(0, "ok", Map.of("url", stream + (call.endsWith("talkUrl") ? "talk/" : "live/") + code + "/" + channel
                        + "?streamType=" + form.getOrDefault("streamType", "0")));
            case "pvia/ptz":
                synchronized (ptzCommands) {
                    ptzCommands.add(code + "/" + channel + "/" + form.get("action") + "/" + form.get("command"));
                }
                return reply(0, "ok", null);
            default: {
                // The recordings of the asked day: one from the evening before into the night,
                // one in the morning and one in the afternoon.
                long begin = Long.parseLong(form.getOrDefault("beginTime", "0"));
                long end = Long.parseLong(form.getOrDefault("endTime", "0"));
                java.util.Calendar day = java.util.Calendar.getInstance();
                day.setTimeInMillis(begin);
                day.set(java.util.Calendar.HOUR_OF_DAY, 0);
                day.set(java.util.Calendar.MINUTE, 0);
                day.set(java.util.Calendar.SECOND, 0);
                day.set(java.util.Calendar.MILLISECOND, 0);
                long midnight = day.getTimeInMillis();
                long hour = 3600_000L;
                java.text.SimpleDateFormat record = new java.text.SimpleDateFormat(RECORD_TIME, java.util.Locale.US);
                java.text.SimpleDateFormat query = new java.text.SimpleDateFormat(QUERY_TIME, java.util.Locale.US);
                List<Map<String, Object>> list = new ArrayList<>();
                for (long[] block : new long[][]{{-hour / 2, hour / 2}, {8 * hour, 9 * hour + hour / 2}, {13 * hour, 14 * hour}}) {
                    if (midnight + block[0] <= end && midnight + block[1] >= begin) {
                        list.add(Map.of("startTime", record.format(new java.util.Date(midnight + block[0])),
                                "stopTime", record.format(new java.util.Date(midnight + block[1]))));
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("url", stream + "playback/" + code + "/" + channel + "?beginTime=" + query.format(new java.util.Date(begin))
                        + "&endTime=" + query.format(new java.util.Date(end)));
                data.put("list", list);
                return reply(0, "ok", data);
            }
        }
    }

    /** The calls of a signed-in account (found by its token): common info and faces. */
    private Map<String, Object> account(User user, String call, Map<String, String> form) {
        synchronized (user) {
            switch (call) {
                case "common/info": {
                    Map<String, Object> domicile = household(user);
                    domicile.put("faceIdcardStatus", user.ownFace == null ? 0 : 1);
                    return reply(0, "ok", Map.of("domicile", List.of(domicile)));
                }
                case "face/list": {
                    String type = form.getOrDefault("type", "1");
                    Map<String, Object> own = new LinkedHashMap<>();
                    own.put("faceID", "F" + user.userId);
                    own.put("facePicture", user.ownFace == null ? "" : user.ownFace.get("facePicture"));
                    own.put("hasFace", user.ownFace != null);
                    own.put("plotNameList", List.of(plot(user)));
                    own.put("type", type);
                    own.put("typeDesc", "本人");
                    own.put("userName", user.phone);
                    List<Map<String, Object>> added = new ArrayList<>();
                    for (Map<String, Object> face : user.faces) {
                        if (type.equals(face.get("type"))) {
                            added.add(face);
                        }
                    }
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("userFace", own);
                    data.put("addedFace", added);
                    return reply(0, "ok", data);
                }
                case "pvia/cameraInfo":
                case "pvia/liveUrl":
                case "pvia/talkUrl":
                case "pvia/ptz":
                case "pvia/playbackUrl":
                    return pvia(call, form);
                case "camera/ysToken":
                    // the camera cloud's token for this account
                    return reply(0, "ok", Map.of("ysAccessToken", "ys-" + user.token));
                case "face/delete":
                    if (user.faces.removeIf(face -> face.get("faceID").equals(form.get("faceID")))) {
                        return reply(0, "删除成功", new HashMap<>());
                    }
                    return reply(2001, "没有这个人脸", null);
                case "face/addMine":
                case "face/addPropMine":
                    if (form.getOrDefault("facePicture", "").isEmpty()) {
                        return reply(2002, "缺少人脸照片", null);
                    }
                    user.ownFace = new LinkedHashMap<>(form);
                    return reply(0, "认证成功", new HashMap<>());
                case "face/addFamily":
                case "face/addPropFamily":
                    return addFace(user, call.equals("face/addFamily") ? "1" : "2", form);
                default:
                    return reply(404, "未知接口 " + call, null);
            }
        }
    }

    private static Map<String, Object> plot(User user) {
        Map<String, Object> plot = new LinkedHashMap<>();
        plot.put("domicileID", "D" + user.userId);
        plot.put("name", "阳光小区");
        plot.put("status", 1);
        plot.put("feedback", "");
        return plot;
    }

    private Map<String, Object> addFace(User user, String type, Map<String, String> form) {
        String name = form.getOrDefault("faceName", "").trim();
        if (name.isEmpty()) {
            return reply(2003, "姓名不能为空", null);
        }
        Map<String, Object> face = null;
        for (Map<String, Object> known : user.faces) {
            if (known.get("faceID").equals(form.get("faceID"))) {
                face = known;
            }
        }
        if (face == null) {
            face = new LinkedHashMap<>();
            face.put("faceID", "F" + user.userId + "_" + (user.faces.size() + 1) + "_" + random.nextInt(1000));
            user.faces.add(face);
        }
        String picture = form.getOrDefault("facePicture", String.valueOf(face.getOrDefault("facePicture", "")));
        face.put("userName", name);
        face.put("userPhone", form.getOrDefault("phone", ""));
        face.put("idCard", form.getOrDefault("idCard", ""));
        face.put("facePicture", picture);
        face.put("faceFeature", form.getOrDefault("faceFeature", ""));
        face.put("faceGroup", form.getOrDefault("faceGroup", ""));
        face.put("hasFace", !picture.isEmpty());
        face.put("status", 1);
        face.put("feedback", "");
        face.put("type", type);
        face.put("typeDesc", form.getOrDefault("relationType", "成员").isEmpty() ? "成员" : form.getOrDefault("relationType", "成员"));
        face.put("plotNameList", List.of(plot(user)));
        return reply(0, "提交成功", new HashMap<>());
    }

    private Map<String, Object> update(Map<String, String> form) {
        if (form.getOrDefault("appName", "").isEmpty()) {
            return reply(1, "appName 不能为空", null);
        }
        Map<String, Object> packageJson = new LinkedHashMap<>();
        packageJson.put("appVer", String.valueOf(latestVersion));
        packageJson.put("packageUrl", base() + "/download/" + form.get("appName") + "-" + latestVersion + ".apk");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("packageJson", packageJson);
        return reply(0, "", data);
    }

    /** The app's signature rule: MD5 of "time&name=value&..." with the fields sorted. */
    private boolean signed(HttpExchange exchange, Map<String, String> form) throws Exception {
        String time = exchange.getRequestHeaders().getFirst("time");
        String sign = exchange.getRequestHeaders().getFirst("sign");
        if (time == null || sign == null) {
            return false;
        }
        List<String> parts = new ArrayList<>();
        parts.add(time);
        TreeSet<String> fields = new TreeSet<>();
        form.forEach((k, v) -> fields.add(k + "=" + v));
        parts.addAll(fields);
        byte[] digest = MessageDigest.getInstance("MD5").digest(String.join("&", parts).getBytes(StandardCharsets.UTF_8));
        return hex(digest).equals(sign);
    }

    private static Map<String, Object> reply(int errorCode, String errorMsg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errorCode", errorCode);
        reply.put("errorMsg", errorMsg);
        reply.put("data", data);
        return reply;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
