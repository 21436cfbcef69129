// Stand-in for linphone (the SIP app classes org.linphone.* and the SIP stack org.linphone.core.*),
// a SIP stack and server that are not rebuilt: calls and chat messages go to the remote side that
// the host (a run or a test) plays through LinphoneCore.setRemoteParty; the call states and the
// remote's replies come back to the listeners on the main thread.
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SIP core: one current call and the chat rooms. What the remote side does, the host decides
 * with setRemoteParty; the core tells its listeners on the main thread.
 */
public class LinphoneCore {

    /**
     * The remote side, played by the host.
     */
    public interface RemoteParty {
        /** An outgoing call reaches callee: null answers it, a reason refuses it. */
        Reason answerCall(LinphoneAddress callee);

        /** A text message reaches peer: the reply text, or null for none. */
        String receiveMessage(LinphoneAddress peer, String text);
    }

    private static RemoteParty remoteParty;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LinphoneCoreListenerBase> listeners = new ArrayList<>();
    private final Map<String, LinphoneChatRoom> chatRooms = new LinkedHashMap<>();
    private LinphoneCall currentCall;
    private boolean micMuted;

    public static void setRemoteParty(RemoteParty party) {
        remoteParty = party;
    }

    public void addListener(LinphoneCoreListenerBase listener) {
        listeners.add(listener);
    }

    public void removeListener(LinphoneCoreListenerBase listener) {
        listeners.remove(listener);
    }

    public boolean isNetworkReachable() {
        return remoteParty != null;
    }

    public LinphoneAddress interpretUrl(String url) throws LinphoneCoreException {
        return new LinphoneAddress(url);
    }

    public LinphoneChatRoom getChatRoom(LinphoneAddress peer) {
        LinphoneChatRoom room = chatRooms.get(peer.asStringUriOnly());
        if (room == null) {
            room = new LinphoneChatRoom(this, peer);
            chatRooms.put(peer.asStringUriOnly(), room);
        }
        return room;
    }

    void send(final LinphoneChatRoom room, final LinphoneChatMessage message) {
        final RemoteParty party = remoteParty;
        handler.post(() -> {
            if (message.listener != null) {
                message.listener.onLinphoneChatMessageStateChanged(message, party != null);
            }
            String reply = party == null ? null : party.receiveMessage(room.getPeerAddress(), message.getText());
            if (reply != null) {
                LinphoneChatMessage answer = new LinphoneChatMessage(reply);
                room.received(answer);
                for (LinphoneCoreListenerBase listener : new ArrayList<>(listeners)) {
                    listener.messageReceived(this, room, answer);
                }
            }
        });
    }

    /**
     * Places a call: OutgoingInit and OutgoingProgress, then Connected and StreamsRunning when the
     * remote side answers, or Error with its reason and CallEnd.
     */
    public LinphoneCall invite(String to) throws LinphoneCoreException {
        final LinphoneCall call = new LinphoneCall(interpretUrl(to));
        currentCall = call;
        state(call, LinphoneCall.State.OutgoingInit, null, "Starting outgoing call");
        handler.post(() -> {
            if (call != currentCall) {
                return;
            }
            state(call, LinphoneCall.State.OutgoingProgress, null, "Outgoing call in progress");
            Reason refused = remoteParty == null ? Reason.NotFound : remoteParty.answerCall(call.getRemoteAddress());
            if (refused == null) {
                state(call, LinphoneCall.State.Connected, null, "Connected");
                state(call, LinphoneCall.State.StreamsRunning, null, "Streams running");
            } else {
                currentCall = null;
                state(call, LinphoneCall.State.Error, refused, refused.name());
                state(call, LinphoneCall.State.CallEnd, null, "Call ended");
            }
        });
        return call;
    }

    private void state(LinphoneCall call, LinphoneCall.State state, Reason reason, String message) {
        call.setState(state, reason);
        for (LinphoneCoreListenerBase listener : new ArrayList<>(listeners)) {
            listener.callState(this, call, state, message);
        }
    }

    public LinphoneCall getCurrentCall() {
        return currentCall;
    }

    public void terminateCall(LinphoneCall call) {
        if (call == currentCall) {
            currentCall = null;
        }
        if (call.getState() != LinphoneCall.State.CallEnd) {
            state(call, LinphoneCall.State.CallEnd, null, "Call terminated");
        }
    }

    public boolean isInConference() {
        return false;
    }

    public void terminateConference() {
    }

    public void terminateAllCalls() {
        if (currentCall != null) {
            terminateCall(currentCall);
        }
    }

    public void muteMic(boolean muted) {
        micMuted = muted;
    }

    public boolean isMicMuted() {
        return micMuted;
    }
}
