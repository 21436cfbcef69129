package com.selrorel.lib.restapi.vo.tvbox;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * A brand of a device type, with its models.
 */
public class DeviceBrandVo extends BaseValue {
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String models;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getModels() {
        return models;
    }
}
