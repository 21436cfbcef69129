package com.selrorel.lib.restapi.vo.core;

/**
 * A service answer without data: whether it succeeded, its code and its text.
 */
public class ReturnValue extends BaseValue {
    private static final long serialVersionUID = 1L;

    protected boolean success;
    protected String code;
    protected String desc;

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
