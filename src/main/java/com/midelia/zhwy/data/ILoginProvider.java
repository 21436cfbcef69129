/*
 * Data contract for the login flow: device info for the login request, plus the login, house and
 * house-user lookups as Rx Observables of the back end's wrapped replies.
 */
package com.midelia.zhwy.data;

import android.content.Context;

import com.midelia.zhwy.data.ro.GetLoginUserInfoRo;
import com.midelia.zhwy.data.ro.GetUserHousesRo;
import com.midelia.zhwy.data.ro.LoginRo;
import com.midelia.zhwy.data.ro.MobileInfoBean;
import com.selrorel.lib.restapi.vo.basiccommon.CustLoginVo;
import com.selrorel.lib.restapi.vo.core.DataListValue;
import com.selrorel.lib.restapi.vo.core.DataValue;
import com.selrorel.lib.restapi.vo.property.LoginUserVo;
import com.selrorel.lib.restapi.vo.property.UserHouseVo;

import rx.Observable;

/**
 * 登录的数据：登录、用户的房产和房产下的登录用户
 */
public interface ILoginProvider {

    /**
     * Returns at once rather than as an Observable.
     */
    MobileInfoBean getMobileInfo(Context context);

    Observable<DataValue<CustLoginVo>> login(LoginRo ro);

    Observable<DataListValue<UserHouseVo>> getUserHouses(GetUserHousesRo ro);

    Observable<DataValue<LoginUserVo>> getLoginUser(GetLoginUserInfoRo ro);
}
