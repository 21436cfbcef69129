/*
 * Value object of the basic common service carrying a release's version code and package path.
 */
package com.selrorel.lib.restapi.vo.basiccommon;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * Value object of the basic common service.
 */
public class AppReleaseVo extends BaseValue {
    private static final long serialVersionUID = 1L;

    private Integer versionCode;
    private String apkPath;

    public Integer getVersionCode() {
        return versionCode;
    }

    /**
     * This is the only setter. Being an Integer, the version code may be null.
     */
    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public String getApkPath() {
        return apkPath;
    }

}
