/*
 * Passes reminder-setting reads and saves to the basic-common API, taking the phone number and app
 * type from the request object on both calls.
 */
package com.midelia.zhwy.data.impl;

import com.midelia.zhwy.SelrorelFactory;
import com.midelia.zhwy.data.INewMessageRemindProvider;
import com.midelia.zhwy.data.ro.NewMessageRemindRo;
import com.selrorel.lib.restapi.vo.basiccommon.AppMsgSettingVo;
import com.selrorel.lib.restapi.vo.core.DataValue;
import com.selrorel.lib.restapi.vo.core.ReturnValue;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 消息提醒设置的数据，经由 SelrorelFactory 的服务；答复在主线程上到达，画面可直接更新
 */
public class NewMessageRemindProviderImpl implements INewMessageRemindProvider {

    @Override
    public Observable<DataValue<AppMsgSettingVo>> getAppMsgSetting(NewMessageRemindRo ro) {
        // observeOn moves only the delivery of results; where the request itself runs is left to
        // the service.
        return SelrorelFactory.getBasicCommonApiSingleton().getAppMsgSetting(ro.getMobile(), ro.getAppType())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * waves, logout and lockwindows are the back end's popFlag, floatFlag and lockFlag, as the
     * presenter reads them from AppMsgSettingVo.
     */
    @Override
    public Observable<ReturnValue> saveAppMsgSetting(NewMessageRemindRo ro) {
        // Arguments go in the order mobile, sound, waves, logout, lockwindows, app type, wakeUp,
        // which must match the service's parameter order.
        return SelrorelFactory.getBasicCommonApiSingleton().saveAppMsgSetting(ro.getMobile(), ro.getSound(), ro.getWaves(),
                ro.getLogout(), ro.getLockwindows(), ro.getAppType(), ro.getWakeUp())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
