/*
 * Implements the page-to-native bridge for an H5 page hosted in an H5CommonBaseControlActivity. It
 * maps page requests onto the activity's custom title bar, toasts and a common dialog. setContent
 * must supply the activity and title before any UI call, because tips, showToast and showAlertView
 * use the activity directly. Calls to send and onWebViewShow are forwarded to the
 * IH5ArchieveInterface when one is set and are dropped otherwise.
 */
package com.calsalio.h5.sdk.biz;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.callback.IH5ArchieveInterface;
import com.calsalio.h5.sdk.callback.IH5BridgeInterface;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IH5UiCallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.widget.HetH5CommonDialog;
import com.calsalio.h5.sdk.widget.HetH5CustomTitle;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonToast;

/**
 * H5 bridge
 *
 */

public class H5BridgeInterfaceArchieve implements IH5BridgeInterface {

    /**
     * Title bar that the navigation methods change, and each of those methods checks it for null
     * first.
     */
    private HetH5CustomTitle mCustomTitle;
    /**
     * Context for toasts, dialogs and color resources.
     */
    private H5CommonBaseControlActivity activity;
    private IH5ArchieveInterface ih5ArchieveInterface;

    /**
     * Stores the host activity and its title bar, and must run before any UI-facing bridge call.
     */
    public void setContent(H5CommonBaseControlActivity activity, HetH5CustomTitle mCustomTitle) {
        this.activity = activity;
        this.mCustomTitle = mCustomTitle;
    }

    public void setIH5ArchieveInterface(IH5ArchieveInterface ih5ArchieveInterface) {
        this.ih5ArchieveInterface = ih5ArchieveInterface;
    }

    /**
     * Passes the page's JSON and reply callback through unchanged. Nothing happens, and the
     * callback is never called, if no interface has been set.
     */
    @Override
    public void send(String json, IMethodCallBack iMethodCallBack) {
        if (ih5ArchieveInterface != null) {
            ih5ArchieveInterface.sendData(json, iMethodCallBack);
        }
    }

    @Override
    public String getModeJson() {
        return null;
    }

    @Override
    public void onWebViewCreate() {

    }

    @Override
    public void tips(String message) {
        CommonToast.showToast(activity, message);
    }

    @Override
    public void setTitle(String name) {
        if (mCustomTitle != null) {
            mCustomTitle.setTitle(name);
        }
    }

    @Override
    public void onLoadH5Failed(int errorCode, String errorMess) {

    }

    @Override
    public void h5SendDataToNative(int id, String url, String data, IH5CallBack ih5CallBack) {

    }

    @Override
    public void h5GetDataFromNative(int id, String url, IH5CallBack ih5CallBack) {

    }


    /**
     * Only the title is shown. The icon, image, duration and mask arguments are ignored, and the
     * callback is not invoked.
     */
    @Override
    public void showToast(String title, String iconStr, String image, String duration, String mask, IH5UiCallBack ih5UiCallBack) {
        CommonToast.showToast(activity, title);
    }

    @Override
    public void hideToast() {

    }

    /**
     * Shows a two-button dialog whose type depends on whether a title is given. Every optional
     * field is applied only when non-empty, so the dialog keeps its defaults otherwise. The
     * callback receives a fixed JSON string that marks which button was pressed.
     */
    @Override
    public void showAlertView(String title, String content, String showCancel, String cancelText, String cancelColor, String confirmText, String confirmColor,
                              final IH5UiCallBack ih5UiCallBackd) {

        HetH5CommonDialog hetH5CommonDialog = new HetH5CommonDialog(activity);

        if (!TextUtils.isEmpty(title)) {
            hetH5CommonDialog.setDialogType(HetH5CommonDialog.DialogType.TitleWithMes);
            hetH5CommonDialog.setTitle(title);
        } else {
            hetH5CommonDialog.setDialogType(HetH5CommonDialog.DialogType.OnlyMes);

        }

        if (!TextUtils.isEmpty(content)) {
            hetH5CommonDialog.setMessage(content);
        }

        // Only the exact string "false" hides the cancel button, and any other value, including
        // null, keeps it.
        if ("false".equals(showCancel)) {
            hetH5CommonDialog.setCancleVisiable(View.GONE);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            hetH5CommonDialog.setCancleText(cancelText);
        }

        if (!TextUtils.isEmpty(cancelColor)) {
            hetH5CommonDialog.setCancleTextColor(cancelColor);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            hetH5CommonDialog.setConfirmText(confirmText);
        }

        if (!TextUtils.isEmpty(confirmColor)) {
            hetH5CommonDialog.setConfirmTextColor(confirmColor);
        }

        hetH5CommonDialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                // The page receives {"data" : {"cancel" : "1"}} on cancel and {"data" : {"confirm"
                // : "1"}} on confirm, and the callback must be non-null.
                ih5UiCallBackd.onSucess("{\"data\" : {\"cancel\" : \"1\"}}");
            }

