/*
 * Asks the server for the current H5 common-file package of one app, identified by appSign. It
 * sends appSign and a fixed appType to H5VersionUtil.H5_GET_PATH through the api inherited from
 * BaseRetrofit, with HTTPS and a timestamp but no signature or access token. H5ComIntentService
 * subscribes to the result to decide whether to download.
 */
package com.calsalio.h5.sdk.mvp.model;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.H5DeviceSdkBean;
import com.calsalio.h5.sdk.mvp.api.H5VersionSdkApi;
import com.calsalio.h5.sdk.mvp.contract.H5VersionSdkContract;
import com.calsalio.h5.sdk.utils.H5VersionUtil;

import rx.Observable;

public class H5VersionSdkModel extends BaseRetrofit<H5VersionSdkApi> implements H5VersionSdkContract.Model {
    
    @Override
    public Observable<ApiResult<H5DeviceSdkBean>> getH5VersionSdk(String appSign) {
        String path = H5VersionUtil.H5_GET_PATH;
        return api.getH5VersionSdk(
                path,
                new HetParamsMerge()
                        .add("appSign", appSign)
                        .add("appType", "6")
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(false)
                        .timeStamp(true)
                        .getParams()
        ).compose(RxSchedulers.<ApiResult<H5DeviceSdkBean>>io_main());
    }
}
