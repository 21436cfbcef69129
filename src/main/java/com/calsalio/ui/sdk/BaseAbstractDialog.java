package com.calsalio.ui.sdk;

import android.content.Context;

/** A dialog whose buttons report to a CommonDialogCallBack. */
public abstract class BaseAbstractDialog extends BaseDialog {

    /** The buttons of a dialog: cancel, or confirm with what the dialog asked for. */
    public interface CommonDialogCallBack {
        void onCancelClick();

        void onConfirmClick(String... messages);
    }

    protected CommonDialogCallBack commonDialogCallBack;

    public BaseAbstractDialog(Context context) {
        super(context);
    }

    public void setCommonDialogCallBack(CommonDialogCallBack commonDialogCallBack) {
        this.commonDialogCallBack = commonDialogCallBack;
    }
}
