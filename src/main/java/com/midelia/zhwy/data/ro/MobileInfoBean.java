/*
 * Immutable pair that getMobileInfo builds from the Android id and Build.MODEL; both values are
 * fixed at construction.
 */
package com.midelia.zhwy.data.ro;

/**
 * 手机信息：设备 id 和型号
 */
public class MobileInfoBean {

    private String mobileId;
    private String mobileModel;

    public MobileInfoBean(String mobileId, String mobileModel) {
        this.mobileId = mobileId;
        this.mobileModel = mobileModel;
    }

    public String getMobileId() {
        return mobileId;
    }

    public String getMobileModel() {
        return mobileModel;
    }
}
