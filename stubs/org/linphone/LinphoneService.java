// Stand-in for linphone (the SIP app classes org.linphone.* and the SIP stack org.linphone.core.*),
// a SIP stack and server that are not rebuilt: calls and chat messages go to the remote side that
// the host (a run or a test) plays through LinphoneCore.setRemoteParty; the call states and the
// remote's replies come back to the listeners on the main thread.
package org.linphone;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs the SIP core: ready once created, the core ends with the service.
 */
public class LinphoneService extends Service {

    private static volatile boolean ready;

    public static boolean isReady() {
        return ready;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LinphoneManager.createAndStart();
        ready = true;
    }

    @Override
    public void onDestroy() {
        ready = false;
        LinphoneManager.destroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
