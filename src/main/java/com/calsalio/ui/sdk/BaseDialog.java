/*
 * Gives the SDK's code-built dialogs a title-less white window and a dp-to-pixel helper.
 */
package com.calsalio.ui.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/** Base of the SDK's dialogs: no window title, on a white panel. */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        // The title feature must be requested before content is set, so it is done here, before
        // subclasses call setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }

    protected int dp(int value) {
        // Truncates: 10 dp at density 2.625 gives 26.
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }
}
