package com.midelia.zhwy.vo;

import java.io.Serializable;

/**
 * A door station's call or ring, the content of its push message: the door station, its camera
 * (serial number and id; none when the door has no camera) and the called house.
 */
public class DoorMsgBean implements Serializable {
    private String guardDeviceId;
    private String camerasn;
    private String cameraId;
    private String projectId;
    private String houseNum;
    private String projectName;

    public DoorMsgBean() {
    }

    public DoorMsgBean(String guardDeviceId, String camerasn, String projectName, String houseNum) {
        this.guardDeviceId = guardDeviceId;
        this.camerasn = camerasn;
        this.projectName = projectName;
        this.houseNum = houseNum;
    }

    public String getGuardDeviceId() {
        return guardDeviceId;
    }

    public String getCamerasn() {
        return camerasn;
    }

    public String getCameraId() {
        return cameraId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getHouseNum() {
        return houseNum;
    }

    public String getProjectName() {
        return projectName;
    }
}
