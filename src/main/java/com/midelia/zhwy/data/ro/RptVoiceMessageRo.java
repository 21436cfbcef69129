/*
 * Plain holder for a voice message report: each field has its own getter and setter, nothing is
 * checked or derived, and every field stays null until it is set.
 */
package com.midelia.zhwy.data.ro;

/**
 * A voice message to report: who sent it to whom, and its recorded file.
 */
public class RptVoiceMessageRo {
    private String busiType;
    private String senderId;
    private String receiveId;
    private String messageFile;
    private String content;
    private String recFamilyId;
    /**
     * A boxed Integer rather than an int, so it stays null until set and getMsgLength may return
     * null; unboxing that result straight into an int would throw.
     */
    private Integer msgLength;

    public String getBusiType() {
        return busiType;
    }

    public void setBusiType(String busiType) {
        this.busiType = busiType;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public String getMessageFile() {
        return messageFile;
    }

    public void setMessageFile(String messageFile) {
        this.messageFile = messageFile;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRecFamilyId() {
        return recFamilyId;
    }

    public void setRecFamilyId(String recFamilyId) {
        this.recFamilyId = recFamilyId;
    }

    public Integer getMsgLength() {
        return msgLength;
    }

    /**
     * Accepts null as well as any integer; no range is enforced here.
     */
    public void setMsgLength(Integer msgLength) {
        this.msgLength = msgLength;
    }
}
