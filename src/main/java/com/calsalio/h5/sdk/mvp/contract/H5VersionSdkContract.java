/*
 * Model side of the common package check: from the app sign it yields an Observable of the cloud's
 * answer.
 */
package com.calsalio.h5.sdk.mvp.contract;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.H5DeviceSdkBean;

import rx.Observable;

public interface H5VersionSdkContract {
    interface Model {
        Observable<ApiResult<H5DeviceSdkBean>> getH5VersionSdk(String appSign);
    }
}
