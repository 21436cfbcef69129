/*
 * Declares what a screen hosting the pages must provide. Each request that expects an answer
 * carries its own callback: UI actions take an IH5UiCallBack, native data routes an IH5CallBack,
 * and send an IMethodCallBack. getModeJson is the only call that hands back a value directly.
 */
package com.calsalio.h5.sdk.callback;

/** The screen side of H5NativeBridge: title bar, dialogs, toasts and the page's data. */
public interface IH5BridgeInterface {
    void send(String json, IMethodCallBack iMethodCallBack);

    /**
     * Returns its answer synchronously to the caller, unlike the callback-based methods.
     */
    String getModeJson();

    void onWebViewCreate();

    void tips(String message);

    void setTitle(String name);

    void onLoadH5Failed(int errorCode, String errorMess);

    void onWebViewShow();

    void h5SendDataToNative(int id, String url, String data, IH5CallBack ih5CallBack);

    void h5GetDataFromNative(int id, String url, IH5CallBack ih5CallBack);

    void showToast(String title, String icon, String image, String duration, String mask, IH5UiCallBack ih5UiCallBack);

    void hideToast();

    /**
     * Flags and colours come as the page's strings (showCancel, cancelColor), not as booleans or
     * ints, so the implementer parses them.
     */
    void showAlertView(String title, String content, String showCancel, String cancelText, String cancelColor,
                       String confirmText, String confirmColor, IH5UiCallBack ih5UiCallBack);

    void showActionSheet(String title, String itemList, String itemColor, IH5UiCallBack ih5UiCallBack);

    void setNavigationBarTitle(String title, String frontColor, String backgroundColor, String frontImgUrl, IH5UiCallBack ih5UiCallBack);

    /**
     * hideRightButton is a string here too; the implementer turns it into the int that
     * HetH5CustomTitle.setHideRight takes.
     */
    void setNavigationBarButton(String frontColor, String hideRightButton, IH5UiCallBack ih5UiCallBack);

    void setNavigationBarLeftBarButtonItems(String itemList, IH5UiCallBack ih5UiCallBack);

    void setNavigationBarRightBarButtonItems(String itemList, IH5UiCallBack ih5UiCallBack);

    void setNavigationBarMenuItem(String itemList, String itemColor, IH5UiCallBack ih5UiCallBack);

    void showShareActionSheet(String media, String content, boolean onlySharePic, String url, IH5UiCallBack ih5UiCallBack);
}
