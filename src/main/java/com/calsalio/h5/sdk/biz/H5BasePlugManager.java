/*
 * Looks up a device's H5 plugin through a background service and relays the service's status
 * broadcasts to one IH5PlugCallBack. checkH5plug starts H5PlugIntentService and listens for the
 * SERVICE_RECEIVER_PLUG action through MsgPlugReceiver and dealMsgIntent. downLoadNewH5plug starts
 * H5NewPlugIntentService and listens for SERVICE_RECEIVER_NEW_PLUG through MsgNewPlugReceiver and
 * dealNewMsgIntent. Both flows share the singleton's current callback, which only checkH5plug
 * sets. Status 1000 calls onStart, 1002 onProgess, 1003 onH5PlugPath, 1005 onH5PlugGetFailed and
 * 1006 onFinish. In the check flow 1004 calls hasNewH5Plug, while in the download flow it calls
 * onH5PlugPath.
 */
package com.calsalio.h5.sdk.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.bean.H5GetPlugBean;
import com.calsalio.h5.sdk.bean.H5PlugIntentBean;
import com.calsalio.h5.sdk.callback.IH5PlugCallBack;
import com.calsalio.h5.sdk.service.H5NewPlugIntentService;
import com.calsalio.h5.sdk.service.H5PlugIntentService;
import com.calsalio.log.Logc;

public class H5BasePlugManager {

    public static final String TAG = HetH5SdkBaseManager.COMMON_TAG + H5BasePlugManager.class.getSimpleName();

    private static H5BasePlugManager instance = null;

    private H5BasePlugManager() {
    }

    /**
     * Callback shared by both receiver flows and replaced on each checkH5plug call, so a later
     * download reports to the callback of the most recent check.
     */
    private IH5PlugCallBack curh5PlugCallBack;

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static H5BasePlugManager getInstance() {
        if (instance == null) {
            synchronized (H5BasePlugManager.class) {
                instance = new H5BasePlugManager();
            }
        }

        return instance;
    }

    /**
     * Only local broadcasts whose action equals one of these strings reach the matching receiver.
     */
    public String SERVICE_RECEIVER_PLUG = "com.calsalio.h5.plug.receiver";
    public String SERVICE_RECEIVER_NEW_PLUG = "com.calsalio.h5.new.plug.receiver";
    private MsgPlugReceiver msgPlugReceiver;
    private MsgNewPlugReceiver msgNewPlugReceiver;
    /**
     * Tracks whether msgPlugReceiver is registered, so a terminal status unregisters it only once.
     */
    private boolean isRegisterReceiver = false;

