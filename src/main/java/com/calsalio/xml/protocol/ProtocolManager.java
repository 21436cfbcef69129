package com.calsalio.xml.protocol;

import android.content.Context;
import android.content.SharedPreferences;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.model.PacketDataBean;
import com.calsalio.xml.protocol.model.ProtocolBean;
import com.calsalio.xml.protocol.model.ProtocolDataModel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Codes device JSON against the product's protocol. Protocols come from the cloud
 * (loadFromJson, either the protocol object or {"data": its text}) and are kept per product,
 * also on the phone for later starts. The last one loaded is current for encode, decode and
 * calcUpdateFlag. A reply's command is its request's command plus 0xA000.
 */
public class ProtocolManager {
    private static final ProtocolManager instance = new ProtocolManager();
    private static final String STORE = "calsalio_protocol";
    private final Gson gson = new Gson();
    private final Map<Integer, ProtocolDataModel> protocols = new ConcurrentHashMap<>();
    private volatile ProtocolDataModel current;

    public static ProtocolManager getInstance() {
        return instance;
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public ProtocolDataModel loadFromJson(Context context, String json) {
        JsonElement element = JsonParser.parseString(json);
        if (element.isJsonObject() && element.getAsJsonObject().has("data")) {
            JsonElement data = element.getAsJsonObject().get("data");
            element = data.isJsonPrimitive() ? JsonParser.parseString(data.getAsString()) : data;
        }
        ProtocolDataModel model = gson.fromJson(element, ProtocolDataModel.class);
        if (model == null || model.getList() == null) {
            return model;
        }
        protocols.put(model.getProductId(), model);
        current = model;
        if (context != null) {
            store(context).edit().putString(String.valueOf(model.getProductId()), gson.toJson(model)).apply();
        }
        return model;
    }

    public ProtocolDataModel getProtocolByProductId(Context context, int productId) {
        ProtocolDataModel model = protocols.get(productId);
        if (model == null && context != null) {
            String json = store(context).getString(String.valueOf(productId), null);
            if (json != null) {
                model = gson.fromJson(json, ProtocolDataModel.class);
                protocols.put(productId, model);
                current = model;
            }
        }
        return model;
    }

    /** The date of the protocol held for the product, "" when none is held. */
    public String getProtocolDate(Context context, int productId) {
        ProtocolDataModel model = getProtocolByProductId(context, productId);
        return model == null || model.getProtocolDate() == null ? "" : model.getProtocolDate();
    }

    public String getProtocolDate(Context context, DeviceBean device) {
        return getProtocolDate(context, device.getProductId());
    }

    public boolean isLoad() {
        return current != null;
    }

    /** The message of command cmd as JSON with every field 0, or null. */
    public String getDeviceJson(int productId, short cmd) {
        ProtocolBean bean = find(protocols.get(productId), null, cmd);
        return bean == null ? null : template(bean).toString();
    }

    /** The config message as JSON with every field 0, or null. */
    public String getConfigJson(int productId) {
        ProtocolBean bean = find(protocols.get(productId), "config", -1);
        return bean == null ? null : template(bean).toString();
    }

    /**
     * The JSON with "updateFlag" added: a hex mask with bit i set when the config message's i-th
     * field is in the JSON. "" when no config protocol is current.
     */
    public String calcUpdateFlag(PacketDataBean packet) {
        ProtocolBean bean = find(current, "config", -1);
        if (bean == null || packet.getJson() == null) {
            return "";
        }
        JsonObject json = JsonParser.parseString(packet.getJson()).getAsJsonObject();
        long flag = 0;
        for (int i = 0; i < bean.getFields().size(); i++) {
            if (json.has(bean.getFields().get(i).name)) {
                flag |= 1L << i;
            }
        }
        json.addProperty("updateFlag", Long.toHexString(flag));
        return json.toString();
    }

    /** JSON to the message's bytes, as an upper-case hex string. */
    public String encode(PacketDataBean packet) {
        ProtocolBean bean = find(current, null, packet.getCommand());
        if (bean == null) {
            throw new EncodeException("no protocol for command " + packet.getCommand());
        }
        JsonObject json;
        try {
            json = JsonParser.parseString(packet.getJson()).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new EncodeException("not a JSON object: " + packet.getJson());
        }
        StringBuilder hex = new StringBuilder();
        for (ProtocolBean.Field field : bean.getFields()) {
            long value = json.has(field.name) ? json.get(field.name).getAsLong() : 0;
            for (int i = field.length - 1; i >= 0; i--) {
                hex.append(String.format("%02X", (value >> (8 * i)) & 0xFF));
            }
        }
        return hex.toString();
    }

    /**
     * The message's bytes (body) to JSON; a reply (command + 0xA000) is read as its request. A
     * command that the protocol doesn't hold is refused (IllegalArgumentException).
     */
    public String decode(PacketDataBean packet) {
        int cmd = packet.getCommand() & 0xFFFF;
        ProtocolBean bean = find(current, null, cmd);
        if (bean == null) {
            bean = find(current, null, cmd - 0xA000);
        }
        if (bean == null) {
            throw new IllegalArgumentException("no protocol for command " + cmd);
        }
        JsonObject json = new JsonObject();
        byte[] body = packet.getBody();
        int offset = 0;
        for (ProtocolBean.Field field : bean.getFields()) {
            long value = 0;
            for (int i = 0; i < field.length && offset < body.length; i++) {
                value = (value << 8) | (body[offset++] & 0xFF);
            }
            json.addProperty(field.name, value);
        }
        return json.toString();
    }

    private static ProtocolBean find(ProtocolDataModel model, String type, int cmd) {
        if (model == null) {
            return null;
        }
        for (ProtocolBean bean : model.getList()) {
            if (type != null ? type.equals(bean.getType()) : bean.getCommand() == cmd) {
                return bean;
            }
        }
        return null;
    }

    private static JsonObject template(ProtocolBean bean) {
        JsonObject json = new JsonObject();
        for (ProtocolBean.Field field : bean.getFields()) {
            json.addProperty(field.name, 0);
        }
        return json;
    }
}
