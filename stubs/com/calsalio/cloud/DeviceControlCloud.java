// Stand-in for the device cloud's device-control API (the paths that open.lib calls), which can't
// be had: routes on DeviceCloudServer answering from in-memory apps, devices, protocols, rooms,
// messages and users, checking the access token and the signatures. The cloud's MQTT pushes are
// not played here: tests publish them to a broker as the cloud would.
package com.calsalio.cloud;

import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static com.calsalio.cloud.DeviceCloudServer.fail;
import static com.calsalio.cloud.DeviceCloudServer.ok;

public class DeviceControlCloud {
    public static final int TOKEN_INVALID = 100010101, SIGN_INVALID = 100010102, NOT_FOUND = 100010200,
            DEVICE_OFFLINE = 100022006;

    /** A device as the cloud keeps it. */
    public static class Device {
        public String deviceId, macAddress, userKey;
        public int productId, deviceTypeId, deviceSubtypeId, onlineStatus = 1;
        public String deviceCode = "code";
        public transient JsonObject config = new JsonObject(), run = new JsonObject(), error = new JsonObject();
        public transient Map<String, List<String>> history = new ConcurrentHashMap<>();
        public transient List<String> offlineCommands = new ArrayList<>();
        public transient String firmware = "1.0.0", upgradingTo;
        public transient int progress;
        public transient List<String> users = new ArrayList<>();
    }

    public final DeviceCloudServer server;
    private final String appId, appKey;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final Map<String, Device> devices = new ConcurrentHashMap<>();
    /** Per product: the protocol (as the cloud sends it), its date, and its polling settings. */
    public final Map<Integer, String> protocols = new ConcurrentHashMap<>();
    public final Map<Integer, String> protocolDates = new ConcurrentHashMap<>();
    public final Map<Integer, String> digitals = new ConcurrentHashMap<>();
    public final Map<String, String> firmwares = new ConcurrentHashMap<>();
    public final Map<String, String> rooms = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> messages = new LinkedHashMap<>();
    public final Map<String, String> accounts = new ConcurrentHashMap<>();
    public final List<String> feedback = new ArrayList<>();
    public final Map<String, String> configurations = new ConcurrentHashMap<>();
    private final Map<String, String> randomCodes = new ConcurrentHashMap<>();

