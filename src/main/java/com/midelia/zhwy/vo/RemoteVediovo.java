package com.midelia.zhwy.vo;

import java.io.Serializable;

/**
 * The page's goRemoteVideo request: the intercom to call.
 */
public class RemoteVediovo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String deviceName;
    private String sn;
    private String deviceGlobalId;
    private String familyId;

    public String getDeviceName() {
        return deviceName;
    }

    public String getSn() {
        return sn;
    }

    public String getDeviceGlobalId() {
        return deviceGlobalId;
    }

    public String getFamilyId() {
        return familyId;
    }

    @Override
    public String toString() {
        return "RemoteVediovo{deviceName=" + deviceName + ", sn=" + sn + ", deviceGlobalId=" + deviceGlobalId
                + ", familyId=" + familyId + "}";
    }
}
