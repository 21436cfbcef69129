/*
 * Asks the server for the latest H5 plug for one product and device, given the version already
 * held. It sends deviceId, productId, curVersion and a fixed appType to
 * H5VersionUtil.H5_GETLATEST_PATH through the api inherited from BaseRetrofit. HTTPS and a
 * timestamp are on, but there is no signature and no access token, and the result is composed with
 * RxSchedulers.io_main.
 */
package com.calsalio.h5.sdk.mvp.model;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.mvp.api.H5VersionPlugApi;
import com.calsalio.h5.sdk.mvp.contract.H5VersionPlugContract;
import com.calsalio.h5.sdk.utils.H5VersionUtil;

import rx.Observable;

public class H5VersionPlugModel extends BaseRetrofit<H5VersionPlugApi> implements H5VersionPlugContract.Model {

    @Override
    public Observable<ApiResult<H5DevicePlugBean>> getH5VersionPlug(String productId, String deviceId, String curVersion){
        String path= H5VersionUtil.H5_GETLATEST_PATH;
        return api.getH5VersionPlug(
                path,
                new HetParamsMerge()
                        .add("deviceId",deviceId)
                        .add("productId",productId)
                        .add("curVersion",curVersion)
                        .add("appType","5")
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(false)
                        .timeStamp(true)
                        .getParams()
        ).compose(RxSchedulers.<ApiResult<H5DevicePlugBean>>io_main());
    }

}
