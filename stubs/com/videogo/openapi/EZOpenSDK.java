// Stand-in for the EZVIZ (Ezviz Open) camera SDK, which is not served: the camera cloud and its
// devices are not rebuilt. The host (a run or a test) adds the devices and tells the player how a
// play attempt ends; the calls the app makes answer from that.
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The camera cloud as the host describes it: the devices it knows, online or not, and the error
 * code (0 for none) a play attempt of each ends with. Calls need an access token first.
 */
public class EZOpenSDK {

    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    private final Map<String, EZDeviceInfo> devices = new HashMap<>();
    private final Map<String, Integer> playErrors = new HashMap<>();
    private final Set<String> playing = new HashSet<>();
    private String accessToken;

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Host side: a device of the account, and how its play attempts end.
     */
    public synchronized void addDevice(EZDeviceInfo device, int playErrorCode) {
        devices.put(device.getDeviceSerial(), device);
        playErrors.put(device.getDeviceSerial(), playErrorCode);
    }

    /**
     * Host side: whether a player of the device is streaming now.
     */
    public synchronized boolean isPlaying(String deviceSerial) {
        return playing.contains(deviceSerial);
    }

    synchronized void setPlaying(String deviceSerial, boolean on) {
        if (on) {
            playing.add(deviceSerial);
        } else {
            playing.remove(deviceSerial);
        }
    }

    synchronized int playErrorCode(String deviceSerial) {
        Integer code = playErrors.get(deviceSerial);
        return code == null ? 400901 : code;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    private synchronized EZDeviceInfo device(String deviceSerial) throws BaseException {
        if (accessToken == null) {
            throw new BaseException("no access token", 110002);
        }
        EZDeviceInfo device = devices.get(deviceSerial);
        if (device == null) {
            throw new BaseException("device not found", 120002);
        }
        return device;
    }

    /**
     * Online devices answer "added by this account" (120020), offline ones 120029.
     */
    public EZProbeDeviceInfoResult probeDeviceInfo(String deviceSerial, String deviceType) throws BaseException {
        EZDeviceInfo device = device(deviceSerial);
        throw new BaseException("device added", device.isOnline() ? 120020 : 120029);
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        return device(deviceSerial);
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial);
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        device(deviceSerial).getCameraInfoList().get(0).setVideoLevel(videoLevel);
        return true;
    }

    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        if (!device(deviceSerial).isSupportPTZ()) {
            throw new BaseException("ptz not supported", 160020);
        }
        return true;
    }
}
