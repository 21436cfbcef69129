/*
 * Encrypts and decrypts the payload of a framed packet, leaving the header and the trailing check
 * byte in the clear. A frame is read as six header bytes, then the payload, then one final byte.
 * encrypt rebuilds the frame around the ciphertext, rewriting the two length bytes and recomputing
 * the CRC-8, while decode decrypts in place. Both use the key from setKey.
 */
package com.calsalio.bluetoothoperate.parser;

import com.calsalio.bluetoothbase.callback.parser.Crypt;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.utils.CRCUtil;
import com.calsalio.bluetoothoperate.utils.Encrypt;

import java.nio.ByteBuffer;

public class HetOpenPlatformEncrypt implements Crypt {

    private static final int HEADER_LENGTH = 7;

    private byte[] key;

    @Override
    public byte[] encrypt(byte[] origin) {
        // For a 10-byte frame the payload is bytes 6 to 8, which is 3 bytes. If that encrypts to
        // 16 bytes, the new frame is 23 bytes long and carries a length field of 20.
        if (origin != null && origin.length > HEADER_LENGTH) {
            byte[] cipherData = new byte[origin.length - HEADER_LENGTH];
            System.arraycopy(origin, 6, cipherData, 0, cipherData.length);
            try {
                cipherData = Encrypt.encrypt(key, cipherData);
                ByteBuffer byteBuffer = ByteBuffer.allocate(cipherData.length + HEADER_LENGTH);
                byteBuffer.put(origin, 0, 1);
                // The length counts 3 header bytes, the ciphertext and the check byte, hence +4;
                // this equals the frame size minus 3, as the parser checks.
                byte[] dataLength = ConvertUtil.intToBytesHigh(cipherData.length + 4, 2);
                byteBuffer.put(dataLength);
                byteBuffer.put(origin, 3, 3);
                byteBuffer.put(cipherData);
                // The CRC covers byte 1 through the end of the ciphertext, which is everything
                // except the first byte and the check byte itself.
                byte[] checkData = new byte[cipherData.length + 5];
                System.arraycopy(byteBuffer.array(), 1, checkData, 0, checkData.length);
                byte checkCode = CRCUtil.calcCrc8(checkData);
                byteBuffer.put(checkCode);
                origin = byteBuffer.array();

            } catch (Exception e) {
                // On any failure the frame is returned unencrypted.
                e.printStackTrace();
            }
        }
        return origin;
    }

    @Override
    public void decode(byte[] cipherText) {
        // Frames shorter than 8 bytes have no payload and are left as they are.
        if (cipherText.length >= HEADER_LENGTH + 1) {
            byte[] cipherData = new byte[cipherText.length - HEADER_LENGTH];
            System.arraycopy(cipherText, 6, cipherData, 0, cipherData.length);
            try {
                // The plaintext overwrites the payload bytes, while the header and check byte stay
                // as received.
                System.arraycopy(Encrypt.decrypt(key, cipherData), 0, cipherText, 6, cipherData.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setKey(byte[] key) {
        // Stores a copy, so later changes to the caller's array do not touch the key; throws on
        // null.
        this.key = key.clone();
    }
}
