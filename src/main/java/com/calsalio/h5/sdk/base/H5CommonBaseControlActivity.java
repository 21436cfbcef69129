/*
 * Hosts an H5 page that controls one device. A launcher packs the device and an optional URL into
 * an H5PackParamBean intent extra. onCreate unpacks it after the parent has built the web view and
 * title bar. initData connects an H5BridgeInterfaceArchieve and an H5BridgeManager to that web
 * view, then either loads the given URL or asks H5UrlPathManager to resolve the device's plug-in
 * page. The archive calls back through ih5ArchieveInterface, which sends page data to send and the
 * page-shown event to initControlData; subclasses supply both.
 */
package com.calsalio.h5.sdk.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.H5BridgeInterfaceArchieve;
import com.calsalio.h5.sdk.biz.H5UrlPathManager;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.callback.IH5ArchieveInterface;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.manager.H5BridgeManager;
import com.calsalio.log.Logc;

import rx.functions.Action1;

public abstract class H5CommonBaseControlActivity extends H5CommonBaseUiActivity {

    protected H5BridgeManager h5BridgeManager;
    private H5BridgeInterfaceArchieve h5BridgeInterfaceArchieve;

    protected DeviceBean deviceBean;
    protected H5PackParamBean h5PackParamBean;

    protected String h5OpenUrl;


    private final String TAG = HetH5SdkBaseManager.COMMON_TAG + H5CommonBaseControlActivity.class.getSimpleName();

    protected Class<?> clazzRightClick;

    /**
     * Only the device and URL are set here, so titleRightClickAct and the JS bridge object stay
     * null on this path. FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the
     * screen.
     */
    static public void startH5CommonBaseControlActivity(Context context, Class<? extends H5CommonBaseControlActivity> screen, DeviceBean deviceBean, String h5OpenUrl) {
        Intent intent = new Intent(context, screen);
        H5PackParamBean packParamBean = new H5PackParamBean();
        packParamBean.setDeviceBean(deviceBean);
        packParamBean.setH5OpenUrl(h5OpenUrl);
        // This key must match the one read in initData character for character, including the
        // trailing characters.
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", packParamBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which creates the mWebView and mCustomTitle that initData
        // hands to the bridge objects.
        initData();
        registerRxMsg();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterRxMsg();
    }


    public void initData() {

        // If the extra is missing, the bean is null, deviceBean stays null and no page is loaded.
        h5PackParamBean = (H5PackParamBean) getIntent().getSerializableExtra("HH5_PACK_PARAM_BEAN= ");
        Object jsBridgeInterface = null;
        if (h5PackParamBean != null) {
            deviceBean = h5PackParamBean.getDeviceBean();
            clazzRightClick = h5PackParamBean.getTitleRightClickAct();
            jsBridgeInterface = h5PackParamBean.getJsBrdigeInterface();
        }

        h5BridgeInterfaceArchieve = new H5BridgeInterfaceArchieve();
        h5BridgeInterfaceArchieve.setContent(this,mCustomTitle);
        h5BridgeInterfaceArchieve.setIH5ArchieveInterface(ih5ArchieveInterface);
        h5BridgeManager = new H5BridgeManager(this, mWebView, h5BridgeInterfaceArchieve, jsBridgeInterface);
        // Without a device, nothing is loaded and the bean's URL is never read. A null or empty
        // URL goes to the plug-in lookup. For example, a bean from
        // startH5CommonBaseControlActivity with a null URL takes the checkH5plug branch.
        if (null != deviceBean) {


            h5BridgeManager.setDeviceBean(deviceBean);
            Logc.d(TAG, "checkH5plug");
            h5OpenUrl=h5PackParamBean.getH5OpenUrl();
            if(TextUtils.isEmpty(h5OpenUrl)) {
                H5UrlPathManager.getInstance().checkH5plug(mContext, deviceBean, h5BridgeManager);
            }else{
                if (h5BridgeManager != null) {
                    h5BridgeManager.loadUrl(h5OpenUrl);
                }
            }
        }
    }


    @Override
    protected void initCustomTitleConfig() {

        mCustomTitle.setBackAndText("", R.drawable.common_icon_arrow_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });

        mCustomTitle.setRightImage(R.drawable.iv_more,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onRightClick();
                    }
                });

    }

    /**
     * Goes back through the web view history first and closes the screen only when there is no
     * earlier page, the same as the parent's handling of the back key.
     */
    public void onLeftClick() {
        if (null != mWebView && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    public abstract void onRightClick();

    /**
     * Created as a field initializer, so it already exists when initData passes it to the archive
     * during onCreate.
     */
    IH5ArchieveInterface ih5ArchieveInterface = new IH5ArchieveInterface() {

        @Override
        public void sendData(String data, IMethodCallBack methodCallBack) {
            send(data, methodCallBack);
        }

        @Override
        public void onWebViewShow() {
            initControlData();
        }
    };

    protected abstract void initControlData();

    protected abstract void send(String data, IMethodCallBack methodCallBack);

    private void registerRxMsg() {
        // Events with a null payload are ignored. Any other payload only triggers a push of the
        // current network state, and its content is not read.
        RxManage.getInstance().register("MQTT_NETWORK_CHANGE", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o != null) {
                    if (null != h5BridgeManager) {
                        h5BridgeManager.sendNetworkState();
                    }
                }
            }
        });
    }

    private void unRegisterRxMsg() {
        // Also stops the bridge manager's BLE state-change listening, alongside the network
        // subscription.
        RxManage.getInstance().unregister("MQTT_NETWORK_CHANGE");
        if (null != h5BridgeManager) {
            h5BridgeManager.unregisterBleStateChange();
        }
    }


}
