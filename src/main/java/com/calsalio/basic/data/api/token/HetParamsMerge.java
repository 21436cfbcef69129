/*
 * Collects a request's text parameters in key order and its file parts, plus flags for what
 * getParams adds: appId (on by default), a millisecond timestamp, the stored access token and a
 * signature over all text parameters. Callers chain the setters, then call getParams for a query
 * or form map, or buildParts for a multipart body. Each call rebuilds the map from the collected
 * values, so the collected map itself is never changed by those extras.
 */
package com.calsalio.basic.data.api.token;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.SharePreferencesUtil;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds a cloud request's parameters: the caller's values plus appId, timestamp, the access token
 * and the signature, as asked. The signature is the MD5 (hex) of
 * METHOD + path + "?" + the sorted k=v pairs joined by "&" + "&" + appKey.
 */
public class HetParamsMerge {
    /** The key under which the access token is stored with SharePreferencesUtil. */
    public static final String ACCESS_TOKEN = "accessToken";

    /**
     * Sorted by key so that the signed text and the sent order agree; adding a key twice keeps the
     * last value.
     */
    private final TreeMap<String, String> params = new TreeMap<>();
    private final List<MultipartBody.Part> fileParts = new ArrayList<>();
    private String path = "";
    private boolean https;
    private boolean sign;
    private boolean signGet;
    private boolean accessToken;
    private boolean timeStamp;
    private boolean needAppId = true;

    public HetParamsMerge() {
    }

    public HetParamsMerge(String url) {
        this.path = url.replaceFirst("^https?://[^/]*", "");
    }

    public HetParamsMerge add(String key, String value) {
        params.put(key, value);
        return this;
    }

    public HetParamsMerge addMap(Map<String, String> map) {
        if (map != null) {
            params.putAll(map);
        }
        return this;
    }

    public HetParamsMerge addPart(String key, String value) {
        // Text parts are ordinary parameters, so they are signed; byte parts from addBytes are
        // not.
        return add(key, value);
    }

    public HetParamsMerge addBytes(String contentType, String fileName, String name, byte[] data) {
        fileParts.add(MultipartBody.Part.createFormData(name, fileName,
                RequestBody.create(MediaType.parse(contentType), data)));
        return this;
    }

    public HetParamsMerge addBytes(String name, byte[] data) {
        // The part name doubles as the file name.
        return addBytes("application/octet-stream", name, name, data);
    }

    public HetParamsMerge setPath(String path) {
        this.path = path;
        return this;
    }

    public HetParamsMerge isHttps(boolean https) {
        this.https = https;
        return this;
    }

    public HetParamsMerge sign(boolean sign) {
        this.sign = sign;
        return this;
    }

    public HetParamsMerge signget(boolean signGet) {
        this.signGet = signGet;
        return this;
    }

    public HetParamsMerge accessToken(boolean accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public HetParamsMerge timeStamp(boolean timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    public HetParamsMerge needAppId(boolean needAppId) {
        this.needAppId = needAppId;
        return this;
    }

    public TreeMap<String, String> getParams() {
        TreeMap<String, String> result = new TreeMap<>(params);
        if (needAppId && AppDelegate.getAppId() != null) {
            result.put("appId", AppDelegate.getAppId());
        }
        if (timeStamp) {
            // A new timestamp is taken on each call, so each call may carry a different timestamp
            // and signature.
            result.put("timestamp", String.valueOf(System.currentTimeMillis()));
        }
        // The token is added only when the SDK has a context and a token is stored under
        // ACCESS_TOKEN.
        if (accessToken && AppDelegate.getAppContext() != null) {
            String token = SharePreferencesUtil.getString(AppDelegate.getAppContext(), ACCESS_TOKEN);
            if (token != null) {
                result.put(ACCESS_TOKEN, token);
            }
        }
        if (sign || signGet) {
            // sign takes precedence, so with both flags set the text is signed as POST; the
            // signature covers every entry added above, including appId, timestamp and token.
            result.put("sign", signature(sign ? "POST" : "GET", path, result, AppDelegate.getAppKey()));
        }
        return result;
    }

    public List<MultipartBody.Part> buildParts() {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (Map.Entry<String, String> entry : getParams().entrySet()) {
            parts.add(MultipartBody.Part.createFormData(entry.getKey(), entry.getValue()));
        }
        parts.addAll(fileParts);
        return parts;
    }

    public static String signature(String method, String path, Map<String, String> params, String appKey) {
        StringBuilder text = new StringBuilder(method).append(path).append('?');
        // Entries are sorted again by key and any "sign" entry is skipped, so the text never
        // contains an earlier signature; e.g. POST, "/v1/a", {b=2, a=1} and key k give
        // "POST/v1/a?a=1&b=2&k".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        text.append(appKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes; %032x pads the result back to the 32 hex digits
            // of a 16-byte digest.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
