/*
 * Singleton whose only call hands a Context and a DeviceBean to H5Commands.getH5ControlPlug to
 * reach the device's H5 control page; it returns nothing, so any outcome is left to H5Commands.
 */
package com.calsalio.open.lib.api;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.open.lib.wifi.control.H5Commands;

public class HetH5Api {
    private HetH5Api() {

    }

    private static HetH5Api mInstance;

    public static HetH5Api getInstance() {
        if (mInstance == null) {
            synchronized (HetH5Api.class) {
                mInstance = new HetH5Api();
            }
        }
        return mInstance;
    }

    /**
     * 提供给第三方使用,方便跳转到控制设备的h5界面
     *
     * @param deviceBean 设备对象
     */
    public void getH5ControlPlug(Context context, DeviceBean deviceBean) {
        H5Commands.getH5ControlPlug(context, deviceBean);
    }
}
