/*
 * Wakes the screen and lifts the keyguard in one call. A screen that is off gets a bright wake
 * lock that turns it on and lapses by itself after ten seconds. The keyguard is disabled through
 * one shared static lock. A one-shot screen-off receiver re-enables it and clears the field, so a
 * later call can lift it again.
 */
package com.midelia.speech.recognizer;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * 类说明: 唤醒屏幕并解锁. Lights a dark screen for a while and lifts a keyguard without a secure
 * lock, so the screen that a wake word opens can be seen.
 */
public class WakeUpAndUnlockUtils {
    private static final long SCREEN_ON_MILLIS = 10000;
    private static KeyguardManager.KeyguardLock sKeyguardLock;

    public static void wakeUpAndUnlock(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null && !powerManager.isScreenOn()) {
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "speech:wakeup");
            // A timed acquire needs no release call; the lock frees itself after SCREEN_ON_MILLIS.
            wakeLock.acquire(SCREEN_ON_MILLIS);
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        synchronized (WakeUpAndUnlockUtils.class) {
            // While the keyguard is already lifted, the field is non-null and repeat calls skip
            // this block, so each lift registers only one receiver.
            if (keyguardManager != null && sKeyguardLock == null) {
                sKeyguardLock = keyguardManager.newKeyguardLock("speech");
                sKeyguardLock.disableKeyguard();
                final Context appContext = context.getApplicationContext();
                appContext.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        appContext.unregisterReceiver(this);
                        synchronized (WakeUpAndUnlockUtils.class) {
                            sKeyguardLock.reenableKeyguard();
                            sKeyguardLock = null;
                        }
                    }
                }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            }
        }
    }
}
