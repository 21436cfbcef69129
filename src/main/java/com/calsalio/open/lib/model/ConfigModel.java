package com.calsalio.open.lib.model;

/**
 * How the host app starts the SDK: which cloud host (0 release, 3 and 4 test; see
 * HetSdk.isTestHost) and the H5 pages' UI configuration.
 */
public class ConfigModel {
    private int host;
    private String h5UIconfig;

    public int getHost() {
        return host;
    }

    public void setHost(int host) {
        this.host = host;
    }

    public String getH5UIconfig() {
        return h5UIconfig;
    }

    public void setH5UIconfig(String h5UIconfig) {
        this.h5UIconfig = h5UIconfig;
    }
}
