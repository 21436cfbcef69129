/*
 * Value object of the basic common service pairing an action with a complete command string, both
 * read only through getters.
 */
package com.selrorel.lib.restapi.vo.basiccommon;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * Value object of the basic common service.
 */
public class CmdSetVo extends BaseValue {
    private static final long serialVersionUID = 1L;

    private String action;
    private String completeCmd;

    public String getAction() {
        return action;
    }

    public String getCompleteCmd() {
        return completeCmd;
    }

}
