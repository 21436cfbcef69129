/*
 * Shows a door-intercom call screen that places an outgoing SIP video call through Linphone to the
 * door device named in the launching intent, and lets the user open the lock, mute or unmute the
 * microphone, or hang up. onCreate picks one of two layouts from the CALLING_OBJECT_TYPE extra: 1
 * is the administrator grid with owner and resident lists, 2 is the plain user buttons. It then
 * either calls onServiceReady at once or starts LinphoneService with a polling thread that calls
 * it later. onServiceReady shows the video fragment and, one second later, registers the core
 * listener and dials. Lock opening is a JSON text message sent over a Linphone chat room to the
 * same SIP address, and the listener turns the device's reply into a toast. onDestroy stops the
 * thread, clears pending handler work, hangs up, removes the listener and stops the service.
 */
package com.midelia.zhwy.modules.pushpopup.doorcontrol;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selrorel.lib.restapi.vo.basiccommon.CustLoginVo;
import com.selrorel.lib.restapi.vo.core.DataListValue;
import com.selrorel.lib.restapi.vo.core.DataValue;
import com.selrorel.lib.restapi.vo.core.ReturnValue;
import com.selrorel.lib.restapi.vo.property.ProprietorSingleHouseVo;
import com.selrorel.lib.restapi.vo.property.ResidentVo;
import com.selrorel.lib.restapi.vo.work.StaffArchiveVo;
import com.midelia.zhwy.SelrorelFactory;
import com.midelia.zhwy.R;
import com.midelia.zhwy.common.squaregrid.adapter.SquareGridAdapter;
import com.midelia.zhwy.common.squaregrid.bean.SquareGridBean;
import com.midelia.zhwy.common.squaregrid.itemdecoration.DividerGridItemDecoration;
import com.midelia.zhwy.common.util.LogUtils;
import com.midelia.zhwy.common.util.TimeUtils;
import com.midelia.zhwy.common.util.ToastUtil;
import com.midelia.zhwy.common.widget.BackTitleBar;
import com.midelia.zhwy.modules.common.mvp.BaseActivity;
import com.midelia.zhwy.modules.common.mvp.presenter.BasePresenterImpl;
import com.midelia.zhwy.modules.common.mvp.presenter.IBaseActivityPresenter;
import com.midelia.zhwy.modules.pushpopup.doorcontrol.adapter.DoorControlUserListAdapter;
import com.midelia.zhwy.modules.pushpopup.doorcontrol.bean.DoorControlUserBean;
import com.midelia.zhwy.util.PreferencesProvider;
import com.midelia.zhwy.vo.DoorMsgBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.BluetoothManager;
import org.linphone.CallVideoFragment;
import org.linphone.LinphoneManager;
import org.linphone.LinphonePreferences;
import org.linphone.LinphoneService;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneChatRoom;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.core.Reason;
import org.linphone.mediastream.Log;
import org.linphone.mediastream.Version;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import zhwy.midelia.com.apppermission.AndPermission;
import zhwy.midelia.com.apppermission.Permission;
import zhwy.midelia.com.apppermission.PermissionListener;
import zhwy.midelia.com.apppermission.Rationale;
import zhwy.midelia.com.apppermission.RationaleListener;

/**
 * 门控画面
 * 包含呼叫用户和呼叫管理员的门控画面
 */
public class DoorControlTwoPhaseActivity extends BaseActivity {

    public static final String TAG = DoorControlTwoPhaseActivity.class.getSimpleName();
    FrameLayout fragmentContainer;
    ImageButton ibtRefuseddoor;
    ImageButton ibtOpendoor;
    /**
     * Bound only by initUserView, so in the administrator layout these three stay null. That is
     * why openVideo touches ibtSpeak only when callingObjectType is 2.
     */
    ToggleButton ibtSpeak;

