/*
 * Record of a property-service user that ties the person's name, mobile, global id and open id to
 * a project, a house and a household type; every field is read only except userId, which has a
 * setter.
 */
package com.selrorel.lib.restapi.vo.property;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * The user of the property service for one house: who lives there and as what.
 */
public class LoginUserVo extends BaseValue {
    private static final long serialVersionUID = 1L;

    /**
     * id and userId are separate fields, so setting userId leaves id unchanged.
     */
    private String id;
    private String userId;
    private String name;
    private String mobile;
    private String globalId;
    private String openId;
    private String projectId;
    private String houseId;
    /**
     * The household type is a raw string; this class does not interpret it.
     */
    private String householdType;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getGlobalId() {
        return globalId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getHouseId() {
        return houseId;
    }

    public String getHouseholdType() {
        return householdType;
    }
}
