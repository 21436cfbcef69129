/*
 * Holds the device and a new-version flag, and is Serializable so it can be passed as an Intent
 * extra.
 */
package com.calsalio.h5.sdk.bean;

import com.calsalio.basic.model.DeviceBean;

import java.io.Serializable;

/** What H5PlugIntentService is started with. */
public class H5PlugIntentBean implements Serializable {
    /**
     * Serializing this bean also serializes the DeviceBean, so that type must be Serializable too.
     */
    private DeviceBean deviceBean;
    private boolean hasNewVersion;

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }
}
