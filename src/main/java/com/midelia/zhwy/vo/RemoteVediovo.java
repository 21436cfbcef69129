/*
 * Holds the seven values of a video intercom call; it has setters and no getters, so its values
 * leave it only through toString, Java serialization or reflection.
 */
package com.midelia.zhwy.vo;

import java.io.Serializable;

/**
 * A video intercom call: who calls whom, between which families. The pages' goRemoteVideo sends it
 * as JSON; the voice command "video" fills it.
 */
public class RemoteVediovo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable after compatible field changes;
     * changing it makes earlier copies fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * An int, so a call that never sets it keeps type 0.
     */
    private int remoteType;
    private String mobile;
    private String name;
    private String senderId;
    private String custGlobalId;
    private String sendFamilyId;
    private String recipientsFamilyId;

    public void setRemoteType(int remoteType) {
        this.remoteType = remoteType;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setCustGlobalId(String custGlobalId) {
        this.custGlobalId = custGlobalId;
    }

    public void setSendFamilyId(String sendFamilyId) {
        this.sendFamilyId = sendFamilyId;
    }

    public void setRecipientsFamilyId(String recipientsFamilyId) {
        this.recipientsFamilyId = recipientsFamilyId;
    }

    @Override
    public String toString() {
        // Lists every field, the mobile number and ids included, so anything that logs the object
        // logs them too.
        return "RemoteVediovo{remoteType=" + remoteType + ", mobile=" + mobile + ", name=" + name + ", senderId=" + senderId
                + ", custGlobalId=" + custGlobalId + ", sendFamilyId=" + sendFamilyId
                + ", recipientsFamilyId=" + recipientsFamilyId + "}";
    }
}
