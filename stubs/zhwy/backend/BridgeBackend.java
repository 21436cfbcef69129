// Stand-in back end, the part that the web pages' native functions and the voice commands call
// (see BackendServer): door stations, a house's smart devices, family members, the check-in queue,
// payment charges, file uploads, voice messages, body temperatures, scenes and device commands
// through the TV box, and TV-box registration, kept in memory and computed from each request. Its
// data: door stations, devices and scenes of the sample house p-01 / 1-101, the members of the
// sample users' family fam-001.
package zhwy.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

public class BridgeBackend {
    private static final Gson GSON = new Gson();

    private final BackendData data;
    /** door stations per project: id -> name */
    public final Map<String, Map<String, String>> guards = new LinkedHashMap<>();
    /** smart devices per "projectId/houseNum": globalId -> name */
    public final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    /** the TV box's scenes (id -> name) and the linkage scenes (id -> name) */
    public final Map<String, String> scenes = new LinkedHashMap<>();
    public final Map<String, String> linkageScenes = new LinkedHashMap<>();
    /** scenes run and device commands sent through the TV box, in order */
    public final List<String> boxActions = new ArrayList<>();
    /** the members' global ids of each family, by family id */
    public final Map<String, List<String>> families = new LinkedHashMap<>();
    /** each charge made, by id: its amount */
    public final Map<String, Double> charges = new LinkedHashMap<>();
    /** voice messages reported, as "senderId->receiveId:file" */
    public final List<String> voiceMessages = new ArrayList<>();
    /** TV boxes registered, by wired MAC: "projectCode/houseNum" */
    public final Map<String, String> tvBoxes = new LinkedHashMap<>();
    /** body temperatures reported, as "custGlobalId:temperature" */
    public final List<String> temperatures = new ArrayList<>();
    /** the doors opened, as "devId by householderId" */
    public final List<String> openedDoors = new ArrayList<>();

    BridgeBackend(BackendData data) {
        this.data = data;
        Map<String, String> sunnyGuards = new LinkedHashMap<>();
        sunnyGuards.put("g-01", "东门");
        sunnyGuards.put("g-02", "北门");
        guards.put("p-01", sunnyGuards);
        Map<String, String> house = new LinkedHashMap<>();
        house.put("dev-light-1", "客厅灯");
        house.put("dev-curtain-1", "卧室窗帘");
        devices.put("p-01/1-101", house);
        scenes.put("42", "回家模式");
        linkageScenes.put("ls-1", "离家模式");
        List<String> family = new ArrayList<>();
        family.add("cust-001");
        family.add("cust-002");
        families.put("fam-001", family);
    }

    /** The answer body to path, or null when the path is not one of these. */
    String answer(String path, Map<String, String> p) {
        switch (path) {
            case "/api/property/guard/findPrivilegeDeviceList":
                return guardsOf(p.get("custGlobalId"));
            case "/api/property/guard/connect":
                return guardExists(p.get("devId")) ? ok() : fail("2002", "门禁不存在");
            case "/api/property/guard/openDoor":
            case "/api/property/guard/openDoorByCustGlobalId":
                return openDoor(p.get("devId"), p.containsKey("householderId") ? p.get("householderId") : p.get("custGlobalId"));
            case "/api/property/checkin/getCheckinQueue":
                return checkinQueue(p.get("projectId"), p.get("houseId"));
            case "/api/property/device/listFamilyDevices":
                return familyDevices(p.get("projectId"), p.get("houseNum"));
            case "/api/property/project/getAllProject":
                return projects();
            case "/api/tvbox/brand/listDeviceBrandByDeviceType":
                return "TVBOX".equals(p.get("deviceType")) ? list(brand()) : list(new JsonArray());
            case "/api/common/family/findFamilyMembers":
                return familyMembers(p.get("custGlobalId"));
            case "/api/base/pay/obtainPaymentCredentials":
            case "/api/property/pay/obtainPaymentCredentials":
            case "/api/parkinglot/pay/obtainPaymentCredentials":
                return charge(p.get("channel"), p.get("amount"));
            case "/api/base/common/rptVoiceMessage":
                return voiceMessage(p);
            case "/api/base/finger/deviceRegister/saveAndActiveTVBox":
                return saveTvBox(p);
            case "/api/tvbox/box/sendCommandToBox":
                return boxCommand(p.get("familyId"), p.get("cmd"));
            case "/api/tvbox/scene/triggerScene":
                return runScene(scenes, p.get("id"));
            case "/api/base/scene/triggerLinkageScene":
                return runScene(linkageScenes, p.get("id"));
            case "/api/base/healthDetectRpt/rptBodyTemp":
                return bodyTemperature(p.get("custGlobalId"), p.get("temperature"));
            default:
                return null;
        }
    }

