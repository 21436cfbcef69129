/*
 * Value object of the basic common service describing a logged-in customer: global id, mobile,
 * nickname and a list of module names.
 */
package com.selrorel.lib.restapi.vo.basiccommon;

import java.util.List;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * Value object of the basic common service.
 */
public class CustLoginVo extends BaseValue {
    private static final long serialVersionUID = 1L;

    private String globalId;
    private String mobile;
    private String nickName;
    private List<String> authModules;

    public String getGlobalId() {
        return globalId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Returns the stored list itself, so a caller's changes show in this object; null when no list
     * was set.
     */
    public List<String> getAuthModules() {
        return authModules;
    }

}