            @Override
            public void onConfirmClick(String... messages) {
                ih5UiCallBackd.onSucess("{\"data\" : {\"confirm\" : \"1\"}}");
            }
        });

        hetH5CommonDialog.show();
    }

    @Override
    public void showActionSheet(String title, String itemList, String itemColor, IH5UiCallBack ih5UiCallBack) {

    }

    /**
     * A null title hides the whole bar. An empty title shows the bar but keeps its current text.
     */
    @Override
    public void setNavigationBarTitle(String title, String frontColor, String backgroundColor, String frontImgUrl,
                                      final IH5UiCallBack ih5UiCallBackd) {
        if (mCustomTitle != null) {
            if (title == null) {
                mCustomTitle.setVisibility(View.GONE);
            } else {
                mCustomTitle.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(title)) {
                    mCustomTitle.setTitle(title);
                }
                if (!TextUtils.isEmpty(frontColor)) {
                    // frontColor must be in a form Color.parseColor accepts, such as "#RRGGBB".
                    mCustomTitle.setTitleColor(Color.parseColor(frontColor));
                }
                if (!TextUtils.isEmpty(backgroundColor)) {
                    int bgcolor;
                    // The value "0" selects the color6 resource instead of parsing a color string.
                    if (backgroundColor.equals("0")) {
                        bgcolor = activity.getResources().getColor(R.color.color6);
                    } else {
                        int len = backgroundColor.length();
                        // A 9-character value is treated as #RRGGBBAA and rotated into Android's
                        // #AARRGGBB. For example, "#11223380" gives value "80" and value1
                        // "112233", which yields "#80112233".
                        if (backgroundColor.length() == 9) {
                            String value = backgroundColor.substring(len - 2, len);
                            String value1 = backgroundColor.substring(1, len - 2);
                            backgroundColor = "#" + value + value1;
                        }
                        try {
                            bgcolor = Color.parseColor(backgroundColor);
                        } catch (IllegalArgumentException e) {
                            Logc.e("H5BridgeInterfaceArchieve", e.toString());
                            return;
                        }
                    }
                    try {
                        mCustomTitle.setBackgroundContentColor(bgcolor);
                    } catch (Exception e) {
                        Logc.e("H5BridgeInterfaceArchieve", e.toString());
                    }
                }
            }
        }

    }

    /**
     * Both strings must be non-null because equals is called on them. "1" selects the black back
     * and more icons and hides the right button, and any other value selects the default icons and
     * shows the right button.
     */
    @Override
    public void setNavigationBarButton(String frontColor, String hideRightButton, final IH5UiCallBack ih5UiCallBackd) {

        if (mCustomTitle != null) {
            if (frontColor.equals("1")) {
                mCustomTitle.setBarImageButtonColor(R.drawable.common_icon_arrow_back_black, R.drawable.iv_more_black);
            } else {
                mCustomTitle.setBarImageButtonColor(R.drawable.common_icon_arrow_back, R.drawable.iv_more);
            }
            if (hideRightButton.equals("1")) {
                mCustomTitle.setHideRight(1);
            } else {
                mCustomTitle.setHideRight(0);
            }
        }
    }

    @Override
    public void setNavigationBarLeftBarButtonItems(String itemList, IH5UiCallBack ih5UiCallBack) {

        if (!TextUtils.isEmpty(itemList)) {

        }
    }

    @Override
    public void setNavigationBarRightBarButtonItems(String itemList, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void setNavigationBarMenuItem(String itemList, String itemColor, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void showShareActionSheet(String media, String content, boolean onlySharePic, final String url, final IH5UiCallBack ih5UiCallBack) {

    }


    /**
     * Forwarded only when an IH5ArchieveInterface has been set.
     */
    @Override
    public void onWebViewShow() {
        if (ih5ArchieveInterface != null) {
            ih5ArchieveInterface.onWebViewShow();
        }
    }
}
