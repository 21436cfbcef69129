/*
 * Singleton with one call that starts binding a device by passing its id, price and product id to
 * DataRequest.startBind, with the result sent to the callback.
 */
package com.calsalio.open.lib.api;

import com.calsalio.open.lib.wifi.control.DataRequest;
import com.calsalio.open.lib.callback.IHetCallback;

public class HetGprsBindApi {
    private HetGprsBindApi() {

    }

    private static HetGprsBindApi mInstance;

    public static HetGprsBindApi getInstance() {
        if (mInstance == null) {
            synchronized (HetGprsBindApi.class) {
                mInstance = new HetGprsBindApi();
            }
        }
        return mInstance;
    }
    /**
     * 开始绑定
     *
     * @param deviceId  设备的id
     * @param price     设备的价格
     * @param productId 设备的产品id
     */
    public void startBind(IHetCallback iHetCallback, String deviceId, String price, int productId){
        // Price stays a String, and nothing is validated before delegation.
        DataRequest.startBind(iHetCallback,deviceId,price,productId);
    }

}