    /** Uploads are the request body itself: the answer is a path named after its content. */
    String upload(String path, byte[] body) {
        if (!path.equals("/api/common/oss/uploadFileToOss") && !path.equals("/api/common/oss/uploadVoiceFileToOss")) {
            return null;
        }
        if (body.length == 0) {
            return fail("4001", "文件为空");
        }
        CRC32 crc = new CRC32();
        crc.update(body);
        return value(GSON.toJsonTree("/oss/" + Long.toHexString(crc.getValue()) + "-" + body.length));
    }

    private boolean guardExists(String devId) {
        for (Map<String, String> project : guards.values()) {
            if (project.containsKey(devId)) {
                return true;
            }
        }
        return false;
    }

    private String guardsOf(String custGlobalId) {
        BackendData.User user = data.userByGlobalId(custGlobalId);
        if (user == null) {
            return fail("1001", "用户不存在");
        }
        JsonArray list = new JsonArray();
        for (BackendData.House house : user.houses) {
            Map<String, String> project = guards.get(house.projectId);
            if (project != null) {
                for (Map.Entry<String, String> guard : project.entrySet()) {
                    JsonObject vo = new JsonObject();
                    vo.addProperty("guardDeviceId", guard.getKey());
                    vo.addProperty("guardName", guard.getValue());
                    list.add(vo);
                }
            }
        }
        return list(list);
    }

    private String openDoor(String devId, String who) {
        if (!guardExists(devId)) {
            return fail("2002", "门禁不存在");
        }
        openedDoors.add(devId + " by " + who);
        return value(GSON.toJsonTree(devId));
    }

    private String checkinQueue(String projectId, String houseId) {
        for (BackendData.User user : data.usersByMobile.values()) {
            for (BackendData.House house : user.houses) {
                if (house.projectId.equals(projectId) && house.houseId.equals(houseId)) {
                    JsonObject vo = new JsonObject();
                    vo.addProperty("seq", 12);
                    vo.addProperty("nowSeq", 9);
                    vo.addProperty("number", 3);
                    return value(vo);
                }
            }
        }
        return fail("2001", "房产不存在");
    }

    private String familyDevices(String projectId, String houseNum) {
        Map<String, String> house = devices.get(projectId + "/" + houseNum);
        if (house == null) {
            return fail("2001", "房产不存在");
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> device : house.entrySet()) {
            JsonObject vo = new JsonObject();
            vo.addProperty("deviceGlobalId", device.getKey());
            vo.addProperty("deviceName", device.getValue());
            list.add(vo);
        }
        return list(list);
    }

    private String projects() {
        JsonArray list = new JsonArray();
        for (BackendData.User user : data.usersByMobile.values()) {
            for (BackendData.House house : user.houses) {
                JsonObject vo = new JsonObject();
                vo.addProperty("id", house.projectId);
                vo.addProperty("code", house.projectId);
                vo.addProperty("fullName", house.projectName);
                list.add(vo);
            }
        }
        return list(list);
    }

    private static JsonArray brand() {
        JsonArray list = new JsonArray();
        JsonObject vo = new JsonObject();
        vo.addProperty("id", 7);
        vo.addProperty("name", "智慧盒子");
        vo.addProperty("models", "TB-1");
        list.add(vo);
        return list;
    }