    /**
     * Created lazily by the first sendTextMessage call through initChatRoom, then reused for every
     * later open-lock command during this activity's life.
     */
    private LinphoneChatRoom chatRoom;
    /**
     * Built in onCreate from the DEV_UID extra. It is the target of the open-lock chat messages;
     * callOutgoing builds its own dial string from sipId with the same host.
     */
    private String sipUri;

    /**
     * Created in onCreate on the main thread, so everything posted to it runs on the UI thread.
     * That includes the delayed dial and the readiness callback from ServiceWaitThread.
     */
    private Handler mHandler;
    private DoorControlTwoPhaseActivity mActivity;
    private BackTitleBar mBackTitleBar;
    private RecyclerView mRecyclerViewTab;
    private RecyclerView mRecyclerViewList;
    private TextView mTvProjectName;
    private TextView mTvOwnerName;
    private TextView mTvOwnerPhone;
    /**
     * Non-null only while the wait thread is polling. The thread clears the field itself once it
     * has posted its callback.
     */
    private ServiceWaitThread mThread;
    /**
     * Set first in onDestroy. The runnable posted by ServiceWaitThread checks it, so a service
     * that becomes ready after the screen closed does not sync the account or dial.
     */
    private boolean destroyed;
    /**
     * Created and registered by setLinphoneCoreListener, and removed from the core in onDestroy.
     * It stays null if the activity is destroyed before the one-second delayed dial has run.
     */
    private LinphoneCoreListenerBase mLinphoneCoreListener;
    private CallVideoFragment videoCallFragment;
    /**
     * 1 selects the administrator layout and 2 the user layout. It defaults to 0 when the extra is
     * absent, and any value other than 1 or 2 sets no content view.
     */
    private int callingObjectType;
    /**
     * Device serial from the DEVICESN extra. It is sent with the administrator open-door record.
     */
    private String devicesn;
    /**
     * Supplies the project id and house number for the owner and resident lookups. Both lookups
     * are skipped when the extra is missing.
     */
    private DoorMsgBean bean;
    /**
     * User part of the door device's SIP address, taken from DEV_UID. It is used both in sipUri
     * and in the dial string of callOutgoing.
     */
    private String sipId = "";
    /**
     * Filled asynchronously by getStaffId. Until it arrives, or if the lookup fails,
     * saveAdministratorOpenDoorRecord sends nothing.
     */
    private String staffId;

    @Override
    protected IBaseActivityPresenter providePresenter() {
        return new BasePresenterImpl();
    }

