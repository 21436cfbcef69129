/*
 * What the JavaScript bridge calls on the screen hosting a device page: title, load failures,
 * tips, the mode JSON, and passing data between the page and the native side.
 */
package com.calsalio.h5.sdk.callback;

/** The screen side of AppJavaScriptsBridge. */
public interface IAppJavaScriptsInterface {
    void setTitle(String title);

    void onLoadH5Failed(int errCode, String errMsg);

    void tips(String tip);

    String getModeJson();

    void onWebViewCreate();

    void send(String data, IMethodCallBack methodCallBack);

    void h5SendDataToNative(int id, String url, String data, IH5CallBack ih5CallBack);

    void h5GetDataFromNative(int id, String url, IH5CallBack ih5CallBack);
}
