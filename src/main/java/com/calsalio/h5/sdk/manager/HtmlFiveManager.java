/*
 * Sets up a WebView for a page that talks to native code through an AppJavaScriptsBridge, and
 * pushes data into that page. The constructor checks its arguments and calls initWebView.
 * initWebView installs the WebView and Chrome clients, enables JavaScript, registers the bridge
 * under the name bindJavaScript and applies cache settings when WebviewCacheManager reports
 * caching on. The update methods wrap a payload in a DataBean, turn it into JSON and hand it to
 * the bridge's repaint. loadUrl, setTitle and setExtensionMethods act on the view or bridge
 * directly.
 */
package com.calsalio.h5.sdk.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.h5.sdk.bean.DataBean;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.biz.WebviewCacheManager;
import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.h5.sdk.utils.H5FileUtils;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理类 初始化webview 三方和 JavaScriptsBridge 的绑定
 */
public class HtmlFiveManager {
    private final String TAG = HetH5SdkBaseManager.COMMON_TAG + HtmlFiveManager.class.getSimpleName();
    private Gson gson;
    protected AppJavaScriptsBridge appJavaScriptsBridge;
    private IAppJavaScriptsInterface appJavaScriptsInterface;
    private Activity activity;
    private WebView mWebView;
    private WebSettings webSetting;

