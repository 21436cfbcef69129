/*
 * Presenter for the main tab screen. Once stored user info is confirmed, it starts the push SDK
 * and reports its client id, builds the tab list of web-page fragments from the user's auth
 * modules, and starts the location and voice wake-up services. The tabList field is the shared
 * state: initTabFragments builds it, updateProjectTitle renames the property tab, and getTabInfo
 * hands out a typed copy. User data is re-read from PreferencesProvider on each call rather than
 * cached. RxJava requests write their results back to preferences: user info, the door password
 * and the Bluetooth password map.
 */
package com.midelia.zhwy.modules.homepage.finger.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.igexin.sdk.PushManager;
import com.selrorel.lib.core.PreferencesLoader;
import com.selrorel.lib.restapi.vo.core.DataListValue;
import com.selrorel.lib.restapi.vo.core.DataValue;
import com.selrorel.lib.restapi.vo.property.DevicePasswordVo;
import com.selrorel.lib.restapi.vo.property.LoginUserVo;
import com.selrorel.lib.restapi.vo.property.UserHouseVo;
import com.midelia.speech.recognizer.WakeUpAndUnlockService;
import com.midelia.zhwy.LfActivityManager;
import com.midelia.zhwy.R;
import com.midelia.zhwy.common.util.LogUtils;
import com.midelia.zhwy.constant.ApiKey;
import com.midelia.zhwy.data.IMainTabProvider;
import com.midelia.zhwy.data.impl.LoginProviderImpl;
import com.midelia.zhwy.data.ro.GetBuletoothPwdRo;
import com.midelia.zhwy.data.ro.GetLoginUserInfoRo;
import com.midelia.zhwy.data.ro.GetOverAllUnreadCountRo;
import com.midelia.zhwy.data.ro.GetUserHousesRo;
import com.midelia.zhwy.data.ro.UpdateClientIdRo;
import com.midelia.zhwy.modules.common.BaseWebViewFragment;
import com.midelia.zhwy.modules.homepage.HomePageFragment;
import com.midelia.zhwy.modules.homepage.OpenDoorFragment;
import com.midelia.zhwy.modules.homepage.WyPageFragment;
import com.midelia.zhwy.modules.homepage.YuePageFragment;
import com.midelia.zhwy.modules.homepage.base.contract.IMainTabContract;
import com.midelia.zhwy.modules.homepage.base.presenter.BaseMainTabPresenter;
import com.midelia.zhwy.modules.homepage.finger.MePageFragment;
import com.midelia.zhwy.service.GeTuiMsgReceiveService;
import com.midelia.zhwy.service.GetuiPushService;
import com.midelia.zhwy.service.LocationService;
import com.midelia.zhwy.util.Androids;
import com.midelia.zhwy.util.BLog;
import com.midelia.zhwy.util.Beans;
import com.midelia.zhwy.util.LiteBleHelper;
import com.midelia.zhwy.util.PreferencesProvider;
import com.midelia.zhwy.vo.AppSettingInfo;
import com.midelia.zhwy.vo.DoorPwdMap;
import com.midelia.zhwy.vo.LoginUserExtVo;
import com.midelia.zhwy.vo.OpenDoorPwd;
import com.midelia.zhwy.vo.TabInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MainTabActivityPresenterImpl extends BaseMainTabPresenter{

    /**
     * View side of the presenter; it supplies the activity context and receives the rebuilt tab
     * list and adapter contents.
     */
    private IMainTabContract contract;
    /**
     * Stays null if onCreate returns early; every element is a TabInfo created by addTab.
     */
    private ArrayList<CustomTabEntity> tabList;
    private static final String TAG = MainTabActivityPresenterImpl.class.getSimpleName();
    /**
     * Used only for the client-id and unread-count calls; the other requests build a new
     * LoginProviderImpl each time.
     */
    private IMainTabProvider provider;
    private static final String HOME = "主页";
    /**
     * 3 * 60 = 180, passed unchanged to LocationService as the TimeInterval extra.
     */
    public static final int TIME_INTERVER = 3 * 60  ;
    private static final String PROPERTY = "物业";
    private static final String OPENDOOR = "开门";
    private static final String DATE = "约";
    private static final String ZS = "政事";
    private static final String ME = "我";

    /**
     * Set only in onActivityResult and never cleared in this class, so after one successful
     * Bluetooth result onResume stops refreshing the project title.
     */
    private boolean isOpenBle = false;

    /**
     * Icon maps are keyed by the tab title given to addTab; a title outside these six keys makes
     * get return null.
     */
    private static final Map<String, Integer> mIconUnselectIds = new HashMap<>();
    private static final Map<String, Integer> mIconSelectIds = new HashMap<>();
    /**
     * Starts empty, so the first non-null project name always differs and triggers a rename of the
     * property tab.
     */
    private String currentProjectName = "";

    static {
        mIconUnselectIds.put(HOME, R.drawable.icon_home_def);
        mIconUnselectIds.put(PROPERTY, R.drawable.icon_msg_def);
        mIconUnselectIds.put(OPENDOOR, R.drawable.icon_od_def);
        mIconUnselectIds.put(DATE, R.drawable.icon_loc_def);
        mIconUnselectIds.put(ZS, R.drawable.icon_zs_def);
        mIconUnselectIds.put(ME, R.drawable.icon_per_def);
        mIconSelectIds.put(HOME, R.drawable.icon_home_foc);
        mIconSelectIds.put(PROPERTY, R.drawable.icon_msg_foc);
        mIconSelectIds.put(OPENDOOR, R.drawable.icon_od_foc);
        mIconSelectIds.put(DATE, R.drawable.icon_loc_foc);
        mIconSelectIds.put(ZS, R.drawable.icon_zs_foc);
        mIconSelectIds.put(ME, R.drawable.icon_per_foc);
    }

    /**
     * The contract and provider are stored as given; nothing is requested until onCreate.
     */
    public MainTabActivityPresenterImpl(IMainTabContract contract,
                                        IMainTabProvider provider) {
        this.contract = contract;
        this.provider = provider;
    }

    /**
     * The steps after the user-info check depend on stored login data, which is why they are
     * skipped when it is missing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An early return leaves tabList null, so getTabInfo then yields an empty list, and none
        // of the services are started.
        if (!hasUserInfo(contract)) {
            Log.e(TAG, "lost user info");
            return;
        }

        // The push SDK is initialised before updateClientId, which asks the same PushManager for
        // the client id.
        iniGetuiServer();
        updateClientId();
        initTabFragments();
        initMsgTipListener();

        // Starts LocationService only when the stored setting's location flag is exactly "1".
        getLocation();

        //检查版本更新
        Androids.checkForDialog((FragmentActivity) LfActivityManager.getInstance().getCurrentActivity(), false);

        // The checkForDialog call before this line casts the current activity to FragmentActivity,
        // so the current activity must be one.
        startWakeUpService();


        // The rest of onCreate only logs the stored house ids and their comparison with
        // ApiKey.familyId; it changes no state.
        LoginUserExtVo userInfo = PreferencesProvider.getUserInfo();
        Log.e(TAG, "onCreate: test----------------------");
        Log.e(TAG, "onCreate: family:" + ApiKey.familyId+ PreferencesProvider.getCurrentFamilyIds("CURRENTFAMILYIDS", ""));
        if (userInfo.getUserHouseList()!=null) {
            for (UserHouseVo houseVo :  userInfo.getUserHouseList()) {
                Log.e(TAG, "onCreate: " + houseVo.getId() );
                if (houseVo.getId().equals(ApiKey.familyId)) {
                    Log.e(TAG, "setCurrentFamilyEvent: 相同");
                }
                Log.e(TAG, "onCreate: " +(houseVo.getId().equals(ApiKey.familyId)));
            }
        }else {
            UserHouseVo userHouseVo = userInfo.getUserHouseVo();
            if (userHouseVo != null) {
                Log.e(TAG, "onCreate: ---" + userHouseVo.getId());
            }else {
                Log.e(TAG, "onCreate: ---空");
            }
        }

    }

    /**
     * 启动语音唤醒服务
     */
    private void startWakeUpService(){
        // Starts the service from the activity context with a plain intent that carries no extras.
        Intent intent = new Intent(contract.getActivityContext(), WakeUpAndUnlockService.class);
        contract.getActivityContext().startService(intent);
    }


    /**
     * Refreshes the property title and door password on each resume, unless a Bluetooth enable
     * result has already come back.
     */
    @Override
    public void onResume() {
        if (!isOpenBle) {
            updateProjectTitle();
        }
    }

    /**
     * Only request 1001 with RESULT_OK is handled and forwarded to LiteBleHelper; other results
     * are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            isOpenBle = true;
            LiteBleHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initMsgTipListener() {
    }

    /**
     * The application context is used so that the push registration is not tied to this activity
     * instance.
     */
    private void iniGetuiServer() {
        PushManager pushManager = PushManager.getInstance();
        Context applicationContext = contract.getActivityContext().getApplicationContext();
        // Registers GetuiPushService as the push service, then GeTuiMsgReceiveService as the
        // intent service that receives messages.
        pushManager.initialize(applicationContext, GetuiPushService.class);
        pushManager.registerPushIntentService(applicationContext, GeTuiMsgReceiveService.class);
        pushManager.turnOnPush(applicationContext);
    }

    /**
     * 更新未读消息
     */
    private void updateUnreadCount() {
    }

    /**
     * 获取位置
     */
    private void getLocation() {
        // A null setting or any location value other than "1" leaves the service off.
        AppSettingInfo setting = PreferencesProvider.getSetting(contract.getActivityContext());
        if (setting != null && "1".equals(setting.getLocation())) {
            Intent intent = new Intent(contract.getActivityContext(), LocationService.class);
            intent.putExtra("TimeInterval", TIME_INTERVER);
            contract.getActivityContext().startService(intent);
        }
    }

    /**
     * Rebuilds the list from scratch, so refreshTabFragments can call it again. Order is HOME,
     * then PROPERTY and OPENDOOR when isHasProperty, then ZS or DATE, then ME. Example: property
     * module plus a current house plus LianYa gives five tabs; none of these gives three (HOME,
     * DATE, ME).
     */
    private void initTabFragments() {
        tabList = new ArrayList<>();
        HomePageFragment f1 = HomePageFragment.newInstance("https://h5.app.example/fingerIndex.html#/", R.layout.fragment_main_home);

        // Tag and title start out equal; the title of the property tab may later be replaced,
        // while the tag keeps its constant value.
        addTab(tabList, HOME, HOME, f1);

        // isHasProperty re-reads preferences, so the PROPERTY and OPENDOOR tabs are either both
        // added or both left out.
        if (isHasProperty()) {
            WyPageFragment f2 = WyPageFragment.newInstance("https://h5.app.example/propertyIndex.html#/",R.layout.fragment_main_wy);
            addTab(tabList,PROPERTY, PROPERTY, f2);
        }

        if (isHasProperty()) {
            OpenDoorFragment f3 = OpenDoorFragment.newInstance("https://h5.app.example/openDoor.html#/", R.layout.fragment_main_yue);
            addTab(tabList, OPENDOOR, OPENDOOR, f3);
        }

        // ZS and DATE share a slot: exactly one of them is added, each as a YuePageFragment.
        if (isHasLianYa()) {
            YuePageFragment f4 = YuePageFragment.newInstance("https://h5.app.example/governmentAffairs.html", R.layout.fragment_main_yue);
            addTab(tabList, ZS, ZS, f4);
        } else {
            YuePageFragment f4 = YuePageFragment.newInstance("https://h5.app.example/yueIndex.html#/", R.layout.fragment_main_yue);
            addTab(tabList, DATE, DATE, f4);
        }

        MePageFragment f5 = MePageFragment.newInstance("https://h5.app.example/fingerMe.html#/", R.layout.fragment_main_me);
        addTab(tabList, ME, ME, f5);

        // The adapter is refreshed before the tab bar, and both get the same freshly built list.
        contract.refleshFragmentAdapter(entityToInfo(tabList));
        contract.refleshTabs(tabList);

        // Runs after the list is filled because it searches tabList for the PROPERTY tag.
        updateProjectTitle();

        // Runs on every rebuild, so the Bluetooth password map is fetched again each time.
        getBluetoolthPwd();
    }

    /**
     * 更新TabLayout的物业
     */
    private void updateProjectTitle() {
        // Without the property module this does nothing. With no stored house it loads project
        // data, which calls back into this method. Otherwise it renames the tab and then fetches
        // the door password.
        if (isHasProperty()) {
            LoginUserExtVo userInfo = PreferencesProvider.getUserInfo();
            if (userInfo.getUserHouseVo() == null) {
                getProjectData(userInfo);
            } else if (userInfo.getUserHouseVo() != null && userInfo.getUserHouseVo().getProjectName() != null) {
                String projectName = userInfo.getUserHouseVo().getProjectName();
                // Example: currentProjectName "" and project "A" rename the tab to "A". On a later
                // call with "A" it is renamed again only if isCompleteRefresh returns true.
                if (!currentProjectName.equals(projectName) || isCompleteRefresh()) {
                    currentProjectName = projectName;
                    for (int i = 0; i < tabList.size(); i++) {
                        TabInfo info = (TabInfo) tabList.get(i);
                        // Matches on the tag, not the title, because the title changes to the
                        // project name once the first rename has been made.
                        if (info.getTabTag().equals(PROPERTY)) {
                            info.title = projectName;
                            contract.refleshTabs(tabList);
                            break;
                        }
                    }
                }

                //获取密码
                getOpenPwd();

            }
        }
    }

    /**
     * 首页显示的物业在请求的时候
     */
    private void getProjectData(LoginUserExtVo userInfo) {
        // Chains two requests: the user's houses by globalId, then the login user for the first
        // house.
        BLog.e("--------------->getProjectData");
        LoginProviderImpl loginProvider = new LoginProviderImpl();

        //先根据globalId找到用户的所有物业
        GetUserHousesRo getUserHousesRo = new GetUserHousesRo();
        getUserHousesRo.setGlobalId(userInfo.getGlobalId());

        // retry(3) resubscribes the whole chain, including the house lookup, for up to four
        // attempts; an unsuccessful house response is also turned into an error so that it is
        // retried.
        loginProvider.getUserHouses(getUserHousesRo).flatMap((Func1<DataListValue<UserHouseVo>, Observable<DataValue<LoginUserVo>>>) userHouseVoDataListValue -> {
            // On success the passed userInfo is changed in place: the house list is set and the
            // first entry becomes the current house.
            if (userHouseVoDataListValue.isSuccess()) {

                List<UserHouseVo> dataList = userHouseVoDataListValue.getDataList();
                userInfo.setUserHouseList(dataList);


                //默认是拿集合中的第一个物业

                userInfo.setUserHouseVo(dataList.get(0));

                GetLoginUserInfoRo loginUserInfoParms = new GetLoginUserInfoRo(dataList.get(0).getId(),
                        dataList.get(0).getType(), dataList.get(0).getHouseId(), dataList.get(0).getOemCode());
                return loginProvider.getLoginUser(loginUserInfoParms);

            } else {
                // The server's description becomes the error message, which is printed after the
                // retries are used up.
                return Observable.error(new Throwable(userHouseVoDataListValue.getDesc()));
            }
        }).retry(3).subscribe(userDataValue -> {
            if (userDataValue.isSuccess()) {
                LoginUserVo data = userDataValue.getData();
                // A null user id is replaced with "" before saving, so the stored user info from
                // this path never holds a null id.
                if (data.getUserId() == null) {
                    data.setUserId("");
                }

                //将LoginUserVo中引用的数据存储到LoginUserExtVo
                LoginUserExtVo loginUserExt = Beans.createBean(data, LoginUserExtVo.class);
                // The bean copy of LoginUserVo is given the login data, house list, current house
                // and password from the previous user info before it replaces the stored info.
                // Saving it and then calling updateProjectTitle lets the next pass find a current
                // house.
                loginUserExt.setCustLoginVo(userInfo.getCustLoginVo());
                loginUserExt.setUserHouseList(userInfo.getUserHouseList());
                loginUserExt.setUserHouseVo(userInfo.getUserHouseVo());
                loginUserExt.setPasswd(userInfo.getPasswd());

                //保存用户信息
                PreferencesProvider.setUserInfo(loginUserExt);

                //更新openId
                PreferencesLoader.getAppPreferences().put("OPEN_ID", loginUserExt.getOpenId());

                //更新tab上面的物业
                updateProjectTitle();
            }

        }, Throwable::printStackTrace);

    }

    /**
     * Reads the current house again from preferences and silently skips the request when none is
     * stored.
     */
    private void getOpenPwd() {
        LoginProviderImpl loginProvider = new LoginProviderImpl();
        UserHouseVo vo = PreferencesProvider.getUserInfo().getUserHouseVo();
        if (vo == null) {
            return;
        }
        String projectId = vo.getProjectId();
        String houseNum = vo.getHouseNum();
        String householderId = vo.getId();
        String householdType = vo.getType();
        String projectName = vo.getProjectName();
        // Project id and name are captured before the async call, so the stored entry names the
        // project the request was made for.
        loginProvider.getGuardPassword(projectId, houseNum, householderId, householdType)
                .subscribe(value -> {
                    // Both isSuccess and a code equal to DataValue.SUCCESS are required; the
                    // password is the data's toString value.
                    if (value.isSuccess() && DataValue.SUCCESS.equals(value.getCode())) {
                        Log.d(TAG, "getOpenPwd: " + projectName);
                        String password = value.getData().toString();
                        OpenDoorPwd openDoorPwd = new OpenDoorPwd(projectId, projectName, password);
                        PreferencesProvider.setOpenDoorPwd(openDoorPwd);
                    }

                }, Throwable::printStackTrace);

    }

    /**
     * 获取所有的蓝牙开门密码
     */
    private void getBluetoolthPwd() {

        // Reads custGlobalId through getCustLoginVo without a null check; only a null id is
        // guarded below.
        String custGlobalId = PreferencesProvider.getUserInfo().getCustLoginVo().getGlobalId();

        LoginProviderImpl loginProvider = new LoginProviderImpl();
        if (custGlobalId != null) {
            GetBuletoothPwdRo getBuletoothPwdRo = new GetBuletoothPwdRo();
            getBuletoothPwdRo.setCustGlobalId(custGlobalId);

            // The request runs on the IO scheduler and the result is handled on the main thread.
            loginProvider.getBuletoothPwd(getBuletoothPwdRo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                                // An empty list is ignored, so a previously saved password map
                                // stays in place.
                                if (s.getDataList().size() > 0) {
                                    saveBluetoolthPwd(s.getDataList());
                                }
                            },
                            Throwable::printStackTrace);
        }
    }

    /**
     * 保存蓝牙开门密码
     *
     * @param passwordVoList
     */
    private void saveBluetoolthPwd(List<DevicePasswordVo> passwordVoList) {
        // The old map is removed before the new one is saved.
        PreferencesProvider.remove("DOORPWD_MAP");

        DoorPwdMap map = new DoorPwdMap();

        // Each device serial number maps to its password.
        for (int i = 0; i < passwordVoList.size(); i++) {
            String deviceSn = passwordVoList.get(i).getDeviceSn();
            String password = passwordVoList.get(i).getPassword();
            map.put(deviceSn, password);
        }

        PreferencesProvider.setDoorPwdMap(map);


    }

    /**
     * 是否有物业标签
     *
     * @return
     */
    private boolean isHasProperty() {
        // True only when authModules contains "property" and a current house is stored; a null
        // user info or login vo gives false.
        LoginUserExtVo userInfo = PreferencesProvider.getUserInfo();
        if (userInfo == null || userInfo.getCustLoginVo() == null) {
            return false;
        }
        boolean ishas = false;
        List<String> authModules = userInfo.getCustLoginVo().getAuthModules();
        // Stops at the first "property" entry. Example: ["LianYa", "property"] with a stored house
        // returns true; the same list without a house returns false.
        for (int i = 0; i < authModules.size(); i++) {
            if (authModules.get(i).equals("property")) {
                if (userInfo.getUserHouseVo() != null) {
                    ishas = true;
                } else {
                    ishas = false;
                }

                break;
            }
        }
        return ishas;
    }

    /**
     * 是否有廉牙标签
     *
     * @return
     */
    private boolean isHasLianYa() {
        // Matches the exact, case-sensitive string "LianYa"; a null login vo gives false.
        LoginUserExtVo userInfo = PreferencesProvider.getUserInfo();
        if (userInfo.getCustLoginVo() == null) {
            return false;
        }
        boolean ishas = false;
        List<String> authModules = userInfo.getCustLoginVo().getAuthModules();
        for (int i = 0; i < authModules.size(); i++) {
            // Stops at the first match; extra entries are not examined.
            if (authModules.get(i).equals("LianYa")) {
                ishas = true;
                break;
            }
        }
        return ishas;
    }

    /**
     * 往TabLayout中添加tab
     *
     * @param list
     * @param tabTag
     * @param title
     * @param fragment
     */
    private void addTab(List<CustomTabEntity> list, String tabTag, String title, BaseWebViewFragment fragment) {
        // Both icons are looked up by title, so the tab keeps the icons it was built with even
        // after its title is replaced.
        TabInfo info = new TabInfo(tabTag, title, mIconSelectIds.get(title), mIconUnselectIds.get(title), fragment);
        list.add(info);
    }

    /**
     * 上传AppPushId
     */
    private void updateClientId() {
        // Nothing is sent without a login vo, and only a log is written when the mobile number or
        // client id is null.
        LoginUserExtVo info = PreferencesProvider.getUserInfo();
        if (info.getCustLoginVo() != null) {
            String mobile = info.getCustLoginVo().getMobile();
            // The client id is read from the push SDK, which iniGetuiServer initialises earlier in
            // onCreate.
            String clientId = PushManager.getInstance().getClientid(contract.getActivityContext());
            if (mobile != null && clientId != null) {
                UpdateClientIdRo params = new UpdateClientIdRo();
                params.setMobile(mobile);
                params.setClientId(clientId);
                //设备渠道，android传1
                params.setChannel("1");
                params.setAppCode(contract.getActivityContext().getResources().getString(R.string.app_appcode));
                params.setOemCode(contract.getActivityContext().getResources().getString(R.string.app_oemcode));
                // The result is only logged; nothing is retried or stored.
                provider.updateClientId(params).subscribe(dataValue -> {
                    if (dataValue.isSuccess()) {
                        LogUtils.d(TAG, "updateClientId success :" + clientId);
                    } else {
                        LogUtils.e(TAG, "updateClientId success :" + clientId + ";" + dataValue.getDesc());
                    }
                }, throwable -> LogUtils.e(TAG, "updateClientId error"));
            } else {
                LogUtils.e("", "userid == null or clientId == null");
            }
        }
    }

    /**
     * 初始化未读消息总数
     */
    private void initAreaMsgTip() {
        // Builds the unread-count request from the stored project id, mobile, building id (as
        // group id), house number and user id, and only logs the outcome.
        LoginUserExtVo info = PreferencesProvider.getUserInfo();
        if (info.getCustLoginVo() != null) {
            GetOverAllUnreadCountRo params = new GetOverAllUnreadCountRo();
            params.setProjectId(info.getProjectId());
            params.setPhone(info.getMobile());
            // Reads the current house without a null check; only the login vo is guarded above.
            params.setGroupId(info.getUserHouseVo().getBuildingId());
            params.setHouseNum(info.getUserHouseVo().getHouseNum());
            params.setUserId(info.getUserId());
            provider.getOverAllUnreadCount(params).subscribe(dataValue -> {
                if (dataValue.isSuccess()) {
                    Log.d(TAG, "getOverAllUnreadCount success");
                } else {
                    Log.e(TAG, "getOverAllUnreadCount success " + dataValue.getDesc());
                }
            }, Throwable::printStackTrace);
        }
    }


    /***
     * 返回共享Tail的TabInfo
     *
     * @return
     */
    @Override
    public List<TabInfo> getTabInfo() {
        // Returns a new list on each call, so changes to it do not alter tabList, although the
        // TabInfo objects are shared.
        return entityToInfo(tabList);
    }

    @Override
    public void onNewInstance(Intent intent) {
        super.onNewInstance(intent);
    }

    @Override
    public void refreshTabFragments() {
        // Replaces tabList with a new list and pushes it to the contract again.
        initTabFragments();
    }

    /**
     * 接口类型的转换 由TabInfo->CustomTabEntity
     *
     * @param list
     * @return
     */
    private ArrayList<CustomTabEntity> infoToEntity(List<TabInfo> list) {
        // Copies the elements into a new list typed as CustomTabEntity.
        ArrayList<CustomTabEntity> tmpList = new ArrayList<>();
        tmpList.addAll(list);
        return tmpList;
    }

    /**
     * 接口类型的转换 由CustomTabEntity->TabInfo
     *
     * @param list
     * @return
     */
    private ArrayList<TabInfo> entityToInfo(List<CustomTabEntity> list) {
        // A null list gives an empty result instead of an exception.
        ArrayList<TabInfo> tmpList = new ArrayList<>();
        if (list != null) {
            for (CustomTabEntity entity :
                    list) {
                // Each cast relies on every element having been created by addTab as a TabInfo.
                tmpList.add((TabInfo) entity);
            }
        }
        return tmpList;
    }
}
