/*
 * Computes a one-byte CRC over a byte array, bit by bit without a table.
 */
package com.calsalio.bluetoothoperate.utils;

public class CRCUtil {

    /** CRC-8/MAXIM (reflected polynomial 0x8C, initial 0) of the bytes. */
    public static byte calcCrc8(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            // Masking keeps negative bytes in 0..255. E.g. {0x01} gives 0x5E, and an empty array
            // gives 0.
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8C : crc >>> 1;
            }
        }
        return (byte) crc;
    }
}
