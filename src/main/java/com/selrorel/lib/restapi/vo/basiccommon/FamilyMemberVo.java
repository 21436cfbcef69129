/*
 * Value object of the basic common service for one family member, linking a name and mobile to a
 * family id and a customer global id.
 */
package com.selrorel.lib.restapi.vo.basiccommon;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * Value object of the basic common service.
 */
public class FamilyMemberVo extends BaseValue {
    private static final long serialVersionUID = 1L;

    private String name;
    private String mobile;
    /**
     * Both ids are plain strings; this class does not check that they refer to anything.
     */
    private String familyId;
    private String custGlobalId;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getCustGlobalId() {
        return custGlobalId;
    }

}
