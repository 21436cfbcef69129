// Stand-in for linphone (the SIP app classes org.linphone.* and the SIP stack org.linphone.core.*),
// a SIP stack and server that are not rebuilt: calls and chat messages go to the remote side that
// the host (a run or a test) plays through LinphoneCore.setRemoteParty; the call states and the
// remote's replies come back to the listeners on the main thread.
package org.linphone;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.Gravity;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

/**
 * The call's video: here the remote address on a dark view.
 */
public class CallVideoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setBackgroundColor(Color.rgb(32, 32, 32));
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        LinphoneCall call = lc == null ? null : lc.getCurrentCall();
        view.setText(call == null ? "" : call.getRemoteAddress().asStringUriOnly());
        return view;
    }
}
