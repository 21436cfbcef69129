// Stand-in for linphone (the SIP app classes org.linphone.* and the SIP stack org.linphone.core.*),
// a SIP stack and server that are not rebuilt: calls and chat messages go to the remote side that
// the host (a run or a test) plays through LinphoneCore.setRemoteParty; the call states and the
// remote's replies come back to the listeners on the main thread.
package org.linphone.core;

/**
 * One call to a remote address.
 */
public class LinphoneCall {

    public enum State {
        OutgoingInit, OutgoingProgress, Connected, IncomingReceived, Paused, PausedByRemote, Pausing,
        Resuming, StreamsRunning, Error, CallEnd
    }

    private final LinphoneAddress remote;
    private State state = State.OutgoingInit;
    private ErrorInfo errorInfo = new ErrorInfo(null);

    LinphoneCall(LinphoneAddress remote) {
        this.remote = remote;
    }

    public LinphoneAddress getRemoteAddress() {
        return remote;
    }

    public State getState() {
        return state;
    }

    void setState(State state, Reason reason) {
        this.state = state;
        if (reason != null) {
            errorInfo = new ErrorInfo(reason);
        }
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public LinphoneCallParams getRemoteParams() {
        return new LinphoneCallParams();
    }
}