    public HtmlFiveManager(Activity activity, WebView wv, IAppJavaScriptsInterface appJavaScriptsInterface) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null...");
        }
        this.activity = activity;
        if (wv == null) {
            throw new IllegalArgumentException("webview instance is null...");
        }
        mWebView = wv;
        if (appJavaScriptsInterface == null) {
            throw new IllegalArgumentException("appJavaScriptsInterface is null...");
        }
        this.appJavaScriptsInterface = appJavaScriptsInterface;
        // The client fields declared below are initialized before this constructor body runs, so
        // initWebView installs non-null clients.
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webSetting = mWebView.getSettings();
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setWebViewClient(webViewClient);
        //H5支持设置
        //允许Js自动打开窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置js支持
        webSetting.setJavaScriptEnabled(true);

        //设置支持多窗口
        webSetting.setSupportMultipleWindows(true);
        //设置编码格式
        webSetting.setDefaultTextEncodingName("UTF-8");
        //不保存密码
        webSetting.setSavePassword(false);

        // The bridge is created only here, so setTitle, setExtensionMethods and repaint rely on
        // initWebView having run, which the constructor ensures; from now on the page can reach it
        // as bindJavaScript.
        appJavaScriptsBridge = new AppJavaScriptsBridge(appJavaScriptsInterface, activity, mWebView);
        //将JS接口和JAVA 绑定
        mWebView.addJavascriptInterface(appJavaScriptsBridge, "bindJavaScript");
        // Removes three interface names that older Android WebView versions expose to pages on
        // their own, leaving bindJavaScript as the interface this class adds.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        //WebView禁用长按事件
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the view's own long-press handling,
                // such as text selection, does not start.
                return true;
            }
        });
        // 使内容适配WebView窗口
        webSetting.setUseWideViewPort(true);
        // Together with the wide viewport, this lays the page out at its declared width and starts
        // it zoomed out to fit the view.
        webSetting.setLoadWithOverviewMode(true);
        setCache(webSetting);
    }

    /**
     * 设置配置 ,默认情况下是不启动 缓存的
     *
     * @param webSetting WebSettings
     */
    private void setCache(WebSettings webSetting) {
        //是否启用缓存
        if (WebviewCacheManager.getInstance().getCache()) {
            // These settings are applied only when caching is on; otherwise the view keeps its
            // default cache mode and storage settings.
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
            //开启 DOM storage API 功能
            webSetting.setDomStorageEnabled(true);
            //开启 database storage API 功能
            webSetting.setDatabaseEnabled(true);
            // The Application Cache goes into the folder that H5FileUtils derives from the
            // activity.
            String cacheDirPath = H5FileUtils.getWebviewCachefolderPath(activity);
            //设置Application Cache路径
            webSetting.setAppCachePath(cacheDirPath);
            //开启Application Cache功能
            webSetting.setAppCacheEnabled(true);
            // File access is turned on only together with caching.
            webSetting.setAllowFileAccess(true);

        }
    }

    /**
     * 手动扩展可以值gson 的解析方式 用 json 返回出去
     *
     * @param method 方法名称
     * @param data   json
     */
    public void setExtensionMethods(String method, String data) {
        if (TextUtils.isEmpty(method) || TextUtils.isEmpty(data)) {
            throw new IllegalArgumentException("args is null");
        }
        if (appJavaScriptsBridge == null) {
            throw new IllegalArgumentException("please call repaint after init webview...");
        }
        this.appJavaScriptsBridge.setExtensionMethods(method, data);
    }


    /**
     * @param title title
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("title is null");
        }
        if (appJavaScriptsBridge == null) {
            throw new IllegalArgumentException("please call repaint after init webview...");
        }
        this.appJavaScriptsBridge.setTitle(title);
    }

    /**
     * 加载路径
     *
     * @param path url
     */
    public synchronized void loadUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("path is null");
        }
        if (mWebView != null) {
            Logc.d(TAG, "webview load it=" + path);
            // Loads in this view directly; later link navigation also stays in this view because
            // of shouldOverrideUrlLoading.
            mWebView.loadUrl(path);
        }
    }


    /**
     * 发送运行数据
     *
     * @param run T
     * @param <T> T
     */
    public synchronized <T> void updateRunData(T run) {
        if (null == run) {
            // Unlike updateRunData in H5BridgeManager, a null payload throws here instead of being
            // dropped.
            throw new IllegalArgumentException("run is null");
        }
        DataBean<T> runData = new DataBean<T>();
        runData.setData(run);
        runData.setType(1);
        repaint(runData);
    }


    /**
     * 发送配置信息
     *
     * @param config T
     * @param <T>    T
     */
    public synchronized <T> void updateConfigData(T config) {
        if (null == config) {
            throw new IllegalArgumentException("config is null");
        }
        DataBean<T> configData = new DataBean<T>();
        configData.setData(config);
        repaint(configData);
    }


    /**
     * 发送错误信息
     *
     * @param error T
     * @param <T>   T
     */
    public synchronized <T> void updateErrorData(T error) {
        if (null == error) {
            throw new IllegalArgumentException("error is null");
        }
        DataBean<T> errorData = new DataBean<T>();
        errorData.setData(error);
        errorData.setType(2);
        repaint(errorData);
    }


    /**
     * Uses the same conversion as H5BridgeManager. A String payload that parses as a JSON object
     * is embedded as an object and packaged with org.json; anything else goes through a lazily
     * created Gson that keeps field names unchanged. The result is handed to the bridge's repaint
     * rather than sent as a named event.
     */
    private void repaint(DataBean obj) {
        String json;
        if (obj.getData() != null && obj.getData() instanceof String) {
            Object object = isStringNotObject(obj.getData());
            obj.setData(object);
            json = packageJson(obj);
        } else {
            if (gson == null) {
                gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                        .create();
            }
            json = gson.toJson(obj);
        }

        if (appJavaScriptsBridge == null) {
            throw new IllegalStateException("please call repaint after init webview...");
        }
        this.appJavaScriptsBridge.repaint(json);

    }

    /**
     * Example: the text {"on":true} becomes a JSONObject, while text such as [1,2] or plain words
     * fails to parse, is logged and stays a string.
     */
    private Object isStringNotObject(Object string) {
        if (string instanceof String) {
            String json = (String) string;
            Object obj = null;
            try {
                obj = new JSONObject(json);
                return obj;
            } catch (JSONException e) {
                Logc.e(TAG, e.toString());
            }
        }
        return string;
    }

    /**
     * Puts exactly the keys data and type; if a put throws, the error is logged and null is
     * returned.
     */
    private String packageJson(DataBean dataBean) {
        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", dataBean.getData());
            jsonObject.put("type", dataBean.getType());
            json = jsonObject.toString();
        } catch (JSONException e) {
            Logc.e(TAG, e.toString());
        }
        return json;
    }


    /**
     * WebView 加载错误时记录日志
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Logs the error code followed directly by the failing URL, with no separator.
            Logc.e(TAG, Integer.toString(errorCode) + failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded in this same view and true is returned, so link
            // navigation stays here instead of being handed to another app.
            view.loadUrl(url);
            return true;
        }
    };


    /**
     * 初始化WebChromeClient
     */
    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onCloseWindow(WebView window) {
            // Only logs; the view is not removed or destroyed when the page asks to close a
            // window.
            Logc.d(TAG, "webview is close");
        }
    };
}
