package com.midelia.zhwy.util.multimedia.bean;

/**
 * The answer to mediaRecordUpload: where the voice message was stored.
 */
public class UploadRecordBean {
    private boolean code;
    private String remoteFilePath;
    private String desc;

    public void setCode(boolean code) {
        this.code = code;
    }

    public void setRemoteFilePath(String remoteFilePath) {
        this.remoteFilePath = remoteFilePath;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
