/*
 * Turns a device's H5 plugin check into WebView navigation and loading UI. checkH5plug hands the
 * device to H5BasePlugManager, whose callbacks show a loading indicator on start, offer an update
 * dialog when a newer plugin exists, load the local plugin's index.html into the given
 * H5BridgeManager when a path arrives, and hide the indicator with a toast on failure. The loading
 * indicator is tracked in commonLoadingDialog or mCustomDialog and the update prompt in
 * commonDialog, so all callers of the shared instance work on the same fields. hideLoadingDialog
 * picks its branch the same way onStart does, so it closes whichever indicator onStart opened.
 */
package com.calsalio.h5.sdk.biz;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.callback.IH5PlugCallBack;
import com.calsalio.h5.sdk.manager.H5BridgeManager;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonProgressDialog;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;

import java.io.File;

public class H5UrlPathManager {

    public static final String TAG = HetH5SdkBaseManager.COMMON_TAG + H5UrlPathManager.class.getSimpleName();
    private static H5UrlPathManager instance = null;

    private CommonProgressDialog commonLoadingDialog;

    /**
     * Returns the shared instance, creating it on the first call, so the dialog fields below
     * persist across every caller.
     */
    public static H5UrlPathManager getInstance() {
        if (instance == null) {
            synchronized (H5UrlPathManager.class) {
                instance = new H5UrlPathManager();
            }
        }
        return instance;
    }


    /**
     * When a custom loading dialog is registered, mContext must be an Activity, because onStart
     * casts it before showing that dialog.
     */
    public void checkH5plug(final Context mContext, final DeviceBean deviceBean, final H5BridgeManager h5BridgeManager) {
        H5BasePlugManager.getInstance().checkH5plug(mContext, deviceBean, new IH5PlugCallBack() {
            @Override
            public void hasNewH5Plug(H5DevicePlugBean h5DevicePlugBean) {
                //有新的H5版本
                Logc.d(TAG + " hasNewH5Plug", "hasNewH5Plug");
                // The prompt only starts a download if the user confirms; nothing is loaded into
                // the bridge on this path.
                H5UrlPathManager.this.showUpdateDialog(mContext, h5DevicePlugBean);
            }

            @Override
            public void onH5PlugPath(String pathUrl) {
                //获取本地H5插件路径
                Logc.d(TAG + " onH5PlugPath", pathUrl);
                if (!TextUtils.isEmpty(pathUrl)) {
                    String path = Uri.fromFile(new File(pathUrl)).toString();
                    if (!TextUtils.isEmpty(path)) {
                        if (!path.contains("/index.html")) {
                            path += "/index.html";
                        }
                        h5BridgeManager.loadUrl(path);
                    }
                }
            }

            @Override
            public void onH5PlugGetFailed(int code, String errMsg) {
                //获取失败
                Logc.d(TAG + " onH5PlugGetFailed", code + errMsg);
                // Closes the indicator opened in onStart before the toast tells the user the page
                // could not be fetched.
                hideLoadingDialog();
                CommonToast.showToast(mContext, mContext.getString(R.string.common_h5_get_page_failed));
            }

            @Override
            public void onStart() {
                Logc.d(TAG + "  onStart");
                //加载开始
                String tipMsg = mContext.getString(R.string.common_h5_loading_device_page);
                // A registered custom loader takes priority, and the dialog it returns is kept in
                // mCustomDialog so hideLoadingDialog can hand that same object back to it.
                if(CommonCusLoadingManager.getInstance().getCusLoadingDialog() != null){
                    mCustomDialog = (BaseDialog) CommonCusLoadingManager.getInstance().getCusLoadingDialog().showLoading((Activity) mContext,tipMsg);
                }else{
                    // A new progress dialog is only built when none is held, so repeated onStart
                    // calls without a matching hide do not stack dialogs.
                    if (commonLoadingDialog == null) {
                        commonLoadingDialog = new CommonProgressDialog(mContext);
                        commonLoadingDialog.setCancelable(true);
                        commonLoadingDialog.show(tipMsg);
                    }
                }

            }

            @Override
            public void onProgess(int progess) {
                //进度加载百分比
            }

            @Override
            public void onFinish() {
                Logc.d(TAG + "  omFinish");
                //加载完成
                hideLoadingDialog();
            }
        });
    }


    private CommonDialog commonDialog;

    private BaseDialog mCustomDialog;

    //H5新版本升级
    private void showUpdateDialog(final Context mContext, final H5DevicePlugBean h5DevicePlugBean) {
        commonDialog = new CommonDialog(mContext);
        commonDialog.setTitle(mContext.getString(R.string.common_h5_has_new_version_title));
        String releaseNote = h5DevicePlugBean.getReleaseNote();
        String message;
        if (TextUtils.isEmpty(releaseNote)) {
            message = mContext.getString(R.string.common_h5_has_new_version_message);
        } else {
            message = mContext.getString(R.string.common_h5_has_new_version_message) + "\n" + h5DevicePlugBean.getReleaseNote();
        }
        commonDialog.setMessage(message);
        commonDialog.setConfirmText(mContext.getString(R.string.common_h5_has_new_version_update));
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                if (commonDialog != null) {
                    commonDialog.dismiss();
                    commonDialog = null;
                }
            }

            @Override
            public void onConfirmClick(String... strings) {
                // The download is requested before the dialog is dismissed, and uses the same
                // context and plugin bean the prompt was built with.
                H5BasePlugManager.getInstance().downLoadNewH5plug(mContext, h5DevicePlugBean);
                if (commonDialog != null) {
                    commonDialog.dismiss();
                    commonDialog = null;
                }
            }
        });
        commonDialog.show();
    }

    //h5插件地址获取失败，用户选择重新更新
    private void showGetUrlFailedDialog(final Context mContext, final H5DevicePlugBean h5DevicePlugBean) {
        commonDialog = new CommonDialog(mContext);
        commonDialog.setTitle(mContext.getString(R.string.common_h5_has_new_version_title));
        String releaseNote = h5DevicePlugBean.getReleaseNote();
        String message;
        if (TextUtils.isEmpty(releaseNote)) {
            message = mContext.getString(R.string.common_h5_has_new_version_message);
        } else {
            message = mContext.getString(R.string.common_h5_has_new_version_message) + "\n" + h5DevicePlugBean.getReleaseNote();
        }
        commonDialog.setMessage(message);
        commonDialog.setConfirmText(mContext.getString(R.string.common_h5_has_new_version_update));
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                if (commonDialog != null) {
                    commonDialog.dismiss();
                    commonDialog = null;
                }
            }

            @Override
            public void onConfirmClick(String... strings) {
                H5BasePlugManager.getInstance().downLoadNewH5plug(mContext, h5DevicePlugBean);
                if (commonDialog != null) {
                    commonDialog.dismiss();
                    commonDialog = null;
                }
            }
        });
        commonDialog.show();
    }

    /**
     * 关闭loading对话框
     */
    public void hideLoadingDialog() {
        // The branch must match the one onStart took; if the registered custom loader changes
        // between the two calls, the indicator from the other branch stays open.
        if (CommonCusLoadingManager.getInstance().getCusLoadingDialog() != null) {
            CommonCusLoadingManager.getInstance().getCusLoadingDialog().hideLoading(mCustomDialog);
        } else {
            if (commonLoadingDialog != null) {
                if (commonLoadingDialog.isShowing()) {
                    commonLoadingDialog.dismiss();
                }
                // Clearing the field lets the next onStart build and show a fresh dialog, since
                // onStart only creates one when this is null.
                commonLoadingDialog = null;
            }
        }
    }
}
