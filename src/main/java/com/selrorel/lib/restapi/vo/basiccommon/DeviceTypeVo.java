package com.selrorel.lib.restapi.vo.basiccommon;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * Value object of the basic common service.
 */
public class DeviceTypeVo extends BaseValue {
    private static final long serialVersionUID = 1L;
}
