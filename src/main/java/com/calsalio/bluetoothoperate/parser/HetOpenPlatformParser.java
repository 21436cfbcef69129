/*
 * Reassembles frames from Bluetooth notifications that may arrive in pieces, checks them, decrypts
 * them while ciphering is on, and turns each whole frame into a command object. encode handles
 * outgoing parameters. A frame starts with byte 58, holds its remaining length in bytes 1-2 and
 * the command in bytes 4-5, carries its payload from byte 6, and ends with a CRC-8. The reply to
 * the authentication command switches ciphering on or off, and the four filtered commands bypass
 * the crypt. The buffer and the ciphering flag are instance state, so pieces from two streams fed
 * to one parser would mix.
 */
package com.calsalio.bluetoothoperate.parser;

import com.calsalio.bluetoothbase.callback.parser.Crypt;
import com.calsalio.bluetoothbase.callback.parser.Parser;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.utils.CRCUtil;
import com.calsalio.log.Logc;

import java.util.Arrays;

public class HetOpenPlatformParser implements Parser<CmdInfo> {
    /**
     * Count of bytes collected for the current frame; 0 means no frame is in progress.
     */
    protected int bufferIndex = 0;
    protected int bufferLength = 1024;
    /**
     * Starts at 1024 bytes, and parse replaces it with an array sized exactly to each new frame's
     * declared length.
     */
    protected byte[] buffer = new byte[bufferLength];

    private boolean isCiphering = false;
    private Crypt crypt;

    public HetOpenPlatformParser() {
    }

    public HetOpenPlatformParser(Crypt crypt) {
        this.crypt = crypt;
    }

    /**
     * 过滤特殊命令字
     */
    public boolean filterCmd(byte[] bytes) {
        boolean isFilter = false;
        // The command is the two bytes at index 4 and 5; an array shorter than 6 is never
        // filtered.
        if (bytes != null && bytes.length >= 6) {
            byte[] cmd = new byte[]{bytes[4], bytes[5]};
            if (Arrays.equals(cmd, CmdConstant.HetCmdConstant.HET_COMMAND_BIND_APP)
                    || Arrays.equals(cmd, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_SURE_UPGRADE_APP)
                    || Arrays.equals(cmd, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_COUNT_UPGRADE_APP)
                    || Arrays.equals(cmd, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_DATA_UPGRADE_APP)) {
                isFilter = true;
            }
        }
        return isFilter;
    }

    /**
     * 检验数据包正确性
     */
    private boolean isRightPacket(byte[] bytes) {
        boolean result = true;
        // For an 8-byte frame, the length field must read 5 and the CRC is computed over bytes 1
        // to 6.
        if (bytes != null && bytes.length >= 7) {
            byte[] calcData = new byte[bytes.length - 2];
            System.arraycopy(bytes, 1, calcData, 0, bytes.length - 2);//排除物理层包头数据和校验位
            if (bytes[0] != 58
                    || bytes.length - 3 != ConvertUtil.bytesToIntHigh(new byte[]{bytes[1], bytes[2]})//总的数据长度为2个字节，加物理层包头前三个字节
                    || bytes[bytes.length - 1] != CRCUtil.calcCrc8(calcData)) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 数据包解析工作
     */
    @Override
    public CmdInfo parse(byte[] bytes) {
        HetOpenPlatformCmdInfo result = null;
        if (bytes != null) {
            // A piece that would overflow the buffer is not copied, yet bufferIndex still grows
            // past the buffer length, so the partial frame fails the check and is dropped below.
            if (bufferIndex != 0 && buffer.length >= bufferIndex + bytes.length) {
                System.arraycopy(bytes, 0, buffer, bufferIndex, bytes.length);
            } else if (bytes.length >= 3 && bytes[0] == 58 && bufferIndex == 0) {
                // The full frame size is the declared length plus 3, so bytes 1-2 reading 20 mean
                // a 23-byte frame. A first piece longer than that is rejected.
                int declaredLength = ConvertUtil.bytesToIntHigh(new byte[]{bytes[1], bytes[2]}) + 3;
                if (declaredLength < bytes.length) {
                    return null;
                }
                bufferLength = declaredLength;
                buffer = new byte[bufferLength];
                System.arraycopy(bytes, 0, buffer, 0, bytes.length);
            } else if (bufferIndex == 0) {
                return null;
            }
            bufferIndex += bytes.length;

            byte[] realData = new byte[bufferIndex];
            if (buffer.length >= realData.length) {
                System.arraycopy(buffer, 0, realData, 0, realData.length);
            }
            // A partial frame fails this check and keeps bufferIndex, so the next call appends to
            // it.
            if (isRightPacket(realData)) {
                bufferIndex = 0;
                // Decryption comes after the CRC check, because the CRC covers the frame as
                // received.
                if (crypt != null && isCiphering && !filterCmd(realData)) {
                    crypt.decode(realData);
                }
                Logc.i("receive data:" + HexUtil.encodeHexStr(realData));
                result = parseCmd(realData, new byte[]{realData[4], realData[5]});
            } else if (bufferIndex >= buffer.length) {
                // a whole frame that fails its check is dropped, so the next frame starts afresh
                bufferIndex = 0;
            }
        }
        return result;
    }

    /**
     * 解析数据
     */
    protected HetOpenPlatformCmdInfo parseCmd(byte[] bytes, byte[] cmd) {
        HetOpenPlatformCmdInfo onePacket = null;
        if (bytes != null && cmd != null) {
            onePacket = new HetOpenPlatformCmdInfo();
            onePacket.setReceivePacket(bytes);

            if (Arrays.equals(cmd, CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_DEV)) {
                // Ciphering turns on when byte 6 of the authentication reply is nonzero and off
                // when it is zero.
                isCiphering = bytes.length > 0 && bytes[6] != 0;
            }
            byte[] header = new byte[6];
            System.arraycopy(bytes, 0, header, 0, 6);
            onePacket.setHeader(header);

            // The payload is byte 6 through the second-last byte; a 7-byte frame has none and
            // leaves rawData null.
            if (bytes.length > 7) {
                byte[] res = new byte[bytes.length - 7];
                System.arraycopy(bytes, 6, res, 0, res.length);
                onePacket.setRawData(res);
            }
            // The two command bytes become an int through the same conversion used for the length
            // field.
            onePacket.setCmd(ConvertUtil.bytesToIntHigh(cmd));
        }
        return onePacket;
    }

    /**
     * 编码数据
     */
    @Override
    public byte[] encode(CmdInfo object) {
        byte[] buffer;
        try {
            // Only a byte[] send parameter works: any other type throws ClassCastException, which
            // is caught and makes encode return null. The encrypted frame also replaces the
            // command's send parameter.
            if (crypt != null && isCiphering && !filterCmd((byte[]) object.getSendParameter())) {
                buffer = crypt.encrypt((byte[]) object.getSendParameter());
                object.setSendParameter(buffer);
            } else {
                buffer = (byte[]) object.getSendParameter();
            }
        } catch (Exception e) {
            e.printStackTrace();
            buffer = null;
        }
        return buffer;
    }

    /**
     * 设置加解密类
     */
    public void setCrypt(Crypt crypt) {
        this.crypt = crypt;
    }

    /**
     * 获取加解密类
     */
    public Crypt getCrypt() {
        return crypt;
    }
}
