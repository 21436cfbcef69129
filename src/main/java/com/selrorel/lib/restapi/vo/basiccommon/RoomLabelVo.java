/*
 * Value object of the basic common service listing the FamilyDeviceVo entries of a room label.
 */
package com.selrorel.lib.restapi.vo.basiccommon;

import java.util.List;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * Value object of the basic common service.
 */
public class RoomLabelVo extends BaseValue {
    private static final long serialVersionUID = 1L;

    private List<FamilyDeviceVo> devices;

    /**
     * Returns the stored list itself, or null when none was set.
     */
    public List<FamilyDeviceVo> getDevices() {
        return devices;
    }

}