    /**
     * Packs the device into an H5PlugIntentBean with hasNewVersion false, starts the check
     * service, then registers the receiver. A null context throws IllegalArgumentException before
     * any state changes.
     */
    public void checkH5plug(Context mContext, DeviceBean mDeviceBean, IH5PlugCallBack curih5PlugCallBack) {
        if (mContext == null) {
            throw new IllegalArgumentException("mContext is null...");
        }
        // Resetting the flag here means the registration check below passes on every call, so each
        // call registers msgPlugReceiver.
        isRegisterReceiver = false;
        this.curh5PlugCallBack = curih5PlugCallBack;
        H5PlugIntentBean h5PlugIntentBean = new H5PlugIntentBean();
        h5PlugIntentBean.setDeviceBean(mDeviceBean);
        h5PlugIntentBean.setHasNewVersion(false);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The bean travels as a Serializable extra under the key H5_PLUG_INTENT_BEAN.
        bundle.putSerializable("H5_PLUG_INTENT_BEAN", h5PlugIntentBean);
        intent.setClass(mContext, H5PlugIntentService.class);
        intent.putExtras(bundle);
        mContext.startService(intent);

        // A terminal status nulls the receiver, so a fresh instance is created for the next check.
        if (msgPlugReceiver == null)
            msgPlugReceiver = new MsgPlugReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SERVICE_RECEIVER_PLUG);
        if (!isRegisterReceiver) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(msgPlugReceiver, intentFilter);
            isRegisterReceiver = true;
        }
        // Clears the last status so the first broadcast of a new check is delivered even if it
        // equals the previous run's final status, for example 1006.
        lastStatues = 0;

    }

    /**
     * Last status handled by dealMsgIntent, which drops a broadcast when its status equals this
     * one. For example, two 1002 broadcasts in a row deliver only the first progress value.
     */
    private int lastStatues = 0;

    /**
     * Reads the H5GetPlugBean from the H5_PLUG_SERVICE_MSG_STATUES_DATA extra and dispatches on
     * its status code to the current callback.
     */
    private void dealMsgIntent(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        H5GetPlugBean hetH5PlugDownLoadEvent = (H5GetPlugBean) intent.getSerializableExtra("H5_PLUG_SERVICE_MSG_STATUES_DATA");
        int statues = hetH5PlugDownLoadEvent.getStatus();
        // Only a change of status is dispatched, so repeated broadcasts of the same status are
        // ignored.
        if (statues != lastStatues) {
            if (statues == 1000) {
                if (curh5PlugCallBack != null)
                    curh5PlugCallBack.onStart();
            } else if (statues == 1002) {
                if (curh5PlugCallBack != null) {

                    int progess = hetH5PlugDownLoadEvent.getProgess();

                    curh5PlugCallBack.onProgess(progess);
                }
            } else if (statues == 1005) {
                if (curh5PlugCallBack != null) {
                    int errId = hetH5PlugDownLoadEvent.getErrId();
                    String errMsg = hetH5PlugDownLoadEvent.getErrMsg();
                    curh5PlugCallBack.onH5PlugGetFailed(errId, errMsg);

                    // Unregistering and nulling the receiver happen only when a callback is set,
                    // because they sit inside the callback null check.
                    if (isRegisterReceiver) {
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(msgPlugReceiver);
                        msgPlugReceiver = null;
                        isRegisterReceiver = false;
                    }
                }
            } else if (statues == 1003) {
                if (curh5PlugCallBack != null) {
                    String path = hetH5PlugDownLoadEvent.getH5PlugPath();
                    Logc.d(TAG, path);
                    // An empty or null path is logged but not passed on.
                    if (!TextUtils.isEmpty(path)) {
                        curh5PlugCallBack.onH5PlugPath(path);
                    }
                }
            } else if (statues == 1004) {//弹出提示框
                if (curh5PlugCallBack != null)
                    curh5PlugCallBack.hasNewH5Plug(hetH5PlugDownLoadEvent.getH5DevicePlugBean());
            } else if (statues == 1006) {
                if (curh5PlugCallBack != null) {
                    curh5PlugCallBack.onFinish();
                    if (isRegisterReceiver) {
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(msgPlugReceiver);
                        isRegisterReceiver = false;
                        msgPlugReceiver = null;
                    }
                }
            }
            // Recorded for any changed status, including codes that match no branch.
            lastStatues = statues;
        }
    }


    /**
     * Unlike dealMsgIntent, this handler does not compare against the previous status, so every
     * broadcast is dispatched and logged. Both 1003 and 1004 deliver the path without an emptiness
     * check.
     */
    private void dealNewMsgIntent(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        H5GetPlugBean hetH5PlugDownLoadEvent = (H5GetPlugBean) intent.getSerializableExtra("H5_PLUG_SERVICE_MSG_STATUES_DATA");
        int statues = hetH5PlugDownLoadEvent.getStatus();
        Logc.e("dealNewMsgIntent", statues + "");

        if (statues == 1000) {
            if (curh5PlugCallBack != null)
                curh5PlugCallBack.onStart();
        } else if (statues == 1002) {
            if (curh5PlugCallBack != null) {
                int progess = hetH5PlugDownLoadEvent.getProgess();
                curh5PlugCallBack.onProgess(progess);
            }
        } else if (statues == 1005) {
            if (curh5PlugCallBack != null) {
                int errId = hetH5PlugDownLoadEvent.getErrId();
                String errMsg = hetH5PlugDownLoadEvent.getErrMsg();
                curh5PlugCallBack.onH5PlugGetFailed(errId, errMsg);
                // Unregisters the receiver but keeps the field set, so downLoadNewH5plug registers
                // the same instance again on its next call.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(msgNewPlugReceiver);
            }
        } else if (statues == 1003) {
            if (curh5PlugCallBack != null) {
                String path = hetH5PlugDownLoadEvent.getH5PlugPath();

                curh5PlugCallBack.onH5PlugPath(path);
            }
        } else if (statues == 1004) {
            if (curh5PlugCallBack != null) {
                String path = hetH5PlugDownLoadEvent.getH5PlugPath();
                curh5PlugCallBack.onH5PlugPath(path);
            }
        } else if (statues == 1006) {
            if (curh5PlugCallBack != null) {
                curh5PlugCallBack.onFinish();
                LocalBroadcastManager.getInstance(context).unregisterReceiver(msgNewPlugReceiver);
            }
        }
    }

    /**
     * Registers the receiver before starting the download service, so the listener is in place
     * before the service is started. Registration happens on every call, with no flag.
     */
    public void downLoadNewH5plug(Context mContext, H5DevicePlugBean h5DevicePlugBean) {

        if (msgNewPlugReceiver == null)
            msgNewPlugReceiver = new MsgNewPlugReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SERVICE_RECEIVER_NEW_PLUG);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(msgNewPlugReceiver, intentFilter);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The plugin bean travels as a Serializable extra under the key H5_DEVICE_PLUG_BEAN.
        bundle.putSerializable("H5_DEVICE_PLUG_BEAN", h5DevicePlugBean);
        intent.setClass(mContext, H5NewPlugIntentService.class);
        intent.putExtras(bundle);
        mContext.startService(intent);
    }

    /**
     * 新插件更新筛选
     */
    public class MsgNewPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            dealNewMsgIntent(context, intent);
        }
    }

    /**
     * 节点分发
     */
    public class MsgPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares the action before dispatching, and only SERVICE_RECEIVER_PLUG reaches
            // dealMsgIntent.
            String curAction = intent.getAction();
            if (curAction.equals(SERVICE_RECEIVER_PLUG)) {
                dealMsgIntent(context, intent);
            }
        }
    }
}
