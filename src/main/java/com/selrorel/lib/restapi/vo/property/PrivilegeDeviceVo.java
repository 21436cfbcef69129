/*
 * Value object of the property service naming one door station by its id and display name, both
 * read only through getters.
 */
package com.selrorel.lib.restapi.vo.property;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * A door station the user may open.
 */
public class PrivilegeDeviceVo extends BaseValue {
    private static final long serialVersionUID = 1L;

    private String guardDeviceId;
    private String guardName;

    public String getGuardDeviceId() {
        return guardDeviceId;
    }

    public String getGuardName() {
        return guardName;
    }
}
