/*
 * Singleton that fetches a device protocol through ProtocolCommands, either by product id alone or
 * with a product code the caller keeps.
 */
package com.calsalio.open.lib.api;

import com.calsalio.open.lib.wifi.control.ProtocolCommands;
import com.calsalio.open.lib.callback.IHetCallback;

public class HetProtocolApi {
    private HetProtocolApi() {

    }
    private static HetProtocolApi mInstance;
    public static HetProtocolApi getInstance() {
        if (mInstance == null) {
            synchronized (HetProtocolApi.class) {
                mInstance =  new HetProtocolApi();
            }
        }
        return mInstance;
    }
    /**
     * 获取协议
     */
    public void getProtocol(IHetCallback iHetCallback, String deviceId, int productId) {
        // productId + "" yields the decimal text, e.g. 42 becomes "42".
        ProtocolCommands.getProtocol(iHetCallback, deviceId, productId + "");
    }

    /**
     * 需要自己维护协议码字段时,直接传入code
     */
    public void getProtocol(IHetCallback iHetCallback, String deviceId, String productCode, int productId) {
        // Concatenating with "" turns a null productCode into the string "null".
        ProtocolCommands.getProtocolByCode(iHetCallback, deviceId, productCode + "", productId + "");
    }
}
