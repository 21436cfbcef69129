/*
 * Holds a stopped recording's result: a success flag, a description and the temporary file path,
 * filled in through setters.
 */
package com.midelia.zhwy.util.multimedia.bean;

/**
 * The answer to mediaRecordCease: the recorded file.
 */
public class StopRecordBean {
    private boolean code;
    private String desc;
    private String tempFilePath;

    public void setCode(boolean code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTempFilePath(String tempFilePath) {
        this.tempFilePath = tempFilePath;
    }
}
