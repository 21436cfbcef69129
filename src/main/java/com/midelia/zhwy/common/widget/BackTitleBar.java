/*
 * A title-bar view that inflates its own layout and fills the title and action text from XML
 * attributes. Taps on both buttons go through a replaceable listener object. The default listener
 * calls onBackPressed on an Activity host and ignores action taps. The click lambdas read the
 * listener field when the tap happens, so a listener set later takes effect without rebinding.
 */
package com.midelia.zhwy.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midelia.zhwy.R;

/**
 * A title bar with a back button, the title and an optional action text (attributes
 * backTitle and backAction). Back closes the activity unless the listener handles it.
 */
public class BackTitleBar extends RelativeLayout {

    private final TextView tvTitle;
    private final TextView tvAction;
    /**
     * Starts as the default, so taps before any setter still have a handler.
     */
    private OnBackTitleListener listener = new OnBackTitleListener();

    public BackTitleBar(Context context) {
        this(context, null);
    }

    public BackTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_back_title_bar, this, true);
        tvTitle = (TextView) findViewById(R.id.back_title_text);
        tvAction = (TextView) findViewById(R.id.back_title_action);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BackTitleBar);
        tvTitle.setText(a.getString(R.styleable.BackTitleBar_backTitle));
        String action = a.getString(R.styleable.BackTitleBar_backAction);
        // The TypedArray is recycled once both strings are read and must not be touched after
        // this.
        a.recycle();
        tvAction.setText(action);
        // When the action attribute is missing the text view is hidden, and it is shown otherwise.
        tvAction.setVisibility(action == null ? GONE : VISIBLE);
        findViewById(R.id.back_title_back).setOnClickListener(v -> listener.onBackClick(this));
        tvAction.setOnClickListener(v -> listener.onActionTextClick(this, tvAction));
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setOnBackTitleListener(OnBackTitleListener listener) {
        this.listener = listener;
    }

    /**
     * What the bar's buttons do; override the ones to change.
     */
    public static class OnBackTitleListener {

        public void onBackClick(BackTitleBar titleBar) {
            Context context = titleBar.getContext();
            // If the bar sits in a context that is not an Activity, back does nothing.
            if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
        }

        public void onActionTextClick(BackTitleBar titleBar, TextView tvAction) {
        }
    }
}
