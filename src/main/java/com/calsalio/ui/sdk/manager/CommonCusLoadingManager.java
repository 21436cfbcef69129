package com.calsalio.ui.sdk.manager;

import android.app.Activity;

import com.calsalio.ui.sdk.BaseDialog;

/**
 * The host app's own loading dialog, if it hands one in; with none the SDK shows its
 * CommonProgressDialog.
 */
public class CommonCusLoadingManager {

    /** A loading dialog of the host app. */
    public interface CusLoadingDialog {
        BaseDialog showLoading(Activity activity, String message);

        void hideLoading(BaseDialog dialog);
    }

    private static final CommonCusLoadingManager instance = new CommonCusLoadingManager();
    private CusLoadingDialog cusLoadingDialog;

    public static CommonCusLoadingManager getInstance() {
        return instance;
    }

    public CusLoadingDialog getCusLoadingDialog() {
        return cusLoadingDialog;
    }

    public void setCusLoadingDialog(CusLoadingDialog cusLoadingDialog) {
        this.cusLoadingDialog = cusLoadingDialog;
    }
}
