/*
 * Contract for the main tab's two back-end calls, each returning an Observable of the DataValue
 * wrapper.
 */
package com.midelia.zhwy.data;

import com.midelia.zhwy.data.ro.GetOverAllUnreadCountRo;
import com.midelia.zhwy.data.ro.UpdateClientIdRo;
import com.selrorel.lib.restapi.vo.core.DataValue;

import rx.Observable;

/**
 * 首页的数据：推送 clientId 和物业消息未读数
 */
public interface IMainTabProvider {

    Observable<DataValue<String>> updateClientId(UpdateClientIdRo ro);

    Observable<DataValue<Integer>> getOverAllUnreadCount(GetOverAllUnreadCountRo ro);
}
