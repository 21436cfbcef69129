package com.calsalio.bluetoothoperate.utils;

import java.security.SecureRandom;

/**
 * The protocol's cipher, RC4. The session key is random; the device learns it from the auth code,
 * the key under RC4 keyed by the device's MAC bytes.
 */
public class Encrypt {

    private static final String KEY_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static byte[] encrypt(byte[] key, byte[] data) {
        return rc4(key, data);
    }

    public static byte[] decrypt(byte[] key, byte[] data) {
        return rc4(key, data);
    }

    /** A new session key: the bytes of 16 random letters and digits. */
    public static byte[] getRawByString() {
        SecureRandom random = new SecureRandom();
        byte[] key = new byte[16];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length()));
        }
        return key;
    }

    /** The auth code: key under RC4 keyed by the 6 bytes of the MAC ("AA:BB:CC:DD:EE:FF"). */
    public static byte[] rc4ByMac(String mac, byte[] key) {
        String hex = mac.replace(":", "");
        byte[] macBytes = new byte[hex.length() / 2];
        for (int i = 0; i < macBytes.length; i++) {
            macBytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return rc4(macBytes, key);
    }

    private static byte[] rc4(byte[] key, byte[] data) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) s[i] = i;
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xFF]);
        }
        return out;
    }
}
