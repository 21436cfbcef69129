/*
 * Value object of the basic common service holding a mobile number and five message-setting
 * values, read only through getters.
 */
package com.selrorel.lib.restapi.vo.basiccommon;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * Value object of the basic common service.
 */
public class AppMsgSettingVo extends BaseValue {
    private static final long serialVersionUID = 1L;

    private String mobile;
    private String wakeUp;
    private String sound;
    /**
     * The flag fields are raw strings; this class gives their values no meaning and converts
     * nothing.
     */
    private String popFlag;
    private String floatFlag;
    private String lockFlag;

    public String getMobile() {
        return mobile;
    }

    public String getWakeUp() {
        return wakeUp;
    }

    public String getSound() {
        return sound;
    }

    public String getPopFlag() {
        return popFlag;
    }

    public String getFloatFlag() {
        return floatFlag;
    }

    public String getLockFlag() {
        return lockFlag;
    }

}
