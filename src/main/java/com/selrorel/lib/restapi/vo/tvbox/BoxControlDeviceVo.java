package com.selrorel.lib.restapi.vo.tvbox;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * The TV box's answer to a device command.
 */
public class BoxControlDeviceVo extends BaseValue {
    private static final long serialVersionUID = 1L;

    private String status;

    public String getStatus() {
        return status;
    }
}
