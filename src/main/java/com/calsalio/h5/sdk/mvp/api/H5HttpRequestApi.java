/*
 * Builds and sends the H5 layer's proxied HTTP requests and returns each as an Observable without
 * subscribing to it. One lazily created instance holds a Retrofit H5httpService, which
 * relProxyHttp, relNativeProxyHttp and getDeviceInfo use; absProxyHttp and proxyHttpWithHet go
 * through a new HeTHttpApi instead. Every method except absProxyHttp collects its parameters in a
 * key-sorted TreeMap through HetParamsMerge, which adds the HTTPS, signature, access-token and
 * timestamp options it is told to, and then picks GET or POST.
 */
package com.calsalio.h5.sdk.mvp.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.bean.H5HttpParamBean;
import com.calsalio.h5.sdk.mvp.service.H5httpService;

import java.lang.reflect.Type;
import java.util.TreeMap;

import rx.Observable;

public class H5HttpRequestApi {
    private static H5HttpRequestApi instance = null;
    private H5httpService apiService;
    private final String GET_METHOD = "GET";
    private final String ONE = "1";

    private H5HttpRequestApi() {
    }

    private void newApiService() {
        // Creates the service from a Retrofit instance whose OkHttp tag is this class's name.
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(H5httpService.class);
    }

    public static H5HttpRequestApi getInstance() {
        if (instance == null) {
            synchronized (H5HttpRequestApi.class) {
                if (instance == null) {
                    instance = new H5HttpRequestApi();
                }
            }
        }
        // This runs outside the lock on every call, so each caller replaces apiService on the
        // shared instance before using it.
        instance.newApiService();
        return instance;
    }


    public Observable<ApiResult<Object>> relProxyHttp(String path, String json, String method,String needSign) {
        if (AppNetDelegate.IS_OPEN_PLATFORM) {
            String curHost = AppGlobalHost.getHost();
            // On the open platform, when the host contains "dp" or "50" and the path is not yet
            // under the open prefix, the version segment is moved. With version v1,
            // "/v1/device/list" becomes "/device/list" and then "/v1/app/open/device/list".
            // replace removes every "/v1" in the path, not only the first.
            if ((curHost.contains("dp") || curHost.contains("50")) && !path.contains("/" + AppDelegate.getHttpVersion() + "/app/open")) {
                path = path.replace("/" + AppDelegate.getHttpVersion(), "");
                path = "/" + AppDelegate.getHttpVersion() + "/app/open" + path;
            }
        }

        //以下为处理参数封装操作
        Type type = new TypeToken<TreeMap<String, String>>() {
        }.getType();
        // json must be a flat JSON object of keys and values, and the TreeMap keeps the keys
        // sorted.
        TreeMap<String, String> paramObj = new Gson().fromJson(json, type);
        HetParamsMerge merge;
        if(path!=null &&  path.startsWith("http")){
             merge = new HetParamsMerge(path);
        }else{
           merge = new HetParamsMerge();
            merge.setPath(path);
        }
        merge.addMap(paramObj);
        merge.isHttps(true);
        // Signing is on only when needSign is "1"; any other value leaves it off, while the access
        // token and timestamp are always added.
        merge.sign(needSign.equalsIgnoreCase(ONE));
        merge.accessToken(true);
        merge.timeStamp(true);
        TreeMap<String, String> params = merge.getParams();
        //以上为处理参数封装操作
        if (method.equalsIgnoreCase(GET_METHOD)) {
            return apiService.relProxyGetHttp(path, params).compose(RxSchedulers.<ApiResult<Object>>io_main());
        } else {
            return apiService.relProxyPostHttp(path, params).compose(RxSchedulers.<ApiResult<Object>>io_main());
        }
    }


    /**
     * Sends path through HeTHttpApi and emits the response as a String. param is parsed only when
     * it is non-empty and not exactly "{}", otherwise paramObj stays null. The GET branch passes
     * only the path, so parsed parameters are sent only on POST.
     */
    public Observable<String> absProxyHttp(String path, String param, String method) {
        //以下为处理参数封装操作
        HeTHttpApi hePar = new HeTHttpApi();
        Type type = new TypeToken<TreeMap<String, String>>() {
        }.getType();
        TreeMap<String, String> paramObj = null;
        if (!TextUtils.isEmpty(param) && !param.equals("{}")) {
            paramObj = new Gson().fromJson(param, type);
        }
        //以上为处理参数封装操作
        Type types = new TypeToken<String>() {
        }.getType();
        if (method.equalsIgnoreCase(GET_METHOD)) {
            return hePar.getUrl(path, types);
        } else {
            return hePar.postUrl(path, paramObj, types);
        }
    }


