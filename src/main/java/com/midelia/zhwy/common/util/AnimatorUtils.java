/*
 * Builds animations that shake, pulse, swing or slightly enlarge a view. rotateAnimator and
 * scaleAnimator return an ObjectAnimator that has not been started. The caller decides whether it
 * repeats and when it starts, as the loop methods do. Each animator also cancels itself when its
 * view detaches from the window. loopRolyPolyAnimator uses the older view Animation framework
 * instead, so no detach listener is tied to it. scaleUp and scaleDown animate the view's scale
 * through ViewCompat's property animator.
 */
package com.midelia.zhwy.common.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * desc: 动画
 */
public class AnimatorUtils {
    // View left right shake
    public static ObjectAnimator rotateAnimator(final View view) {
        // The default factor of 0.5 gives peaks of 3 × 0.5 = ±1.5 degrees.
        return rotateAnimator(view, 0.5f);
    }

    /**
     * shakeFactor scales the amplitude: every inner keyframe is ±3 × shakeFactor degrees, so a
     * factor of 2 swings ±6 degrees. Keyframes sit every tenth of the 1000 ms run, 100 ms apart.
     * The first and last are 0, so a restarted cycle begins where the last one ended.
     */
    public static ObjectAnimator rotateAnimator(final View view, float shakeFactor) {
        Keyframe kf0 = Keyframe.ofFloat(0, 0);
        Keyframe kf1 = Keyframe.ofFloat(.1f, -3f * shakeFactor);
        // kf1 and kf2 share the same angle, so the view holds still from 100 ms to 200 ms before
        // the alternating swings begin.
        Keyframe kf2 = Keyframe.ofFloat(.2f, -3f * shakeFactor);
        Keyframe kf3 = Keyframe.ofFloat(.3f, 3f * shakeFactor);
        Keyframe kf4 = Keyframe.ofFloat(.4f, -3f * shakeFactor);
        Keyframe kf5 = Keyframe.ofFloat(.5f, 3f * shakeFactor);
        Keyframe kf6 = Keyframe.ofFloat(.6f, -3f * shakeFactor);
        Keyframe kf7 = Keyframe.ofFloat(.7f, 3f * shakeFactor);
        Keyframe kf8 = Keyframe.ofFloat(.8f, -3f * shakeFactor);
        Keyframe kf9 = Keyframe.ofFloat(.9f, 3f * shakeFactor);
        Keyframe kf10 = Keyframe.ofFloat(1, 0);
        // View.ROTATION sets the rotation in degrees around the view's pivot point.
        PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofKeyframe(
                View.ROTATION, kf0, kf1, kf2, kf3, kf4, kf5, kf6, kf7, kf8, kf9, kf10);
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhRotate).setDuration(1000L);
        // Cancels the animator when the view leaves the window, so a repeating run stops with the
        // view. The listener is removed once the animator ends or is cancelled.
        final View.OnAttachStateChangeListener detachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                animator.cancel();
            }
        };
        // The listener is registered as soon as the animator is built, before the caller starts
        // it.
        view.addOnAttachStateChangeListener(detachListener);
        // With an infinite repeat count, onAnimationEnd only arrives after a cancel, from the
        // detach listener or from setAutoCancel.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.removeOnAttachStateChangeListener(detachListener);
            }
        });
        return animator;
    }


    //View 放大缩小
    public static ObjectAnimator scaleAnimator(final View view) {
        // The scale goes 1 → 1.3 at the halfway point (1000 ms) → 1 at 2000 ms. Both axes share
        // these keyframes, so the view grows evenly.
        Keyframe kf0 = Keyframe.ofFloat(0f, 1f);
        Keyframe kf1 = Keyframe.ofFloat(.5f, 1.3f);
        Keyframe kf2 = Keyframe.ofFloat(1f, 1f);

        // The property names are strings, resolved against the view's setScaleX and setScaleY.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe("scaleX", kf0, kf1, kf2);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe("scaleY", kf0, kf1, kf2);

        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY);
        animator.setDuration(2000L);
        final View.OnAttachStateChangeListener detachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                animator.cancel();
            }
        };
        view.addOnAttachStateChangeListener(detachListener);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.removeOnAttachStateChangeListener(detachListener);
            }
        });
        return animator;
    }


    public static void loopScaleAmimator(View view) {
        ObjectAnimator animator = AnimatorUtils.scaleAnimator(view);
        // With auto-cancel, starting another ObjectAnimator on the same view and properties
        // cancels this one. Calling the loop again on one view therefore does not stack endless
        // animators.
        animator.setAutoCancel(true);
        // RESTART replays from keyframe 0 each cycle. Because the first and last keyframes both
        // hold the resting value, the cycles join without a jump.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();

    }

    public static void loopRotateAnimator(View view) {
        ObjectAnimator animator = AnimatorUtils.rotateAnimator(view);
        animator.setAutoCancel(true);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
    }

    /**
     * The pivot is the horizontal center and the bottom edge of the view, so it rocks from its
     * base. REVERSE plays each 800 ms pass backwards on the next one, so one full swing out and
     * back takes 1600 ms.
     */
    public static void loopRolyPolyAnimator(View targetView) {
        // 逆时针摇摆
        RotateAnimation anim = new RotateAnimation(20F, -20F,          // 起始和结束的角度
                Animation.RELATIVE_TO_SELF, 0.5F,                         // 参照类型和中心点X坐标
                Animation.RELATIVE_TO_SELF, 1.0F);                        // 参照类型和中心点Y坐标
        anim.setInterpolator(new AccelerateDecelerateInterpolator());     // 设置插入器
        anim.setDuration(800);                                            // 设置动画持续时间
        anim.setRepeatCount(Animation.INFINITE);                        // 设置重复次数
        anim.setRepeatMode(Animation.REVERSE);                          // 重复类型
        // startAnimation replaces any view Animation already set on the view. Because the repeat
        // count is infinite, the swing runs until it is cleared or replaced.
        targetView.startAnimation(anim);
    }



    /**
     * Enlarges the view by 3% over 200 ms. A later scaleDown on the same view takes over from
     * whatever scale has been reached.
     */
    public static void scaleUp(View view) {
        ViewCompat.animate(view)
                .setDuration(200)
                .scaleX(1.03f)
                .scaleY(1.03f)
                .start();
    }



    /**
     * Brings the scale back to 1.0 over the same 200 ms, undoing scaleUp.
     */
    public static void scaleDown(View view) {
        ViewCompat.animate(view).setDuration(200).scaleX(1.0f).scaleY(1.0f).start();
    }

}
