/*
 * Connects an X5 WebView page to the native app in both directions. Methods marked
 * @JavascriptInterface are called from page script; they either run an HTTP request through
 * H5HttpRequestApi or pass the request to the host's IAppJavaScriptsInterface on the activity's UI
 * thread. Every result goes back to the page as a `javascript:webInterface.<name>(...)` URL built
 * by invokeJsMethod or invokeJsCallbackMethod, with each argument escaped first. The page passes
 * callback ids and gets them back as the second argument, which lets it match each reply to its
 * request.
 */
package com.calsalio.h5.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.h5.sdk.bean.LocationBean;
import com.calsalio.h5.sdk.bean.UserLocationBean;
import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.ILocationCallback;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.mvp.api.H5HttpRequestApi;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebView;

import rx.Observable;
import rx.functions.Action1;

/**
 *  <p>
 *  app端js的接口
 *  </p>
 */


public class AppJavaScriptsBridge {
    /**
     * Log tag set to the runtime class's simple name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Target of every loadUrl call; when null, native-to-JS calls are dropped without notice.
     */
    private WebView webView;


    /**
     * Host-side handler for page requests; most callers check it for null, but config and send do
     * not.
     */
    private IAppJavaScriptsInterface appJavaScriptsInterface;
    /**
     * Used only for runOnUiThread; when null, almost every bridge method does nothing and sends no
     * callback.
     */
    private Activity activity;

    // 自定义的回调标记
    static final String SUCCESS_CALLBACK = "success";
    /**
     * Names of the page functions (`webInterface.success` / `webInterface.error`) that send uses
     * for its replies.
     */
    static final String ERROR_CALLBACK = "error";

    /**
     * All three references are kept as given and never replaced, so a bridge stays tied to one
     * activity and one WebView.
     */
    public AppJavaScriptsBridge(IAppJavaScriptsInterface appJavaScriptsInterface, Activity activity, WebView webView) {
        this.appJavaScriptsInterface = appJavaScriptsInterface;
        this.activity = activity;
        this.webView = webView;
    }



