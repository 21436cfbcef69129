/*
 * Implements ILoginProvider by passing each request object's fields to the REST singletons from
 * SelrorelFactory. The basic-common API handles login, and the property API handles houses, house
 * users and door passwords. Only login adds data of its own: the app version, the device model and
 * the app and OEM codes from string resources. getGuardPassword and getBuletoothPwd are extra
 * public methods outside the interface.
 */
package com.midelia.zhwy.data.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.midelia.zhwy.R;
import com.midelia.zhwy.SelrorelFactory;
import com.midelia.zhwy.common.util.ApplicationUtils;
import com.midelia.zhwy.data.ILoginProvider;
import com.midelia.zhwy.data.ro.GetBuletoothPwdRo;
import com.midelia.zhwy.data.ro.GetLoginUserInfoRo;
import com.midelia.zhwy.data.ro.GetUserHousesRo;
import com.midelia.zhwy.data.ro.LoginRo;
import com.midelia.zhwy.data.ro.MobileInfoBean;
import com.selrorel.lib.restapi.vo.basiccommon.CustLoginVo;
import com.selrorel.lib.restapi.vo.core.DataListValue;
import com.selrorel.lib.restapi.vo.core.DataValue;
import com.selrorel.lib.restapi.vo.property.DevicePasswordVo;
import com.selrorel.lib.restapi.vo.property.LoginUserVo;
import com.selrorel.lib.restapi.vo.property.UserHouseVo;

import rx.Observable;

/**
 * 登录、房产和门禁密码，经由 SelrorelFactory 的服务
 */
public class LoginProviderImpl implements ILoginProvider {

    @Override
    public MobileInfoBean getMobileInfo(Context context) {
        // The device id is the platform's ANDROID_ID setting, paired with the model name.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new MobileInfoBean(androidId, Build.MODEL);
    }

    /**
     * 手机号和密码登录，经由统一登录接口
     */
    @Override
    public Observable<DataValue<CustLoginVo>> login(LoginRo ro) {
        // Uses the application context, so login needs no context from the caller.
        Context context = ApplicationUtils.getApplication();
        String appVersion;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup throws, an empty version is sent and the login still goes
            // ahead.
            appVersion = "";
        }
        // The model comes from Build.MODEL here, not from MobileInfoBean, and only the device id
        // is taken from the request. The blank and null arguments are passed on unchanged.
        return SelrorelFactory.getBasicCommonApiSingleton().unifyAuth(ro.getMobile(), ro.getPassword(), "",
                ro.getMobileId(), Build.MODEL, appVersion, "",
                context.getString(R.string.app_appcode), context.getString(R.string.app_oemcode), "", "", "", "", null);
    }

    @Override
    public Observable<DataListValue<UserHouseVo>> getUserHouses(GetUserHousesRo ro) {
        // Passes the request's global id straight through.
        return SelrorelFactory.getPropertySingleton().getUserHouses(ro.getGlobalId());
    }

    @Override
    public Observable<DataValue<LoginUserVo>> getLoginUser(GetLoginUserInfoRo ro) {
        // Arguments are passed in the same order as GetLoginUserInfoRo's constructor takes them.
        return SelrorelFactory.getPropertySingleton().getLoginUser(ro.getId(), ro.getType(), ro.getHouseId(), ro.getOemCode());
    }

    public Observable<DataValue<String>> getGuardPassword(String projectId, String houseNum, String householderId, String householdType) {
        return SelrorelFactory.getPropertySingleton().getGuardPassword(projectId, houseNum, householderId, householdType);
    }

    public Observable<DataListValue<DevicePasswordVo>> getBuletoothPwd(GetBuletoothPwdRo ro) {
        // Only the customer global id is sent; the list of device passwords comes back as the
        // service returns it.
        return SelrorelFactory.getPropertySingleton().getBuletoothPwd(ro.getCustGlobalId());
    }
}
