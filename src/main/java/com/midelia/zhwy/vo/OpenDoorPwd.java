/*
 * Holds a project's id, name and door password; the no-argument constructor lets reflection build
 * it empty and fill it, while the three-argument one sets all fields at once.
 */
package com.midelia.zhwy.vo;

import java.io.Serializable;

/**
 * The door password of the current house's project.
 */
public class OpenDoorPwd implements Serializable {

    private String projectId;
    private String projectName;
    private String password;

    public OpenDoorPwd() {
    }

    public OpenDoorPwd(String projectId, String projectName, String password) {
        this.projectId = projectId;
        this.projectName = projectName;
        this.password = password;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getPassword() {
        return password;
    }
}
