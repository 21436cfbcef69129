/*
 * Adds Bluetooth LE handling to the H5 control screen. A subclass does the device work through the
 * abstract *Com hooks, and each public IGetBleDataInterface method passes its callback straight to
 * the matching hook. When the page reports it is shown, initControlData starts the BLE manager and
 * registers this activity with the bridge manager, so requests from the page reach those hooks. In
 * the other direction, the send methods and relNativeProxyHttp pass state, power, status and HTTP
 * requests to the bridge manager, and do nothing while it is null.
 */
package com.calsalio.h5.sdk.base;

import com.calsalio.h5.sdk.callback.IGetBleDataInterface;
import com.calsalio.h5.sdk.callback.IH5BleCallBack;
import com.calsalio.h5.sdk.callback.IH5BleHistroyCallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;

import java.util.TreeMap;

public abstract class H5BaseBleControlActivity extends H5CommonBaseControlActivity implements IGetBleDataInterface {

    private final String TAG = H5BaseBleControlActivity.class.getSimpleName();

    protected abstract void initBleManagerCom();

    protected abstract void setBLETimeDataCom(IH5BleCallBack ih5CallBack);

    protected abstract void getBLERealTimeDataCom(IH5BleCallBack ih5BleCallBack);

    protected abstract void getBLETimeDataCom(IH5BleCallBack ih5BleCallBack);

    protected abstract void getBLEHistoryDataCom(IH5BleHistroyCallBack ih5BleCallBack);

    protected abstract void clearBleHistroyDateCom();

    protected abstract void destroyBleManagerCom();

    @Override
    public void initControlData() {
        // Runs before the registration below, so the BLE manager already exists by the time the
        // bridge can call back into the hooks.
        initBleManagerCom();
        if (h5BridgeManager != null) {
            h5BridgeManager.setGetBleeDataInterface(this);
        }
    }

    @Override
    protected void send(String data, IMethodCallBack methodCallBack) {


    }


    @Override
    protected void onDestroy() {
        // The parent teardown runs first, so destroyBleManagerCom is called only after the web
        // view has been destroyed and the network subscription removed.
        super.onDestroy();
        destroyBleManagerCom();
    }

    @Override
    public void setBLETimeData(IH5BleCallBack ih5CallBack) {
        setBLETimeDataCom(ih5CallBack);
    }

    @Override
    public void getBLERealTimeData(IH5BleCallBack ih5BleCallBack) {
        getBLERealTimeDataCom(ih5BleCallBack);
    }

    @Override
    public void getBLETimeData(IH5BleCallBack ih5BleCallBack)  {
        getBLETimeDataCom(ih5BleCallBack);
    }

    @Override
    public void getBLEHistoryData(IH5BleHistroyCallBack ih5BleCallBack)  {
        getBLEHistoryDataCom(ih5BleCallBack);
    }

    @Override
    public void clearBleHistroyDate()  {
        clearBleHistroyDateCom();
    }

    public void sendBleState(int state) {
        if (h5BridgeManager != null) {
            h5BridgeManager.sendBleState(state);
        }
    }

    public void sendBLEPower(int power) {
        if (h5BridgeManager != null) {
            h5BridgeManager.sendBLEPower(power);
        }
    }

    public void sendBLEStatusData(String data) {
        if (h5BridgeManager != null) {
            h5BridgeManager.sendBLEStatusData(data);
        }
    }

    /**
     * 调用来自H5的http相关请求
     */
    public void relNativeProxyHttp(String path,
                                   TreeMap<String, String> params,
                                   int getOrPost,
                                   int needSign,
                                   IMethodCallBack iMethodCallBack) {

        if (h5BridgeManager != null) {
            h5BridgeManager.relNativeProxyHttp(path, params, getOrPost, needSign, iMethodCallBack);
        }
    }


}
