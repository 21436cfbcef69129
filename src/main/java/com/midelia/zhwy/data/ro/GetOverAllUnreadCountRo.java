/*
 * Mutable holder filled through setters. MainTabProviderImpl reads its five fields in the order
 * project id, phone, group id, house number and user id for the unread-count call. Any field left
 * unset is passed on as null.
 */
package com.midelia.zhwy.data.ro;

/**
 * 查询物业消息未读数的参数
 */
public class GetOverAllUnreadCountRo {

    private String projectId;
    private String phone;
    private String groupId;
    private String houseNum;
    private String userId;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getHouseNum() {
        return houseNum;
    }

    public void setHouseNum(String houseNum) {
        this.houseNum = houseNum;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
