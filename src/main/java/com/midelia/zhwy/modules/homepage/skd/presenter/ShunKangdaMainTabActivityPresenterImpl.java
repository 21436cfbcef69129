/*
 * Presents the main tabbed screen. Once the base presenter confirms stored user info, it starts
 * push messaging, uploads the push client id, builds four web-page tabs for the view contract,
 * asks for fine location permission, and starts the location and voice wake-up services. The tab
 * list built in initTabFragments is the state that getTabInfo and refreshTabFragments read or
 * rebuild. Private helpers call LoginProviderImpl to fetch the user's houses and profile, the
 * door-guard password and per-device Bluetooth passwords. They write the results into
 * PreferencesProvider and read the current house and customer login back from that store.
 */
package com.midelia.zhwy.modules.homepage.skd.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.igexin.sdk.PushManager;
import com.selrorel.lib.core.PreferencesLoader;
import com.selrorel.lib.restapi.vo.core.DataValue;
import com.selrorel.lib.restapi.vo.property.DevicePasswordVo;
import com.selrorel.lib.restapi.vo.property.LoginUserVo;
import com.selrorel.lib.restapi.vo.property.UserHouseVo;
import com.midelia.speech.recognizer.WakeUpAndUnlockService;
import com.midelia.zhwy.LfActivityManager;
import com.midelia.zhwy.R;
import com.midelia.zhwy.data.IMainTabProvider;
import com.midelia.zhwy.data.impl.LoginProviderImpl;
import com.midelia.zhwy.data.ro.GetBuletoothPwdRo;
import com.midelia.zhwy.data.ro.GetLoginUserInfoRo;
import com.midelia.zhwy.data.ro.GetUserHousesRo;
import com.midelia.zhwy.data.ro.UpdateClientIdRo;
import com.midelia.zhwy.modules.common.BaseWebViewFragment;
import com.midelia.zhwy.modules.homepage.YuePageFragment;
import com.midelia.zhwy.modules.homepage.base.contract.IMainTabContract;
import com.midelia.zhwy.modules.homepage.base.presenter.BaseMainTabPresenter;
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
import rx.schedulers.Schedulers;

import zhwy.midelia.com.apppermission.AndPermission;
import zhwy.midelia.com.apppermission.PermissionListener;

/**
 * Holds the view contract and data provider given to the constructor. Each remote helper creates
 * its own LoginProviderImpl, and the injected provider serves only the client-id upload.
 */
public class ShunKangdaMainTabActivityPresenterImpl extends BaseMainTabPresenter {
    private static final String TAG = ShunKangdaMainTabActivityPresenterImpl.class.getSimpleName();
    private static final String SKD = "首页";
    private static final String HOME = "主页";
    private static final String SHOP = "商城";
    private static final String ME = "我";
    private static final String OPENDOOR = "开门";
    /**
     * Icon resources keyed by tab title, filled once in the static block below. OPENDOOR has an
     * entry in neither map.
     */
    private static final Map<String, Integer> mIconUnselectIds = new HashMap<>();
    private static final Map<String, Integer> mIconSelectIds = new HashMap<>();

    static {
        mIconUnselectIds.put(SKD, R.drawable.icon_def_skd);
        mIconUnselectIds.put(HOME, R.drawable.icon_home_def_sdk);
        mIconUnselectIds.put(SHOP, R.drawable.icon_shop_def_sdk);
        mIconUnselectIds.put(ME, R.drawable.icon_me_def_sdk);

        mIconSelectIds.put(SKD, R.drawable.icon_foc_skd);
        mIconSelectIds.put(HOME, R.drawable.icon_home_foc_skd);
        mIconSelectIds.put(SHOP, R.drawable.icon_shop_foc_skd);
        mIconSelectIds.put(ME, R.drawable.icon_me_foc_skd);
    }

    private IMainTabContract contract;
    private IMainTabProvider provider;

