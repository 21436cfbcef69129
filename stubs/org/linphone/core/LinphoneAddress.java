// Stand-in for linphone (the SIP app classes org.linphone.* and the SIP stack org.linphone.core.*),
// a SIP stack and server that are not rebuilt: calls and chat messages go to the remote side that
// the host (a run or a test) plays through LinphoneCore.setRemoteParty; the call states and the
// remote's replies come back to the listeners on the main thread.
package org.linphone.core;

/**
 * A SIP address sip:user@domain.
 */
public class LinphoneAddress {

    public enum TransportType {
        LinphoneTransportUdp
    }

    private final String userName;
    private final String domain;

    LinphoneAddress(String uri) throws LinphoneCoreException {
        String rest = uri.startsWith("sip:") ? uri.substring(4) : uri;
        int at = rest.indexOf('@');
        if (at <= 0 || at == rest.length() - 1) {
            throw new LinphoneCoreException("not a SIP address: " + uri);
        }
        userName = rest.substring(0, at);
        domain = rest.substring(at + 1);
    }

    public String getUserName() {
        return userName;
    }

    public String getDomain() {
        return domain;
    }

    public String asStringUriOnly() {
        return "sip:" + userName + "@" + domain;
    }
}
