/*
 * Static helpers that store and read app data as keyed objects through PreferencesLoader: the
 * cached login user, door-open records and passwords, the offline H5 package info, scene lists,
 * per-family device data, plain string and boolean values and a video token. Most getters fall
 * back to a freshly built empty object when nothing is stored, so callers can use the result
 * without a null check. getSetting is different: it reads per-user switches from a separate
 * private SharedPreferences file. refleshData and refleshPropertyData call the login service and
 * write its replies back into the stored user info, so later getUserInfo calls see them.
 */
package com.midelia.zhwy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.selrorel.lib.core.PreferencesLoader;
import com.selrorel.lib.restapi.vo.basiccommon.AppReleaseVo;
import com.selrorel.lib.restapi.vo.basiccommon.CustLoginVo;
import com.selrorel.lib.restapi.vo.basiccommon.RoomLabelVo;
import com.selrorel.lib.restapi.vo.core.DataListValue;
import com.selrorel.lib.restapi.vo.core.DataValue;
import com.selrorel.lib.restapi.vo.property.LoginUserVo;
import com.selrorel.lib.restapi.vo.property.UserHouseVo;
import com.selrorel.lib.restapi.vo.tvbox.FamilyDeviceStatusListVo;
import com.midelia.zhwy.common.util.LogUtils;
import com.midelia.zhwy.data.ILoginProvider;
import com.midelia.zhwy.data.impl.LoginProviderImpl;
import com.midelia.zhwy.data.ro.GetLoginUserInfoRo;
import com.midelia.zhwy.data.ro.GetUserHousesRo;
import com.midelia.zhwy.data.ro.LoginRo;
import com.midelia.zhwy.modules.pushpopup.doorcontrol.EZVideoHelper;
import com.midelia.zhwy.modules.speech.bean.SceneBeanList;
import com.midelia.zhwy.vo.AppSettingInfo;
import com.midelia.zhwy.vo.BleOpenDoorRecorListdVo;
import com.midelia.zhwy.vo.DoorPwdMap;
import com.midelia.zhwy.vo.LoginUserExtVo;
import com.midelia.zhwy.vo.OpenDoorPwd;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class PreferencesProvider {
    private static final String TAG = "PreferencesProvider";
    /*****************
     * 通用部分
     *******************/
    public static  void setObject(String key, Object preferences){
        // Writes under any key the caller chooses, in the same store the named helpers below use,
        // so passing a key such as USER_INFO here would replace their data.
        PreferencesLoader.setObject(key, preferences);
    }

    /**
     * 保存用户信息
     *
     * @param loginUserVo
     */
    public static void setUserInfo(LoginUserExtVo loginUserVo) {
        LogUtils.e(TAG, "andy  setUserInfo");

        // Stored under USER_INFO. getUserInfo and both refresh methods read and rewrite this same
        // entry, so the last write wins.
        PreferencesLoader.setObject("USER_INFO", loginUserVo);

    }

    /**
     * 获取用户信息
     *
     * @return
     */
    public static LoginUserExtVo getUserInfo() {
        // getObject already builds an empty LoginUserExtVo when nothing is stored. The check below
        // covers the case where that construction fails and getObject returns null, so this method
        // never returns null.
        LoginUserExtVo loginUserExtVo = getObject("USER_INFO", LoginUserExtVo.class);
        if (loginUserExtVo == null) {
            loginUserExtVo = new LoginUserExtVo();//new出来防止空指针

        }
        return loginUserExtVo;
    }

    /*********************
     * 开门记录
     ***************************/
    public static BleOpenDoorRecorListdVo getBleOpenDoorRecorListdVo(){
        // As with the user info, an absent record yields a new empty list object rather than null.
        BleOpenDoorRecorListdVo bleOpenDoorRecorListdVo = getObject("BleOpenDoorRecord", BleOpenDoorRecorListdVo.class);
        if(bleOpenDoorRecorListdVo == null){
            bleOpenDoorRecorListdVo = new BleOpenDoorRecorListdVo();
        }
        return bleOpenDoorRecorListdVo;
    }

    public static void setBleOpenDoorRecord(BleOpenDoorRecorListdVo bleOpenDoorRecord){
        PreferencesLoader.setObject("BleOpenDoorRecord",bleOpenDoorRecord);
    }




    public static void setDoorPwdMap(DoorPwdMap doorPwdMap) {
        PreferencesLoader.setObject("DOORPWD_MAP", doorPwdMap);
    }

    public static void setOpenDoorPwd(OpenDoorPwd doorPwdList) {
        PreferencesLoader.setObject("OPENDOORPWD", doorPwdList);
    }

    public static OpenDoorPwd getOpenDoorPwd() {
        OpenDoorPwd openDoorPwd = getObject("OPENDOORPWD", OpenDoorPwd.class);
        if(null == openDoorPwd){
            openDoorPwd = new OpenDoorPwd();
        }
        return openDoorPwd;
    }

    /*****************
     * H5离线包信息
     *****************************/
    public static void setH5OfflinePackageInfo(AppReleaseVo h5OfflinePackage) {
        PreferencesLoader.setObject("H5_OfflinePackage", h5OfflinePackage);
    }

    public static AppReleaseVo getH5OfflinePackageInfo() {
        // Reads PreferencesLoader directly instead of going through getObject. When nothing is
        // stored, the returned default object carries version code 101.
        AppReleaseVo h5OfflinePackage = PreferencesLoader.getObject("H5_OfflinePackage", AppReleaseVo.class);
        if (h5OfflinePackage == null){
            h5OfflinePackage = new AppReleaseVo();
            h5OfflinePackage.setVersionCode(101);
        }
        return h5OfflinePackage;
    }

    public static DoorPwdMap getDoorPwdMap() {
        DoorPwdMap doorPwdMap = getObject("DOORPWD_MAP", DoorPwdMap.class);
        if(doorPwdMap == null){
            doorPwdMap = new DoorPwdMap();
        }
        return doorPwdMap;
    }

    /***************
     * 场景
     *****************************/

    public static void setOldSceneList(SceneBeanList oldScene) {
        PreferencesLoader.setObject("oldScene", oldScene);
    }

    public static SceneBeanList getOldSceneList() {
        // A missing scene list comes back as a SceneBeanList wrapping a new empty ArrayList, so
        // callers can iterate it without a null check.
        SceneBeanList sceneBean = PreferencesLoader.getObject("oldScene", SceneBeanList.class);
        if (sceneBean == null) {
            sceneBean = new SceneBeanList(new ArrayList<>());
        }
        return sceneBean;
    }

    public static void setNewSceneList(SceneBeanList newScene) {
        PreferencesLoader.setObject("newScene", newScene);
    }

    public static SceneBeanList getNewSceneList() {
        // Same fallback as getOldSceneList, but under the separate newScene key.
        SceneBeanList sceneBean = PreferencesLoader.getObject("newScene", SceneBeanList.class);
        if (sceneBean == null) {
            sceneBean = new SceneBeanList(new ArrayList<>());
        }
        return sceneBean;
    }

    /***************** 设置 *******************************/


    public static AppSettingInfo getSetting(Context context) {

        AppSettingInfo appSettingInfo = null;
        // getUserInfo never returns null, so the only way this method returns null is when no
        // CustLoginVo is cached.
        LoginUserExtVo loginUserExt = PreferencesProvider.getUserInfo();

        CustLoginVo custLoginVo = loginUserExt.getCustLoginVo();
        if (custLoginVo == null) {
            return null;
        }

        // The mobile number prefixes every key, which keeps settings apart per user. For a mobile
        // of abc, the sound switch is read from key abcsound.
        String custNo = custLoginVo.getMobile();

        SharedPreferences uploadStatusSharedPreferences = context.getSharedPreferences("UPLOAD_STATUS", Context.MODE_PRIVATE);
        // Each switch defaults to the string 1 when its key is absent, so a user with no saved
        // settings gets all six switches set to 1.
        String soundStr = uploadStatusSharedPreferences.getString(custNo + "sound", "1");
        String waveStr = uploadStatusSharedPreferences.getString(custNo + "wave", "1");

        //退出登录
        String logoutStr = uploadStatusSharedPreferences.getString(custNo + "logout", "1");
        //自动锁闭
        String lockwindowsStr = uploadStatusSharedPreferences.getString(custNo + "lockwindows", "1");
        //自动定位
        String locationStr = uploadStatusSharedPreferences.getString(custNo + "location", "1");
        //接收报警
        String displayAlarmDialogStr = uploadStatusSharedPreferences.getString(custNo + "displayAlarmDialog", "1");

        appSettingInfo = new AppSettingInfo();
        appSettingInfo.setLocation(locationStr);
        appSettingInfo.setLockwindows(lockwindowsStr);
        appSettingInfo.setLogout(logoutStr);
        appSettingInfo.setSound(soundStr);
        appSettingInfo.setWaves(waveStr);
        appSettingInfo.setDisplayAlarmDialog(displayAlarmDialogStr);

        return appSettingInfo;
    }

    /**
     * Loads the stored object for name; if there is none, it creates one through the class's
     * no-argument constructor. Reflection failures are only printed and leave null. That happens,
     * for example, when clazz is an interface such as List, so the list getters below can return
     * null.
     */
    private static <T> T getObject(String name, Class<T> clazz) {
        T object = null;
        object = PreferencesLoader.getObject(name, clazz);
        if (object == null) {
            try {
                object = clazz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    public static void remove(String key){
        // Removes only the given key from the app preferences and leaves other entries untouched.
        PreferencesLoader.getAppPreferences().remove(key);
    }

    /**
     * 如果用户没有登录信息 执行登录操作
     */
    public static void refleshData(Context context) {
        LoginUserExtVo userInfo = PreferencesProvider.getUserInfo();//从本地获取用户信息
        if (userInfo == null) {
            return;
        }
        CustLoginVo custLoginVo = userInfo.getCustLoginVo();
        // Logs in again only when no CustLoginVo is cached. It uses the mobile and password saved
        // in the user info together with this device's mobile id.
        if (custLoginVo == null) {
            Log.d(TAG, "try to reflesh login info  ");
            ILoginProvider provider = new LoginProviderImpl();//从服务器端获取用户信息

            //设置登录参数
            LoginRo parms = new LoginRo();
            parms.setMobile(userInfo.getMobile());
            parms.setPassword(userInfo.getPasswd());

            parms.setMobileId(provider.getMobileInfo(context).getMobileId());

            Observable<DataValue<CustLoginVo>> loginOB = provider.login(parms);

            // On success, the returned CustLoginVo is set on the same userInfo object and the
            // whole object is saved again. Failures are only logged.
            loginOB.subscribe(values -> {
                if (values.isSuccess()) {
                    userInfo.setCustLoginVo(values.getData());
                    PreferencesProvider.setUserInfo(userInfo);
                    Log.d(TAG, "reflesh CustLoginVo  ");
                    List<String> authModules = values.getData().getAuthModules();
                    for (String authModule : authModules) {
                        if (authModule.equals("property")) {
                        }
                    }
                }
            }, throwable -> Log.e(TAG, "reflesh login info failed", throwable));
        }
    }

    public void refleshPropertyData(String globalId) {
        // This is an instance method, unlike the rest of the class, so callers need a
        // PreferencesProvider object to use it.
        ILoginProvider provider = new LoginProviderImpl();
        GetUserHousesRo getUserHousesRo = new GetUserHousesRo(globalId);

        Observable<DataListValue<UserHouseVo>> userHousesOB = provider.getUserHouses(getUserHousesRo);
        // Makes two chained requests: first the houses for globalId, then the property user
        // details for the first house only.
        userHousesOB.subscribe(houseListValue -> {
            //如果获取UserHouseVo 信息
            if (houseListValue.isSuccess()) {
                LoginUserExtVo userInfo = PreferencesProvider.getUserInfo();
                List<UserHouseVo> houseList = houseListValue.getDataList();
                userInfo.setUserHouseList(houseList);
                // The house list is saved before the second request, so the stored info read again
                // inside the inner callback already carries it.
                PreferencesProvider.setUserInfo(userInfo);
                Log.d(TAG, "reflesh List<UserHouseVo>  ");
                if (!houseList.isEmpty()) {
                    // The first house's id, type, house id and getOemCode value select which
                    // property user record is fetched.
                    GetLoginUserInfoRo getUserInfoParms = new GetLoginUserInfoRo(houseList.get(0).getId(), houseList.get(0).getType(), houseList.get(0).getHouseId(), houseList.get(0).getOemCode());
                    Observable<DataValue<LoginUserVo>> loginUserOB = provider.getLoginUser(getUserInfoParms);
                    loginUserOB.subscribe(propertyUserInfo -> {
                        if (propertyUserInfo.isSuccess()) {
                            // The copy holds only what Beans.createBean takes from the server
                            // record. The house list, chosen house, CustLoginVo and password are
                            // therefore set from the stored info before saving; without this, the
                            // saved entry would lose them.
                            LoginUserExtVo loginUserExt = Beans.createBean(propertyUserInfo.getData(), LoginUserExtVo.class);
                            LoginUserExtVo oldInfo = PreferencesProvider.getUserInfo();
                            loginUserExt.setUserHouseList(oldInfo.getUserHouseList());
                            loginUserExt.setUserHouseVo(houseList.get(0));
                            loginUserExt.setCustLoginVo(oldInfo.getCustLoginVo());
                            loginUserExt.setPasswd(oldInfo.getPasswd());
                            PreferencesProvider.setUserInfo(loginUserExt);
                            Log.d(TAG, "reflesh  UserHouseVo  ");
                        }
                    }, throwable -> Log.e("", "login network error"));
                }
            } else {
                Log.e("", "login network error");
            }
        }, throwable -> Log.e("", "login network error"));
    }

    public static void saveListFamilyAndDeviceStatus(String custGlobalId, List<FamilyDeviceStatusListVo> listVo) {
        // The id itself is the preferences key, so these lists share one key space with the fixed
        // keys used above.
        PreferencesLoader.setObject(custGlobalId, listVo);
    }

    public static void saveListFamilyDevicesAndCmd(String familyId, List<RoomLabelVo> roomLabelVos) {
        PreferencesLoader.setObject(familyId, roomLabelVos);
    }

    public static List<FamilyDeviceStatusListVo> getListFamilyAndDeviceStatus(String custGlobalId) {
        // The list is read back as a raw List. With nothing stored, getObject cannot instantiate
        // the List interface, so this returns null.
        List<FamilyDeviceStatusListVo> deviceStatusListVos = getObject(custGlobalId, List.class);
        return deviceStatusListVos;
    }

    public static String getCacheStr(String key,String defalut){
        return  PreferencesLoader.getAppPreferences().getString(key,defalut);
    }

    public static void setCacheStr(String key,String value){
         PreferencesLoader.getAppPreferences().put(key,value);
    }

    public static List<RoomLabelVo> getListFamilyDevicesAndCmd(String familyId) {
        // Same as getListFamilyAndDeviceStatus: returns null when nothing is stored under
        // familyId.
        List<RoomLabelVo> roomLabelVos = getObject(familyId, List.class);
        return roomLabelVos;
    }

    public static String getCurrentFamilyIds(String key, String defaultValue) {
        // Plain string storage, like getCacheStr, kept under a key the caller chooses.
        return PreferencesLoader.getAppPreferences().getString(key, defaultValue);
    }

    public static void setCurrentFamilyIds(String key, String familyId) {
        PreferencesLoader.getAppPreferences().put(key, familyId);
    }

    public static void setUpdateCurrentFamilyIds(String key, boolean defaultValue) {
        // The given boolean is stored as is. isUpdateCurrentFamilyIds reads it back and gives
        // false when nothing was stored.
        PreferencesLoader.getAppPreferences().put(key, defaultValue);
    }

    public static boolean isUpdateCurrentFamilyIds(String key) {
        return PreferencesLoader.getAppPreferences().getBoolean(key, false);
    }

    public static void setEzLocalToken(EZVideoHelper.EzToken ezLocalToken) {
        setObject("ez_token",ezLocalToken);
    }

    public static EZVideoHelper.EzToken getEzLocalToken() {
       // Has no explicit fallback, so an absent token comes back as whatever getObject builds, or
       // null if EzToken cannot be instantiated.
       return getObject("ez_token",EZVideoHelper.EzToken.class);
    }
}
