/*
 * Model side of the plug-in check: from a product, a device and the current version it yields an
 * Observable of the cloud's answer.
 */
package com.calsalio.h5.sdk.mvp.contract;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;

import rx.Observable;

public interface H5VersionPlugContract {
    interface Model {
        Observable<ApiResult<H5DevicePlugBean>> getH5VersionPlug(String productId, String deviceId, String curVersion);
    }
}
