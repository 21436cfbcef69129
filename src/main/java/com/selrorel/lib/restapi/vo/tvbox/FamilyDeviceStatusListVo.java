package com.selrorel.lib.restapi.vo.tvbox;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * Value object of the tvbox service.
 */
public class FamilyDeviceStatusListVo extends BaseValue {
    private static final long serialVersionUID = 1L;


}
