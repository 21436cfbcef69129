/*
 * Exposes native functions to the H5 page in a WebView and sends results back by running
 * JavaScript in that page. The page calls the @JavascriptInterface methods and passes string
 * callback ids. Each method hands its work to an injected IH5BridgeInterface (UI and routing),
 * IGetBleDataInterface (Bluetooth data), H5HttpRequestApi or Api (network). Replies go through
 * sendDataCallBackToH5 or invokeJsCallbackMethod, which build a javascript: URL calling
 * webInterface.<name>('data','callbackId') and load it on the UI thread. The activity, WebView,
 * interfaces and deviceBean are shared mutable state set by the constructor or setters, and most
 * methods quietly do nothing while the piece they need is null.
 */
package com.calsalio.h5.sdk.biz;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.h5.sdk.callback.IGetBleDataInterface;
import com.calsalio.h5.sdk.callback.IH5BleCallBack;
import com.calsalio.h5.sdk.callback.IH5BleHistroyCallBack;
import com.calsalio.h5.sdk.callback.IH5BridgeInterface;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IH5UiCallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.mvp.api.H5HttpRequestApi;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;

public class H5NativeBridge {

    /**
     * Built from COMMON_TAG plus the runtime simple class name, so a subclass logs under its own
     * name rather than H5NativeBridge.
     */
    private final String TAG = HetH5SdkBaseManager.COMMON_TAG + getClass().getSimpleName();
    /**
     * Used as the JavaScript method name, giving webInterface.success or webInterface.error, when
     * send reports its result; the callback id is passed as the second argument.
     */
    static final String SUCCESS_CALLBACK = "success";  //成功回调
    static final String ERROR_CALLBACK = "error";   //失败回调
    /**
     * Written by onNetworkStatusChange and read by sendNetworkType. Until the page registers,
     * these stay null; escapeJs(null) returns null, which string concatenation turns into the text
     * null inside the script.
     */
    private String lastNetSuccessCallbackId;
    private String lastNetFailedCallbackId;
    /**
     * Source of Bluetooth data for the BLE bridge methods; while it is null those methods send no
     * reply at all, not even to the fail callback.
     */
    private IGetBleDataInterface iGetBleDataInterface;
    protected Activity activity;
    protected WebView webView;
    private IH5BridgeInterface ih5BridgeInterface;
    /**
     * getDeviceInfo and updateBleHistroyData call deviceBean.getDeviceId() with no null check, so
     * this must be set before either runs.
     */
    protected DeviceBean deviceBean;

    /**
     * Leaves the activity, WebView and interfaces null, so the setters must be called before the
     * page starts calling in; methods guarded by activity != null drop the request silently until
     * then.
     */
    public H5NativeBridge() {

    }

    public H5NativeBridge(IH5BridgeInterface ih5BridgeInterface, Activity activity, WebView webView) {
        this.ih5BridgeInterface = ih5BridgeInterface;
        this.activity = activity;
        this.webView = webView;
    }

