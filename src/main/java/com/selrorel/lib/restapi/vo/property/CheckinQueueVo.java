package com.selrorel.lib.restapi.vo.property;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * Value object of the property service.
 */
public class CheckinQueueVo extends BaseValue {
    private static final long serialVersionUID = 1L;

    private int seq;
    private int nowSeq;
    private int number;

    public int getSeq() {
        return seq;
    }

    public int getNowSeq() {
        return nowSeq;
    }

    public int getNumber() {
        return number;
    }

}
