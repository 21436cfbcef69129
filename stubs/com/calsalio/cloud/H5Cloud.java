// Stand-in for the device cloud's H5 services, which can't be had: routes on DeviceCloudServer that
// answer the H5 SDK's version paths (an app's common package, a product's latest plug-in) from
// in-memory packages, serve their zip files, and answer the IP location paths (the outside
// "cityjson" service, set by the setting calsalio.ip.url, and the cloud's ipLocation).
package com.calsalio.cloud;

import com.calsalio.h5.sdk.utils.H5VersionUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.calsalio.cloud.DeviceCloudServer.fail;
import static com.calsalio.cloud.DeviceCloudServer.ok;

public class H5Cloud {
    public static final int NOT_FOUND = 100010200;
    private final DeviceCloudServer server;
    /** The packages as the cloud describes them: common per appSign, plug-ins per productId. */
    public final Map<String, Map<String, String>> commons = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> plugs = new ConcurrentHashMap<>();
    /** The served zip files by name. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Locations per IP address: latitude, longitude, countryName, provinceName, cityName. */
    public final Map<String, Map<String, String>> locations = new ConcurrentHashMap<>();

    public H5Cloud(DeviceCloudServer server) {
        this.server = server;
        server.route(H5VersionUtil.H5_GET_PATH, call -> {
            Map<String, String> common = commons.get(String.valueOf(call.fields.get("appSign")));
            return common == null ? fail(NOT_FOUND, "no common package") : ok(common);
        });
        server.route(H5VersionUtil.H5_GETLATEST_PATH, call -> {
            Map<String, String> plug = plugs.get(String.valueOf(call.fields.get("productId")));
            return plug == null ? fail(NOT_FOUND, "no plug-in") : ok(plug);
        });
        server.route("/cityjson", call -> "var returnCitySN = {\"cip\": \""
                + call.exchange.getRemoteAddress().getAddress().getHostAddress() + "\"};");
        server.route("/v1/app/clife/env/ipLocation", call -> {
            Map<String, String> location = locations.get(String.valueOf(call.fields.get("ip")));
            return location == null ? fail(NOT_FOUND, "unknown ip") : ok(location);
        });
    }

    /** Publishes the common package of appSign: the zip of a folder "common" holding files. */
    public Map<String, String> setCommon(String appSign, String version, Map<String, String> zipFiles) {
        Map<String, String> common = pack("common_" + version + ".zip", "common", zipFiles);
        common.put("appSign", appSign);
        common.put("mainVersion", version);
        commons.put(appSign, common);
        return common;
    }

    /** Publishes a plug-in of productId with the given status ("2" published): a zip of "plug/page/...". */
    public Map<String, String> setPlug(int productId, String version, String status, Map<String, String> pageFiles) {
        Map<String, String> pageInFolder = new LinkedHashMap<>();
        for (Map.Entry<String, String> file : pageFiles.entrySet()) {
            pageInFolder.put("page/" + file.getKey(), file.getValue());
        }
        Map<String, String> plug = pack("plug_" + productId + "_" + version + ".zip", "plug" + productId, pageInFolder);
        plug.put("productId", String.valueOf(productId));
        plug.put("mainVersion", version);
        plug.put("status", status);
        plug.put("releaseNote", "version " + version);
        plugs.put(String.valueOf(productId), plug);
        return plug;
    }

    private Map<String, String> pack(String name, String folder, Map<String, String> zipFiles) {
        byte[] zip = zip(folder, zipFiles);
        files.put(name, zip);
        server.route("/h5/files/" + name, call -> {
            byte[] bytes = files.get(name);
            call.exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
            try (OutputStream out = call.exchange.getResponseBody()) {
                if (bytes != null) out.write(bytes);
            }
            return null;
        });
        Map<String, String> bean = new LinkedHashMap<>();
        bean.put("url", server.url() + "/h5/files/" + name);
        bean.put("fileMd5", md5(zip));
        return bean;
    }

    static byte[] zip(String folder, Map<String, String> zipFiles) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (Map.Entry<String, String> file : zipFiles.entrySet()) {
                    zip.putNextEntry(new ZipEntry(folder + "/" + file.getKey()));
                    zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
