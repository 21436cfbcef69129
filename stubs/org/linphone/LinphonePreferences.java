// Stand-in for linphone (the SIP app classes org.linphone.* and the SIP stack org.linphone.core.*),
// a SIP stack and server that are not rebuilt: calls and chat messages go to the remote side that
// the host (a run or a test) plays through LinphoneCore.setRemoteParty; the call states and the
// remote's replies come back to the listeners on the main thread.
package org.linphone;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;

import java.util.ArrayList;
import java.util.List;

/**
 * The SIP accounts and the video settings, kept for the process.
 */
public class LinphonePreferences {

    private static final LinphonePreferences INSTANCE = new LinphonePreferences();

    private final List<String[]> accounts = new ArrayList<>();
    private boolean firstLaunch = true;
    private boolean acceptVideo;
    private boolean video;

    public static LinphonePreferences instance() {
        return INSTANCE;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public void firstLaunchSuccessful() {
        firstLaunch = false;
    }

    public void setAutomaticallyAcceptVideoRequests(boolean accept) {
        acceptVideo = accept;
    }

    public void enableVideo(boolean enable) {
        video = enable;
    }

    public int getAccountCount() {
        return accounts.size();
    }

    public String getAccountUsername(int index) {
        return accounts.get(index)[0];
    }

    public void deleteAccount(int index) {
        accounts.remove(index);
    }

    public static class AccountBuilder {
        private String username;
        private String domain;
        private String password;

        public AccountBuilder(LinphoneCore lc) {
        }

        public AccountBuilder setUsername(String username) {
            this.username = username;
            return this;
        }

        public AccountBuilder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public AccountBuilder setPassword(String password) {
            this.password = password;
            return this;
        }

        public AccountBuilder setTransport(LinphoneAddress.TransportType transport) {
            return this;
        }

        public void saveNewAccount() throws LinphoneCoreException {
            if (username == null || domain == null) {
                throw new LinphoneCoreException("account needs a username and a domain");
            }
            INSTANCE.accounts.add(new String[]{username, domain, password});
        }
    }
}
