/*
 * Record of an estate with its id, its code and its full name; it has no setters, so callers
 * cannot change them.
 */
package com.selrorel.lib.restapi.vo.property;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * A housing estate (project) of the property service.
 */
public class ProjectVo extends BaseValue {
    private static final long serialVersionUID = 1L;

    private String id;
    private String code;
    private String fullName;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getFullName() {
        return fullName;
    }
}
