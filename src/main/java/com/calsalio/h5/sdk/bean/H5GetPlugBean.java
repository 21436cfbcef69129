/*
 * A report from the plug-in service: a status code plus whatever data goes with it. It is
 * Serializable so it can be passed between components.
 */
package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

/** A plug-in service's report: status (1000 start, 1002 progress, 1003 path, 1004 new version, 1005 failed, 1006 finished) and its data. */
public class H5GetPlugBean implements Serializable {
    private int status;
    /**
     * Percent of the download, spelled as the field name stands.
     */
    private int progess;
    /**
     * Error id and message go together for a failed report.
     */
    private int errId;
    private String errMsg;
    private String h5PlugPath;
    /**
     * Each setter changes only its own field, so a reused bean keeps values from earlier statuses
     * unless they are overwritten.
     */
    private H5DevicePlugBean h5DevicePlugBean;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgess() {
        return progess;
    }

    public void setProgess(int progess) {
        this.progess = progess;
    }

    public int getErrId() {
        return errId;
    }

    public void setErrId(int errId) {
        this.errId = errId;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getH5PlugPath() {
        return h5PlugPath;
    }

    public void setH5PlugPath(String h5PlugPath) {
        this.h5PlugPath = h5PlugPath;
    }

    public H5DevicePlugBean getH5DevicePlugBean() {
        return h5DevicePlugBean;
    }

    public void setH5DevicePlugBean(H5DevicePlugBean h5DevicePlugBean) {
        this.h5DevicePlugBean = h5DevicePlugBean;
    }
}