    public DeviceControlCloud(DeviceCloudServer server, String appId, String appKey) {
        this.server = server;
        this.appId = appId;
        this.appKey = appKey;
        server.route("/v1/app/authorize", call -> {
            String error = checkSign(call);
            if (error != null) return error;
            String token = UUID.randomUUID().toString();
            tokens.put(token, appId);
            return ok(token);
        });
        server.route("/v1/device/getBind", call -> user(call, () -> ok(new ArrayList<>(devices.values()))));
        server.route("/v1/device/getDeviceInfo", call -> device(call, d -> ok(d)));
        server.route("/v1/device/config/get", call -> device(call, d -> ok(d.config)));
        server.route("/v1/device/data/get", call -> device(call, d -> d.onlineStatus == 1 ? ok(d.run) : fail(DEVICE_OFFLINE, "device offline")));
        server.route("/v1/device/data/getErrorData", call -> device(call, d -> ok(d.error)));
        server.route("/v1/device/config/set", call -> device(call, d -> {
            String json = call.fields.get("json");
            if ("0".equals(call.fields.get("isOfflineSend"))) {
                d.offlineCommands.add(json);
                return ok(null);
            }
            if (d.onlineStatus != 1) return fail(DEVICE_OFFLINE, "device offline");
            JsonObject control = JsonParser.parseString(json).getAsJsonObject();
            control.remove("updateFlag");
            for (String key : control.keySet()) d.config.add(key, control.get(key));
            record(d, "config", d.config.toString());
            return ok(null);
        }));
        server.route("/v1/device/config/setConfiguration", call -> device(call, d -> {
            configurations.put(d.deviceId, call.fields.get("extraData"));
            return ok(null);
        }));
        server.route("/v1/device/data/query", call -> device(call, d -> {
            List<String> list = d.history.get(call.fields.get("message"));
            if (list == null) return fail(NOT_FOUND, "no data of kind " + call.fields.get("message"));
            int position = Integer.parseInt(call.fields.getOrDefault("position", "0"));
            return position < list.size() ? ok(list.get(list.size() - 1 - position)) : fail(NOT_FOUND, "no data at " + position);
        }));
        server.route("/v1/device/protocol/query", call -> device(call, d -> {
            String protocol = protocols.get(d.productId);
            if (protocol == null) return fail(NOT_FOUND, "no protocol");
            for (com.google.gson.JsonElement message : JsonParser.parseString(protocol).getAsJsonObject().getAsJsonArray("list")) {
                if (message.getAsJsonObject().get("type").getAsString().equals(call.fields.get("message"))) return ok(message.toString());
            }
            return fail(NOT_FOUND, "no protocol for " + call.fields.get("message"));
        }));
        server.route("/v1/protoManage/getProtocolListByProductId", call -> user(call, () -> {
            int productId = Integer.parseInt(call.fields.getOrDefault("productId", "0"));
            Device d = devices.get(String.valueOf(call.fields.get("deviceId")));
            if (productId == 0 && d != null) productId = d.productId;
            String protocol = protocols.get(productId);
            if (protocol == null) return fail(NOT_FOUND, "no protocol for product " + productId);
            return ok(protocolDates.get(productId).equals(call.fields.get("protocolDate")) ? "" : protocol);
        }));
        server.route("/v1/device/getParamValue", call -> {
            String digital = digitals.get(Integer.parseInt(call.fields.get("name")));
            if (digital == null) return fail(NOT_FOUND, "no parameter " + call.fields.get("name"));
            JsonObject value = new JsonObject();
            value.addProperty("value", digital);
            return ok(value);
        });
        server.route("/v1/device/auth/getDeviceAuthUser", call -> device(call, d -> {
            List<Map<String, String>> users = new ArrayList<>();
            for (String account : d.users) users.add(userOf(account));
            return ok(users);
        }));
        server.route("/v1/user/getUserByAccount", call -> user(call, () ->
                accounts.containsKey(call.fields.get("account")) ? ok(userOf(call.fields.get("account"))) : fail(NOT_FOUND, "no such user")));
        server.route("/v1/device/auth/invite", call -> device(call, d -> {
            if (!accounts.containsKey(call.fields.get("account"))) return fail(NOT_FOUND, "no such user");
            d.users.add(call.fields.get("account"));
            return ok(null);
        }));
        server.route("/v1/device/auth/del", call -> device(call, d -> {
            boolean removed = d.users.removeIf(account -> accounts.get(account).equals(call.fields.get("userId")));
            return removed ? ok(null) : fail(NOT_FOUND, "user not shared");
        }));
        server.route("/v1/device/upgrade/check", call -> device(call, d -> {
            String newest = firmwares.get(d.deviceId);
            if (newest == null || newest.equals(d.firmware)) return ok(null);
            JsonObject version = new JsonObject();
            version.addProperty("newDeviceVersion", newest);
            version.addProperty("oldDeviceVersion", d.firmware);
            return ok(version);
        }));
        server.route("/v1/device/upgrade/confirm", call -> device(call, d -> {
            if (!call.fields.get("version").equals(firmwares.get(d.deviceId))) return fail(NOT_FOUND, "no such version");
            d.upgradingTo = call.fields.get("version");
            d.progress = 0;
            return ok(null);
        }));
        server.route("/v1/device/upgrade/progress", call -> device(call, d -> {
            if (d.upgradingTo == null) return fail(NOT_FOUND, "no upgrade running");
            d.progress = Math.min(100, d.progress + 50);
            return ok(String.valueOf(d.progress));
        }));
        server.route("/v1/device/upgrade/confirmSuccess", call -> device(call, d -> {
            if (d.progress < 100 || !call.fields.get("version").equals(d.upgradingTo)) return fail(NOT_FOUND, "upgrade not finished");
            d.firmware = d.upgradingTo;
            d.upgradingTo = null;
            return ok(d.firmware);
        }));
        server.route("/v1/device/bind/gprs", call -> user(call, () -> {
            Device d = devices.get(call.fields.get("deviceId"));
            if (d == null) return fail(NOT_FOUND, "no such device");
            d.productId = Integer.parseInt(call.fields.get("productId"));
            return ok(d.deviceId);
        }));
        server.route("/v1/feedback/add", call -> user(call, () -> {
            if (call.fields.getOrDefault("content", "").isEmpty()) return fail(100010100, "content is required");
            feedback.add(call.fields.get("content") + " / " + call.fields.get("phone"));
            return ok(null);
        }));
        server.route("/v1/message/list", call -> user(call, () -> {
            List<Map<String, String>> page = new ArrayList<>(messages.values());
            int size = Integer.parseInt(call.fields.get("pageSize")), from = (Integer.parseInt(call.fields.get("pageNo")) - 1) * size;
            return ok(page.subList(Math.min(from, page.size()), Math.min(from + size, page.size())));
        }));
        server.route("/v1/message/listByDevice", call -> user(call, () -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> m : messages.values()) if (m.get("deviceId").equals(call.fields.get("deviceId"))) list.add(m);
            return ok(list);
        }));
        server.route("/v1/message/delete", call -> message(call, m -> messages.remove(m.get("messageId"))));
        server.route("/v1/message/read", call -> message(call, m -> m.put("readed", "1")));
        server.route("/v1/message/update", call -> message(call, m -> m.put("status", "1")));
        server.route("/v1/room/list", call -> user(call, () -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map.Entry<String, String> room : rooms.entrySet()) list.add(map("roomId", room.getKey(), "roomName", room.getValue()));
            return ok(list);
        }));
        server.route("/v1/room/add", call -> user(call, () -> {
            String roomId = String.valueOf(rooms.size() + 1);
            rooms.put(roomId, call.fields.get("roomName"));
            return ok(roomId);
        }));
        server.route("/v1/room/update", call -> room(call, id -> rooms.put(id, call.fields.get("roomName"))));
        server.route("/v1/room/del", call -> room(call, rooms::remove));
        server.route("/v1/cloud/auth/getAuthorizationCode", call -> user(call, () -> {
            String code = String.valueOf(100000 + Math.abs(UUID.randomUUID().hashCode() % 900000));
            randomCodes.put(call.fields.get("thirdAppId"), code);
            return ok(code);
        }));
        server.route("/v1/cloud/auth/checkRandomCode", call -> user(call, () ->
                randomCodes.containsKey(call.fields.get("thirdAppId")) && accounts.containsKey(call.fields.get("vendorAccount"))
                        ? ok(randomCodes.get(call.fields.get("thirdAppId"))) : fail(NOT_FOUND, "no code for this app and account")));
        server.route("/v1/cloud/auth/getAuthToken", call -> device(call, d ->
                randomCodes.containsKey(call.fields.get("thirdAppId")) ? ok("third-" + d.deviceId + "-" + call.fields.get("thirdAppId"))
                        : fail(TOKEN_INVALID, "app not authorized")));
    }

    public Device addDevice(String deviceId, String mac, int productId, String userKey) {
        Device d = new Device();
        d.deviceId = deviceId;
        d.macAddress = mac;
        d.productId = productId;
        d.userKey = userKey;
        devices.put(deviceId, d);
        return d;
    }

    /** The product's protocol as the cloud sends it, with its date. */
    public void addProtocol(int productId, String date, String protocolJson) {
        protocols.put(productId, protocolJson);
        protocolDates.put(productId, date);
    }

    /** Keeps one more record of a device's data of one kind ("config", "run", "error"). */
    public void record(Device d, String kind, String json) {
        d.history.computeIfAbsent(kind, k -> new ArrayList<>()).add(json);
    }

    public void addMessage(String messageId, String deviceId, String title) {
        messages.put(messageId, map("messageId", messageId, "deviceId", deviceId, "title", title, "readed", "0"));
    }

    interface Answer {
        String get() throws Exception;
    }

    interface DeviceAnswer {
        String get(Device d) throws Exception;
    }

    private String checkSign(DeviceCloudServer.Call call) {
        String sign = call.fields.get("sign");
        if (!appId.equals(call.fields.get("appId")) || sign == null
                || !sign.equals(HetParamsMerge.signature(call.method, call.path, call.fields, appKey))) {
            return fail(SIGN_INVALID, "sign invalid");
        }
        return null;
    }

    private String user(DeviceCloudServer.Call call, Answer answer) throws Exception {
        if (!tokens.containsKey(String.valueOf(call.fields.get("accessToken")))) return fail(TOKEN_INVALID, "accessToken invalid");
        if (call.fields.containsKey("sign")) {
            String error = checkSign(call);
            if (error != null) return error;
        }
        return answer.get();
    }

    private String device(DeviceCloudServer.Call call, DeviceAnswer answer) throws Exception {
        return user(call, () -> {
            Device d = devices.get(String.valueOf(call.fields.get("deviceId")));
            return d == null ? fail(NOT_FOUND, "no such device") : answer.get(d);
        });
    }

    private String message(DeviceCloudServer.Call call, java.util.function.Consumer<Map<String, String>> change) throws Exception {
        return user(call, () -> {
            Map<String, String> m = messages.get(call.fields.get("messageId"));
            if (m == null) return fail(NOT_FOUND, "no such message");
            change.accept(m);
            return ok(null);
        });
    }

    private String room(DeviceCloudServer.Call call, java.util.function.Consumer<String> change) throws Exception {
        return user(call, () -> {
            if (!rooms.containsKey(call.fields.get("roomId"))) return fail(NOT_FOUND, "no such room");
            change.accept(call.fields.get("roomId"));
            return ok(null);
        });
    }

    private Map<String, String> userOf(String account) {
        return map("userId", accounts.get(account), "account", account);
    }

    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
