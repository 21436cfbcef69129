/*
 * Value object of the property service pairing a device serial number with a password, both read
 * only through getters.
 */
package com.selrorel.lib.restapi.vo.property;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * Value object of the property service.
 */
public class DevicePasswordVo extends BaseValue {
    private static final long serialVersionUID = 1L;

    private String deviceSn;
    private String password;

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getPassword() {
        return password;
    }

}
