/*
 * Checks that HetOpenPlatformParser joins split notifications into one packet, drops a frame whose
 * last byte was altered, and encrypts and decrypts frames once a key is set. Each frame comes from
 * HetCmdAssemble, so these tests hold the parser to the assembler's layout: ':' first, the byte at
 * index 2 equal to the frame length minus 3, and a 6-byte header before the data. A parser built
 * with a HetOpenPlatformEncrypt is expected to leave frames plain until it has parsed the device's
 * 0xA0 0x01 frame.
 */
package com.calsalio.bluetoothoperate.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HetOpenPlatformParserTest {
    /**
     * Command flag whose second byte, 0x37, is 55, the value getCmd must report for these frames.
     */
    private static final byte[] REAL_TIME = {0x00, 0x37};

    /**
     * Builds a whole frame with the assembler, so each test parses bytes in the layout the parser
     * expects.
     */
    private static byte[] frame(byte[] cmd, byte[] data) {
        return new HetCmdAssemble.Builder().setCommandFlag(cmd).setData(data).assembleCommand();
    }

    @Test
    public void fragmentsAreJoinedIntoOnePacket() {
        byte[] frame = frame(REAL_TIME, new byte[]{1, 2, 3});
        assertEquals(":", new String(frame, 0, 1));
        // Length byte check: for the 3-byte data here it must equal the frame length minus the 3
        // bytes that come before and include it.
        assertEquals(frame.length - 3, frame[2]);
        HetOpenPlatformParser parser = new HetOpenPlatformParser();

        // Only 4 bytes of the frame have arrived, so the parser keeps them and returns null rather
        // than a packet.
        assertNull(parser.parse(Arrays.copyOfRange(frame, 0, 4)));
        CmdInfo packet = parser.parse(Arrays.copyOfRange(frame, 4, frame.length));

        assertEquals(55, packet.getCmd());
        assertArrayEquals(new byte[]{1, 2, 3}, packet.getRawData());
        // The header the packet exposes is the first 6 bytes of the joined frame.
        assertArrayEquals(Arrays.copyOf(frame, 6), ((HetOpenPlatformCmdInfo) packet).getHeader());
    }

    @Test
    public void badCrcIsDroppedAndTheNextFrameParses() {
        byte[] bad = frame(REAL_TIME, new byte[]{9});
        // Changing the last byte breaks the frame's check value without touching its length.
        bad[bad.length - 1]++;
        HetOpenPlatformParser parser = new HetOpenPlatformParser();

        // The broken frame yields no packet.
        assertNull(parser.parse(bad));
        // A good frame right after parses on its own, so nothing of the dropped frame stayed
        // buffered in front of it.
        assertEquals(55, parser.parse(frame(REAL_TIME, new byte[]{9})).getCmd());
        // a notification that starts no frame, while nothing is buffered, is dropped as well
        assertNull(parser.parse(new byte[]{1, 2}));
        assertEquals(55, parser.parse(frame(REAL_TIME, new byte[]{9})).getCmd());
    }

    @Test
    public void encryptedFramesRoundTripAfterTheDeviceAsksForCipher() {
        HetOpenPlatformEncrypt crypt = new HetOpenPlatformEncrypt();
        crypt.setKey("Key".getBytes());
        HetOpenPlatformParser parser = new HetOpenPlatformParser(crypt);
        // The parser sees the device's 0xA0 0x01 frame before any encode; the assertions below
        // expect encode to encrypt only after it.
        parser.parse(frame(new byte[]{(byte) 0xA0, 0x01}, new byte[]{1}));

        CmdInfo out = new CmdInfo().setSendParameter(frame(REAL_TIME, "Plaintext".getBytes()));
        // Only the data part is expected to change: bytes 6 to 14 of the result hold the 9
        // encrypted bytes of "Plaintext".
        byte[] wire = parser.encode(out);
        // RC4 test vector: key "Key", "Plaintext" -> BBF316E8D940AF0AD3
        assertArrayEquals(new byte[]{(byte) 0xBB, (byte) 0xF3, 0x16, (byte) 0xE8, (byte) 0xD9, 0x40, (byte) 0xAF, 0x0A, (byte) 0xD3},
                Arrays.copyOfRange(wire, 6, 15));

        // Parsing the encrypted frame with the same key gives back the plain data.
        assertArrayEquals("Plaintext".getBytes(), parser.parse(wire).getRawData());
        byte[] bind = frame(new byte[]{0x00, 0x32}, new byte[]{5});
        // Command 0x00 0x32 is expected to come out of encode byte for byte as it went in, even
        // with the cipher on.
        assertArrayEquals("bind stays plain", bind, parser.encode(new CmdInfo().setSendParameter(bind)));
    }
}