    /**
     * Reads the request options from param, a JSON H5HttpParamBean, and sends to host and path
     * through HeTHttpApi. It returns null, not an Observable, when param is empty, exactly "{}",
     * or parses to null, so callers must check the result.
     */
    public Observable<String> proxyHttpWithHet(String host, String path, String param) {
        String data = "{}";
        HeTHttpApi hePar = new HeTHttpApi();
        Type type = new TypeToken<H5HttpParamBean>() {
        }.getType();
        Type types;
        Observable<String> result = null;
        if (!TextUtils.isEmpty(param) && !param.equals(data)) {
            H5HttpParamBean bean = new Gson().fromJson(param, type);
            if (bean != null) {
                types = new TypeToken<String>() {
                }.getType();
                HetParamsMerge merge = new HetParamsMerge(host);
                // Each integer flag counts as false only for 0, so any other value, such as 1 or
                // -1, turns its option on.
                merge.isHttps(bean.getIsHttps() == 0 ? false : true)
                        .timeStamp(bean.getNeedTimeStamp() == 0 ? false : true)
                        .accessToken(bean.getNeedAccessToken() == 0 ? false : true)
                        .needAppId(bean.getNeedAppId() == 0 ? false : true)
                        .setPath(path);
                Object obj = bean.getData();
                // The bean's data is parsed from its toString form as a flat string map only when
                // that text is non-empty and data is not "{}". Otherwise no extra parameters are
                // added.
                if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                    if (!TextUtils.isEmpty(obj.toString()) && !obj.equals(data)) {
                        Type objTpye = new TypeToken<TreeMap<String, String>>() {
                        }.getType();
                        TreeMap<String, String> objParam = new Gson().fromJson(obj.toString(), objTpye);
                        merge.addMap(objParam);
                    }
                }
                // Only "POST", in any case, signs with sign and posts. An empty or any other
                // method is sent as GET, signed through signget.
                if (!TextUtils.isEmpty(bean.getMethod()) && bean.getMethod().toUpperCase().equals("POST")) {
                    merge.sign(bean.getNeedSign() == 0 ? false : true);
                    result = hePar.post(host, path, merge.getParams(), types);
                } else {
                    merge.signget(bean.getNeedSign() == 0 ? false : true);
                    result = hePar.get(host, path, merge.getParams(), types);
                }
            }
        }
        return result;
    }


    /**
     * Uses the same path rewrite and options as relProxyHttp, but takes a ready map and int flags.
     * get equal to 1 sends GET and any other value sends POST, and signing is on only when sign is
     * 1.
     */
    public Observable<ApiResult<Object>> relNativeProxyHttp(String path, TreeMap<String,String> params, int get, int sign) {
        if (AppNetDelegate.IS_OPEN_PLATFORM) {
            String curHost = AppGlobalHost.getHost();
            if ((curHost.contains("dp") || curHost.contains("50")) && !path.contains("/" + AppDelegate.getHttpVersion() + "/app/open")) {
                path = path.replace("/" + AppDelegate.getHttpVersion(), "");
                path = "/" + AppDelegate.getHttpVersion() + "/app/open" + path;
            }
        }
        if (get == 1) {
            return apiService.relProxyGetHttp(path,
                              new HetParamsMerge()
                            .addMap(params)
                            .setPath(path)
                            .isHttps(true)
                            .sign(sign == 1)
                            .accessToken(true)
                            .timeStamp(true)
                            .getParams())
                    .compose(RxSchedulers.<ApiResult<Object>>io_main());
        } else {
            return apiService.relProxyPostHttp(path,
                              new HetParamsMerge()
                            .addMap(params)
                            .setPath(path)
                            .isHttps(true)
                            .sign(sign == 1)
                            .accessToken(true)
                            .timeStamp(true)
                            .getParams())
                    .compose(RxSchedulers.<ApiResult<Object>>io_main());
        }
    }

    /**
     * The _io_main transformer turns the ApiResult<DeviceBean> from the service into the bare
     * DeviceBean, as the return type shows.
     */
    public Observable<DeviceBean> getDeviceInfo(String deviceId) {
        String api = "/" + AppDelegate.getHttpVersion() + "/device/getDeviceInfo";
        return apiService.getDeviceInfo(api,
                          new HetParamsMerge()
                        .add("deviceId", deviceId)
                        .add("version", "1.1")
                        .add("appType", "1")
                        .setPath(api)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<DeviceBean>_io_main());
    }

}
