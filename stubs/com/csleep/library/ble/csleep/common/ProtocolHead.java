// Stand-in for the csleep BLE SDK's protocol head (vendor SDK, not served): the device's protocol
// version and its firmware ("terminal") version packed as major<<10 | minor<<5 | patch.
package com.csleep.library.ble.csleep.common;

public class ProtocolHead {
    private final int protocolVersion;
    private final int terminalVersion;

    public ProtocolHead(int protocolVersion, int terminalVersion) {
        this.protocolVersion = protocolVersion;
        this.terminalVersion = terminalVersion;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public int getTerminalVersion() {
        return terminalVersion;
    }
}
