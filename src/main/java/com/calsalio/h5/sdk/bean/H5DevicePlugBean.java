/*
 * A plug-in package as the cloud describes it, read through getters only. It is Serializable so it
 * can travel inside H5GetPlugBean.
 */
package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

/** A device plug-in package as the cloud describes it; status "2" means published. */
public class H5DevicePlugBean implements Serializable {
    private String productId;
    private String mainVersion;
    /**
     * A string, so "2" must be compared as text, not as a number.
     */
    private String status;
    private String url;
    /**
     * The package file's MD5 as a string, to compare with the downloaded file.
     */
    private String fileMd5;
    private String releaseNote;

    public String getProductId() {
        return productId;
    }

    public String getMainVersion() {
        return mainVersion;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getReleaseNote() {
        return releaseNote;
    }
}
