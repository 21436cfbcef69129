/*
 * Shows a spinner beside a message line; show(String) sets the text and then shows the dialog.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner with a message. */
public class CommonProgressDialog extends BaseDialog {
    private final TextView messageView;

    public CommonProgressDialog(Context context) {
        super(context);
        LinearLayout panel = new LinearLayout(context);
        panel.setGravity(Gravity.CENTER_VERTICAL);
        panel.setPadding(dp(16), dp(16), dp(16), dp(16));
        // A ProgressBar in its default style spins with no progress value.
        panel.addView(new ProgressBar(context));
        messageView = new TextView(context);
        // Left padding separates the text from the spinner.
        messageView.setPadding(dp(12), 0, 0, 0);
        panel.addView(messageView);
        setContentView(panel);
    }

    public void show(String message) {
        messageView.setText(message);
        show();
    }
}
