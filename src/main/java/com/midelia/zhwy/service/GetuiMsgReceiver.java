/*
 * Handles pass-through push broadcasts. For action code 10001 it decodes the byte payload, parses
 * it as a GetuiMsgBean, and routes it either to the LoveBus seat as a PublicFnEvent or to
 * GetuiDealDataModel. Delivery depends on the stored app setting, which is read fresh on each
 * receive and kept in a field so it can be passed to the model.
 */
package com.midelia.zhwy.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.selrorel.lib.core.LoveBus;
import com.midelia.zhwy.LfActivityManager;
import com.midelia.zhwy.event.PublicFnEvent;
import com.midelia.zhwy.util.BLog;
import com.midelia.zhwy.util.PreferencesProvider;
import com.midelia.zhwy.vo.AppSettingInfo;
import com.midelia.zhwy.vo.GetuiMsgBean;

/**
 * 消息接收广播
 */
@Deprecated
public class GetuiMsgReceiver extends BroadcastReceiver {
    private static final String TAG = GetuiMsgReceiver.class.getSimpleName();
    /**
     * Overwritten on every payload-bearing broadcast, and may be null when no setting is stored.
     */
    private AppSettingInfo setting;
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        BLog.e(TAG, "onReceive() action=" + bundle.getInt("action"));
        // Any other action falls through to default and is ignored.
        switch (bundle.getInt("action")) {
            case 10001:
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    String data = new String(payload);
                    Log.d("", "recv data:" + data);
                    setting = PreferencesProvider.getSetting(context);
                    String isLogout;
                    // A missing setting or a missing logout value counts as STATUS_ON, so messages
                    // are still handled.
                    if (setting != null && setting.getLogout() != null) {
                        isLogout = setting.getLogout();
                    } else {
                        isLogout = AppSettingInfo.STATUS_ON;
                    }
                    //开启推送或者是app在前台
                    if (AppSettingInfo.STATUS_ON.equals(isLogout) || LfActivityManager.getInstance().getCurrentActivity() != null) {
                        try {
                            GetuiMsgBean msg = new Gson().fromJson(data, GetuiMsgBean.class);
                            // H5_FUN messages are re-serialized and posted on the bus. Every other
                            // page type, null included, goes to the model.
                            if ("H5_FUN".equals(msg.getPageType())) {
                                Gson gson = new Gson();
                                //发送事件到总线
                                LoveBus.getLovelySeat().post(new PublicFnEvent(gson.toJson(msg)));
                            } else {
                                GetuiDealDataModel getuiDealDataModel = new GetuiDealDataModel();
                                getuiDealDataModel.setAppSetting(setting);
                                getuiDealDataModel.dealMsg(context, msg);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "onReceive: json解析错误", e);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
