package com.selrorel.lib.restapi.vo.tvbox;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * A page of the TV box's menu that a voice command can open.
 */
public class ActivityNameVo extends BaseValue {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String linkUrl;
    private String description;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getDescription() {
        return description;
    }
}
