package com.selrorel.lib.restapi.vo.tvbox;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * A brand of a device type, with its models.
 */
public class DeviceBrandVo extends BaseValue {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String models;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getModels() {
        return models;
    }
}
