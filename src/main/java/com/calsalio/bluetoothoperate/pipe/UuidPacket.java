/*
 * Holds the UUIDs as plain strings; each setter returns this so a packet can be built in one
 * chain, e.g. new UuidPacket().setService(s).setCharacteristic(c).
 */
package com.calsalio.bluetoothoperate.pipe;

/**
 * Where a pipe goes: service, characteristic and (for notify and indicate) descriptor UUIDs.
 */
public class UuidPacket {
    private String service;
    private String characteristic;
    /**
     * Only NotifyIndicatePipe reads this; read and write pipes use the service and characteristic
     * alone.
     */
    private String descriptor;

    public String getService() {
        return service;
    }

    public UuidPacket setService(String service) {
        this.service = service;
        return this;
    }

    public String getCharacteristic() {
        return characteristic;
    }

    public UuidPacket setCharacteristic(String characteristic) {
        this.characteristic = characteristic;
        return this;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public UuidPacket setDescriptor(String descriptor) {
        this.descriptor = descriptor;
        return this;
    }
}
