package com.midelia.zhwy.vo;

/**
 * The page's mediaRecordUpload request: whom the voice message is for.
 */
public class MediaRecordUpLoadBean {
    private String familyId;
    private String custGlobalId;
    private String name;

    public String getFamilyId() {
        return familyId;
    }

    public String getCustGlobalId() {
        return custGlobalId;
    }

    public String getName() {
        return name;
    }
}
