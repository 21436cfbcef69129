// Stand-in for the EZVIZ (Ezviz Open) camera SDK, which is not served: the camera cloud and its
// devices are not rebuilt. The host (a run or a test) adds the devices and tells the player how a
// play attempt ends; the calls the app makes answer from that.
package com.videogo.openapi.bean;

import com.videogo.openapi.EZConstants;

public class EZCameraInfo {

    private int cameraNo;
    private int videoLevel;

    public EZCameraInfo() {
    }

    public EZCameraInfo(int cameraNo) {
        this.cameraNo = cameraNo;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public EZConstants.EZVideoLevel getVideoLevel() {
        return EZConstants.EZVideoLevel.of(videoLevel);
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }
}
