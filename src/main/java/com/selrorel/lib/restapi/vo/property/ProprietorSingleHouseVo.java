/*
 * Value object of the property service describing one house and its proprietor: the owner's name
 * and phone next to the project name and house number.
 */
package com.selrorel.lib.restapi.vo.property;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * Value object of the property service.
 */
public class ProprietorSingleHouseVo extends BaseValue {
    private static final long serialVersionUID = 1L;

    private String name;
    private String phone;
    private String projectName;
    /**
     * The house number is a string, so any formatting it has is kept as given.
     */
    private String houseNum;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getHouseNum() {
        return houseNum;
    }

}
