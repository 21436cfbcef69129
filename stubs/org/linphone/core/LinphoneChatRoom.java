// Stand-in for linphone (the SIP app classes org.linphone.* and the SIP stack org.linphone.core.*),
// a SIP stack and server that are not rebuilt: calls and chat messages go to the remote side that
// the host (a run or a test) plays through LinphoneCore.setRemoteParty; the call states and the
// remote's replies come back to the listeners on the main thread.
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages with one peer; sent ones go to the remote side, whose reply arrives as a received
 * message.
 */
public class LinphoneChatRoom {
    private final LinphoneCore core;
    private final LinphoneAddress peer;
    private final List<LinphoneChatMessage> history = new ArrayList<>();
    private int unread;

    LinphoneChatRoom(LinphoneCore core, LinphoneAddress peer) {
        this.core = core;
        this.peer = peer;
    }

    public LinphoneAddress getPeerAddress() {
        return peer;
    }

    public LinphoneChatMessage createLinphoneChatMessage(String text) {
        return new LinphoneChatMessage(text);
    }

    public void sendChatMessage(LinphoneChatMessage message) {
        history.add(message);
        core.send(this, message);
    }

    void received(LinphoneChatMessage message) {
        history.add(message);
        unread++;
    }

    public void markAsRead() {
        unread = 0;
    }

    public int getUnreadMessagesCount() {
        return unread;
    }

    /**
     * The last n messages, newest first.
     */
    public LinphoneChatMessage[] getHistory(int n) {
        int count = Math.min(n, history.size());
        LinphoneChatMessage[] last = new LinphoneChatMessage[count];
        for (int i = 0; i < count; i++) {
            last[i] = history.get(history.size() - 1 - i);
        }
        return last;
    }
}
