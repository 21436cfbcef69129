/*
 * Shows toasts from any thread so that each new request cancels the toast held in mToast. On the
 * main thread the toast is built and shown at once. From other threads, the text and duration are
 * packed into a Pair and sent to a main-looper Handler, which calls toast again. Resource text and
 * the toast context come from ApplicationUtils.getApplication.
 */
package com.midelia.zhwy.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.Pair;
import android.widget.Toast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 处理Toast的统一入口
 */

public class ToastUtil {

    @Retention(RetentionPolicy.SOURCE)
    @interface Duration {
    }

    private static final int TOAST_DURATION_SHORT = Toast.LENGTH_SHORT;
    private static final int TOAST_DURATION_LONG = Toast.LENGTH_LONG;

    private static Toast mToast;

    /**
     * Volatile so that another thread in the double-checked lock in getHandler sees a fully built
     * handler.
     */
    private static volatile Handler handler;

    private static Handler getHandler() {
        if (handler == null) {
            synchronized (ToastUtil.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // Only a Pair holding a String and an Integer is shown; any other
                            // message is ignored. Every public entry passes a String or a
                            // getString result, so their text always passes the check.
                            if (msg.obj instanceof Pair
                                    && ((Pair) msg.obj).first instanceof String
                                    && ((Pair) msg.obj).second instanceof Integer) {
                                String toast = (String) ((Pair) msg.obj).first;
                                int duration = (Integer) ((Pair) msg.obj).second;
                                ToastUtil.toast(toast, duration);
                            }
                        }
                    };
                }
            }
        }
        return handler;
    }

    private ToastUtil() {

    }

    public static void show(@NonNull String toast) {
        toast(toast, TOAST_DURATION_SHORT);
    }

    public static void show(@StringRes int toastRes) {
        toast(getText(toastRes), TOAST_DURATION_SHORT);
    }

    public static void showLong(@NonNull String toast) {
        toast(toast, TOAST_DURATION_LONG);
    }

    public static void showLong(@StringRes int toastRes) {
        toast(getText(toastRes), TOAST_DURATION_LONG);
    }


    /**
     * Synchronized so concurrent callers cannot interleave cancel and show. A background call
     * cancels now, but its toast only appears when the main thread handles the message. That
     * second pass then cancels again.
     */
    private static synchronized void toast(CharSequence toast, @Duration int duration) {
        cancel();
        if (isMainThread()) {
            mToast = makeText(toast, duration);
            mToast.show();
        } else {
            Message message = new Message();
            // Pair.create boxes the duration into an Integer, which matches the handler's type
            // check.
            message.obj = Pair.create(toast, duration);
            getHandler().sendMessage(message);
        }
    }

    public static void cancel() {
        if (null != mToast) {
            mToast.cancel();
        }
    }

    private static CharSequence getText(@StringRes int toastRes) {
        return ApplicationUtils.getApplication().getString(toastRes);
    }

    private static Toast makeText(CharSequence toast, @Duration int duration) {
        Context context = ApplicationUtils.getApplication();
        return Toast.makeText(context, toast, duration);
    }

    public static boolean isMainThread() {
        // True only when the calling thread is the main looper's thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

}
