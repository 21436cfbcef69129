/*
 * Posts the three steps of third-party cloud authorization through HttpCommands. The app id is
 * always sent under the key thirdAppId, and no state is kept between the calls.
 */
package com.calsalio.open.lib.wifi.control;

import com.calsalio.open.lib.callback.IHetCallback;

import static com.calsalio.open.lib.wifi.control.HttpCommands.map;
import static com.calsalio.open.lib.wifi.control.HttpCommands.open;

/** Lets a third party's cloud control the user's devices: a code, its check, a device token. */
public class ThirdCloudAuthCommands {
    public static void getAuthorizationCode(IHetCallback callback, String appId, String month) {
        // month is passed on as given, with no check of its form.
        HttpCommands.post(open(), "/v1/cloud/auth/getAuthorizationCode", map("thirdAppId", appId, "month", month), callback);
    }

    public static void checkRandomCode(IHetCallback callback, String vendorAccount, String appId) {
        HttpCommands.post(open(), "/v1/cloud/auth/checkRandomCode", map("vendorAccount", vendorAccount, "thirdAppId", appId), callback);
    }

    public static void getAuthToken(IHetCallback callback, String deviceId, String appId) {
        HttpCommands.post(open(), "/v1/cloud/auth/getAuthToken", map("deviceId", deviceId, "thirdAppId", appId), callback);
    }
}
