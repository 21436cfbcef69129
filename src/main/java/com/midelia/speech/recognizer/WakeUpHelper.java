/*
 * Process-wide singleton that forwards each IWakeUp call unchanged to one wake-up engine taken
 * from RecognizerFactory on first use, so the service, the broadcast receiver and any daemon
 * caller all act on that same engine.
 */
package com.midelia.speech.recognizer;

import android.content.Context;

import com.midelia.speech.recognizer.domain.WakeUpResult;
import com.midelia.speech.recognizer.interfaces.IWakeUp;
import com.midelia.speech.recognizer.interfaces.IWakeUpListener;

public class WakeUpHelper implements IWakeUp<WakeUpResult> {

    private IWakeUp<WakeUpResult> iWakeup;


    /**
     * volatile lets the double-checked locking in getInstance publish a fully built helper to
     * every thread.
     */
    private volatile static WakeUpHelper wakeupHelper;

    private WakeUpHelper() {
        // The factory is called once, and the delegate is never replaced, not even after release.
        iWakeup = RecognizerFactory.getWakeup();
    }

    public static WakeUpHelper getInstance() {
        if (wakeupHelper == null) {
            synchronized (WakeUpHelper.class) {
                if (wakeupHelper == null) {
                    wakeupHelper = new WakeUpHelper();
                }
            }
        }
        return wakeupHelper;
    }

    @Override
    public void init(Context context, IWakeUpListener<WakeUpResult> listener) {
        iWakeup.init(context, listener);
    }

    @Override
    public void start() {
        // WakeUpAndUnlockBroadcastReceiver calls this when the WAKEUP_INIT broadcast arrives.
        iWakeup.start();
    }

    @Override
    public void stop() {
        iWakeup.stop();
    }

    @Override
    public void release() {
        iWakeup.release();
    }

    @Override
    public void startDaemon(){
        iWakeup.startDaemon();
    }

    @Override
    public void stopDaemon(){
        iWakeup.stopDaemon();
    }
}
