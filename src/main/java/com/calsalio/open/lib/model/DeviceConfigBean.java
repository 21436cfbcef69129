/*
 * Plain data holder: a romupdate int plus a nested DevicedataBean of four int fields, all read and
 * written through getters and setters with no checks or defaults beyond 0 and null.
 */
package com.calsalio.open.lib.model;

import java.io.Serializable;

public class DeviceConfigBean implements Serializable{


    private DevicedataBean devicedata;
    private int romupdate;

    public DevicedataBean getDevicedata() {
        return devicedata;
    }

    public void setDevicedata(DevicedataBean devicedata) {
        this.devicedata = devicedata;
    }

    public int getRomupdate() {
        return romupdate;
    }

    public void setRomupdate(int romupdate) {
        this.romupdate = romupdate;
    }

    /**
     * A static nested class, so it can be created without an outer DeviceConfigBean; each of its
     * int fields reads 0 until set.
     */
    public static class DevicedataBean {

        private int datatype;
        private int configdata;
        private int rundata;
        private int errordata;

        public int getDatatype() {
            return datatype;
        }

        public void setDatatype(int datatype) {
            this.datatype = datatype;
        }

        public int getConfigdata() {
            return configdata;
        }

        public void setConfigdata(int configdata) {
            this.configdata = configdata;
        }

        public int getRundata() {
            return rundata;
        }

        public void setRundata(int rundata) {
            this.rundata = rundata;
        }

        public int getErrordata() {
            return errordata;
        }

        public void setErrordata(int errordata) {
            this.errordata = errordata;
        }
    }
}
