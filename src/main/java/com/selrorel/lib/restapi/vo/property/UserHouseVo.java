/*
 * Value object of the property service linking a user to one house. It carries ids for the record,
 * house, project and building, the display names of house and project, a type and an OEM code.
 */
package com.selrorel.lib.restapi.vo.property;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * Value object of the property service.
 */
public class UserHouseVo extends BaseValue {
    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    private String houseId;
    private String oemCode;
    private String projectId;
    /**
     * Names sit next to ids, so the house number and project name can be shown without looking up
     * houseId or projectId.
     */
    private String houseNum;
    private String projectName;
    private String buildingId;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getHouseId() {
        return houseId;
    }

    public String getOemCode() {
        return oemCode;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getHouseNum() {
        return houseNum;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getBuildingId() {
        return buildingId;
    }

}
