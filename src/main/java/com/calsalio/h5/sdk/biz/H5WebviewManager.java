/*
 * Configures a WebView for H5 pages and handles failed loads. initWebView enables JavaScript, adds
 * the native bridge under the name "bindJavaScript", removes three named interfaces, consumes long
 * presses and turns on caching when WebviewCacheManager allows it. loadUrl records each URL in
 * lastUrl, so the dialog raised by onReceivedError can either retry that URL or finish the
 * activity. isLoadingUrlSuccess and isWebviewLoadingFinish together gate onProgressChanged, so
 * ih5BridgeInterface.onWebViewShow fires at most once per initWebView call, and only for a load
 * that reaches 100% without a reported error. initWebView needs to run before loadUrl so the
 * clients and the bridge are in place.
 */
package com.calsalio.h5.sdk.biz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.callback.IH5BridgeInterface;
import com.calsalio.h5.sdk.utils.H5FileUtils;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * webview初始化类,用于设置webview setting/设置client对象
 * 主要用来设置允许js脚本执行
 *
 */
public class H5WebviewManager {

    private final String TAG = HetH5SdkBaseManager.COMMON_TAG + H5WebviewManager.class.getSimpleName();
    private WebSettings webSetting;
    private WebView mWebView;
    private Activity activity;
    private H5NativeBridge h5NativeBridge;
    private IH5BridgeInterface ih5BridgeInterface;
    /**
     * Holds the failure dialog so its buttons can dismiss it and null it out; lastUrl,
     * isWebviewLoadingFinish and isLoadingUrlSuccess below carry the retry target and the one-time
     * page-shown state.
     */
    private CommonDialog commonDialog;
    //记录上次加载的url
    private String lastUrl;
    //对应onWebViewShow接口
    private boolean isWebviewLoadingFinish = false;
    //是否加载成功
    private boolean isLoadingUrlSuccess = true;
    //webview加载失败
    WebViewClient webViewClient = new WebViewClient() {
        // Marking the load as failed blocks the page-shown report in onProgressChanged until a
        // retry resets the flag.
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            Logc.e(TAG, errorCode + failingUrl);
            isLoadingUrlSuccess = false;
            showLoadingFailedDialog();
        }

