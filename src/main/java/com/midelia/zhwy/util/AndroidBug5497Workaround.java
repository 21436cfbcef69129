package com.midelia.zhwy.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A screen drawn under the status bar does not shrink for the soft keyboard by itself: this keeps
 * its content's height to the part of the window that the keyboard leaves visible.
 */
public class AndroidBug5497Workaround {

    private final View content;
    private final FrameLayout.LayoutParams params;
    private final boolean underStatusBar;
    private int usableHeightPrevious;

    /**
     * underStatusBar: the content starts at the top of the screen, under the status bar.
     */
    public static void assistActivity(Activity activity, boolean underStatusBar) {
        new AndroidBug5497Workaround(activity, underStatusBar);
    }

    private AndroidBug5497Workaround(Activity activity, boolean underStatusBar) {
        FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        params = (FrameLayout.LayoutParams) content.getLayoutParams();
        this.underStatusBar = underStatusBar;
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    private void resize() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int usableHeight = underStatusBar ? visible.bottom : visible.height();
        if (usableHeight != usableHeightPrevious) {
            int fullHeight = content.getRootView().getHeight();
            boolean keyboardShown = fullHeight - usableHeight > fullHeight / 4;
            params.height = keyboardShown ? usableHeight : FrameLayout.LayoutParams.MATCH_PARENT;
            content.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
