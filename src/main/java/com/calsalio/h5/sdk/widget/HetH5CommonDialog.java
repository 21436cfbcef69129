/*
 * Alert built on CommonDialog. A touch outside does not close it, and each button first dismisses
 * the dialog and then calls commonDialogCallBack if one is set.
 */
package com.calsalio.h5.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.calsalio.ui.sdk.CommonDialog;

/** The page's alert (showAlertView): with a title or message only, button texts and colours as the page gives them. */
public class HetH5CommonDialog extends CommonDialog {

    public enum DialogType {
        TitleWithMes, OnlyMes
    }

    public HetH5CommonDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        // dismiss runs before the null check, so the button closes the dialog even when no
        // callback is set.
        cancelButton.setOnClickListener(v -> {
            dismiss();
            if (commonDialogCallBack != null) {
                commonDialogCallBack.onCancelClick();
            }
        });
        confirmButton.setOnClickListener(v -> {
            dismiss();
            if (commonDialogCallBack != null) {
                commonDialogCallBack.onConfirmClick();
            }
        });
    }

    /**
     * OnlyMes hides only the title view; the message view is left as it is.
     */
    public void setDialogType(DialogType dialogType) {
        titleView.setVisibility(dialogType == DialogType.TitleWithMes ? View.VISIBLE : View.GONE);
    }

    public void setCancleVisiable(int visibility) {
        cancelButton.setVisibility(visibility);
    }

    /**
     * Color.parseColor throws IllegalArgumentException on text it cannot read, so the page's
     * colour must be a form such as "#RRGGBB", "#AARRGGBB" or a colour name.
     */
    public void setCancleTextColor(String color) {
        cancelButton.setTextColor(Color.parseColor(color));
    }

    public void setConfirmTextColor(String color) {
        confirmButton.setTextColor(Color.parseColor(color));
    }
}
