/*
 * Contract for reading and saving the reminder settings; both take a NewMessageRemindRo, and
 * reading uses only its phone number and app type.
 */
package com.midelia.zhwy.data;

import com.midelia.zhwy.data.ro.NewMessageRemindRo;
import com.selrorel.lib.restapi.vo.basiccommon.AppMsgSettingVo;
import com.selrorel.lib.restapi.vo.core.DataValue;
import com.selrorel.lib.restapi.vo.core.ReturnValue;

import rx.Observable;

/**
 * 消息提醒设置的数据
 */
public interface INewMessageRemindProvider {

    Observable<DataValue<AppMsgSettingVo>> getAppMsgSetting(NewMessageRemindRo ro);

    Observable<ReturnValue> saveAppMsgSetting(NewMessageRemindRo ro);
}
