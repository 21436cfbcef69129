/*
 * Turns pass-through push payloads into status-bar notifications. A doorbell open request for a
 * logged-in user launches TrutActivity, polls a Handler until that activity reports creation, and
 * then posts a doorbell notification and shows an OpenDoorDialog over it. Other messages become a
 * notification that opens NotificationActivity at the message's page URL. The static ID, dialog
 * and activity fields are shared across receiver instances, and the per-user sound, vibration,
 * lock-screen and logout switches all come from getNewMessageMarkString.
 */
package com.midelia.zhwy.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.midelia.lib.bell.OpenDoorDialog;
import com.midelia.lib.bell.interfacecallback.PressCallBack;
import com.midelia.zhwy.LfActivityManager;
import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.im.TrutActivity;
import com.midelia.zhwy.modules.pushpopup.notification.NotificationActivity;
import com.midelia.zhwy.ui.DoorBellActivity;
import com.midelia.zhwy.ui.DoorBellIntentActivity;
import com.midelia.zhwy.util.PreferencesProvider;
import com.midelia.zhwy.vo.DoorMsgBean;
import com.midelia.zhwy.vo.GetuiMsgBean;
import com.midelia.zhwy.vo.LoginUserExtVo;

/**
 * 推送消息广播
 */
@Deprecated
public class MyGetuiReceiver extends BroadcastReceiver {
    /**
     * Set only when the doorbell notification is posted. pressDailogButton uses it to cancel that
     * notification, so it must be assigned before either dialog button is pressed.
     */
    private NotificationManager mNotificationManager = null;
    /**
     * Static, so at most one door dialog exists at a time. While it is non-null, no new dialog is
     * built until pressDailogButton clears it.
     */
    public static OpenDoorDialog openDoorDialog;
    public static TrutActivity trutActivity;
    /**
     * Incremented after each notify, so each notification gets its own ID and earlier ones are not
     * replaced.
     */
    static int NOTIFY_ID = 0;
    /**
     * Holds the ID of the latest doorbell notification so that closing the dialog can cancel it.
     */
    static int DOOR_NOTIFY_ID = 0;
    /**
     * Created per doorbell request; it re-posts WAITING to itself until the new TrutActivity is
     * ready.
     */
    private Handler handler;
    private static final int WAITING = 1001;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.e("GetuiSdkZHWY", "onReceive() action=" + bundle.getInt("action"));
        // Only action code 10001 carries a payload handled here; other actions are ignored.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // Decoded with the platform default charset.
                    String data = new String(payload);
                    Log.d("", "recv data:" + data);
                    createNotification(context, data);
                }
                break;
            default:
                break;
        }
    }

    private void createNotification(Context context, String data) {
        // A JSON parse failure here is not caught and propagates out of onReceive.
        GetuiMsgBean msg = new Gson().fromJson(data, GetuiMsgBean.class);
        // Open requests arriving with no stored login record are dropped silently.
        if ("DOORBELL_OPEN_REQUEST".equals(msg.getAction())) {
            Gson gson = new Gson();
            DoorMsgBean bean = gson.fromJson(msg.getContent(), DoorMsgBean.class);
            final LoginUserExtVo userExtVo = PreferencesProvider.getUserInfo();
            if (userExtVo != null && userExtVo.getCustLoginVo() != null) {
                // Skipped when a DoorBellActivity is already current, so no TrutActivity is
                // started over it.
                if (!(LfActivityManager.getInstance().getCurrentActivity() instanceof DoorBellActivity)) {
                    KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                    // If the "lockwindows" switch is "0" and the screen is locked, both tests are
                    // false and the ring is ignored. If the screen is unlocked, or the switch has
                    // any other value (the default is "1"), TrutActivity is launched.
                    if (!getNewMessageMarkString(context, "lockwindows").equals("0") || !mKeyguardManager.inKeyguardRestrictedInputMode()) {
                        Intent intent = new Intent(context, TrutActivity.class);
                        // NEW_TASK is needed because a receiver's context is not an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        // Reset after the start request, so the polling below waits until the flag
                        // is set true again instead of reading a value left over from an earlier
                        // ring.
                        TrutActivity.isFinishCreateBoolean = false;
                        // 轮询等待TrutActivity创建完成后再弹出开门对话框
                        handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                // The Handler binds to the looper of the thread running onReceive,
                                // so polling and dialog creation run on that same thread.
                                if (msg.what == WAITING) {
                                    if (TrutActivity.isFinishCreateBoolean) {
                                        // Cleared at once, so a later ring must wait for its own
                                        // signal.
                                        TrutActivity.isFinishCreateBoolean = false;
                                        if (LfActivityManager.getInstance().getCurrentActivity() != null) {
                                            if (openDoorDialog==null) {

                                                // Uptime in milliseconds, truncated to int, gives a
                                                // request code that differs between calls. This
                                                // keeps FLAG_UPDATE_CURRENT from overwriting the
                                                // extras of an earlier pending notification.
                                                int requestCode = (int) SystemClock.uptimeMillis();
                                                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                                                // Back navigation from the opened screen follows
                                                // NotificationActivity's declared parent chain.
                                                stackBuilder.addParentStack(NotificationActivity.class);
                                                // 封装Intent以及请求码requestCode并添加到PendingIntent供状态栏消息响应
                                                Intent EmptyIntent = new Intent(context, DoorBellIntentActivity.class);
                                                // The extra keys "deviecid" and "canmersn" are
                                                // written exactly as spelled here, so any reader
                                                // must use the same strings.
                                                EmptyIntent.putExtra("deviecid", bean.getGuardDeviceId());
                                                EmptyIntent.putExtra("nickname", userExtVo.getName());
                                                EmptyIntent.putExtra("canmersn", bean.getCamerasn());
                                                stackBuilder.addNextIntent(EmptyIntent);
                                                PendingIntent pendingIntent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);
                                                // 封装NotificationCompat参数并发送状态栏消息
                                                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                                                builder.setSmallIcon(R.drawable.icon_launch_small).setContentTitle("门铃").setWhen(System.currentTimeMillis()).setAutoCancel(true)
                                                        .setTicker("门铃");
                                                // Each setDefaults call replaces the earlier flags
                                                // instead of adding to them. With both switches at
                                                // "1", only the third check gives sound plus
                                                // vibration. With one switch on, just its own flag
                                                // remains.
                                                if (getNewMessageMarkString(context, "sound").equals("1")) {
                                                    builder.setDefaults(Notification.DEFAULT_SOUND);
                                                }
                                                if (getNewMessageMarkString(context, "wave").equals("1")) {
                                                    builder.setDefaults(Notification.DEFAULT_VIBRATE);
                                                }
                                                if (getNewMessageMarkString(context, "sound").equals("1") && getNewMessageMarkString(context, "wave").equals("1")) {
                                                    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                                                }
                                                builder.setContentIntent(pendingIntent);
                                                mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                                mNotificationManager.notify(NOTIFY_ID, builder.build());
                                                // Recorded before the increment, so it holds the ID
                                                // this notification was posted with.
                                                DOOR_NOTIFY_ID = NOTIFY_ID;
                                                NOTIFY_ID++;
                                                Log.d("Test", "开启");
                                                String name = userExtVo.getName();
                                                // The current activity must be an AppCompatActivity
                                                // and, for the next line, a TrutActivity; if another
                                                // activity came to the front, the cast throws
                                                // ClassCastException.
                                                openDoorDialog = new OpenDoorDialog((AppCompatActivity) LfActivityManager.getInstance().getCurrentActivity(), R.style.dialog, bean.getGuardDeviceId(), bean.getCamerasn(), name);
                                                trutActivity = (TrutActivity) LfActivityManager.getInstance().getCurrentActivity();
                                                // Not cancelable, so the dialog closes only through
                                                // its two buttons, and both of them call
                                                // pressDailogButton.
                                                openDoorDialog.setCancelable(false);
                                                openDoorDialog.pressCallBack = new PressCallBack() {
                                                    @Override
                                                    public void pressIgnore() {
                                                        pressDailogButton();
                                                    }

                                                    @Override
                                                    public void pressDownLoad() {
                                                        pressDailogButton();
                                                    }
                                                };
                                                openDoorDialog.show();

                                            }

                                        }
                                    } else {
                                        Log.d("Test", "等待");
                                        // Re-polls after 1 ms. The loop has no limit and stops
                                        // only once the flag turns true.
                                        handler.sendEmptyMessageDelayed(WAITING, 1);
                                    }
                                }

                            }
                        };
                        // Starts the polling; the first check runs about 1 ms after the start
                        // request.
                        handler.sendEmptyMessageDelayed(WAITING, 1);
                    }
                }
            }
        } else if ("DOORBELL_OPEN_END".equals(msg.getAction())) {
            // 门铃结束消息不做处理
        } else {
            // With an activity in front, the notification is always posted. Otherwise the user's
            // "logout" switch must be "1", which is also its default when unset.
            if (LfActivityManager.getInstance().getCurrentActivity() != null) {
                handlePageAction(context, msg);
            } else {
                if (LfActivityManager.getInstance().getCurrentActivity() == null && "1".equals(getNewMessageMarkString(context, "logout"))) {
                    handlePageAction(context, msg);
                }
            }
        }
    }

    /**
     * 关闭开门对话框、当前页面及门铃通知
     */
    private void pressDailogButton() {
        // Clearing the static reference lets the next ring pass the null check and build a new
        // dialog.
        openDoorDialog = null;
        LfActivityManager.getInstance().getCurrentActivity().finishActivity();
        // Cancels by DOOR_NOTIFY_ID, so only the most recent doorbell notification is removed.
        mNotificationManager.cancel(DOOR_NOTIFY_ID);


    }

    //    按用户ID读取消息设置
    public static String getNewMessageMarkString(Context context, String markString) {
        // Switches are stored in the private "UPLOAD_STATUS" preferences under the user ID
        // followed by the switch name; for user ID "42" and "sound" the key is "42sound". A
        // missing key, or no stored user, yields "1", so every switch defaults to on.
        SharedPreferences sp = context.getSharedPreferences("UPLOAD_STATUS", Context.MODE_PRIVATE);
        LoginUserExtVo userExtVo = PreferencesProvider.getUserInfo();
        String name;
        if (userExtVo != null) {
            name = userExtVo.getUserId();
            String setting = sp.getString(name + markString, "1");
            return setting;
        } else {
            return "1";
        }
    }

    /**
     * Builds a NotificationActivity intent with the message's URL and title, then posts a
     * notification whose title and ticker are the message content.
     */
    public void handlePageAction(Context context, GetuiMsgBean msg) {
        Intent intent = new Intent(context, NotificationActivity.class);
        String title = msg.getTitle();
        // Null title and URL become empty strings, so the extras and the prefix check never see
        // null.
        if (title == null) {
            title = "";
        }
        String url = msg.getPageUrl();
        if (url == null) {
            url = "";
        }
        // Any URL not starting with "http" (https included) is treated as a path and prefixed with
        // the fixed base address. An empty URL becomes the bare base.
        if (!url.startsWith("http")) {
            url = "https://h5.push.example/" + url;
        }
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        //通过一个唯一的请求码requestCode创建TaskStackBuilder
        int requestCode = (int) SystemClock.uptimeMillis();
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(NotificationActivity.class);
        // 封装Intent以及请求码requestCode并添加到PendingIntent供状态栏消息响应
        stackBuilder.addNextIntent(intent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);
        String content = msg.getContent();
        // 封装NotificationCompat参数并发送状态栏消息
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.icon_launch_small).setContentTitle(content).setWhen(System.currentTimeMillis()).setAutoCancel(true)
                .setTicker(content);
        if (getNewMessageMarkString(context, "sound").equals("1")) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        if (getNewMessageMarkString(context, "wave").equals("1")) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        if (getNewMessageMarkString(context, "sound").equals("1") && getNewMessageMarkString(context, "wave").equals("1")) {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }
        builder.setContentIntent(pendingIntent);
        // A local variable, so the field used to cancel the doorbell notification is left
        // unchanged.
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(NOTIFY_ID, builder.build());
        NOTIFY_ID++;
    }

}
