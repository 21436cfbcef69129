/*
 * Singleton that forwards third-party cloud authorization calls to ThirdCloudAuthCommands:
 * requesting an authorization code, checking a random code for a vendor account, and getting an
 * auth token for a device. Arguments pass through unchecked, and results arrive at the
 * IHetCallback.
 */
package com.calsalio.open.lib.api;

import com.calsalio.open.lib.wifi.control.ThirdCloudAuthCommands;
import com.calsalio.open.lib.callback.IHetCallback;

public class HetThirdCloudAuthApi {
    private HetThirdCloudAuthApi() {

    }

    private static HetThirdCloudAuthApi mInstance;

    public static HetThirdCloudAuthApi getInstance() {
        if (mInstance == null) {
            synchronized (HetThirdCloudAuthApi.class) {
                mInstance = new HetThirdCloudAuthApi();
            }
        }
        return mInstance;
    }

    /**
     * 获取授权码
     */
    public void getAuthorizationCode(IHetCallback iHetCallback, String appId, String month) {
        // month is a String passed as given; its format is left to ThirdCloudAuthCommands.
        ThirdCloudAuthCommands.getAuthorizationCode(iHetCallback, appId, month);
    }

    /**
     * 验证随机码
     */
    public void checkRandomCode(IHetCallback iHetCallback, String vendorAccount, String appId) {
        ThirdCloudAuthCommands.checkRandomCode(iHetCallback, vendorAccount, appId);
    }

    /**
     * 获取授权token
     */
    public void getAuthToken(IHetCallback iHetCallback, String deviceId, String appId) {
        ThirdCloudAuthCommands.getAuthToken(iHetCallback, deviceId, appId);
    }
}