    @Override
    protected void onDestroy() {
        // Set before anything else so a readiness callback that the wait thread posts after
        // removeCallbacksAndMessages still sees the activity as finished.
        destroyed = true;
        // Copied to a local because ServiceWaitThread sets mThread to null from its own thread.
        ServiceWaitThread thread = mThread;
        if (thread != null) {
            // The interrupt wakes the thread from sleep, and it returns without posting anything.
            thread.interrupt();
        }
        if (mHandler != null) {
            // Drops the pending one-second dial and any queued readiness callback, so neither runs
            // against a finished activity.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Ends the call while the core still exists and before the listener is removed.
        hangUp();

        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            // Removing the listener means the core keeps no reference to this activity after it is
            // gone.
            lc.removeListener(mLinphoneCoreListener);
        }
        // Stops the service whether this activity started it or found it already running.
        stopService(new Intent(Intent.ACTION_MAIN).setClass(this, LinphoneService.class));
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            // Reads the caller type, device serial and door message first, because initManagerView
            // needs bean for its lookups.
            callingObjectType = intent.getIntExtra("CALLING_OBJECT_TYPE", 0);
            devicesn = intent.getStringExtra("DEVICESN");
            bean = (DoorMsgBean) intent.getSerializableExtra("DOORMSGBEAN");
            switch (callingObjectType) {
                case 1:
                    setContentView(R.layout.doorcontrol_two_phase_for_manager_activity);
                    initManagerView();
                    break;
                case 2:
                    setContentView(R.layout.doorcontrol_two_phase_activity);
                    initUserView();
                    break;
            }
            sipId = intent.getStringExtra("DEV_UID");
            // Builds the address used for chat commands as "sip:" plus the device id plus the
            // fixed host.
            sipUri = "sip:" + sipId + "@203.0.113.10";

            mHandler = new Handler();
            // This ready path does not call syncAccount; only the waiting path in
            // ServiceWaitThread syncs the account before calling onServiceReady.
            if (LinphoneService.isReady()) {
                onServiceReady();
            } else {
                startService(new Intent(Intent.ACTION_MAIN).setClass(this, LinphoneService.class));
                // Polls for readiness off the main thread and posts back to mHandler when the
                // service is up.
                mThread = new ServiceWaitThread();
                mThread.start();
            }
        }

    }

    protected void onServiceReady() {
        // Bluetooth setup runs only on API 11 and above.
        if (Version.sdkAboveOrEqual(Version.API11_HONEYCOMB_30)) {
            BluetoothManager.getInstance().initBluetooth();
        }

        // The video fragment is shown first. The listener is registered just before dialing, so
        // the call-state events of this call reach it. The 1000 ms delay is cancelled by onDestroy
        // if the screen closes first.
        showVideoView();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setLinphoneCoreListener();
                callOutgoing();
            }
        }, 1000);
    }

    /**
     * Keeps the single stored Linphone account in line with the requested username. On first
     * launch, video is enabled and incoming video requests are accepted automatically. With no
     * account stored, a new one is saved and first launch is marked done. With an account whose
     * username differs (stored "a", requested "b"), that account is deleted and replaced. A
     * matching or null stored username leaves everything as it is.
     */
    private void syncAccount(String username, String password, String domain) {
        LinphonePreferences mPrefs = LinphonePreferences.instance();
        if (mPrefs.isFirstLaunch()) {
            mPrefs.setAutomaticallyAcceptVideoRequests(true);
            mPrefs.enableVideo(true);
        }

        int nbAccounts = mPrefs.getAccountCount();
        if (nbAccounts > 0) {
            // Assume nbAccounts is always 1
            String nbUsername = mPrefs.getAccountUsername(0);
            if (nbUsername != null && !nbUsername.equals(username)) {
                // Only one account configurable for the moment
                mPrefs.deleteAccount(0);
                saveNewAccount(username, password, domain);
            }
        } else {
            saveNewAccount(username, password, domain);
            mPrefs.firstLaunchSuccessful();
        }
    }

    private void saveNewAccount(String username, String password, String domain) {
        // Builds a UDP account on the current core. If saving throws, the error is logged and no
        // account is added.
        LinphonePreferences.AccountBuilder builder =
                new LinphonePreferences.AccountBuilder(LinphoneManager.getLc())
                        .setUsername(username).setDomain(domain)
                        .setPassword(password)
                        .setTransport(LinphoneAddress.TransportType.LinphoneTransportUdp);
        try {
            builder.saveNewAccount();
        } catch (LinphoneCoreException e) {
            Log.e(e);
        }
    }

    /**
     * Binds the user-layout buttons. The refuse button hangs up and closes the screen. The open
     * button sends the openlock command. The speak toggle controls the microphone, with checked
     * meaning unmuted.
     */
    private void initUserView() {
        mBackTitleBar = (BackTitleBar) findViewById(R.id.backTitleBar);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragmentContainer);
        ibtRefuseddoor = (ImageButton) findViewById(R.id.ibt_refuseddoor);
        ibtOpendoor = (ImageButton) findViewById(R.id.ibt_opendoor);
        ibtSpeak = (ToggleButton) findViewById(R.id.ibt_speak);

        ibtRefuseddoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
                finish();
            }
        });

        ibtOpendoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device's JSON reply arrives through messageReceived, which shows success or
                // failure.
                sendTextMessage("{\"cmd\":\"openlock\"}", sipUri);
            }
        });

        ibtSpeak.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without microphone permission the toggle is not applied here. The request is
                // started instead, and permissionListener applies the toggle's current state once
                // it returns.
                if (AndPermission.hasPermission(mActivity, Permission.MICROPHONE)) {
                    // Checked means speaking, so the microphone is muted only when the toggle is
                    // off.
                    toggleMicro(!isChecked);
                } else {
                    AndPermission.with(mActivity)
                            .requestCode(REQUEST_CODE_PERMISSION_MULTI)
                            .permission(Permission.MICROPHONE)
                            .callback(permissionListener)
                            // rationale作用是：用户拒绝一次权限，再次申请时先征求用户同意，再打开授权对话框；这样避免用户勾选不再提示。
                            .rationale(new RationaleListener() {
                                @Override
                                public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                                    // The rationale dialog is shown only for the request this
                                    // activity made.
                                    if (REQUEST_CODE_PERMISSION_MULTI == requestCode) {
                                        if (mActivity != null) {
                                            AndPermission.rationaleDialog(mActivity, rationale).show();
                                        } else {
                                            ToastUtil.show("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！");
                                        }
                                    }
                                }
                            })
                            .start();
                }
            }
        });
    }

    /**
     * Binds the administrator layout, builds a three-cell action grid, and starts the staff, owner
     * and resident lookups.
     */
    private void initManagerView() {
        mBackTitleBar = (BackTitleBar) findViewById(R.id.backTitleBar);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragmentContainer);
        mRecyclerViewTab = (RecyclerView) findViewById(R.id.recyclerview_tab);
        mRecyclerViewList = (RecyclerView) findViewById(R.id.recyclerview_list);
        mTvProjectName = (TextView) findViewById(R.id.tv_project_name);
        mTvOwnerName = (TextView) findViewById(R.id.tv_name);
        mTvOwnerPhone = (TextView) findViewById(R.id.tv_phone);

        List<SquareGridBean> mDatas = new ArrayList<>();
        mDatas.add(new SquareGridBean().setText("忽略")
                .setNomalGridBg(R.color.doorcontrol_squregrid_nomalGridBg)// 单元格普通状态背景色
                .setPressGridBg(R.color.doorcontrol_squregrid_pressGridBg)//单元格按下状态背景色
                .setNomalIcon(R.drawable.doorcontrol_ignore_nomal)//单元格普通状态图标
                .setPressIcon(R.drawable.doorcontrol_ignore_press)//单元格按下状态图标
                .setNomalTextColor(R.color.doorcontrol_squregrid_nomalTextColor)//单元格普通状态文字颜色
                .setPressTextColor(R.color.doorcontrol_squregrid_pressTextColor)//单元格按下状态文字颜色
                .setPress(false));//单元格是否处于按下状态（可通过改变此值实现方格动态更改状态）
        mDatas.add(new SquareGridBean().setText("开门")
                .setNomalGridBg(R.color.doorcontrol_squregrid_nomalGridBg)// 单元格普通状态背景色
                .setPressGridBg(R.color.doorcontrol_squregrid_pressGridBg)//单元格按下状态背景色
                .setNomalIcon(R.drawable.doorcontrol_opendoor_nomal)//单元格普通状态图标
                .setPressIcon(R.drawable.doorcontrol_opendoor_press)//单元格按下状态图标
                .setNomalTextColor(R.color.doorcontrol_squregrid_nomalTextColor)//单元格普通状态文字颜色
                .setPressTextColor(R.color.doorcontrol_squregrid_pressTextColor)//单元格按下状态文字颜色
                .setPress(false));//单元格是否处于按下状态（可通过改变此值实现方格动态更改状态）
        mDatas.add(new SquareGridBean().setText("语音")
                .setNomalGridBg(R.color.doorcontrol_squregrid_nomalGridBg)// 单元格普通状态背景色
                .setPressGridBg(R.color.doorcontrol_squregrid_pressGridBg)//单元格按下状态背景色
                .setNomalIcon(R.drawable.doorcontrol_voice_nomal)//单元格普通状态图标
                .setPressIcon(R.drawable.doorcontrol_voice_press)//单元格按下状态图标
                .setNomalTextColor(R.color.doorcontrol_squregrid_nomalTextColor)//单元格普通状态文字颜色
                .setPressTextColor(R.color.doorcontrol_squregrid_pressTextColor)//单元格按下状态文字颜色
                .setPress(false));//单元格是否处于按下状态（可通过改变此值实现方格动态更改状态）
        SquareGridAdapter myAdapter = new SquareGridAdapter(this, mDatas);
        // Actions are chosen by cell text, so the switch labels must match the setText labels
        // above exactly. Renaming a label in only one place silently disables its action.
        myAdapter.setOnItemStateChangeListener(new SquareGridAdapter.OnItemStateChangeListener() {
            @Override
            public void onItemStateChange(View view, SquareGridBean bean, int position) {
                LogUtils.e(TAG, bean.getText() + ";位置：" + position);
                switch (bean.getText()) {
                    case "忽略":
                        hangUp();
                        finish();
                        break;
                    case "开门":
                        // Sends the openlock command and also records the opening. The record is
                        // sent only once staffId has arrived.
                        sendTextMessage("{\"cmd\":\"openlock\"}", sipUri);
                        saveAdministratorOpenDoorRecord();
                        break;
                    case "语音":
                        // The voice cell's pressed state means speaking: pressed unmutes the
                        // microphone and unpressed mutes it.
                        toggleMicro(bean.isPress() ? false : true);
                        break;
                }
            }
        });
        // Three columns put the three cells in a single row.
        mRecyclerViewTab.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerViewTab.addItemDecoration(new DividerGridItemDecoration(this));
        mRecyclerViewTab.setAdapter(myAdapter);

        // The three requests run concurrently, and their results reach the main thread in whatever
        // order they finish.
        getStaffId();
        getProprietor();
        getResidentList();
    }

    /**
     * Network errors are logged and staffId stays null. With no logged-in customer no request is
     * made.
     */
    private void getStaffId() {
        CustLoginVo custLoginVo = PreferencesProvider.getUserInfo().getCustLoginVo();
        if (custLoginVo != null) {
            // The response is delivered on the main thread. staffId is set only when the call
            // succeeds and carries a record.
            SelrorelFactory.getWorkhSingleton().findByCustGlobalId(custLoginVo.getGlobalId())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DataValue<StaffArchiveVo>>() {
                @Override
                public void call(DataValue<StaffArchiveVo> staffArchiveVoDataValue) {
                    if (staffArchiveVoDataValue.isSuccess()) {
                        StaffArchiveVo vo = staffArchiveVoDataValue.getData();
                        if (vo != null) {
                            staffId = vo.getStaffId();
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    LogUtils.e(TAG, "findByCustGlobalId error: " + throwable);
                }
            });
        }
    }

    private void getProprietor() {
        if (bean != null) {
            String projectId = bean.getProjectId();
            String houseNum = bean.getHouseNum();
            // Looks up the house owner for the project and house number of the door message. On
            // success with data, it fills the owner, project and phone views on the main thread.
            SelrorelFactory.getPropertySingleton().getProprietor(projectId, houseNum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DataValue<ProprietorSingleHouseVo>>() {
                        @Override
                        public void call(DataValue<ProprietorSingleHouseVo> dataValue) {
                            if (dataValue.isSuccess()) {
                                ProprietorSingleHouseVo data = dataValue.getData();
                                if (data != null) {
                                    mTvOwnerName.setText("业主：" + data.getName());
                                    // Project name and house number are joined with no separator,
                                    // e.g. "Garden" and "3-201" show as "Garden3-201".
                                    mTvProjectName.setText(data.getProjectName() + data.getHouseNum());
                                    mTvOwnerPhone.setText(data.getPhone());
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On error the views keep the text from the layout and no detail is
                            // logged.
                            LogUtils.e(TAG, "error");
                        }
                    });
        }
    }

    private void getResidentList() {
        if (bean != null) {
            String projectId = bean.getProjectId();
            String houseNum = bean.getHouseNum();
            // Fetches all residents of the same house and shows them in the list.
            SelrorelFactory.getPropertySingleton().getResidentList(projectId, houseNum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DataListValue<ResidentVo>>() {
                        @Override
                        public void call(DataListValue<ResidentVo> listValue) {
                            if (listValue.isSuccess()) {
                                List<DoorControlUserBean> userBeans = new ArrayList<>();
                                List<ResidentVo> data = listValue.getDataList();
                                // Each resident becomes a list row holding its name and its mobile
                                // number as the phone. The loop's local bean shadows the
                                // door-message field.
                                for (int i = 0; i < data.size(); i++) {
                                    DoorControlUserBean bean = new DoorControlUserBean();
                                    bean.setName(data.get(i).getName());
                                    bean.setPhone(data.get(i).getMobile());
                                    userBeans.add(bean);
                                }
                                // The layout manager and adapter are installed only after a
                                // successful response, so the list stays empty on failure.
                                mRecyclerViewList.setLayoutManager(new LinearLayoutManager(mActivity));
                                DoorControlUserListAdapter adapter = new DoorControlUserListAdapter(mActivity, userBeans);
                                mRecyclerViewList.setAdapter(adapter);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            LogUtils.e(TAG, "error");
                        }
                    });
        }
    }

    /**
     * 管理员远程开锁后保存开门记录
     */
    private void saveAdministratorOpenDoorRecord() {
        // The response is discarded and any error is logged.
        if (!TextUtils.isEmpty(staffId)) {
            // The timestamp is taken at the moment of the click and sent with the device serial
            // and staff id.
            String curTime = TimeUtils.longToString(System.currentTimeMillis());
            SelrorelFactory.getPropertySingleton().saveAdministratorOpenDoorRecord(devicesn, staffId, curTime)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ReturnValue>() {
                @Override
                public void call(ReturnValue returnValue) {

                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    LogUtils.e(TAG, "saveAdministratorOpenDoorRecord error: " + throwable);
                }
            });
        }
    }

    /**
     * Request code shared by the permission request and the rationale callback so the callback can
     * recognise its own request.
     */
    private static final int REQUEST_CODE_PERMISSION_MULTI = 101;
    /**
     * Applies the toggle's current state after the permission flow ends, with checked unmuting the
     * microphone. A failure whose microphone permission was granted anyway is treated as success.
     * A real denial opens the settings dialog instead.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            toggleMicro(ibtSpeak.isChecked() ? false : true);
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (AndPermission.hasPermission(mActivity, Permission.MICROPHONE)) {
                toggleMicro(ibtSpeak.isChecked() ? false : true);
            } else {
                toDoSetting();
            }
        }
    };

    /**
     * Offers to open the system settings after a denial. Cancel only dismisses the dialog. Without
     * an activity, a toast shows the same message.
     */
    private void toDoSetting() {
        if (mActivity != null) {
            AndPermission.defaultSettingDialog(mActivity)
                    .setTitle("权限申请失败")
                    .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("好，去设置").show();
        } else
            ToastUtil.show("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！");
    }

    public void setLinphoneCoreListener() {
        // The listener handles two kinds of core events. Incoming chat messages are read as
        // replies to openlock, and call-state changes start video or report call errors.
        mLinphoneCoreListener = new LinphoneCoreListenerBase() {
            @Override
            public void messageReceived(LinphoneCore lc, LinphoneChatRoom cr,
                                        LinphoneChatMessage message) {
                android.util.Log.e("traces", "messageReceived: ");
                cr.markAsRead();
                // Marks the room read and parses the newest message in its history as JSON.
                // "result":"ok" shows success. Any other value, a missing "result" key or non-JSON
                // text shows failure, because getString throws JSONException for a missing key.
                String text = cr.getHistory(1)[0].getText();
                try {
                    JSONObject json = new JSONObject(text);
                    if (json.getString("result").equals("ok")) {
                        ToastUtil.show("开门成功！");
                    } else {
                        ToastUtil.show("开门失败！");
                    }
                } catch (JSONException e) {
                    ToastUtil.show("开门失败！");
                    e.printStackTrace();
                }
            }

            @Override
            public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
                Log.e("traces", "callState: " + state.toString());
                // These states need no handling. StreamsRunning turns on video, Error reports a
                // reason, and every other state, such as End or Released, is ignored.
                if (state == LinphoneCall.State.OutgoingInit
                        || state == LinphoneCall.State.OutgoingProgress
                        || state == LinphoneCall.State.Connected
                        || state == LinphoneCall.State.IncomingReceived
                        || state == LinphoneCall.State.Paused
                        || state == LinphoneCall.State.PausedByRemote
                        || state == LinphoneCall.State.Pausing
                        || state == LinphoneCall.State.Resuming) {
                    // nothing to do for these states
                } else if (state == LinphoneCall.State.StreamsRunning) {
                    openVideo(true);
                }else if (state == LinphoneCall.State.Error){
                    // Picks the toast text from the error reason: declined, not found,
                    // incompatible media, busy, or unknown for the rest. No toast is shown when
                    // message is null.
                    if (message != null && call.getErrorInfo().getReason() == Reason.Declined) {
                        ToastUtil.show(R.string.error_call_declined);
                    }else if (message != null && call.getErrorInfo().getReason() == Reason.NotFound) {
                        ToastUtil.show(R.string.error_user_not_found);
                    }else if (message != null && call.getErrorInfo().getReason() == Reason.Media) {
                        ToastUtil.show(R.string.error_incompatible_media);
                    }else if (message != null && call.getErrorInfo().getReason() == Reason.Busy) {
                        ToastUtil.show(R.string.error_user_busy);
                    }else if (message != null) {
                        ToastUtil.show(R.string.error_unknown);
                    }

                }

            }
        };

        // If the core is already gone, the listener is stored but never registered, so this call
        // produces no events.
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.addListener(mLinphoneCoreListener);
        }
    }

    /**
     * 文本方式通信
     */
    public void sendTextMessage(String messageToSend, String sipUri) {

        // The network counts as unreachable when no core exists.
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        boolean isNetworkReachable = lc == null ? false : lc.isNetworkReachable();

        // The chat room is created once, on the first send, and reused afterwards.
        if (chatRoom == null && !TextUtils.isEmpty(sipUri)) {
            initChatRoom(sipUri);
        }
        // Sends only when the manager exists, the room exists, the text is non-empty and the
        // network is reachable. An unreachable network shows a toast, and the other failures are
        // silent.
        if (LinphoneManager.isInstanciated() && chatRoom != null
                && messageToSend != null && messageToSend.length() > 0 && isNetworkReachable) {
            LinphoneChatMessage message = chatRoom.createLinphoneChatMessage(messageToSend);
            chatRoom.sendChatMessage(message);
            message.setListener(LinphoneManager.getInstance());
        } else if (!isNetworkReachable) {
            ToastUtil.show("网络错误！");
        }
    }

    public void initChatRoom(String sipUri) {

        // Resolves the SIP URI into an address through the core. If interpretUrl throws, the
        // exception is printed and no chat room is created.
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        LinphoneAddress lAddress = null;
        boolean hasData = false;
        if (sipUri != null) {

            if (lc != null) {
                try {
                    lAddress = lc.interpretUrl(sipUri);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (hasData) {
                        chatRoom = lc.getChatRoom(lAddress);
                        chatRoom.markAsRead();
                    }
                }
            }
            // The room for the resolved address is fetched and marked read, so its history only
            // holds messages exchanged after this point.
            if (lAddress != null) {
                chatRoom = lc.getChatRoom(lAddress);
                chatRoom.markAsRead();
            }
        }
    }

    /**
     * true mutes and false unmutes. It does nothing when the core is gone.
     */
    private void toggleMicro(boolean isMicMuted) {
        android.util.Log.e("traces", "静音：" + isMicMuted);

        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.muteMic(isMicMuted);

        }
    }

    private void callOutgoing() {

        try {
            if (LinphoneManager.isInstanciated()) {
                // A pending incoming call is accepted instead of placing a new one. Otherwise the
                // door device is dialed at the fixed host.
                if (!LinphoneManager.getInstance().acceptCallIfIncomingPending()) {
                    String to = String.format("sip:%s@%s", sipId, "203.0.113.10");
                    LinphoneManager.getInstance().newOutgoingCall(to, sipId);
                    // The microphone starts muted, so the caller hears the door but is not heard
                    // until voice is enabled.
                    LinphoneManager.getLc().muteMic(true);
                }
            }

        } catch (LinphoneCoreException e) {
            // On a core exception, any call already started is terminated.
            if (LinphoneManager.isInstanciated()) {
                LinphoneManager.getInstance().terminateCall();
            }
        }
    }

    private void showVideoView() {
        // Audio goes to the speaker unless a Bluetooth headset is available.
        if (!BluetoothManager.getInstance().isBluetoothHeadsetAvailable()) {
            Log.w("Bluetooth not available, using speaker");

            if (LinphoneManager.isInstanciated()) {
                LinphoneManager.getInstance().routeAudioToSpeaker();
            }
        }
        videoCallFragment = new CallVideoFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, videoCallFragment);
        try {
            // commitAllowingStateLoss lets the fragment swap go through even after the activity's
            // state has been saved, and any other failure is only printed.
            transaction.commitAllowingStateLoss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void openVideo(boolean displayVideo) {
        // Called when media streams start. It returns quietly when there is no current call.
        LinphoneCall call = LinphoneManager.getLc().getCurrentCall();
        if (call == null) {
            return;
        }
        // Video is added only when the remote side has not enabled low bandwidth. Otherwise a
        // toast explains why there is no video.
        if (!call.getRemoteParams().isLowBandwidthEnabled()) {
            LinphoneManager.getInstance().addVideo();
            if (callingObjectType == 2) {
                // Only the user layout has the speak toggle.
                ibtSpeak.setEnabled(true);
            }

            // Shows the fragment again if it was never created or is not visible.
            if (videoCallFragment == null || !videoCallFragment.isVisible()) {
                showVideoView();
            }
        } else {
            ToastUtil.show(R.string.error_low_bandwidth);
        }
    }

    /**
     * Ends the current call if there is one, else an active conference, else all calls. It is
     * called from the ignore and refuse actions and from onDestroy, and does nothing without a
     * core.
     */
    private void hangUp() {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();

        if (lc != null) {
            LinphoneCall currentCall = lc.getCurrentCall();

            if (currentCall != null) {
                lc.terminateCall(currentCall);
            } else if (lc.isInConference()) {
                lc.terminateConference();
            } else {
                lc.terminateAllCalls();
            }
        }
    }

    /**
     * Polls LinphoneService.isReady() every 30 ms off the main thread, then posts to mHandler so
     * that account sync and onServiceReady run on the main thread. An interrupt ends the thread,
     * and onServiceReady is then never called.
     */
    private class ServiceWaitThread extends Thread {
        @Override
        public void run() {
            while (!LinphoneService.isReady()) {
                try {
                    sleep(30);
                } catch (InterruptedException e) {
                    return;
                }
            }
            // Posting moves the account sync and the call setup onto the main thread, where the
            // views and the core listener are used.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Stops here if onDestroy ran while the thread was still polling.
                    if (destroyed) {
                        return;
                    }
                    // The account is synced before onServiceReady, so it is in place before the
                    // delayed dial starts.
                    syncAccount("1001", "SIP_PASSWORD_PLACEHOLDER", "203.0.113.10");
                    onServiceReady();
                }
            });

            // Clearing the field marks that polling is over. onDestroy reads mThread into a local
            // first because this line runs on the background thread.
            mThread = null;
        }
    }
}
