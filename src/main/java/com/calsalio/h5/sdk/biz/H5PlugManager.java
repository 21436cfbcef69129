/*
 * Runs the base plugin check for one device and turns its callbacks into UI and RxManage events
 * keyed by product id. A loading dialog appears on start and is hidden on path, failure or finish.
 * A status that offers a new version shows an update prompt, and confirming it starts
 * H5BasePlugManager's download. A found plugin path is parsed into an H5DevicePageMessBean and
 * posted under the success event, and failures post errId and errMsg under the failed event. The
 * dialogs live in instance fields of the singleton, so only one loading dialog and one update
 * prompt are tracked at a time.
 */
package com.calsalio.h5.sdk.biz;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.bean.H5DevicePageMessBean;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.callback.IH5PlugCallBack;
import com.calsalio.h5.sdk.utils.H5FileUtils;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonProgressDialog;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;

/**
 * H5 plugin manager
 */

public class H5PlugManager {
    public static final String TAG = HetH5SdkBaseManager.COMMON_TAG + H5PlugManager.class.getSimpleName();

    public boolean isComVersionCheck() {
        return isComVersionCheck;
    }

    public void setComVersionCheck(boolean comVersionCheck) {
        isComVersionCheck = comVersionCheck;
    }

    private boolean isComVersionCheck = false;

    private static H5PlugManager instance = null;

    private H5PlugManager() {
    }

    /**
     * The second null check inside the lock prevents a second instance when two threads both pass
     * the first check.
     */
    public static H5PlugManager getInstance() {
        if (instance == null) {
            synchronized (H5PlugManager.class) {
                if (instance == null)
                    instance = new H5PlugManager();
            }
        }
        return instance;
    }


    public void checkH5plug(final Context mContext, final DeviceBean deviceBean) {
        // Appended to each event name so that listeners get only their product's events. For
        // example, productId 123 posts "HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS123".
        final String productId = String.valueOf(deviceBean.getProductId());

        if (TextUtils.isEmpty(productId)) {
            RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED" + productId, mContext.getString(R.string.common_h5_product_null));
        } else {
            H5BasePlugManager.getInstance().checkH5plug(mContext, deviceBean, new IH5PlugCallBack() {
                @Override
                public void hasNewH5Plug(H5DevicePlugBean h5DevicePlugBean) {
                    Logc.d(TAG + " hasNewH5Plug", "hasNewH5Plug");
                    showUpdateDialog(mContext, h5DevicePlugBean);
                }

                @Override
                public void onH5PlugPath(String path) {
                    // The loading dialog is hidden before the path is checked, so an empty path
                    // still clears it but posts no event.
                    hideLoadingDialog();
                    if (!TextUtils.isEmpty(path)) {
                        H5DevicePageMessBean page = H5FileUtils.dealH5DevicePageMessBean(path);
                        RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS" + productId, page);
                    }
                }

                @Override
                public void onH5PlugGetFailed(int errId, String errMsg) {
                    Logc.e(TAG + " onH5PlugGetFailed", errId + "" + errMsg);
                    // Code and message are concatenated with no separator. For example, 404 and
                    // "not found" post "404not found".
                    RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED" + productId, errId + "" + errMsg);
                    hideLoadingDialog();
                }

                @Override
                public void onStart() {
                    Logc.d(TAG + "  onStart");
                    String msg = mContext.getString(R.string.common_h5_loading_device_page);

                    // A custom loading dialog registered with CommonCusLoadingManager takes
                    // priority. In that branch mContext is cast to Activity, so it must be one.
                    if (CommonCusLoadingManager.getInstance().getCusLoadingDialog() != null) {
                        mCustomDialog = (BaseDialog) CommonCusLoadingManager.getInstance().getCusLoadingDialog().showLoading((Activity) mContext, msg);
                    } else {
                        // A second onStart while the progress dialog still exists shows nothing
                        // new.
                        if (commonLoadingDialog == null) {
                            commonLoadingDialog = new CommonProgressDialog(mContext);

                            commonLoadingDialog.setCancelable(true);

                            commonLoadingDialog.show(msg);
                        }
                    }


                }

                @Override
                public void onProgess(int progess) {
                    Logc.d(TAG, progess + "");
                }

                @Override
                public void onFinish() {
                    hideLoadingDialog();
                }
            });
        }
    }

    private CommonDialog commonDialog;
    private CommonProgressDialog commonLoadingDialog;
    private BaseDialog mCustomDialog;
    
    /**
     * Makes the same custom-or-default choice as onStart. Nulling commonLoadingDialog lets the
     * next onStart create and show a new one.
     */
    public void hideLoadingDialog() {
        if (CommonCusLoadingManager.getInstance().getCusLoadingDialog() != null) {
            CommonCusLoadingManager.getInstance().getCusLoadingDialog().hideLoading(mCustomDialog);
        } else {
            if (commonLoadingDialog != null) {
                if (commonLoadingDialog.isShowing()) {
                    commonLoadingDialog.dismiss();
                }
                commonLoadingDialog = null;
            }
        }
    }

    /**
     * Builds the update prompt, adding the release note on a new line after the standard message
     * when one is present.
     */
    private void showUpdateDialog(final Context mContext, final H5DevicePlugBean mDevicePlugBean) {
        commonDialog = new CommonDialog(mContext);

        commonDialog.setTitle(mContext.getString(R.string.common_h5_has_new_version_title));

        String message;
        if (TextUtils.isEmpty(mDevicePlugBean.getReleaseNote())) {
            message = mContext.getString(R.string.common_h5_has_new_version_message);
        } else {
            message = mContext.getString(R.string.common_h5_has_new_version_message) + "\n" + mDevicePlugBean.getReleaseNote();
        }
        commonDialog.setMessage(message);

        commonDialog.setConfirmText(mContext.getString(R.string.common_h5_has_new_version_update));

        commonDialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {

            @Override
            public void onCancelClick() {
                if (commonDialog != null) {
                    commonDialog.dismiss();
                    commonDialog = null;
                }
            }

            @Override
            public void onConfirmClick(String... messages) {
                // Download statuses arrive through the callback stored by the last checkH5plug, so
                // a downloaded plugin's path is posted under that check's success event.
                H5BasePlugManager.getInstance().downLoadNewH5plug(mContext, mDevicePlugBean);

                if (commonDialog != null) {
                    commonDialog.dismiss();
                    commonDialog = null;
                }
            }
        });

        commonDialog.show();

    }
}