    public void setIh5BridgeInterface(IH5BridgeInterface ih5BridgeInterface) {
        this.ih5BridgeInterface = ih5BridgeInterface;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setGetBleeDataInterface(IGetBleDataInterface iGetBleeDataInterface) {
        this.iGetBleDataInterface = iGetBleeDataInterface;
    }


    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    /**
     * 通过代理 使用hethttp 请求数据
     *
     * @param host             主地址
     * @param path             付地址
     * @param paramJson        请求参数
     * @param sucessCallbackId
     * @param errorCallbackId
     */
    @JavascriptInterface
    public void proxyHttpWithHet(String host, String path, String paramJson, String sucessCallbackId, String errorCallbackId) {
        Logc.d("AppJavaScriptsBridge", "proxyHttpWithHet.host:" + host + " path:" + path + " paramJson:" + paramJson + " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId);
        // H5HttpRequestApi may hand back null here; that case is answered below with the text
        // "method not found" on webInterface.httpResponseError instead of subscribing.
        Observable<String> observable = H5HttpRequestApi.getInstance().proxyHttpWithHet(host, path, paramJson);
        if (observable != null) {
            observable.subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    // The String result is run through GsonUtil.toJson again rather than forwarded
                    // raw, unlike absProxyHttp, which sends the body string unchanged.
                    String jsonObject = GsonUtil.getInstance().toJson(s);
                    invokeJsCallbackMethod("httpResponseSuccess", jsonObject, sucessCallbackId);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    // An ApiException is serialized whole so the page sees its fields; any other
                    // throwable is reduced to its message, and String.valueOf turns a null message
                    // into the text "null".
                    if (e instanceof ApiException) {
                        String jsonObject = GsonUtil.getInstance().toJson(e);
                        String errMsg = e.getMessage();
                        Logc.e("h5 from http get message", errMsg);
                        invokeJsCallbackMethod("httpResponseError", jsonObject, errorCallbackId);
                    } else {
                        invokeJsCallbackMethod("httpResponseError", String.valueOf(e.getMessage()), errorCallbackId);
                    }
                }
            });
        } else {
            String errMsg = "method not found";
            Logc.e("h5 from http get message", errMsg);
            invokeJsCallbackMethod("httpResponseError", errMsg, errorCallbackId);
        }
    }

    @JavascriptInterface
    public void relProxyHttp(String url, String data, String type, String sucessCallbackId, String errorCallbackId, String needSign) {
        Logc.d(TAG, "relProxyHttp.url:" + url + " data" + data + " type:" + type + " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId + " needSign" + needSign);
        // Same success and error routing as proxyHttpWithHet, but the success value is an
        // ApiResult wrapper serialized whole; needSign is handed on to H5HttpRequestApi without
        // being read here.
        H5HttpRequestApi.getInstance().relProxyHttp(url, data, type, needSign).subscribe((ApiResult result) -> {
            String jsonObject = GsonUtil.getInstance().toJson(result);
            invokeJsCallbackMethod("httpResponseSuccess", jsonObject, sucessCallbackId);
        }, (Throwable e) -> {
            if (e instanceof ApiException) {
                String jsonObject = GsonUtil.getInstance().toJson(e);
                String errMsg = e.getMessage();
                Logc.e("h5 from http get message", errMsg);
                invokeJsCallbackMethod("httpResponseError", jsonObject, errorCallbackId);
            } else {
                invokeJsCallbackMethod("httpResponseError", String.valueOf(e.getMessage()), errorCallbackId);
            }
        });

    }


    @JavascriptInterface
    public void absProxyHttp(String url, String data, String type, String sucessCallbackId, String errorCallbackId) {
        Logc.d(TAG, "absProxyHttp.url:" + url + " data" + data + " type:" + type + " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId);
        H5HttpRequestApi.getInstance().absProxyHttp(url, data, type).subscribe((String result) -> {
            // A null or empty body counts as failure: webInterface.httpResponseError is called
            // with null data, which reaches the page as the string 'null'.
            if (!TextUtils.isEmpty(result)) {
                invokeJsCallbackMethod("httpResponseSuccess", result, sucessCallbackId);
            } else {
                invokeJsCallbackMethod("httpResponseError", null, errorCallbackId);
            }
        }, (Throwable e) -> {
            if (e instanceof ApiException) {
                String jsonObject = GsonUtil.getInstance().toJson(e);
                String errMsg = e.getMessage();
                Logc.e("h5 from http get message", errMsg);
                invokeJsCallbackMethod("httpResponseError", jsonObject, errorCallbackId);
            } else {
                invokeJsCallbackMethod("httpResponseError", String.valueOf(e.getMessage()), errorCallbackId);
            }
        });
    }


    ////////////////////////////////////////APP常用控制/////////////////////////////////////////////////

    @JavascriptInterface
    public void setTitle(final String title) {
        // The bridge interface is only touched inside runOnUiThread; with a null activity the
        // title change is dropped with no reply.
        if (activity != null) {
            activity.runOnUiThread(() -> {
                        if (ih5BridgeInterface != null) {
                            // Only the title is supplied and the colour and image arguments are
                            // null; the UI callback's three methods are empty, so nothing is
                            // reported back to the page.
                            ih5BridgeInterface.setNavigationBarTitle(title, null, null, null, new IH5UiCallBack() {
                                @Override
                                public void onSucess(String json) {
                                }

                                @Override
                                public void onFailed(String json) {
                                }

                                @Override
                                public void onComplete(String json) {
                                }
                            });
                        }
                    }
            );
        }
    }

    @JavascriptInterface
    public void onLoadH5Failed(int errCode, String errMsg) {
        if (activity != null) {
            // Forwards the page's load error code and message unchanged on the UI thread.
            activity.runOnUiThread(() -> {
                        if (ih5BridgeInterface != null) {
                            ih5BridgeInterface.onLoadH5Failed(errCode, errMsg);
                        }
                    }

            );
        }
    }

    @android.webkit.JavascriptInterface
    public void tips(final String tip) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // Only null is filtered here, so an empty tip still reaches showToast on the
                // interface, unlike the showToast bridge method, which rejects empty titles.
                if (tip != null) {
                    if (ih5BridgeInterface != null) {
                        ih5BridgeInterface.showToast(tip, null, null, null, null, new IH5UiCallBack() {
                            @Override
                            public void onSucess(String json) {
                            }

                            @Override
                            public void onFailed(String json) {
                            }

                            @Override
                            public void onComplete(String json) {
                            }
                        });
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void config(String data) {
        // The data argument is not read. Requires ih5BridgeInterface to be set, since it is
        // dereferenced here before any check. ready queues its script through runOnUiThread, and
        // onWebViewCreate is queued after it, so when called off the UI thread the ready script
        // load is issued first.
        ready(ih5BridgeInterface.getModeJson());
        if (activity != null) {
            activity.runOnUiThread(() -> {
                ih5BridgeInterface.onWebViewCreate();
            });
        }
    }

    @JavascriptInterface
    public void send(final String data, String successCallbackId, String failCallbackId) {
        Logc.d(TAG, data);
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (ih5BridgeInterface != null) {
                    // Result code 0 means success. A String message is sent as is; any other
                    // message is replaced by the code text, e.g. onSucess(0, 42) sends '0' to
                    // webInterface.success.
                    ih5BridgeInterface.send(data, new IMethodCallBack() {
                        @Override
                        public void onSucess(int resultCode, Object msg) {
                            if (resultCode == 0) {
                                if (msg != null && msg instanceof String) {
                                    invokeJsCallbackMethod(SUCCESS_CALLBACK, (String) msg, successCallbackId);
                                } else {
                                    invokeJsCallbackMethod(SUCCESS_CALLBACK, String.valueOf(resultCode), successCallbackId);
                                }
                            } else {
                                if (msg != null && msg instanceof String) {
                                    invokeJsCallbackMethod(ERROR_CALLBACK, (String) msg, failCallbackId);
                                } else {
                                    invokeJsCallbackMethod(ERROR_CALLBACK, String.valueOf(resultCode), failCallbackId);
                                }
                            }
                        }

                        @Override
                        public void onFailed(int resultCode, Object msg) {
                            if (msg != null && msg instanceof String) {
                                invokeJsCallbackMethod(ERROR_CALLBACK, (String) msg, failCallbackId);
                            } else {
                                invokeJsCallbackMethod(ERROR_CALLBACK, String.valueOf(resultCode), failCallbackId);
                            }

                        }
                    });
                }
            });
        }
    }


    /**
     * Lets native code call any webInterface method by name with one argument; the name goes into
     * the script as given and only the data passes through escapeJs.
     */
    public void setExtensionMethods(String methodName, String data) {
        invokeJsMethod(methodName, data);
    }

    /**
     * Tells the page the native side is set up; config sends the interface's mode JSON through
     * this.
     */
    public void ready(String data) {
        invokeJsMethod("ready", data);
    }

    public void repaint(String data) {
        invokeJsMethod("repaint", data);
    }

    /**
     * Synchronized on the same instance monitor as invokeJsCallbackMethod, which is reentrant, so
     * the nested call does not block. The lock only orders the posting of scripts, not their later
     * execution on the UI thread.
     */
    public synchronized void sendDataCallBackToH5(String methodNameType, String sendData, String statusId) {
        invokeJsCallbackMethod(methodNameType, sendData, statusId);
    }

    public void sendDataToH5(String methodNameType, String sendData) {
        invokeJsMethod(methodNameType, sendData);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // null is returned as null, and the caller's concatenation then writes the four characters
        // null between the quotes.
        if (value == null) {
            return null;
        }
        // Sixteen characters of slack are reserved because escapes lengthen the output; the
        // builder grows further if needed.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                // Backslash, newline and carriage return get short escapes, e.g. the text a\b
                // becomes a\\b and a line break becomes \n, so the literal stays on one line.
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\'':
                case '"':
                case '%':
                case '<':
                case '>':
                case '&':
                case '\u2028':
                case '\u2029':
                    sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                    break;
                default:
                    if (c < 0x20 || c == 0x7f) {
                        sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    private synchronized void invokeJsMethod(String methodName, String agrs) {
        // An empty or null name is reported through showToast with all options null, so the
        // message appears only when both the activity and the interface are set; nothing is sent
        // to the page.
        if (TextUtils.isEmpty(methodName)) {
            showToast("methodName is null", null, null, null, null, null, null, null);
            return;
        }


        // Logs the whole payload at info level, so large or sensitive data sent to the page ends
        // up in the log.
        Logc.i("methodName:" + methodName + ",data:" + agrs);

        if (activity != null) {

            activity.runOnUiThread(() -> {
                if (webView != null) {
                    String url = "javascript:webInterface." + methodName + "('" + escapeJs(agrs) + "')";
                    webView.loadUrl(url);
                }
            });

        }
    }

    /**
     * Same shape with two arguments, the data and the callback id, e.g. ("success", "ok", "cb1")
     * gives javascript:webInterface.success('ok','cb1'). Final, so subclasses cannot change how
     * replies are built; the page tells replies apart by the id.
     */
    final synchronized void invokeJsCallbackMethod(String methodName, String agrs1, String args2) {
        if (TextUtils.isEmpty(methodName)) {
            showToast("methodName is null", null, null, null, null, null, null, null);
            return;
        }


        if (activity != null) {

            activity.runOnUiThread(() -> {
                if (webView != null) {
                    String url = "javascript:webInterface." + methodName + "('" + escapeJs(agrs1) + "','" + escapeJs(args2) + "')";
                    webView.loadUrl(url);
                }
            });
        }
    }


    @JavascriptInterface
    public void onNetworkStatusChange(String successCallbackId, String failCallbackId) {
        // Each call overwrites the previous pair, so only the latest registration is answered.
        // Nothing is sent now; replies come only when native code calls sendNetworkType.
        lastNetSuccessCallbackId = successCallbackId;
        lastNetFailedCallbackId = failCallbackId;

    }


    @JavascriptInterface
    public void h5SendDataToNative(String routeUrl, String data, String sucessCallbackId, String failedCallbackId) {
        // A null or empty route gets no handling and no callback.
        if (!TextUtils.isEmpty(routeUrl)) {
            int code = 10000;
            // Plain substring tests in this order, first match wins: a route such as
            // app/common/title/set gives 10001, one containing common/dialog gives 10004, and
            // anything matching none of them gives 10000.
            if (routeUrl.contains("common/title")) {
                code = 10001;
            } else if (routeUrl.contains("common/right")) {
                code = 10002;
            } else if (routeUrl.contains("common/left")) {
                code = 10003;
            } else if (routeUrl.contains("common/dialog")) {
                code = 10004;
            }
            // Copied into a final local so the lambda can capture the chosen code.
            final int routeCode = code;
            if (activity != null) {
                activity.runOnUiThread(() -> {
                            if (ih5BridgeInterface != null) {
                                ih5BridgeInterface.h5SendDataToNative(routeCode, routeUrl, data, new IH5CallBack() {
                                    @Override
                                    public void onSucess(String json) {
                                        // Success and failure both call
                                        // webInterface.nativeResponse; only the callback id tells
                                        // the page which outcome it got.
                                        invokeJsCallbackMethod("nativeResponse", json, sucessCallbackId);
                                    }

                                    @Override
                                    public void onFailed(String json) {
                                        invokeJsCallbackMethod("nativeResponse", json, failedCallbackId);
                                    }
                                });
                            }
                        }
                );
            }
        }


    }

    @JavascriptInterface
    public void h5GetDataFromNative(String routeUrl, String sucessCallbackId, String failedCallbackId) {
        if (!TextUtils.isEmpty(routeUrl)) {
            // Logs the route and success id run together with no separator.
            Logc.d(TAG, routeUrl + sucessCallbackId);
            if (activity != null) {
                activity.runOnUiThread(() -> {
                            if (ih5BridgeInterface != null) {
                                // Here the route code is always 0, unlike h5SendDataToNative,
                                // which derives 10000 to 10004 from the route.
                                ih5BridgeInterface.h5GetDataFromNative(0, routeUrl, new IH5CallBack() {
                                    @Override
                                    public void onSucess(String json) {
                                        invokeJsCallbackMethod("nativeResponse", json, sucessCallbackId);
                                    }

                                    @Override
                                    public void onFailed(String json) {
                                        invokeJsCallbackMethod("nativeResponse", json, failedCallbackId);
                                    }
                                });
                            }
                        }

                );
            }
        }

    }

    @JavascriptInterface
    public void getAPPJSBridgeVersion(String jssdkversion) {
        // The argument is only checked for being non-empty; its content is never compared, and the
        // reply to sendAPPJSBridegeVersion is always 2.0.0.
        if (!TextUtils.isEmpty(jssdkversion)) {
            String versionCode = "2.0.0";
            sendDataToH5("sendAPPJSBridegeVersion", versionCode);
        }
    }


    @JavascriptInterface
    public void getAPPLanguage() {
        if (activity != null) {
            // Builds language-country from the activity's configuration, e.g. en-US.
            // Locale.getCountry returns an empty string when the locale has no country, which
            // gives a trailing hyphen, e.g. en-.
            Locale curLocale = activity.getResources().getConfiguration().locale;
            String lang = curLocale.getLanguage() + "-" + curLocale.getCountry();
            sendDataToH5("sendAPPLanguage", lang);
        }
    }


    @JavascriptInterface
    public void showToast(final String title, String icon, String image, String duration, String mask, String successCallbackId, String failCallbackId, String completeCallbackId) {
        // Also called internally by invokeJsMethod and invokeJsCallbackMethod with every option
        // null. An empty title is dropped, and the callback ids get no reply because the UI
        // callback's methods are empty.
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (!TextUtils.isEmpty(title)) {
                    if (ih5BridgeInterface != null) {
                        ih5BridgeInterface.showToast(title, icon, image, duration, mask, new IH5UiCallBack() {
                            @Override
                            public void onSucess(String json) {

                            }

                            @Override
                            public void onFailed(String json) {

                            }

                            @Override
                            public void onComplete(String json) {

                            }
                        });
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void hideToast() {
        // Forwarded on the UI thread; no reply is sent to the page.
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (ih5BridgeInterface != null) {
                    ih5BridgeInterface.hideToast();
                }
            });
        }
    }


    @JavascriptInterface
    public void showAlertView(final String title, final String content, final String showCancel, final String cancelText, final String cancelColor, final String confirmText, final String confirmColor, final String successCallbackId, String failCallbackId, String completeCallbackId) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (ih5BridgeInterface != null) {
                    // Only success produces a reply, through webInterface.showAlertViewResponse
                    // with the JSON from the dialog handler and the success id; failure and
                    // completion send nothing.
                    ih5BridgeInterface.showAlertView(title, content, showCancel, cancelText, cancelColor, confirmText, confirmColor, new IH5UiCallBack() {
                        @Override
                        public void onSucess(String json) {
                            sendDataCallBackToH5("showAlertViewResponse", json, successCallbackId);
                        }

                        @Override
                        public void onFailed(String json) {

                        }

                        @Override
                        public void onComplete(String json) {

                        }
                    });
                }
            });
        }
    }


    /**
     * Not a bridge method: native code calls this to push the current network state to the ids
     * stored by onNetworkStatusChange, using onNetworkStatusChangeResponse as the method name.
     */
    public void sendNetworkType() {
        String json = getNetworkType();
        if (!TextUtils.isEmpty(json)) {
            sendDataCallBackToH5("onNetworkStatusChangeResponse", json, lastNetSuccessCallbackId);
        } else {
            sendDataCallBackToH5("onNetworkStatusChangeResponse", null, lastNetFailedCallbackId);
        }
    }


    @JavascriptInterface
    public void getNetworkType(String successCallbackId, String failCallbackId) {
        // Same payload as sendNetworkType, but answered to the ids passed in this call instead of
        // the stored ones.
        String json = getNetworkType();
        if (!TextUtils.isEmpty(json)) {
            sendDataCallBackToH5("getNetworkTypeResponse", json, successCallbackId);
        } else {
            sendDataCallBackToH5("getNetworkTypeResponse", null, failCallbackId);
        }
    }

    /**
     * Example results: a WIFI type gives {"data":{"isConnected":"1","networkType":"wifi"}}, any
     * other non-empty type gives mobile, and an empty type gives {"data":{"isConnected":"0"}} with
     * no networkType. The flags are the strings "1" and "0", not numbers, and the WIFI test is
     * case-sensitive.
     */
    public String getNetworkType() {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1Full = new JSONObject();
        String networkType = SystemInfoUtils.getNetType(activity);
        try {
            if (!TextUtils.isEmpty(networkType)) {
                jsonObject.put("isConnected", "1");
                if (networkType.contains("WIFI")) {
                    jsonObject.put("networkType", "wifi");
                } else {
                    jsonObject.put("networkType", "mobile");
                }
            } else {
                jsonObject.put("isConnected", "0");
            }
            jsonObject1Full.put("data", jsonObject);
        } catch (JSONException e) {
            Logc.e(TAG, e.toString());
        }
        return jsonObject1Full.toString();
    }


    @JavascriptInterface
    public void getBLERealTimeData(String successCallbackId, String failCallbackId) {
        // Logs at error level on every call, whatever the outcome.
        Logc.e(TAG + "getBLERealTimeData", "test");
        if (iGetBleDataInterface != null) {
            // Success and failure both call getBLERealTimeDataResponse with the JSON unchanged;
            // only the callback id differs.
            iGetBleDataInterface.getBLERealTimeData(new IH5BleCallBack() {

                @Override
                public void onSucess(String json) {
                    Logc.e(TAG + "getBLERealTimeData", json);
                    sendDataCallBackToH5("getBLERealTimeDataResponse", json, successCallbackId);
                }

                @Override
                public void onFailed(String json) {
                    Logc.e(TAG + "getBLERealTimeData", json);
                    sendDataCallBackToH5("getBLERealTimeDataResponse", json, failCallbackId);
                }
            });
        }
    }

    @JavascriptInterface
    public void getBLEHistoryData(String successCallbackId, String failCallbackId, String progressCallbackId) {
        if (iGetBleDataInterface != null) {

            // History bytes are not handed to the page: non-null bytes are uploaded by
            // updateBleHistroyData, which replies after the server answers, while null bytes get
            // an immediate success reply with no data.
            iGetBleDataInterface.getBLEHistoryData(new IH5BleHistroyCallBack() {
                @Override
                public void onSucess(byte[] json) {
                    if (json != null) {
                        updateBleHistroyData(json, successCallbackId, failCallbackId);
                    } else {
                        sendDataCallBackToH5("getBLEHistoryDataResponse", null, successCallbackId);
                    }

                }

                @Override
                public void onFailed(String json) {
                    // An empty failure message sends no reply at all; otherwise the page gets
                    // {"error":"<message>"} on the fail id.
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("error", json);
                        } catch (JSONException e) {
                            Logc.e(TAG, e.toString());
                        }
                        sendDataCallBackToH5("getBLEHistoryDataResponse", jsonObject.toString(), failCallbackId);
                    }
                }

                @Override
                public void onProgess(int progess) {

                    // Only non-negative multiples of 10 are forwarded, e.g. 0, 10 and 100 each
                    // send {"progress":N}, while 15 or -10 are dropped. Progress, success and
                    // failure all use getBLEHistoryDataResponse and are told apart by the id.
                    if (progess >= 0) {
                        if (progess % 10 == 0) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("progress", progess);
                            } catch (JSONException e) {
                                Logc.e(TAG, e.toString());
                            }
                            sendDataCallBackToH5("getBLEHistoryDataResponse", jsonObject.toString(), progressCallbackId);
                        }

                    }


                }
            });
        }
    }


    @JavascriptInterface
    public void getBLETimeData(String successCallbackId, String failCallbackId) {
        if (iGetBleDataInterface != null) {
            // Both outcomes call getBLETimeDataResponse with the interface's JSON unchanged; only
            // the id differs.
            iGetBleDataInterface.getBLETimeData(new IH5BleCallBack() {
                @Override
                public void onSucess(String json) {
                    sendDataCallBackToH5("getBLETimeDataResponse", json, successCallbackId);
                }

                @Override
                public void onFailed(String json) {
                    sendDataCallBackToH5("getBLETimeDataResponse", json, failCallbackId);
                }
            });
        }
    }

    @JavascriptInterface
    public void setBLETimeData(String successCallbackId, String failCallbackId) {
        if (iGetBleDataInterface != null) {
            // Mirrors getBLETimeData, but replies through setBLETimeDataResponse.
            iGetBleDataInterface.setBLETimeData(new IH5BleCallBack() {
                @Override
                public void onSucess(String json) {
                    sendDataCallBackToH5("setBLETimeDataResponse", json, successCallbackId);

                }

                @Override
                public void onFailed(String json) {
                    sendDataCallBackToH5("setBLETimeDataResponse", json, failCallbackId);

                }
            });
        }
    }


    @JavascriptInterface
    public void onBluetoothAdapterStateChange(String successCallbackId, String failCallbackId, String completeCallbackId) {
        // Registers a listener under the key ble_available that stays active until
        // unregisterBleStateChange. Each event's value goes, as String.valueOf text, to both the
        // success and the complete id; the fail id is not used.
        RxManage.getInstance().register("ble_available", new Action1<Object>() {
            @Override
            public void call(Object integer) {
                sendDataCallBackToH5("onBluetoothAdapterStateChangeResponse", String.valueOf(integer), successCallbackId);
                sendDataCallBackToH5("onBluetoothAdapterStateChangeResponse", String.valueOf(integer), completeCallbackId);

            }
        });
    }

    public void unregisterBleStateChange() {
        // Removes the listener added by onBluetoothAdapterStateChange, using the same key.
        RxManage.getInstance().unregister("ble_available");
    }


    @JavascriptInterface
    public void getBluetoothAdapterState(String successCallbackId, String failCallbackId, String completeCallbackId) {

        if (activity != null) {
            // Sends "1" when Bluetooth is enabled and "0" otherwise, to both the success and the
            // complete id; with a null activity the page gets no reply.
            boolean bleEnable = BleUtil.isBleEnable(activity);
            String stateValue;
            if (bleEnable) {//是否蓝牙处于打开状态
                stateValue = "1";
            } else {
                stateValue = "0";
            }
            sendDataCallBackToH5("getBluetoothAdapterStateResponse", stateValue, successCallbackId);
            sendDataCallBackToH5("getBluetoothAdapterStateResponse", stateValue, completeCallbackId);
        }
    }


    @JavascriptInterface
    public void getDeviceInfo(String successCallbackId, String failCallbackId) {
        // The inner parameter deviceBean shadows the field, so on success the fetched bean is
        // serialized and a null result sends a plain text message to the fail id. The error
        // handler is outside that scope: it serializes the field's bean and sends it to the
        // success id, so the page receives the locally held device info.
        H5HttpRequestApi.getInstance().getDeviceInfo(deviceBean.getDeviceId()).subscribe(new Action1<DeviceBean>() {
            @Override
            public void call(DeviceBean deviceBean) {
                if (deviceBean != null) {
                    String data = GsonUtil.getInstance().toJson(deviceBean);
                    sendDataCallBackToH5("getDeviceInfoResponse", data, successCallbackId);
                } else {
                    String message = "no device info message";
                    sendDataCallBackToH5("getDeviceInfoResponse", message, failCallbackId);
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                String errMsg = e.getMessage();
                Logc.e("h5 from http get message", errMsg);
                String data = GsonUtil.getInstance().toJson(deviceBean);
                sendDataCallBackToH5("getDeviceInfoResponse", data, successCallbackId);
            }
        });
    }


    @JavascriptInterface
    public void getDeviceMcuUpgrade(String successCallbackId, String failCallbackId) {

    }

    @JavascriptInterface
    public void showShareActionSheet(final String title, final String content, final boolean images, final String url, final String successCallbackId, String failCallbackId, String completeCallbackId) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (ih5BridgeInterface != null) {
                    // Title, content, image flag and url go to the interface unchanged; the
                    // callback's methods are empty, so none of the three ids gets a reply.
                    ih5BridgeInterface.showShareActionSheet(title, content, images, url, new IH5UiCallBack() {
                        @Override
                        public void onSucess(String json) {
                        }

                        @Override
                        public void onFailed(String json) {
                        }

                        @Override
                        public void onComplete(String json) {
                        }
                    });
                }
            });
        }
    }


    @JavascriptInterface
    public void showActionSheet(final String title, final String itemList, final String itemColor, final String successCallbackId, String failCallbackId, String completeCallbackId) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (ih5BridgeInterface != null) {
                    // itemList and itemColor are passed as received, and no outcome is sent back
                    // to the page.
                    ih5BridgeInterface.showActionSheet(title, itemList, itemColor, new IH5UiCallBack() {
                        @Override
                        public void onSucess(String json) {

                        }

                        @Override
                        public void onFailed(String json) {

                        }

                        @Override
                        public void onComplete(String json) {

                        }
                    });
                }
            });
        }
    }

    //navigaion


    @JavascriptInterface
    public void setNavigationBarButton(String colorStyle, String rightButtonHide,String successCallbackId, String failCallbackId, String completeCallbackId) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (ih5BridgeInterface != null) {
                    // Both strings are forwarded unchanged; the page gets no reply, as with the
                    // other navigation-bar methods below.
                    ih5BridgeInterface.setNavigationBarButton(colorStyle, rightButtonHide, new IH5UiCallBack() {
                        @Override
                        public void onSucess(String json) {

                        }

                        @Override
                        public void onFailed(String json) {

                        }

                        @Override
                        public void onComplete(String json) {

                        }
                    });
                }
            });
        }

    }

    @JavascriptInterface
    public void setNavigationBarTitle(String title, String frontColor, String backgroundColor, String image,String successCallbackId, String failCallbackId, String completeCallbackId) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (ih5BridgeInterface != null) {
                    // Unlike setTitle, this passes the page's colours and image through to the
                    // interface.
                    ih5BridgeInterface.setNavigationBarTitle(title, frontColor, backgroundColor, image, new IH5UiCallBack() {
                        @Override
                        public void onSucess(String json) {

                        }

                        @Override
                        public void onFailed(String json) {

                        }

                        @Override
                        public void onComplete(String json) {

                        }
                    });
                }
            });
        }

    }

    @JavascriptInterface
    public void setNavigationBarLeftBarButtonItems(String itemList, String successCallbackId, String failCallbackId) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (ih5BridgeInterface != null) {
                    // itemList is passed to the interface as received, with no parsing here.
                    ih5BridgeInterface.setNavigationBarLeftBarButtonItems(itemList, new IH5UiCallBack() {
                        @Override
                        public void onSucess(String json) {

                        }

                        @Override
                        public void onFailed(String json) {

                        }

                        @Override
                        public void onComplete(String json) {

                        }
                    });
                }
            });
        }
    }

    @JavascriptInterface
    public void setNavigationBarRightBarButtonItems(String itemList, String successCallbackId, String failCallbackId) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (ih5BridgeInterface != null) {
                    // Same handling as the left bar items, but for the right side.
                    ih5BridgeInterface.setNavigationBarRightBarButtonItems(itemList, new IH5UiCallBack() {
                        @Override
                        public void onSucess(String json) {

                        }

                        @Override
                        public void onFailed(String json) {

                        }

                        @Override
                        public void onComplete(String json) {

                        }
                    });
                }
            });
        }
    }

    @JavascriptInterface
    public void setNavigationBarMenuItem(String itemList, String backgroundColor, String successCallbackId, String failCallbackId, String completeCallbackId) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (ih5BridgeInterface != null) {
                    // The menu items and background colour are forwarded unchanged; the ids get no
                    // reply.
                    ih5BridgeInterface.setNavigationBarMenuItem(itemList, backgroundColor, new IH5UiCallBack() {
                        @Override
                        public void onSucess(String json) {

                        }

                        @Override
                        public void onFailed(String json) {

                        }

                        @Override
                        public void onComplete(String json) {

                        }
                    });
                }
            });
        }
    }


    public void updateBleHistroyData(byte[] data, String successCallbackId, String failCallbackId) {
        // Example: an HTTP version of v1 gives /v1/device/data/upload. Requires deviceBean to be
        // set.
        String path = "/" + AppDelegate.getHttpVersion() + "/device/data/upload";            // Http路径
        String deviceId = deviceBean.getDeviceId();
        // On success the page gets getBLEHistoryDataResponse with null data on the success id, and
        // only after that is the stored history cleared through clearBleHistroyDate, so data is
        // cleared only once the upload has been accepted.
        Api.getInstance().uploadDeviceFiles(path, deviceId, data).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> stringApiResult) {
                Logc.d(TAG, "upload success");
                sendDataCallBackToH5("getBLEHistoryDataResponse", null, successCallbackId);
                if (iGetBleDataInterface != null) {
                    iGetBleDataInterface.clearBleHistroyDate();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.e(TAG, "upload failed");
                // Only an ApiException produces a reply; other throwables are just logged. The
                // error text joins code and message with no separator, e.g. code 1001 and message
                // busy give {"error":"1001busy"}. clearBleHistroyDate is not called on any
                // failure.
                if (throwable instanceof ApiException) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("error", ((ApiException) throwable).getCode() + throwable.getMessage());
                    } catch (JSONException e) {
                        Logc.e(TAG, e.toString());
                    }
                    sendDataCallBackToH5("getBLEHistoryDataResponse", jsonObject.toString(), failCallbackId);
                }


            }
        });
    }


}
