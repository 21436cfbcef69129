package com.selrorel.lib.restapi.vo.tvbox;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * Value object of the tvbox service.
 */
public class ActivityNameVo extends BaseValue {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

}
