/*
 * Value object of the work service carrying a staff id; WorkApi's findByCustGlobalId returns it
 * wrapped in a DataValue.
 */
package com.selrorel.lib.restapi.vo.work;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * Value object of the work service.
 */
public class StaffArchiveVo extends BaseValue {
    private static final long serialVersionUID = 1L;

    private String staffId;

    public String getStaffId() {
        return staffId;
    }

}
