/*
 * Shows a dialog for a door message with the project name and house number, a swinging bell, a
 * fading wave image and two buttons. The constructor starts one bell swing and one wave fade, and
 * the end of each posts a message to the handler. From then on the handler runs two loops side by
 * side: left and right swings, and hide and show fades, where each animation's end posts the code
 * of the next. Both buttons cancel the dialog and then call the PressCallback, so
 * setButtonCallback must be called before either button can be tapped.
 */
package com.midelia.zhwy.modules.pushpopup.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.midelia.zhwy.R;
import com.midelia.zhwy.vo.DoorMsgBean;

public class DoorGuardDialog extends AlertDialog {
    /**
     * Kept so the handler can load animation resources on every step of its loops.
     */
    private Context context;
    /**
     * Message codes for the handler: 1001 and 1002 swing the bell one way and back, and 1003 and
     * 1004 fade the wave out and in. The end of each animation sends the other code of its pair,
     * so each pair loops.
     */
    private final int animalOnMoveLeftInt = 1001;
    private final int animalOnMoveRightInt = 1002;
    private final int animalOnHideWavInt = 1003;
    private final int animalOnShowWavInt = 1004;
    private PressCallback callback;
    /**
     * Replaced on every handler step, so it holds only the animation that is running now.
     */
    private Animation rotateAnimation;
    private Animation alphaAnimation;
    private ImageView bellWaveImage;
    private ImageView bellImage;

    /**
     * Receives which button was tapped. It is called after the dialog has already been cancelled.
     */
    public interface PressCallback {
        void onPressIgnore();

        void onPressOpen();
    }

    // Alternates the bell swing left/right and the wave hide/show animations in an endless loop
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The bell loop and the wave loop never send each other's codes, so they run
            // independently and keep their own timing.
            switch (msg.what) {

                case animalOnMoveLeftInt:
                    rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.animal_bell_left);
                    rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            handler.sendEmptyMessage(animalOnMoveRightInt);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // Holds the bell at the swing's final angle until the next swing starts,
                    // instead of snapping back to its layout position.
                    rotateAnimation.setFillAfter(true);
                    bellImage.startAnimation(rotateAnimation);
                    break;
                case animalOnMoveRightInt:
                    rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.animal_bell_right);
                    rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            handler.sendEmptyMessage(animalOnMoveLeftInt);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    rotateAnimation.setFillAfter(true);
                    bellImage.startAnimation(rotateAnimation);
                    break;

                case animalOnHideWavInt:
                    alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.animal_bell_hide_wave);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            handler.sendEmptyMessage(animalOnShowWavInt);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // The wave fades have no fill-after, so between fades the image returns to its
                    // layout state.
                    bellWaveImage.startAnimation(alphaAnimation);
                    break;
                case animalOnShowWavInt:
                    alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.animal_bell_show_wave);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            handler.sendEmptyMessage(animalOnHideWavInt);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    bellWaveImage.startAnimation(alphaAnimation);
                    break;

            }
        }
    };


    /**
     * Builds the whole view, fills in the label and starts both animation chains before the dialog
     * is shown. The bean must not be null, because its getters are called directly.
     */
    public DoorGuardDialog(Context context, int style, DoorMsgBean bean) {
        super(context, style);
        this.context = context;
        // Inflated with no parent; setView at the end of the constructor attaches it to the
        // dialog.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_opendoor, null);
        bellWaveImage = (ImageView) view.findViewById(R.id.bellWaveImage);
        bellImage = (ImageView) view.findViewById(R.id.bellImage);
        TextView tv_ignore = (TextView) view.findViewById(R.id.tv_ignore);
        TextView tv_look = (TextView) view.findViewById(R.id.tv_look);
        TextView tv_project_house_name = (TextView) view.findViewById(R.id.tv_project_house_name);
        // A null project name or house number becomes an empty string. For example, a project "A"
        // with a null house number shows as "A" and not "Anull".
        String projectName = bean.getProjectName()==null?"":bean.getProjectName();
        tv_project_house_name.setText(projectName + (bean.getHouseNum()==null?"":bean.getHouseNum())) ;
        // The first swing uses its own "normal" resource and runs only once. Only its end hands
        // control to the handler's left/right loop.
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.animal_normal_bell_left);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                handler.sendEmptyMessage(animalOnMoveLeftInt);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bellImage.startAnimation(rotateAnimation);

        // The wave starts with a hide fade whose end posts the show code (1004), the same pairing
        // the handler uses, so the handler continues the loop from here.
        alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.animal_bell_hide_wave);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                handler.sendEmptyMessage(animalOnShowWavInt);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bellWaveImage.startAnimation(alphaAnimation);

        tv_ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled before the callback runs, so the callback sees a dialog
                // that is already closing.
                cancel();
                callback.onPressIgnore();
            }
        });

        tv_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                callback.onPressOpen();
            }
        });

        // Must run before show() so that the dialog displays the inflated view.
        setView(view);

    }

    public void setButtonCallback(PressCallback buttonCallback) {
        this.callback = buttonCallback;
    }

}
