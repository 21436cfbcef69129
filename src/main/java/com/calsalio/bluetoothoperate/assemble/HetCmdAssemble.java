/*
 * Assembles one protocol frame from a command word and optional data through a builder. A two-byte
 * commandFlag must be set before assembleCommand is called; data may be left null.
 */
package com.calsalio.bluetoothoperate.assemble;

import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.utils.CRCUtil;

/**
 * Builds a protocol frame: 0x3A, the length (2 bytes, the frame less 3), a reserved 0, the
 * command (2 bytes), the data, and the CRC8 of everything after 0x3A.
 */
public class HetCmdAssemble {

    public static class Builder {
        private byte[] commandFlag;
        private byte[] data;

        public Builder setCommandFlag(byte[] commandFlag) {
            this.commandFlag = commandFlag;
            return this;
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public byte[] assembleCommand() {
            int dataLength = data == null ? 0 : data.length;
            // There are seven fixed bytes: the head, two length bytes, the reserved byte, two
            // command bytes and the CRC. With 3 data bytes the frame is 10 bytes long, and the
            // length field holds 7, written as 00 07.
            byte[] frame = new byte[dataLength + 7];
            frame[0] = 0x3A;
            System.arraycopy(ConvertUtil.intToBytesHigh(frame.length - 3, 2), 0, frame, 1, 2);
            frame[3] = 0;
            System.arraycopy(commandFlag, 0, frame, 4, 2);
            if (dataLength > 0) {
                System.arraycopy(data, 0, frame, 6, dataLength);
            }
            // Covers bytes 1 through length-2, which leaves out the 0x3A head and the CRC slot
            // itself.
            byte[] check = new byte[frame.length - 2];
            System.arraycopy(frame, 1, check, 0, check.length);
            frame[frame.length - 1] = CRCUtil.calcCrc8(check);
            return frame;
        }
    }
}
