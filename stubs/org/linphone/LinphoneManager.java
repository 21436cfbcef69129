// Stand-in for linphone (the SIP app classes org.linphone.* and the SIP stack org.linphone.core.*),
// a SIP stack and server that are not rebuilt: calls and chat messages go to the remote side that
// the host (a run or a test) plays through LinphoneCore.setRemoteParty; the call states and the
// remote's replies come back to the listeners on the main thread.
package org.linphone;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;

/**
 * Owns the core while LinphoneService runs.
 */
public class LinphoneManager implements LinphoneChatMessage.LinphoneChatMessageListener {

    private static LinphoneManager instance;

    private final LinphoneCore core = new LinphoneCore();
    private boolean speakerOn;
    private boolean videoAdded;

    static synchronized void createAndStart() {
        if (instance == null) {
            instance = new LinphoneManager();
        }
    }

    static synchronized void destroy() {
        if (instance != null) {
            instance.core.terminateAllCalls();
            instance = null;
        }
    }

    public static synchronized boolean isInstanciated() {
        return instance != null;
    }

    public static synchronized LinphoneManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("Linphone Manager should be created before accessed");
        }
        return instance;
    }

    public static LinphoneCore getLc() {
        return getInstance().core;
    }

    public static synchronized LinphoneCore getLcIfManagerNotDestroyedOrNull() {
        return instance == null ? null : instance.core;
    }

    /**
     * Accepts a pending incoming call; this core places calls only, so there is none.
     */
    public boolean acceptCallIfIncomingPending() throws LinphoneCoreException {
        LinphoneCall call = core.getCurrentCall();
        return call != null && call.getState() == LinphoneCall.State.IncomingReceived;
    }

    public void newOutgoingCall(String to, String displayName) throws LinphoneCoreException {
        core.invite(to);
    }

    public void terminateCall() {
        core.terminateAllCalls();
    }

    public void routeAudioToSpeaker() {
        speakerOn = true;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public void addVideo() {
        videoAdded = core.getCurrentCall() != null;
    }

    public boolean isVideoAdded() {
        return videoAdded;
    }

    @Override
    public void onLinphoneChatMessageStateChanged(LinphoneChatMessage msg, boolean delivered) {
    }
}
