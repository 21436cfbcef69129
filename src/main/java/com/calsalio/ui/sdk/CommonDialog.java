/*
 * Lays out the dialog in code, with the title and message stacked above a row of cancel and
 * confirm buttons. Title and message start hidden and show only once set. With a callback set, the
 * buttons don't dismiss, so the callback must close the dialog itself.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title, a message, and cancel and confirm buttons, built in code. A button calls the
 * CommonDialogCallBack; without one it closes the dialog.
 */
public class CommonDialog extends BaseAbstractDialog {
    protected final TextView titleView;
    protected final TextView messageView;
    protected final Button cancelButton;
    protected final Button confirmButton;

    public CommonDialog(Context context) {
        super(context);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(dp(16), dp(16), dp(16), dp(8));
        titleView = text(context, 18);
        messageView = text(context, 15);
        panel.addView(titleView);
        panel.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        // END puts the buttons on the row's end side, the right in left-to-right layouts.
        buttons.setGravity(Gravity.END);
        cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(v -> {
            if (commonDialogCallBack != null) {
                commonDialogCallBack.onCancelClick();
            } else {
                dismiss();
            }
        });
        confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(v -> {
            if (commonDialogCallBack != null) {
                // No messages are passed, so the callback gets an empty varargs array.
                commonDialogCallBack.onConfirmClick();
            } else {
                dismiss();
            }
        });
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        panel.addView(buttons);
        setContentView(panel);
    }

    private static TextView text(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextSize(sp);
        view.setTextColor(Color.parseColor("#333333"));
        // Hidden until setTitle or setMessage, so an unset text takes no space.
        view.setVisibility(View.GONE);
        return view;
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // Always shown, even for null or empty text, unlike setMessage.
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        // Null or empty text hides the message again.
        messageView.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Changes only the label; the click behaviour is set in the constructor.
     */
    public void setCancleText(String text) {
        cancelButton.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }
}
