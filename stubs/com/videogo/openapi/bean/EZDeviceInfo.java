// Stand-in for the EZVIZ (Ezviz Open) camera SDK, which is not served: the camera cloud and its
// devices are not rebuilt. The host (a run or a test) adds the devices and tells the player how a
// play attempt ends; the calls the app makes answer from that.
package com.videogo.openapi.bean;

import com.videogo.openapi.EZConstants;

import java.util.Collections;
import java.util.List;

public class EZDeviceInfo {

    private final String deviceSerial;
    private final boolean online;
    private final EZConstants.EZTalkbackCapability talk;
    private final boolean supportPtz;
    private final EZCameraInfo camera;

    /**
     * A device with one camera (number 1).
     */
    public EZDeviceInfo(String deviceSerial, boolean online, EZConstants.EZTalkbackCapability talk, boolean supportPtz) {
        this.deviceSerial = deviceSerial;
        this.online = online;
        this.talk = talk;
        this.supportPtz = supportPtz;
        this.camera = new EZCameraInfo(1);
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public boolean isOnline() {
        return online;
    }

    public int getCameraNum() {
        return camera.getCameraNo();
    }

    public EZConstants.EZTalkbackCapability isSupportTalk() {
        return talk;
    }

    public boolean isSupportPTZ() {
        return supportPtz;
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return Collections.singletonList(camera);
    }
}