        // Every navigation is loaded in this same WebView, and returning true stops the default
        // handling from also acting on it.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            return true;
        }

        public void doUpdateVisitedHistory(WebView webview, String s, boolean flag) {
            super.doUpdateVisitedHistory(webview, s, flag);

        }

    };
    //要处理例如alert()等对话框需要使用
    WebChromeClient webChromeClient = new WebChromeClient() {
        public void onCloseWindow(WebView webview) {
            Logc.d(TAG, "webview is close");
        }

        // Example: if an error arrives first, the 100% report leaves isWebviewLoadingFinish true
        // because isLoadingUrlSuccess is false; after a retry resets success, the next 100% fires
        // onWebViewShow. The flag is then cleared, so later 100% reports do not fire it again.
        @Override
        public void onProgressChanged(WebView webView, int i) {
            if (i == 100 && isWebviewLoadingFinish && isLoadingUrlSuccess) {
                Logc.d(TAG, "webview loading progess=" + i);
                if (ih5BridgeInterface != null) {
                    //webview页面显示
                    ih5BridgeInterface.onWebViewShow();
                }
                isWebviewLoadingFinish = false;
            }
        }
    };

    /**
     * Rejects a null WebView, bridge or callback with IllegalArgumentException; activity is stored
     * without a check, though the failure dialog and the cache path both use it.
     */
    public H5WebviewManager(Activity activity, WebView wv, H5NativeBridge h5NativeBridge, IH5BridgeInterface ih5BridgeInterface) {
        if (wv == null) {
            throw new IllegalArgumentException("webview instance is null...");
        } else {
            this.mWebView = wv;
        }
        if (h5NativeBridge == null) {
            throw new IllegalArgumentException("h5NativeBridge instance is null...");
        } else {
            this.h5NativeBridge = h5NativeBridge;
        }
        if (ih5BridgeInterface == null) {
            throw new IllegalArgumentException("ih5BridgeInterface is null...");
        } else {
            this.ih5BridgeInterface = ih5BridgeInterface;
        }
        this.activity = activity;
        isLoadingUrlSuccess = true;
    }

    //h5NativeBridge通过setH5NativeBridge设置
    public H5WebviewManager(Activity activity, WebView wv, IH5BridgeInterface ih5BridgeInterface) {
        if (wv == null) {
            throw new IllegalArgumentException("webview instance is null...");
        } else {
            this.mWebView = wv;
        }
        if (ih5BridgeInterface == null) {
            throw new IllegalArgumentException("ih5BridgeInterface is null...");
        } else {
            this.ih5BridgeInterface = ih5BridgeInterface;
        }
        this.activity = activity;
        isLoadingUrlSuccess = true;
    }

    /**
     * This only reaches pages if it is called before initWebView adds the bridge to the WebView.
     */
    public void setH5NativeBridge(H5NativeBridge h5NativeBridge) {
        this.h5NativeBridge = h5NativeBridge;
    }

    /**
     * 设置默认不能长按网页
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        webSetting = mWebView.getSettings();
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setWebViewClient(webViewClient);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //// 设置支持Js脚本
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setSavePassword(false);
        //关键点
        //Add javascrip object to webview
        mWebView.addJavascriptInterface(h5NativeBridge, "bindJavaScript");
        // Drops these named JavaScript objects from the WebView, so they are not exposed to pages
        // alongside bindJavaScript.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not run.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        //使用宽视口并以概览模式加载页面
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        //设置是否开启缓存
        setCache(webSetting);
        // Arms the one-time onWebViewShow report checked in onProgressChanged.
        isWebviewLoadingFinish = true;
    }

    //设置是否开启缓存
    private void setCache(WebSettings webSetting) {
        // When caching is off, none of these settings are touched and the WebView keeps its own
        // defaults.
        if (WebviewCacheManager.getInstance().getCache()) {
            // 设置 缓存模式
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
            // 开启 DOM storage API 功能
            webSetting.setDomStorageEnabled(true);
            //开启 database storage API 功能
            webSetting.setDatabaseEnabled(true);
            // The application-cache folder is resolved from the activity passed to the
            // constructor.
            String cacheDirPath = H5FileUtils.getWebviewCachefolderPath(activity);
            //设置 Application Caches 缓存路径
            webSetting.setAppCachePath(cacheDirPath);
            //开启 Application Caches 功能
            webSetting.setAppCacheEnabled(true);
            //允许 WebView 使用 File 协议
            webSetting.setAllowFileAccess(true);
        }
    }

    /**
     * Throws on a null or empty path. When a WebView is present, the path is stored as lastUrl
     * before loading, so the failure dialog retries exactly this URL.
     */
    public synchronized void loadUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("path is null");
        } else if (mWebView != null) {
            Logc.d(TAG, "webview load url=" + path);
            lastUrl = path;
            mWebView.loadUrl(path);
        }
    }

    //加载url失败，dialog提醒
    private void showLoadingFailedDialog() {
        // The cancel button ("back") finishes the activity. The confirm button ("again") resets
        // isLoadingUrlSuccess and reloads lastUrl, so a successful retry can still trigger
        // onWebViewShow.
        commonDialog = new CommonDialog(activity);
        String message = activity.getString(R.string.common_h5_loading_url_failed_message);
        commonDialog.setTitle(message);
        commonDialog.setConfirmText(activity.getString(R.string.common_h5_loading_url_failed_btn_again));
        commonDialog.setMessage("");
        commonDialog.setCancleText(activity.getString(R.string.common_h5_loading_url_failed_btn_back));
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                if (commonDialog != null) {
                    commonDialog.dismiss();
                    commonDialog = null;
                }
                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onConfirmClick(String... strings) {
                if (commonDialog != null) {
                    commonDialog.dismiss();
                    commonDialog = null;
                }
                if (!TextUtils.isEmpty(lastUrl)) {
                    isLoadingUrlSuccess = true;
                    loadUrl(lastUrl);
                }
            }
        });
        commonDialog.show();
    }


}