    private String familyMembers(String custGlobalId) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, List<String>> family : families.entrySet()) {
            if (family.getValue().contains(custGlobalId)) {
                for (String member : family.getValue()) {
                    BackendData.User user = data.userByGlobalId(member);
                    JsonObject vo = new JsonObject();
                    vo.addProperty("familyId", family.getKey());
                    vo.addProperty("custGlobalId", member);
                    vo.addProperty("name", user.nickName);
                    vo.addProperty("mobile", user.mobile);
                    list.add(vo);
                }
            }
        }
        return list(list);
    }

    private String charge(String channel, String amount) {
        double value;
        try {
            value = Double.parseDouble(amount);
        } catch (NumberFormatException | NullPointerException e) {
            return fail("5001", "金额错误");
        }
        if (channel == null || channel.isEmpty() || value <= 0) {
            return fail("5001", "金额错误");
        }
        String id = "ch_" + (charges.size() + 1);
        charges.put(id, value);
        JsonObject vo = new JsonObject();
        vo.addProperty("id", id);
        vo.addProperty("channel", channel);
        vo.addProperty("amount", Math.round(value * 100));
        vo.addProperty("paid", false);
        return value(vo);
    }

    private String voiceMessage(Map<String, String> p) {
        if (p.get("messageFile") == null || p.get("messageFile").isEmpty()) {
            return fail("4001", "文件为空");
        }
        voiceMessages.add(p.get("senderId") + "->" + p.get("receiveId") + ":" + p.get("messageFile"));
        return value(GSON.toJsonTree("vm-" + voiceMessages.size()));
    }

    private String saveTvBox(Map<String, String> p) {
        String wired = p.get("WIRED_MAC");
        if (wired == null || wired.isEmpty()) {
            return fail("6001", "MAC 为空");
        }
        if (tvBoxes.containsKey(wired)) {
            return fail("6002", "盒子已入库");
        }
        tvBoxes.put(wired, p.get("projectCode") + "/" + p.get("houseNum"));
        return ok();
    }

    /** A command for one of the family's devices: status "0" done, "CMD_NULL" without a command. */
    private String boxCommand(String familyId, String cmd) {
        if (!families.containsKey(familyId)) {
            return fail("2003", "家庭不存在");
        }
        JsonObject command = cmd == null ? new JsonObject() : GSON.fromJson(cmd, JsonObject.class);
        boolean hasCommand = command.has("completeCmd") && !command.get("completeCmd").getAsString().isEmpty();
        if (hasCommand) {
            boxActions.add("cmd " + command.get("completeCmd").getAsString());
        }
        JsonObject vo = new JsonObject();
        vo.addProperty("status", hasCommand ? "0" : "CMD_NULL");
        return value(vo);
    }

    private String runScene(Map<String, String> known, String id) {
        if (!known.containsKey(id)) {
            return fail("7001", "场景不存在");
        }
        boxActions.add("scene " + known.get(id));
        return ok();
    }

    private String bodyTemperature(String custGlobalId, String temperature) {
        if (data.userByGlobalId(custGlobalId) == null) {
            return fail("1001", "用户不存在");
        }
        temperatures.add(custGlobalId + ":" + temperature);
        return ok();
    }

    private static JsonObject head(boolean success, String code, String desc) {
        JsonObject json = new JsonObject();
        json.addProperty("success", success);
        json.addProperty("code", code);
        json.addProperty("desc", desc);
        return json;
    }

    private static String ok() {
        return head(true, "200", "成功").toString();
    }

    private static String fail(String code, String desc) {
        return head(false, code, desc).toString();
    }

    private static String value(JsonElement value) {
        JsonObject json = head(true, "200", "成功");
        json.add("data", value);
        return json.toString();
    }

    private static String list(JsonArray values) {
        JsonObject json = head(true, "200", "成功");
        json.add("dataList", values);
        return json.toString();
    }
}
