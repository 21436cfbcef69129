// Stand-in for linphone (the SIP app classes org.linphone.* and the SIP stack org.linphone.core.*),
// a SIP stack and server that are not rebuilt: calls and chat messages go to the remote side that
// the host (a run or a test) plays through LinphoneCore.setRemoteParty; the call states and the
// remote's replies come back to the listeners on the main thread.
package org.linphone;

/**
 * Bluetooth headsets for calls: none here.
 */
public class BluetoothManager {

    private static final BluetoothManager INSTANCE = new BluetoothManager();

    public static BluetoothManager getInstance() {
        return INSTANCE;
    }

    public void initBluetooth() {
    }

    public boolean isBluetoothHeadsetAvailable() {
        return false;
    }
}