    /**
     * Set only by initTabFragments, and null until onCreate has built the tabs.
     */
    private ArrayList<CustomTabEntity> tabList;
    private boolean isOpenBle = false;
    private String currentProjectName = "";
    private static final int REQUEST_CODE_PERMISSION_MULTI = 101;
    public static final int TIME_INTERVER = 180;
    /**
     * The only permission requested. The same array serves both the request and the recheck in
     * onFailed.
     */
    private String[] PERMISSIONS_GROUP = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * Both callbacks end in getLocation when the permission is held, so location starts only after
     * the request from checkLocatonPermission completes.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // 权限申请成功回调。
            getLocation();
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasPermission(contract.getActivityContext(), PERMISSIONS_GROUP)) {
                getLocation();
            }
        }
    };

    public ShunKangdaMainTabActivityPresenterImpl(@NonNull IMainTabContract contract, @NonNull IMainTabProvider provider) {
        this.contract = contract;
        this.provider = provider;
    }

    @Override
    public void onNewInstance(Intent intent) {

        super.onNewInstance(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without stored user info nothing else runs: no push, no tabs and no services. The base
        // class's hasUserInfo makes this decision.
        if (!hasUserInfo(contract)) {
            Log.e(TAG, "lost user info");
            return;
        }

        // Push is initialised before updateClientId, which reads the client id from the same
        // PushManager. If no id is available yet, its null check skips the upload.
        iniGetuiServer();
        updateClientId();

        initTabFragments();
        initMsgTipListener();
        checkLocatonPermission();
        // The dialog check is given the activity manager's current activity, cast to
        // FragmentActivity, not the contract's context.
        Androids.checkForDialog((FragmentActivity) LfActivityManager.getInstance().getCurrentActivity(), false);

        startWakeUpService();
    }

    /**
     * The request is asynchronous. Its result arrives in permissionListener under
     * REQUEST_CODE_PERMISSION_MULTI.
     */
    private void checkLocatonPermission() {
        AndPermission.with(contract.getActivityContext())
                .requestCode(REQUEST_CODE_PERMISSION_MULTI)
                .permission(PERMISSIONS_GROUP)
                .callback(permissionListener)
                .start();
    }

    private void startWakeUpService() {//开启语音服务
        final Intent intent = new Intent(contract.getActivityContext(), WakeUpAndUnlockService.class);
        contract.getActivityContext().startService(intent);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 1001 is handled. Cancelled results and other
        // codes are ignored, so LiteBleHelper sees only the accepted case.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {//打开蓝牙
            isOpenBle = true;

            LiteBleHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }


    private void initMsgTipListener() {
    }

    private void iniGetuiServer() {
        // Initialisation comes first, then the message-receiving service is registered, and push
        // is switched on last, all with the application context.
        PushManager pushManager = PushManager.getInstance();
        pushManager.initialize(contract.getActivityContext().getApplicationContext(), GetuiPushService.class);
        pushManager.registerPushIntentService(contract.getActivityContext().getApplicationContext(), GeTuiMsgReceiveService.class);
        pushManager.turnOnPush(contract.getActivityContext().getApplicationContext());
    }

    private void updateUnreadCount() {
    }

    // 开启定位
    private void getLocation() {
        // The service starts only when stored settings exist and their location field is exactly
        // the string 1. A missing setting, null, or any other value leaves it off.
        AppSettingInfo appSettingInfo = PreferencesProvider.getSetting(contract.getActivityContext());
        if (appSettingInfo != null) {
            String location = appSettingInfo.getLocation();
            if ("1".equals(location)) {
                Intent locationIntent = new Intent(contract.getActivityContext(), LocationService.class);
                locationIntent.putExtra("TimeInterval", TIME_INTERVER);//两次获取定位的时间间隔
                contract.getActivityContext().startService(locationIntent);
            }
        }
    }


    private void initTabFragments() {

        // Each call makes a new list and new fragments, so refreshTabFragments replaces the
        // previous tabs instead of reusing them.
        tabList = new ArrayList<>();
        YuePageFragment skdFragment = YuePageFragment.newInstance("https://portal-h5.example/skd.html#/", R.layout.fragment_main_yue);
        // Tabs are added in on-screen order, index 0 to 3. Tag and title are the same string, and
        // that string also selects the icons.
        addTab(tabList, SKD, SKD, skdFragment);
        YuePageFragment homeFragment = YuePageFragment.newInstance("https://portal-h5.example/skdIndex.html#/", R.layout.fragment_main_yue);
        addTab(tabList, HOME, HOME, homeFragment);
        YuePageFragment shopFragment = YuePageFragment.newInstance("https://portal-h5.example/skdShop.html#/", R.layout.fragment_main_yue);
        addTab(tabList, SHOP, SHOP, shopFragment);
        YuePageFragment meFragment = YuePageFragment.newInstance("https://portal-h5.example/skdMe.html#/", R.layout.fragment_main_yue);
        addTab(tabList, ME, ME, meFragment);

        // The same list goes to the fragment adapter as TabInfo and to the tab bar as entities, so
        // tab position i and fragment position i stay matched.
        contract.refleshFragmentAdapter(entityToInfo(tabList));
        contract.refleshTabs(tabList);
    }

    private void updateProjectTitle() {
        // The door password is fetched only for users whose customer login carries the property
        // module.
        if (isHasProperty()) {
            getOpenPwd();
        }
    }

    /**
     * 获取包含多个项目的列表的用户信息
     */
    private void getProjectData(LoginUserExtVo loginUserExtVo) {
        LoginProviderImpl loginProvider = new LoginProviderImpl();
        // 查询业主的所有房产信息
        GetUserHousesRo getUserHousesRo = new GetUserHousesRo();
        // Houses are looked up by the global id of the login passed in, and the results are
        // written back onto that same object.
        getUserHousesRo.setGlobalId(loginUserExtVo.getGlobalId());
        BLog.e("555555");
        Observable<DataValue<LoginUserVo>> dataValueObs = loginProvider.getUserHouses(getUserHousesRo)
                .flatMap(userHouseVoDataListValue -> {
                    if (userHouseVoDataListValue.isSuccess()) {
                        List<UserHouseVo> userHouseVos = userHouseVoDataListValue.getDataList();
                        loginUserExtVo.setUserHouseList(userHouseVos);
                        // The first house becomes the current one and supplies id, type, house id
                        // and OEM code for the profile request, so the house list is expected to
                        // hold at least one entry.
                        loginUserExtVo.setUserHouseVo(userHouseVos.get(0));
                        GetLoginUserInfoRo getLoginUserInfoRo = new GetLoginUserInfoRo(userHouseVos.get(0).getId(),
                                userHouseVos.get(0).getType(), userHouseVos.get(0).getHouseId(), userHouseVos.get(0).getOemCode());
                        return loginProvider.getLoginUser(getLoginUserInfoRo);
                    } else {
                        // A failed house query turns into an error, so the profile request is
                        // skipped and the retry below takes over.
                        return Observable.error(new Throwable(userHouseVoDataListValue.getDesc()));
                    }
                });
        // retry(3) resubscribes to the whole chain, house query included, up to three more times
        // after an error, so at most four attempts are made and a final error is only printed. A
        // profile response that is not successful is dropped without a retry.
        dataValueObs.retry(3).subscribe(userDataValue -> {
            if (userDataValue.isSuccess()) {
                LoginUserVo data = userDataValue.getData();
                // A null user id becomes an empty string before the bean copy.
                if (data.getUserId() == null) {
                    data.setUserId("");
                }

                // The copied profile lacks the login-side data, so customer login, house list,
                // current house and password are carried over from the input before saving.
                LoginUserExtVo loginUserEx = Beans.createBean(data, LoginUserExtVo.class);
                loginUserEx.setCustLoginVo(loginUserExtVo.getCustLoginVo());
                loginUserEx.setUserHouseList(loginUserExtVo.getUserHouseList());
                loginUserEx.setUserHouseVo(loginUserExtVo.getUserHouseVo());
                loginUserEx.setPasswd(loginUserExtVo.getPasswd());

                // isHasProperty and getOpenPwd read this saved user info next, so it is stored
                // before updateProjectTitle runs.
                PreferencesProvider.setUserInfo(loginUserEx);
                PreferencesLoader.getAppPreferences().put("OPEN_ID", loginUserEx.getOpenId());

                // 更新当前项目
                updateProjectTitle();
            }
        }, Throwable::printStackTrace);
    }

    private void getOpenPwd() {
        LoginProviderImpl loginProvider = new LoginProviderImpl();
        LoginUserExtVo userInfo = PreferencesProvider.getUserInfo();
        // Without a current house no request is made.
        if (userInfo.getUserHouseVo() != null) {
            // The house fields are captured in final locals. The callback then saves the password
            // with the project it was requested for, even if the stored user info changes while
            // the request is in flight.
            final String projectId = userInfo.getUserHouseVo().getProjectId();
            final String builds = userInfo.getUserHouseVo().getHouseNum();
            final String houseId = userInfo.getUserHouseVo().getId();
            final String type = userInfo.getUserHouseVo().getType();
            final String projectName = userInfo.getUserHouseVo().getProjectName();

            loginProvider.getGuardPassword(projectId, builds, houseId, type).subscribe(userDataValue -> {
                if (userDataValue.isSuccess()) {
                    // Both the success flag and a code equal to DataValue.SUCCESS are required
                    // before saving. The data is stored through its toString form.
                    if (DataValue.SUCCESS.equals(userDataValue.getCode())) {
                        Log.d(TAG, "getOpenPwd: " + projectName);
                        String pwd = userDataValue.getData().toString();
                        PreferencesProvider.setOpenDoorPwd(new OpenDoorPwd(projectId, projectName, pwd));
                    }
                }
            }, err -> err.printStackTrace());
        }

    }

    private void getBluetoolthPwd() {
        LoginUserExtVo userInfo = PreferencesProvider.getUserInfo();
        String custGlobalId = userInfo.getCustLoginVo().getGlobalId();
        LoginProviderImpl loginProvider = new LoginProviderImpl();
        if (custGlobalId != null) {
            GetBuletoothPwdRo getBuletoothPwdRo = new GetBuletoothPwdRo();
            getBuletoothPwdRo.setCustGlobalId(custGlobalId);
            // The request runs on the io scheduler, and the result is handled on the main thread.
            loginProvider.getBuletoothPwd(getBuletoothPwdRo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(listValue -> {
                        // An empty list leaves the previously saved door-password map in place,
                        // and only a non-empty list replaces it.
                        if (listValue.getDataList().size() > 0) {
                            saveBluetoolthPwd(listValue.getDataList());
                        }
                    }, err -> err.printStackTrace());
        }
    }

    private void saveBluetoolthPwd(List<DevicePasswordVo> devicePasswordVos) {
        // The old map is removed first, so a device absent from the new list keeps no earlier
        // password.
        PreferencesProvider.remove("DOORPWD_MAP");
        DoorPwdMap pwdMap = new DoorPwdMap();
        for (int i = 0; i < devicePasswordVos.size(); i++) {
            String sn = devicePasswordVos.get(i).getDeviceSn();
            String pwd = devicePasswordVos.get(i).getPassword();
            pwdMap.put(sn, pwd);
        }
        PreferencesProvider.setDoorPwdMap(pwdMap);
    }

    // 是否已认证
    private boolean isHasProperty() {
        // The loop scans the whole module list without stopping early. Any entry equal to property
        // makes the result true, and a missing customer login gives false.
        LoginUserExtVo loginUserExtVo = PreferencesProvider.getUserInfo();
        boolean isHasProperty = false;
        if (loginUserExtVo.getCustLoginVo() != null) {
            List<String> authModules = loginUserExtVo.getCustLoginVo().getAuthModules();
            for (int i = 0; i < authModules.size(); i++) {
                if (authModules.get(i).equals("property")) {
                    isHasProperty = true;
                }
            }
        }

        return isHasProperty;
    }

    /**
     * @param tabs
     * @param tag         菜单选项标记
     * @param title       菜单选项名称，也用于查找图标
     * @param yueFragment Fragment
     */
    private void addTab(List<CustomTabEntity> tabs, String tag, String title, BaseWebViewFragment yueFragment) {
        // Icons are found by title, not tag. A title missing from the maps, such as OPENDOOR,
        // yields null icon ids.
        TabInfo info = new TabInfo(tag, title, mIconSelectIds.get(title), mIconUnselectIds.get(title), yueFragment);
        tabs.add(info);
    }

    // 更新clientId
    private void updateClientId() {
        LoginUserExtVo loginUserExtVo = PreferencesProvider.getUserInfo();
        // Nothing is sent without a customer login. The mobile number serves as the user identity
        // in the request.
        if (loginUserExtVo.getCustLoginVo() != null) {
            String userid = loginUserExtVo.getCustLoginVo().getMobile();
            String clientId = PushManager.getInstance().getClientid(contract.getActivityContext());
            if (userid != null && clientId != null) {
                UpdateClientIdRo params = new UpdateClientIdRo();
                params.setMobile(userid);
                params.setClientId(clientId);
                // The channel is the literal 1, and the app and OEM codes come from string
                // resources, so all three are fixed per build.
                params.setChannel("1");
                params.setAppCode(contract.getActivityContext().getResources().getString(R.string.app_appcode));
                params.setOemCode(contract.getActivityContext().getResources().getString(R.string.app_oemcode));

                // Only this upload goes through the injected provider.
                Observable<DataValue<String>> observable = provider.updateClientId(params);

                observable.subscribe(dataValue -> {

                    if (dataValue.isSuccess()) {
                        Log.d(TAG, "updateClientId success");
                    } else {
                        Log.e(TAG, "updateClientId success " + dataValue.getDesc());
                    }
                }, throwable -> throwable.printStackTrace());
            } else {
                Log.e("", "userid == null or clientId == null");
            }
        }
    }

    @Override
    public List<TabInfo> getTabInfo() {
        // Returns a new list on each call. Before onCreate has built the tabs, tabList is null and
        // the result is empty.
        return entityToInfo(tabList);
    }

    /**
     * Copies the given infos into a new entity list. The input list itself is not changed.
     */
    private ArrayList<CustomTabEntity> infoToEntity(List<TabInfo> tabInfos) {
        ArrayList<CustomTabEntity> entities = new ArrayList<>();
        entities.addAll(tabInfos);
        return entities;
    }

    private ArrayList<TabInfo> entityToInfo(List<CustomTabEntity> entities) {
        ArrayList<TabInfo> infos = new ArrayList<>();
        if (entities != null) {
            for (CustomTabEntity entity : entities) {
                // The cast holds because addTab is the only code that fills tabList, and it adds
                // only TabInfo objects.
                infos.add((TabInfo) entity);
            }
        }


        return infos;
    }

    @Override
    public void refreshTabFragments() {
        // Builds fresh fragments and pushes both the adapter list and the tab list to the contract
        // again.
        initTabFragments();
    }
}
