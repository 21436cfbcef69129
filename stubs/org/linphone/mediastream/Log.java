// Stand-in for linphone (the SIP app classes org.linphone.* and the SIP stack org.linphone.core.*),
// a SIP stack and server that are not rebuilt: calls and chat messages go to the remote side that
// the host (a run or a test) plays through LinphoneCore.setRemoteParty; the call states and the
// remote's replies come back to the listeners on the main thread.
package org.linphone.mediastream;

public final class Log {

    public static void e(Object... objects) {
        android.util.Log.e("Linphone", join(objects));
    }

    public static void w(Object... objects) {
        android.util.Log.w("Linphone", join(objects));
    }

    private static String join(Object... objects) {
        StringBuilder text = new StringBuilder();
        for (Object object : objects) {
            text.append(object);
        }
        return text.toString();
    }
}
