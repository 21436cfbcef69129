/*
 * Carries the launch parameters of an H5 control screen as one Serializable object that is passed
 * through an Intent extra. It holds the device, the page URL, a class for the title's right
 * button, a gateway IP, a small-loop flag and a JavaScript bridge object.
 */
package com.calsalio.h5.sdk.bean;

import com.calsalio.basic.model.DeviceBean;

import java.io.Serializable;

/**
 * Default Java serialization writes every non-transient field. The DeviceBean and whatever object
 * is stored in jsBrdigeInterface must therefore be serializable themselves for the bean to pass
 * through an Intent.
 */
public class H5PackParamBean implements Serializable {

    private DeviceBean deviceBean;
    private String  h5OpenUrl;
    private Class<?> titleRightClickAct;
    private String gatewayIp;

    /**
     * Stays true unless setSupportSmallLoop is called.
     */
    private boolean isSupportSmallLoop = true;
    private Object jsBrdigeInterface;

    /**
     * Leaves out isSupportSmallLoop and jsBrdigeInterface.
     */
    @Override
    public String toString() {
        return "H5PackParamBean{" +
                "deviceBean=" + deviceBean +
                ", h5OpenUrl='" + h5OpenUrl + '\'' +
                ", titleRightClickAct=" + titleRightClickAct +
                ", gatewayIp='" + gatewayIp + '\'' +
                '}';
    }

    public Class<?> getTitleRightClickAct() {
        return titleRightClickAct;
    }

    public void setTitleRightClickAct(Class<?> titleRightClickAct) {
        this.titleRightClickAct = titleRightClickAct;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public String getH5OpenUrl() {
        return h5OpenUrl;
    }

    public void setH5OpenUrl(String h5OpenUrl) {
        this.h5OpenUrl = h5OpenUrl;
    }
    public String getGatewayIp() {
        return gatewayIp;
    }

    public void setGatewayIp(String gatewayIp) {
        this.gatewayIp = gatewayIp;
    }

    public boolean isSupportSmallLoop() {
        return isSupportSmallLoop;
    }

    public Object getJsBrdigeInterface() {
        return jsBrdigeInterface;
    }

    public void setJsBrdigeInterface(Object jsBrdigeInterface) {
        this.jsBrdigeInterface = jsBrdigeInterface;
    }

    public void setSupportSmallLoop(boolean supportSmallLoop) {
        isSupportSmallLoop = supportSmallLoop;
    }
}