    /**
     * Sends the request through H5HttpRequestApi and answers through httpResponseSuccess or
     * httpResponseError, with the caller's success or error id as the second argument.
     */
    @JavascriptInterface
    public void proxyHttpWithHet(String host, String path, String paramJson, final String sucessCallbackId, final String errorCallbackId) {
        Logc.d("AppJavaScriptsBridge", "proxyHttpWithHet.host:" + host
                + " path:" + path
                + " paramJson:" + paramJson + " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId);

        // A null observable means the API had no request for this host and path; the else branch
        // then reports "method not found" to the error id.
        Observable<String> observable = H5HttpRequestApi.getInstance().proxyHttpWithHet(host, path, paramJson);

        if (observable != null) {
            observable.subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    // The success payload is passed through GsonUtil.toJson before it reaches the
                    // page, so the page gets the serialized form of the response string.
                    String jsonObject = GsonUtil.getInstance().toJson(s);
                    invokeJsCallbackMethod("httpResponseSuccess", jsonObject, sucessCallbackId);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    // An ApiException is serialized whole, so the page receives its fields as
                    // JSON; any other throwable sends only its message, and String.valueOf turns a
                    // null message into the text "null".
                    if (e instanceof ApiException) {
                        String jsonObject = GsonUtil.getInstance().toJson(e);
                        String errMsg = ((ApiException) e).getMessage();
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

    /**
     * Same reply protocol as proxyHttpWithHet, but needSign is also passed to the API. The whole
     * ApiResult is serialized for the success reply, and the returned observable is subscribed to
     * without a null check.
     */
    @JavascriptInterface
    public void relProxyHttp(String url, String data, String type, final String sucessCallbackId, final String errorCallbackId, String needSign) {
        Logc.d("AppJavaScriptsBridge", "relProxyHttp.url:" + url
                + " data" + data
                + " type:" + type + " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId
                + " needSign" + needSign);

        H5HttpRequestApi.getInstance().relProxyHttp(url, data, type, needSign)
                .subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> result) {
                        String jsonObject = GsonUtil.getInstance().toJson(result);
                        invokeJsCallbackMethod("httpResponseSuccess", jsonObject, sucessCallbackId);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        if (e instanceof ApiException) {
                            String jsonObject = GsonUtil.getInstance().toJson(e);
                            String errMsg = ((ApiException) e).getMessage();
                            Logc.e("h5 from http get message", errMsg);
                            invokeJsCallbackMethod("httpResponseError", jsonObject, errorCallbackId);
                        } else {
                            invokeJsCallbackMethod("httpResponseError", String.valueOf(e.getMessage()), errorCallbackId);
                        }
                    }
                });
    }

    /**
     * Same reply protocol as relProxyHttp without a signing flag; the success value is a plain
     * string, serialized as in proxyHttpWithHet.
     */
    @JavascriptInterface
    public void absProxyHttp(String url, String data, String type, final String sucessCallbackId, final String errorCallbackId) {
        Logc.i("AppJavaScriptsBridge", "absProxyHttp.url:" + url
                + " data" + data
                + " type:" + type + " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId);

        H5HttpRequestApi.getInstance().absProxyHttp(url, data, type)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        String jsonObject = GsonUtil.getInstance().toJson(s);
                        invokeJsCallbackMethod("httpResponseSuccess", jsonObject, sucessCallbackId);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        if (e instanceof ApiException) {
                            String jsonObject = GsonUtil.getInstance().toJson(e);
                            String errMsg = ((ApiException) e).getMessage();
                            Logc.e("h5 from http get message", errMsg);
                            invokeJsCallbackMethod("httpResponseError", jsonObject, errorCallbackId);
                        } else {
                            invokeJsCallbackMethod("httpResponseError", String.valueOf(e.getMessage()), errorCallbackId);
                        }
                    }
                });
    }


    /**
     * Page requests a title change; a null title is ignored on the UI thread rather than passed
     * on.
     */
    @JavascriptInterface
    public void setTitle(final String title) {
        if (activity != null) {
            activity.runOnUiThread(()->{
                if(null!=title&&null!=appJavaScriptsInterface)
                    appJavaScriptsInterface.setTitle(title);
            });
        }
    }

    /**
     * Passes the page's load error on to the host unchanged; errMsg may be null.
     */
    @JavascriptInterface
    public void onLoadH5Failed(final int errCode, final String errMsg) {
        if (activity != null) {
            activity.runOnUiThread(()->{
                if(null!=appJavaScriptsInterface)
                    appJavaScriptsInterface.onLoadH5Failed(errCode, errMsg);
            });
        }
    }

    /**
     * Also used internally by both invoke methods to report an empty method name, so a missing
     * activity or interface also hides those reports.
     */
    @JavascriptInterface
    public void tips(final String tip) {
        if (activity != null) {
            activity.runOnUiThread(()->{
                if(null!=tip&&null!=appJavaScriptsInterface)
                    appJavaScriptsInterface.tips(tip);
            });
        }
    }

    /**
     * Handshake from the page; data is ignored. ready posts the host's mode JSON to the page
     * before onWebViewCreate is queued, so the page's ready call is always issued first.
     */
    @JavascriptInterface
    public void config(String data) {
        ready(appJavaScriptsInterface.getModeJson());
        if (activity != null) {
            activity.runOnUiThread(()->{
                appJavaScriptsInterface.onWebViewCreate();
            });
        }
    }

    /**
     * Passes an opaque payload to the host and maps its answer to the page's success or error
     * function. In onSucess only result code 0 counts as success; any other code is treated as an
     * error. A String msg is sent as-is; otherwise the code itself is sent as text. Example:
     * onSucess(3, null) calls webInterface.error('3', errorCallbackId).
     */
    @JavascriptInterface
    public void send(final String data, final String sucCallbackId, final String errorCallbackId) {
        if (activity != null) {
            activity.runOnUiThread(()->{
                appJavaScriptsInterface.send(data, new IMethodCallBack() {
                        @Override
                        public void onSucess(int resultCode, Object msg) {
                            if (resultCode == 0) {
                                if (msg != null && msg instanceof String) {
                                    String args = (String) msg;
                                    invokeJsCallbackMethod(SUCCESS_CALLBACK, args, sucCallbackId);
                                } else {
                                    invokeJsCallbackMethod(SUCCESS_CALLBACK, String.valueOf(resultCode), sucCallbackId);
                                }
                            } else {
                                if (msg != null && msg instanceof String) {
                                    String args = (String) msg;
                                    invokeJsCallbackMethod(ERROR_CALLBACK, args, errorCallbackId);
                                } else {
                                    invokeJsCallbackMethod(ERROR_CALLBACK, String.valueOf(resultCode), errorCallbackId);
                                }
                            }
                        }

                        @Override
                        public void onFailed(int resultCode, Object msg) {
                            if (msg != null && msg instanceof String) {
                                String args = (String) msg;
                                invokeJsCallbackMethod(ERROR_CALLBACK, args, errorCallbackId);
                            } else {
                                invokeJsCallbackMethod(ERROR_CALLBACK, String.valueOf(resultCode), errorCallbackId);
                            }
                        }
                });
            });
        }
    }

    /**
     * 调用JS的方法通道
     */
    public void setExtensionMethods(String methodName, String data) {
        // Lets native code call any `webInterface` function with one escaped string argument; an
        // empty name triggers tips instead.
        invokeJsMethod(methodName, data);
    }


    /**
     * 通知js可以使用调用js流程了！！
     */
    public void ready(String data) {
        // Tells the page that native calls can now start; config calls this with the host's mode
        // JSON.
        invokeJsMethod("ready", data);
    }

    /**
     * 通知js去调用参数页面方法
     */
    public void repaint(String data) {
        // Native-to-page request to redraw the parameter page.
        invokeJsMethod("repaint", data);
    }


    /**
     * Builds `javascript:webInterface.<methodName>('<escaped args>')` and loads it on the UI
     * thread. Only the argument is escaped; methodName is inserted verbatim.
     */
    private void invokeJsMethod(String methodName, String agrs) {
        if (TextUtils.isEmpty(methodName)) {
            tips("methodName is null");
        } else {
            if (activity != null) {
                activity.runOnUiThread(()->{
                    if (webView != null) {
                        webView.loadUrl("javascript:webInterface." + methodName + "('" + escapeJsString(agrs) + "')");
                    }
                });
            }
        }
    }

    /**
     * Two-argument form used for every reply: agrs1 carries the payload and args2 the page's
     * callback id. Example: ("httpResponseSuccess", "ok", "7") loads
     * javascript:webInterface.httpResponseSuccess('ok','7').
     */
    final void invokeJsCallbackMethod(String methodName, String agrs1, String args2) {
        if (TextUtils.isEmpty(methodName)) {
            tips("methodName is null");
        } else {
            if (activity != null) {
                activity.runOnUiThread(()->{
                    if (webView != null) {
                        webView.loadUrl("javascript:webInterface." + methodName + "('" + escapeJsString(agrs1) + "','" + escapeJsString(args2) + "')");
                    }
                });
            }
        }
    }

    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        // Adds 16 chars of headroom because each escaped character grows from 1 to 6.
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c == '\u2028' || c == '\u2029' || c < 0x20 || c == 0x7f) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    /*---------------------主要用于发送用户信息--------------------------*/

    /**
     * 发送常用用户信息
     */
    @JavascriptInterface
    public void h5SendDataToNative(String routeUrl, String data, final String sucessCallbackId, final String failedCallbackId) {
        // An empty routeUrl is ignored, and the page never gets a reply for it.
        if (!TextUtils.isEmpty(routeUrl)) {
            // Default route code for paths that match none of the known fragments below.
            int code = 10000;
            // contains() is checked in this order and the first match wins, so a URL holding both
            // "common/title" and "common/left" gets 10001. Example: ac.example/common/right?x=1
            // gives 10002.
            if (routeUrl.contains("common/title")) {//标题改变
                code = 10001;
            } else if (routeUrl.contains("common/right")) {//右上角点击
                code = 10002;
            } else if (routeUrl.contains("common/left")) {//左上角点击
                code = 10003;
            }else if (routeUrl.contains("common/dialog")) {//退出对话框--->h5通知终端展示dialog
                code = 10004;
            }
            // Copied to a final local because the UI-thread lambda cannot capture the reassigned
            // code.
            final int routeCode = code;
            if (activity != null) {
                activity.runOnUiThread(()->{
                    if (appJavaScriptsInterface != null) {
                        appJavaScriptsInterface.h5SendDataToNative(routeCode, routeUrl, data, new IH5CallBack() {
                            @Override
                            public void onSucess(String json) {
                                // Success and failure both reply through
                                // webInterface.nativeResponse; only the callback id tells the page
                                // which result came back.
                                invokeJsCallbackMethod("nativeResponse", json, sucessCallbackId);
                            }

                            @Override
                            public void onFailed(String json) {
                                invokeJsCallbackMethod("nativeResponse", json, failedCallbackId);
                            }
                        });
                    }

                });
            }
        }
    }

    /**
     * @param routeUrl         例如:ac.example/common/user 也可以携带参数 :ac.example/common/user?key1=ve1&key2=val2
     * @param sucessCallbackId 回调数据的成功的id
     * @param failedCallbackId 回调数据的失败的id
     */
    @JavascriptInterface
    public void h5GetDataFromNative(String routeUrl, final String sucessCallbackId, final String failedCallbackId) {
        // Same empty-route rule and nativeResponse reply as h5SendDataToNative, but no route code
        // is worked out; the host always gets 0.
        if (!TextUtils.isEmpty(routeUrl)) {
            Logc.d(TAG, routeUrl + sucessCallbackId);
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    if (appJavaScriptsInterface != null) {
                        appJavaScriptsInterface.h5GetDataFromNative(0, routeUrl, new IH5CallBack() {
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
                });
            }
        }
    }

    /*-----------------------------------------------


     ====================一下是扩展接口方法的回调=========================


     *------------------------------------------------------*/


    /**
     * 获取用户定位信息
     */
    @JavascriptInterface
    public void userLocation(String type, boolean altitude, String successCallbackId, String failCallbackId, String completeCallbackId) {
        // The request goes to a registered native location provider if there is one; otherwise an
        // IP-based lookup is used. On success the same JSON goes to both the success id and the
        // complete id, all through userLocationResponse. type and altitude are used only by the
        // native provider.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    /**======================如果没有就是用IP定位======================**/
                    if (AppJsNativeManager.getInstance().getUserLocationInterface() == null) {

                        IpLocationApi.getLocationForIpAddress(new Action1<UserLocationBean>() {
                            @Override
                            public void call(UserLocationBean localtion) {
                                // A null result from the IP lookup is reported as a failure with
                                // the fixed text "no found method", the same as an error.
                                if (localtion != null) {
                                    String json = GsonUtil.getInstance().toJson(new LocationBean(localtion));
                                    invokeJsCallbackMethod("userLocationResponse", json, successCallbackId);
                                    invokeJsCallbackMethod("userLocationResponse", json, completeCallbackId);
                                }else{
                                    invokeJsCallbackMethod("userLocationResponse", "no found method", failCallbackId);

                                }
                            }

                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                invokeJsCallbackMethod("userLocationResponse", "no found method", failCallbackId);

                            }
                        });
                    } else {
                        /**======================如果有就用终端定位======================**/
                        if (AppJsNativeManager.getInstance().getUserLocationInterface() != null)
                            AppJsNativeManager.getInstance().getUserLocationInterface().onUserLocation(type, altitude, new ILocationCallback() {
                                @Override
                                public void onSucess(UserLocationBean localtion) {
                                    // On this path a null location sends nothing, and a failure
                                    // reaches only the fail id, never the complete id.
                                    if (localtion != null) {
                                        String json = GsonUtil.getInstance().toJson(new LocationBean(localtion));
                                        invokeJsCallbackMethod("userLocationResponse", json, successCallbackId);
                                        invokeJsCallbackMethod("userLocationResponse", json, completeCallbackId);
                                    }
                                }

                                @Override
                                public void onFailed(String json) {
                                    invokeJsCallbackMethod("userLocationResponse", json, failCallbackId);


                                }
                            });
                    }
                }
            });
        }
    }



}
