package com.selrorel.lib.restapi.vo.property;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * A householder's place in the check-in queue of a new housing estate.
 */
public class CheckinQueueVo extends BaseValue {
    private static final long serialVersionUID = 1L;

    private int seq;
    private int nowSeq;
    private int number;

    /** The householder's number. */
    public int getSeq() {
        return seq;
    }

    /** The number being served. */
    public int getNowSeq() {
        return nowSeq;
    }

    /** How many are still before the householder. */
    public int getNumber() {
        return number;
    }
}
