package com.calsalio.open.lib.wifi.control;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.manager.HetH5SdkManager;

/** A device's H5 control page: fetched (or found locally) through the H5 SDK. */
public class H5Commands {
    public static void getH5ControlPlug(Context context, DeviceBean deviceBean) {
        HetH5SdkManager.getInstance().getH5Plug(context, deviceBean);
    }
}
