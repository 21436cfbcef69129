/*
 * Holds each command word as a two-byte array, sized to fill the two command bytes of the frame
 * HetCmdAssemble builds.
 */
package com.calsalio.bluetoothoperate.common;

/**
 * Command words of the HET open-platform BLE protocol (2 bytes, big-endian). A device's answer to
 * an APP command carries that command + 0xA000; RUN_DATA_DEV and AUTH_DEV are the device's own.
 */
public class CmdConstant {

    /**
     * Grouped by protocol area: auth, time, history data, bind, real-time data, config and run
     * data, and MCU upgrade.
     */
    public static class HetCmdConstant {
        public static final byte[] HET_COMMAND_AUTH_APP = {0x00, 0x01};
        /**
         * The (byte) cast is needed because 0xA0 is above 127, the largest Java byte. The stored
         * value is -96, which still goes on the wire as 0xA0.
         */
        public static final byte[] HET_COMMAND_AUTH_DEV = {(byte) 0xA0, 0x01};
        public static final byte[] HET_COMMAND_GET_TIME_APP = {0x00, 0x22};
        public static final byte[] HET_COMMAND_SET_TIME_APP = {0x00, 0x23};
        public static final byte[] HET_COMMAND_GET_HISTORY_DATA_COUNT_APP = {0x00, 0x30};
        public static final byte[] HET_COMMAND_GET_HISTORY_DATA_APP = {0x00, 0x31};
        public static final byte[] HET_COMMAND_BIND_APP = {0x00, 0x32};
        public static final byte[] HET_COMMAND_SURE_HISTORY_DATA_APP = {0x00, 0x33};
        public static final byte[] HET_COMMAND_CLEAR_HISTORY_DATA_APP = {0x00, 0x35};
        public static final byte[] HET_COMMAND_GET_REAL_TIME_DATA_APP = {0x00, 0x37};
        public static final byte[] HET_COMMAND_CONFIG_DATA_APP = {0x00, 0x40};
        public static final byte[] HET_COMMAND_RUN_DATA_APP = {0x00, 0x41};
        /**
         * Has the same low byte as RUN_DATA_APP (0x41), with 0xA0 in the high byte.
         */
        public static final byte[] HET_COMMAND_RUN_DATA_DEV = {(byte) 0xA0, 0x41};
        public static final byte[] HET_COMMAND_MCU_SURE_UPGRADE_APP = {0x00, 0x50};
        public static final byte[] HET_COMMAND_MCU_COUNT_UPGRADE_APP = {0x00, 0x51};
        public static final byte[] HET_COMMAND_MCU_DATA_UPGRADE_APP = {0x00, 0x52};
    }
}
