/*
 * Value object of the property service holding one resident's name and mobile number, read only
 * through getters.
 */
package com.selrorel.lib.restapi.vo.property;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * Value object of the property service.
 */
public class ResidentVo extends BaseValue {
    private static final long serialVersionUID = 1L;

    private String name;
    private String mobile;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

}
