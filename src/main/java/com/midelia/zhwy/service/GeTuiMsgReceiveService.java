package com.midelia.zhwy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Where the push SDK delivers the client id and messages (PushManager.registerPushIntentService).
 */
public class GeTuiMsgReceiveService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
