/*
 * Builds a Dialog from a layout through a Builder. view inflates the layout, addViewOnclick
 * attaches listeners to its children, and build hands the collected settings to the private
 * constructor. The constructor sets the content, outside-touch cancelling and window size. view
 * must be called before addViewOnclick, which looks its children up in the inflated view.
 */
package com.midelia.zhwy.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * A dialog around a layout, sized from the display, with click listeners on its views.
 */
public class CustomDialog extends Dialog {

    private CustomDialog(Builder builder) {
        super(builder.context);
        setContentView(builder.view);
        setCanceledOnTouchOutside(builder.cancelTouchout);
        // Without a display the window keeps its default size.
        if (builder.display != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Width is four fifths of the display width; for example, 1080 gives 864.
            params.width = builder.display.getWidth() * 4 / 5;
            // A heightScale of 0, the default, or below leaves the height alone; for example, 1920
            // with a scale of 3 gives 640.
            if (builder.heightScale > 0) {
                params.height = builder.display.getHeight() / builder.heightScale;
            }
            getWindow().setAttributes(params);
        }
    }

    public static class Builder {
        private final Context context;
        private View view;
        private Display display;
        private int heightScale;
        private boolean cancelTouchout;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDisplay(Display display) {
            this.display = display;
            return this;
        }

        /**
         * The dialog's height is the display's height divided by this.
         */
        public Builder setHeightScale(int heightScale) {
            this.heightScale = heightScale;
            return this;
        }

        public Builder cancelTouchout(boolean cancelTouchout) {
            this.cancelTouchout = cancelTouchout;
            return this;
        }

        public Builder view(int layoutId) {
            // Inflated with no parent; this is the view that addViewOnclick searches and the
            // dialog shows.
            view = LayoutInflater.from(context).inflate(layoutId, null);
            return this;
        }

        public Builder addViewOnclick(int viewId, View.OnClickListener listener) {
            // Fails if view has not been called yet, since the view is still null.
            view.findViewById(viewId).setOnClickListener(listener);
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
