// Stand-in for the app's REST back end (the basic common, property and TV-box services), which
// can't be had: a small HTTP server on 127.0.0.1 that serves the paths the app calls from the
// in-memory BackendData, computing each answer from the request (the JDK's HttpServer). Start it with
//   mvn -q exec:java -Dexec.mainClass=zhwy.backend.BackendServer [-Dexec.args=PORT]
// and point the app at it with -Dzhwy.api.host=http://127.0.0.1:PORT/.
package zhwy.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {

    private static final Gson GSON = new Gson();

    private final BackendData data;
    private final BridgeBackend bridge;
    private final AtomicInteger requestCount = new AtomicInteger();
    private HttpServer server;

    public BackendServer(BackendData data) {
        this.data = data;
        this.bridge = new BridgeBackend(data);
    }

    /**
     * Starts on 127.0.0.1 (port 0: a free one) and returns the base URL.
     */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void shutdown() {
        server.stop(0);
    }

    /** The part of the back end that the web bridge and the voice commands call. */
    public BridgeBackend bridge() {
        return bridge;
    }

    public int getRequestCount() {
        return requestCount.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        requestCount.incrementAndGet();
        String path = exchange.getRequestURI().getPath();
        byte[] file;
        synchronized (data) {
            file = data.files.get(path);
        }
        if (file != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, file.length == 0 ? -1 : file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        String upload = path.startsWith("/api/common/oss/") ? bridge.upload(path, body(exchange)) : null;
        Response response = upload != null ? new Response(200, upload) : dispatch(path, params(exchange));
        byte[] body = response.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(response.code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static class Response {
        final int code;
        final String body;

        Response(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(BackendData.sample());
        System.out.println("back end stand-in at " + server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8090));
        Thread.currentThread().join();
    }

    private Response dispatch(String path, Map<String, String> p) {
        synchronized (data) {
            switch (path) {
                case "/api/base/uc/unifyAuth":
                    return login(p.get("mobile"), p.get("password"));
                case "/api/base/uc/getAppMsgSetting":
                    return appMsgSetting(p.get("mobile"));
                case "/api/base/uc/saveAppMsgSetting":
                    return saveAppMsgSetting(p);
                case "/api/base/uc/updateFingerClientId":
                    return updateClientId(p.get("mobile"), p.get("clientId"));
                case "/api/property/house/getUserHouses":
                    return userHouses(p.get("globalId"));
                case "/api/property/user/getLoginUser":
                    return loginUser(p.get("id"));
                case "/api/property/guard/getGuardPassword":
                    return guardPassword(p.get("projectId"), p.get("houseNum"));
                case "/api/property/guard/getBuletoothPwd":
                    return bluetoothPasswords(p.get("custGlobalId"));
                case "/api/property/msg/getOverAllUnreadCount":
                    return unreadCount(p.get("projectId"), p.get("houseNum"));
                case "/api/base/uc/saveLocation":
                    return saveLocation(p.get("mobile"), p.get("longitude"), p.get("latitude"));
                case "/api/base/common/getAppRelease":
                    return appRelease(p.get("packageName"), p.get("host"));
                case "/api/tvbox/camera/getYingShiParm":
                    return cameraParm(p.get("cameraId"));
                case "/api/property/house/getProprietor":
                    return proprietor(p.get("projectId"), p.get("houseNum"));
                case "/api/property/house/getResidentList":
                    return residents(p.get("projectId"), p.get("houseNum"));
                case "/api/work/staff/findByCustGlobalId":
                    return staff(p.get("custGlobalId"));
                case "/api/property/guard/saveAdministratorOpenDoorRecord":
                    return administratorOpening(p.get("deviceSn"), p.get("staffId"), p.get("openTime"));
                default:
                    String answer = bridge.answer(path, p);
                    return answer == null ? new Response(404, "") : new Response(200, answer);
            }
        }
    }

    private Response login(String mobile, String password) {
        BackendData.User user = data.usersByMobile.get(mobile);
        if (user == null) {
            return fail("1001", "用户不存在");
        }
        if (!user.password.equals(password)) {
            return fail("1002", "密码错误");
        }
        JsonObject cust = new JsonObject();
        cust.addProperty("globalId", user.globalId);
        cust.addProperty("mobile", user.mobile);
        cust.addProperty("nickName", user.nickName);
        cust.add("authModules", GSON.toJsonTree(user.authModules));
        return data(cust);
    }

    private Response appMsgSetting(String mobile) {
        BackendData.User user = data.usersByMobile.get(mobile);
        if (user == null) {
            return fail("1001", "用户不存在");
        }
        JsonObject setting = GSON.toJsonTree(user.settings).getAsJsonObject();
        setting.addProperty("mobile", user.mobile);
        return data(setting);
    }

    private Response saveAppMsgSetting(Map<String, String> p) {
        BackendData.User user = data.usersByMobile.get(p.get("mobile"));
        if (user == null) {
            return fail("1001", "用户不存在");
        }
        for (String key : new String[]{"wakeUp", "sound", "popFlag", "floatFlag", "lockFlag"}) {
            if (p.containsKey(key)) {
                user.settings.put(key, p.get(key));
            }
        }
        return ok();
    }

    private Response updateClientId(String mobile, String clientId) {
        BackendData.User user = data.usersByMobile.get(mobile);
        if (user == null) {
            return fail("1001", "用户不存在");
        }
        user.clientId = clientId;
        return ok();
    }

    private Response saveLocation(String mobile, String longitude, String latitude) {
        if (!data.usersByMobile.containsKey(mobile)) {
            return fail("1001", "用户不存在");
        }
        data.locations.put(mobile, longitude + "," + latitude);
        return ok();
    }

    /**
     * The release; an apkPath on this server is answered as a full URL of the host asked.
     */
    private Response appRelease(String packageName, String host) {
        BackendData.Release release = data.releases.get(packageName);
        if (release == null) {
            return fail("4001", "没有发布");
        }
        JsonObject vo = GSON.toJsonTree(release).getAsJsonObject();
        if (release.apkPath.startsWith("/")) {
            vo.addProperty("apkPath", "http://" + host + release.apkPath);
        }
        return data(vo);
    }

    private Response userHouses(String globalId) {
        BackendData.User user = data.userByGlobalId(globalId);
        if (user == null) {
            return fail("1001", "用户不存在");
        }
        List<JsonObject> houses = new ArrayList<>();
        for (BackendData.House house : user.houses) {
            JsonObject vo = new JsonObject();
            for (String key : new String[]{"id", "type", "houseId", "oemCode", "projectId", "houseNum", "projectName", "buildingId"}) {
                vo.add(key, GSON.toJsonTree(house).getAsJsonObject().get(key));
            }
            houses.add(vo);
        }
        return list(houses);
    }

    private Response loginUser(String houseRecordId) {
        BackendData.House house = data.house(houseRecordId);
        if (house == null) {
            return fail("2001", "房产不存在");
        }
        BackendData.User owner = data.owner(house);
        JsonObject vo = new JsonObject();
        vo.addProperty("id", house.id);
        vo.addProperty("userId", house.userId);
        vo.addProperty("name", house.userName);
        vo.addProperty("mobile", owner.mobile);
        vo.addProperty("globalId", owner.globalId);
        vo.addProperty("openId", house.openId);
        vo.addProperty("projectId", house.projectId);
        vo.addProperty("houseId", house.houseId);
        vo.addProperty("householdType", house.type);
        return data(vo);
    }

    private Response guardPassword(String projectId, String houseNum) {
        BackendData.House house = data.house(projectId, houseNum);
        return house == null ? fail("2001", "房产不存在") : data(GSON.toJsonTree(house.guardPassword));
    }

    private Response bluetoothPasswords(String custGlobalId) {
        BackendData.User user = data.userByGlobalId(custGlobalId);
        return user == null ? fail("1001", "用户不存在") : list(user.bluetoothPasswords);
    }

    private Response unreadCount(String projectId, String houseNum) {
        BackendData.House house = data.house(projectId, houseNum);
        return house == null ? fail("2001", "房产不存在") : data(GSON.toJsonTree(house.unreadMessages));
    }

    private Response cameraParm(String cameraId) {
        String token = data.cameraTokens.get(cameraId);
        if (token == null) {
            return fail("3001", "摄像头不存在");
        }
        JsonObject vo = new JsonObject();
        vo.addProperty("accessToken", token);
        vo.addProperty("validateCode", cameraId.toUpperCase());
        return data(vo);
    }

    private Response proprietor(String projectId, String houseNum) {
        BackendData.House house = data.house(projectId, houseNum);
        if (house == null) {
            return fail("2001", "房产不存在");
        }
        JsonObject vo = new JsonObject();
        vo.addProperty("name", house.userName);
        vo.addProperty("phone", data.owner(house).mobile);
        vo.addProperty("projectName", house.projectName);
        vo.addProperty("houseNum", house.houseNum);
        return data(vo);
    }

    private Response residents(String projectId, String houseNum) {
        BackendData.House house = data.house(projectId, houseNum);
        if (house == null) {
            return fail("2001", "房产不存在");
        }
        List<JsonObject> residents = new ArrayList<>();
        for (String[] resident : house.residents) {
            JsonObject vo = new JsonObject();
            vo.addProperty("name", resident[0]);
            vo.addProperty("mobile", resident[1]);
            residents.add(vo);
        }
        return list(residents);
    }

    private Response staff(String custGlobalId) {
        String staffId = data.staffIds.get(custGlobalId);
        if (staffId == null) {
            return fail("5001", "不是物业员工");
        }
        JsonObject vo = new JsonObject();
        vo.addProperty("staffId", staffId);
        return data(vo);
    }

    private Response administratorOpening(String deviceSn, String staffId, String openTime) {
        if (!data.staffIds.containsValue(staffId)) {
            return fail("5001", "不是物业员工");
        }
        data.administratorOpenings.add(deviceSn + " by " + staffId + " at " + openTime);
        return ok();
    }

    private static JsonObject answer(boolean success, String code, String desc) {
        JsonObject json = new JsonObject();
        json.addProperty("success", success);
        json.addProperty("code", code);
        json.addProperty("desc", desc);
        return json;
    }

    private static Response json(JsonObject json) {
        return new Response(200, json.toString());
    }

    private static Response ok() {
        return json(answer(true, "200", "成功"));
    }

    private static Response fail(String code, String desc) {
        return json(answer(false, code, desc));
    }

    private static Response data(com.google.gson.JsonElement value) {
        JsonObject json = answer(true, "200", "成功");
        json.add("data", value);
        return json(json);
    }

    private static Response list(List<?> values) {
        JsonObject json = answer(true, "200", "成功");
        json.add("dataList", GSON.toJsonTree(values));
        return json(json);
    }

    /**
     * The query parameters, and for a form POST the form fields; "host" is the Host asked.
     */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("host", exchange.getRequestHeaders().getFirst("Host"));
        decode(exchange.getRequestURI().getRawQuery(), params);
        decode(new String(body(exchange), StandardCharsets.UTF_8), params);
        return params;
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        return body.toByteArray();
    }

    private static void decode(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }
}
