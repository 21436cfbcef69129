/*
 * Passes main tab requests to the SelrorelFactory services: the client id update goes to the
 * basic-common API and the unread count to the property API.
 */
package com.midelia.zhwy.data.impl;

import com.midelia.zhwy.SelrorelFactory;
import com.midelia.zhwy.data.IMainTabProvider;
import com.midelia.zhwy.data.ro.GetOverAllUnreadCountRo;
import com.midelia.zhwy.data.ro.UpdateClientIdRo;
import com.midelia.zhwy.util.Beans;
import com.selrorel.lib.restapi.vo.core.DataValue;

import rx.Observable;

/**
 * 首页的数据，经由 SelrorelFactory 的服务
 */
public class MainTabProviderImpl implements IMainTabProvider {

    @SuppressWarnings("unchecked")
    @Override
    public Observable<DataValue<String>> updateClientId(UpdateClientIdRo ro) {
        // Each reply is run through Beans.createBean with DataValue.class and cast to
        // DataValue<String>. The cast is unchecked because the class literal has no type argument,
        // which is why the warning is suppressed.
        return SelrorelFactory.getBasicCommonApiSingleton()
                .updateFingerClientId(ro.getMobile(), ro.getClientId(), ro.getChannel(), ro.getAppCode(), ro.getOemCode())
                .map(value -> (DataValue<String>) Beans.createBean(value, DataValue.class));
    }

    @Override
    public Observable<DataValue<Integer>> getOverAllUnreadCount(GetOverAllUnreadCountRo ro) {
        // The five request fields go through unchanged, in the service's parameter order.
        return SelrorelFactory.getPropertySingleton()
                .getOverAllUnreadCount(ro.getProjectId(), ro.getPhone(), ro.getGroupId(), ro.getHouseNum(), ro.getUserId());
    }
}
