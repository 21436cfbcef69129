/*
 * Builds signed requests through HetHttpService and sends every answer through call, which maps
 * the ApiResult or error onto an IHetCallback on the main thread. Parameters go from a key-value
 * TreeMap through params, which adds the token, the timestamp and the signature kind that fits GET
 * or POST. open() uses the global host as it stands, while clife() switches to the clife host only
 * while its service is built. The public methods pick the host and verb; the package methods serve
 * the other *Commands classes here.
 */
package com.calsalio.open.lib.wifi.control;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.http.HetHttpService;
import com.calsalio.open.lib.wifi.config.HostConfig;

import java.io.File;
import java.util.List;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Observable;

/**
 * The signed generic cloud calls (HetHttpApi), on the open host or the clife host, and the
 * answer handling that the other *Commands share: code 0 gives onSuccess(0, data as text), any
 * other code onFailed(code, msg), an HTTP error onFailed(status, message), anything else
 * onFailed(-1, message).
 */
public class HttpCommands {

    static HetHttpService open() {
        return RetrofitManager.getRetrofit(new OkHttpTag(HttpCommands.class.getName())).create(HetHttpService.class);
    }

    static HetHttpService clife() {
        // Saves the host, switches to clife while the service is created, then restores it, so
        // later open() calls keep the host they had before.
        String host = AppGlobalHost.getHost();
        HostConfig.setClifeUrl();
        HetHttpService service = open();
        AppGlobalHost.setHost(host);
        return service;
    }

    /** Signed, with access token and timestamp. */
    static TreeMap<String, String> params(String path, TreeMap<String, String> values, boolean post) {
        HetParamsMerge merge = new HetParamsMerge().addMap(values).setPath(path).accessToken(true).timeStamp(true);
        // POST parameters are signed with sign, GET parameters with signget.
        return (post ? merge.sign(true) : merge.signget(true)).getParams();
    }

    static TreeMap<String, String> map(String... keysAndValues) {
        TreeMap<String, String> map = new TreeMap<>();
        // Reads the arguments in pairs: map("a","1","b","2") gives {a=1, b=2}, kept in key order.
        // A repeated key keeps its last value, and an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static void get(HetHttpService service, String path, TreeMap<String, String> values, IHetCallback callback) {
        call(service.getWithQuery(path, params(path, values, false)), callback);
    }

    static void post(HetHttpService service, String path, TreeMap<String, String> values, IHetCallback callback) {
        call(service.postFormUrlEncoded(path, params(path, values, true)), callback);
    }

    static void call(Observable<ApiResult<Object>> request, IHetCallback callback) {
        request.compose(RxSchedulers.<ApiResult<Object>>io_main()).subscribe(result -> {
            // With a null callback the request still runs; only the answer is dropped.
            if (callback == null) {
                return;
            }
            if (result.getCode() == 0) {
                Object data = result.getData();
                // Text data is passed unchanged and null stays null. Any other data is turned into
                // JSON; for example, a map {a=1} becomes {"a":1}.
                callback.onSuccess(0, data == null ? null
                        : data instanceof String ? (String) data : GsonUtil.getInstance().toJson(data));
            } else {
                callback.onFailed(result.getCode(), result.getMsg());
            }
        }, e -> {
            if (callback != null) {
                // An ApiException keeps its own code; any other failure, such as no network, is
                // reported as -1.
                callback.onFailed(e instanceof ApiException ? ((ApiException) e).getCode() : -1, e.getMessage());
            }
        });
    }

    private static void postFile(HetHttpService service, String url, TreeMap<String, String> formData, String fileKey, File file, IHetCallback callback) {
        List<MultipartBody.Part> parts = new HetParamsMerge().addMap(formData).setPath(url)
                .accessToken(true).timeStamp(true).sign(true).buildParts();
        // The file part is added after the signed form parts are built. It is sent as
        // application/octet-stream under fileKey, with the file's own name.
        parts.add(MultipartBody.Part.createFormData(fileKey, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file)));
        call(service.postMultipart(url, parts), callback);
    }

    public static void post(String url, TreeMap formData, IHetCallback callback) {
        post(open(), url, formData, callback);
    }

    public static void postFile(String url, TreeMap formData, String fileKey, File file, IHetCallback callback) {
        postFile(open(), url, formData, fileKey, file, callback);
    }

    public static void clifePostFile(String url, TreeMap formData, String fileKey, File file, IHetCallback callback) {
        postFile(clife(), url, formData, fileKey, file, callback);
    }

    public static void get(String url, IHetCallback callback) {
        get(open(), url, new TreeMap<>(), callback);
    }

    public static void clifeGet(String url, IHetCallback callback) {
        get(clife(), url, new TreeMap<>(), callback);
    }

    public static void getWithParams(String url, TreeMap paramData, IHetCallback callback) {
        get(open(), url, paramData, callback);
    }

    public static void clifeGetWithParams(String url, TreeMap paramData, IHetCallback callback) {
        get(clife(), url, paramData, callback);
    }
}
