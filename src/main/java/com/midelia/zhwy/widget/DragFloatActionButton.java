/*
 * A down event records where the finger and the view were; moves shift the view by the finger's
 * offset inside its parent; up clicks only if no drag started.
 */
package com.midelia.zhwy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * A floating round button that the finger can drag about its parent; a tap without a drag clicks.
 */
public class DragFloatActionButton extends ImageView {

    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;
    private boolean dragged;

    public DragFloatActionButton(Context context) {
        super(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because event.getX is relative to this view,
                // which moves under the finger; the raw offset stays right as the view follows.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                dragged = false;
                setPressed(true);
                // Returning true on down is what makes the view receive the move and up events
                // that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Manhattan distance in pixels: dx 6 and dy 5 give 11 and start a drag; once set,
                // dragged stays true until the next down, even if the finger returns.
                if (Math.abs(dx) + Math.abs(dy) > 10) {
                    dragged = true;
                }
                View parent = (View) getParent();
                if (dragged && parent != null) {
                    // Clamps to 0 through parent width minus own width: parent 1080, button 150,
                    // start 1000, dx 200 gives min(930, 1200) = 930.
                    setX(Math.max(0, Math.min(parent.getWidth() - getWidth(), startX + dx)));
                    setY(Math.max(0, Math.min(parent.getHeight() - getHeight(), startY + dy)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (!dragged) {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
