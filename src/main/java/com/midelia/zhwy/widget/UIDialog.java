/*
 * Builds a Dialog from ui_dialog, shows the message, and routes the cancel and confirm views to
 * optional listeners; the setters return this, so calls chain and end with show.
 */
package com.midelia.zhwy.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.midelia.zhwy.R;

/**
 * A question with cancel and OK; either closes the dialog, then tells its listener.
 */
public class UIDialog {

    private final Dialog dialog;
    private final TextView positive;
    /**
     * Read only at click time, so a listener set after construction is the one called; null means
     * the button just closes the dialog.
     */
    private OnPositiveClickListener onPositiveClickListener;
    private OnNegativeClickListener onNegativeClickListener;

    public UIDialog(Context context, String message) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.ui_dialog);
        ((TextView) dialog.findViewById(R.id.tv_content)).setText(message);
        positive = (TextView) dialog.findViewById(R.id.tv_confirm);
        positive.setOnClickListener(v -> {
            // Dismissing first means the listener runs with this dialog already closing, so it can
            // open another dialog or leave the screen.
            dialog.dismiss();
            if (onPositiveClickListener != null) {
                onPositiveClickListener.onClick(v);
            }
        });
        dialog.findViewById(R.id.tv_cancle).setOnClickListener(v -> {
            dialog.dismiss();
            if (onNegativeClickListener != null) {
                onNegativeClickListener.onClick(v);
            }
        });
    }

    public UIDialog setPositiveButtonTextColor(int color) {
        positive.setTextColor(color);
        return this;
    }

    public UIDialog setOnPositiveClickListener(OnPositiveClickListener listener) {
        onPositiveClickListener = listener;
        return this;
    }

    public UIDialog setOnNegativeClickListener(OnNegativeClickListener listener) {
        onNegativeClickListener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface OnPositiveClickListener {
        void onClick(View v);
    }

    public interface OnNegativeClickListener {
        void onClick(View v);
    }
}
