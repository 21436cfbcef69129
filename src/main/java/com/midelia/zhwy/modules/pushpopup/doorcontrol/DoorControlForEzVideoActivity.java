/*
 * Shows a door-call screen that streams a door camera's live video and lets the viewer open the
 * door, talk, take snapshots or record. onCreate reads the call type, device serial and
 * DoorMsgBean from the intent. Type 1 builds a manager screen with a three-action grid and loads
 * owner, resident and staff data from the server. Type 2 builds a user screen with refuse, open,
 * talk, snapshot and record buttons. In both cases, once the SurfaceView's surface exists, a token
 * is taken from the cache or the network, the camera is probed, and playback and then voice talk
 * are started through the shared EZVideoHelper. onStart, onStop and onDestroy then restart, pause
 * and stop that playback.
 */
package com.midelia.zhwy.modules.pushpopup.doorcontrol;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selrorel.lib.core.LoveBus;
import com.selrorel.lib.restapi.vo.basiccommon.CustLoginVo;
import com.selrorel.lib.restapi.vo.core.DataListValue;
import com.selrorel.lib.restapi.vo.core.DataValue;
import com.selrorel.lib.restapi.vo.core.ReturnValue;
import com.selrorel.lib.restapi.vo.property.ProprietorSingleHouseVo;
import com.selrorel.lib.restapi.vo.property.ResidentVo;
import com.selrorel.lib.restapi.vo.work.StaffArchiveVo;
import com.midelia.lib.bell.event.OpenDoorActionHandlerEvent;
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

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import zhwy.midelia.com.apppermission.AndPermission;
import zhwy.midelia.com.apppermission.Permission;
import zhwy.midelia.com.apppermission.PermissionListener;
import zhwy.midelia.com.apppermission.Rationale;
import zhwy.midelia.com.apppermission.RationaleListener;

/**
 * @Description:门禁开发视频控制
 */

public class DoorControlForEzVideoActivity extends BaseActivity {
    /**
     * Log tag passed to every LogUtils call in this class.
     */
    private static final String TAG = DoorControlForEzVideoActivity.class.getSimpleName();
    private BackTitleBar mBackTitleBar;
    private RecyclerView mRecyclerViewTab;
    private RecyclerView mRecyclerViewList;
    private TextView mTvProjectName;
    private TextView mTvOwnerName;
    private TextView mTvOwnerPhone;

    /**
     * Filled in asynchronously by getStaffId in manager mode and null until the server answers;
     * saveAdministratorOpenDoorRecord sends nothing while it is empty.
     */
    private String staffId;
    // for user
    private ImageButton ibtRefuseddoor;
    private ImageButton ibtOpendoor;
    private ToggleButton ibtSpeak;
    private ImageButton ibtPictures;
    private ToggleButton ibtVideo;
    private SurfaceView surfaceView;
    /**
     * Assigned only in the surfaceCreated callback; startVideo hands this holder to the helper, so
     * playback is only started after the surface exists.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Serial read from the "DEVICESN" extra; used only as the device argument of the administrator
     * open-door record.
     */
    private String devicesn;
    /**
     * Created in onCreate and shared by the button listeners, the surface callback and the
     * lifecycle methods; it stays null only when onCreate finishes early for a missing intent.
     */
    private EZVideoHelper ezVideoHelper;
    /**
     * 1 selects the manager layout and 2 the user layout; any other value, including the default
     * 0, sets no content view and builds neither set of controls.
     */
    private int callingObjectType;
    /**
     * Source of the camera serial, camera id, guard device id, project id and house number used by
     * every network and door action on this screen.
     */
    private DoorMsgBean bean;
    /**
     * Passed to AndPermission with the microphone request and compared again in the rationale
     * callback so that only this request shows the dialog.
     */
    private static final int REQUEST_CODE_PERMISSION_MULTI = 1001;

    @Override
    protected IBaseActivityPresenter providePresenter() {
        return new BasePresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent there is no call to show, so the screen closes before any view or helper
        // is created; the lifecycle methods below null-check the helper for this case.
        if (intent == null) {
            finish();
            return;
        }
        callingObjectType = intent.getIntExtra("CALLING_OBJECT_TYPE", 0);
        devicesn = intent.getStringExtra("DEVICESN");
        bean = (DoorMsgBean) intent.getSerializableExtra("DOORMSGBEAN");
        // Created before either layout is built because the listeners and the surface callback set
        // up next all call into it.
        ezVideoHelper = new EZVideoHelper();
        switch (callingObjectType) {
            case 1:
                setContentView(R.layout.doorcontrol_surface_for_manager_activity);
                // 管理员页面
                initManagerView();
                break;
            case 2:
                // 视频查看
                setContentView(R.layout.doorcontrol_surface_phase_activity);
                // 用户页面
                initUserView();
                break;
            default:
                break;
        }
        // Must run after setContentView because it looks up R.id.surface_view in whichever layout
        // was chosen.
        initVideoView();
    }

    /**
     * Wires the five controls of the user layout; every action reads the camera serial or guard
     * device id from bean.
     */
    private void initUserView() {
        mBackTitleBar = findViewById(R.id.backTitleBar);
        ibtRefuseddoor = findViewById(R.id.ibt_refuseddoor);
        ibtOpendoor = findViewById(R.id.ibt_opendoor);
        ibtSpeak = findViewById(R.id.ibt_speak);
        ibtPictures = findViewById(R.id.ibt_picturesr);
        ibtVideo = findViewById(R.id.ibt_video);
        // 点击拒绝开门
        ibtRefuseddoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing only closes the screen; onDestroy then stops the video.
                finish();
            }
        });
        // 点击开门
        ibtOpendoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishes the open-door event with the guard device id, an empty second argument
                // and the camera serial; unlike the manager "开门" action, no open-door record is
                // saved here.
                LoveBus.getLovelySeat().post(new OpenDoorActionHandlerEvent(bean.getGuardDeviceId(), "", bean.getCamerasn()));
            }
        });
        // 监听麦克风开启
        ibtSpeak.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is inverted before it reaches the helper: checking the toggle calls
                // speak(false), unchecking it calls speak(true).
                if (AndPermission.hasPermission(DoorControlForEzVideoActivity.this, Permission.MICROPHONE)) {
                    toggleMicro(!isChecked);
                } else {
                    // 申请权限。
                    AndPermission.with(DoorControlForEzVideoActivity.this)
                            .requestCode(REQUEST_CODE_PERMISSION_MULTI)
                            .permission(Permission.MICROPHONE)
                            .callback(permissionListener)
                            // rationale作用是：用户拒绝一次权限，再次申请时先征求用户同意，再打开授权对话框，避免用户勾选不再提示。
                            .rationale(new RationaleListener() {
                                @Override
                                public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                                    // Only the request started here shows the rationale dialog;
                                    // other request codes are ignored.
                                    if (requestCode == REQUEST_CODE_PERMISSION_MULTI) {
                                        if (DoorControlForEzVideoActivity.this != null) {
                                            AndPermission.rationaleDialog(DoorControlForEzVideoActivity.this, rationale).show();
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
        // 监听图片
        ibtPictures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ezVideoHelper != null) {
                    // The name holds the day (yyyy-MM-dd) and the capture time in milliseconds, so
                    // each capture from one camera gets its own path <camerasn>_<day>_<millis>.jpg.
                    String fileName = formatter1.format(new Date());
                    // The snapshot folder is <base>/Snapshot/<today from TimeUtils>/<yyyy-MM-dd>/,
                    // so the formatted day appears both as a folder and inside the file name.
                    File dir = getSaveFileDir("Snapshot", fileName);
                    String file = dir.getAbsolutePath() + File.separator + bean.getCamerasn() + "_" + fileName + "_" + System.currentTimeMillis() + ".jpg";
                    // The helper writes the current frame to the full path built above.
                    ezVideoHelper.capturePicture(file);
                }

            }
        });
        // 监听本地录像按钮
        ibtVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (ezVideoHelper != null) {
                    if (isChecked) {
                        // Recordings go to <base>/Record/<today>/ under a fixed sub-folder, named
                        // <camerasn>_<current date-time>.mp4.
                        File dir = getSaveFileDir("Record", "门禁摄像头录像");
                        String videoName = TimeUtils.getNowDateTime();
                        String path = dir.getAbsolutePath() + "/" + bean.getCamerasn() + "_" + videoName + ".mp4";
                        // If recording cannot start, unchecking the toggle fires this listener
                        // again with isChecked false, so stopLocalRecord runs and the button
                        // returns to off.
                        if (!ezVideoHelper.startLocalRecordWithFile(path)) {
                            ibtVideo.setChecked(false);
                        }

                    } else {
                        ezVideoHelper.stopLocalRecord();
                    }
                }

            }
        });
    }

    private String getFilePath() {
        // Uses external storage only when it is mounted and its root exists; otherwise the app's
        // internal files directory. Both end in "/SelrorelCamaras/".
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        String file_dir;
        if (sdCardExist && Environment.getExternalStorageDirectory().exists()){
            file_dir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/SelrorelCamaras/";
        }else{
            file_dir = getApplicationContext().getFilesDir().getAbsolutePath() + "/SelrorelCamaras/";
        }
        return file_dir;
    }

    /**
     * Builds <getFilePath()>/<rootName>/<TimeUtils.getNowDate()>/<soureName> and creates any
     * missing level. getFilePath already ends in "/", so the string contains "//", which
     * java.io.File collapses to one separator.
     */
    private File getSaveFileDir(String rootName, String soureName) {
        File file = new File(getFilePath() + "/" + rootName + "/");
        File file1;
        file1 = new File(file.getAbsolutePath() + "/" + TimeUtils.getNowDate() + "/");
        File file2 = new File(file1.getAbsolutePath() + "/" + soureName);
        // Levels are created outside-in; the first uses mkdirs so any missing parents of the base
        // folder are created too, and the rest need one mkdir each.
        if (!file.exists()) {
            try {
                // The boolean results of mkdirs and mkdir are not checked and a SecurityException
                // is dropped, so callers receive the intended path whether or not it was created.
                file.mkdirs();
            } catch (SecurityException e) {

            }
        }
        if (!file1.exists()) {
            try {
                file1.mkdir();
            } catch (SecurityException e) {

            }
        }
        if (!file2.exists()) {
            try {
                file2.mkdir();
            } catch (SecurityException e) {

            }
        }
        // Returns the innermost folder; callers append their own file names to it.
        return file2;
    }

    // 权限申请回调。
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            toggleMicro(!ibtSpeak.isChecked());
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasPermission(DoorControlForEzVideoActivity.this, Permission.MICROPHONE)) {
                toggleMicro(!ibtSpeak.isChecked());
            }
        }
    };


    /**
     * Single entry point to the helper's speak call, used by both the user toggle and the manager
     * "语音" grid item.
     */
    private void toggleMicro(boolean enable) {
        ezVideoHelper.speak(enable);
    }

    private void initVideoView() {
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        // This local holder shadows the field; the field is assigned only when the surface is
        // actually created.
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Stored so that startVideo, reached later through asynchronous token and probe
                // callbacks, can pass the same holder to the helper.
                DoorControlForEzVideoActivity.this.surfaceHolder = holder;
                // Video setup starts only once a drawing surface exists; it runs again whenever
                // the surface is recreated.
                onSurfaceCreated(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
    }

    private void onSurfaceCreated(SurfaceHolder holder) {
        //检查token时效
        boolean timeOut = ezVideoHelper.checkTokenIsTimeOut();
        if (timeOut) {
            getEzTokenForNet();
        } else {
            EZVideoHelper.EzToken token = EZVideoHelper.getLocalEzToken();
            initEzVideo(token.token, token.validateCode);
        }
    }

    private void getEzTokenForNet() {
        // Network path; on success it joins the same initEzVideo call as the cached path.
        ezVideoHelper.getToken(bean.getCameraId(), new EZVideoHelper.TokenCallback() {
            @Override
            public void onSuccess(String token, String validateCode) {
                initEzVideo(token, validateCode);
            }

            @Override
            public void onFailed(Throwable e) {
                LogUtils.d(TAG, "getEzTokenForNet_onFailed: " + e);
                // On failure the message is only shown, with no retry, so the video stays blank.
                ToastUtil.show(e.getMessage());
            }
        });
    }

    /**
     * Sets the token, then probes the camera by serial. Only deviceConnect continues to
     * startVideo; the no-network, offline and error callbacks just show a message.
     */
    private void initEzVideo(String token, String validateCode) {
        ezVideoHelper.setAccessToken(token);
        ToastUtil.show("初始化播放");
        ezVideoHelper.probeDeviceInfo(bean.getCamerasn(), new EZVideoHelper.EzVideoCallback() {
            @Override
            public void deviceConnect() {
                // The speak toggle exists only in the user layout, so it is hidden only there when
                // the camera reports no talk support.
                if (callingObjectType == 2) {
                    if (!ezVideoHelper.isSupportTalk()) {
                        ibtSpeak.setVisibility(View.INVISIBLE);
                    }
                }
                // The validate code passed into initEzVideo is forwarded so the helper can use it
                // when starting the stream.
                startVideo(validateCode);
            }

            @Override
            public void deviceNoNet(String msg) {
                LogUtils.d(TAG, "deviceNoNet: " + msg);
                ToastUtil.show(msg);
            }

            @Override
            public void deviceUnOnline(String msg) {
                LogUtils.d(TAG, "deviceUnOnline: " + msg);
                ToastUtil.show(msg);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(e.getMessage());
            }
        });

    }

    /**
     * Instance field initialised when the activity is built, so it is ready before any snapshot
     * click; it is used only from that click handler on the main thread.
     */
    private DateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");

    private void startVideo(String validateCode) {
        // Uses the holder stored by surfaceCreated as the render target.
        ezVideoHelper.startVideo(surfaceHolder, validateCode, new EZVideoHelper.EzRealPlayCallback() {
            @Override
            public void onSuccess() {
                LogUtils.d(TAG, "播放成功");
                // Voice talk is started as soon as playback succeeds, so talking does not wait for
                // the microphone controls.
                ezVideoHelper.startVoiceTalk();
            }

            @Override
            public void onFailed(int errorCode) {
                // Playback failure is only logged; the screen shows no message for it.
                LogUtils.d(TAG, "onFailed: " + errorCode);
            }
        });
    }

    /**
     * Builds the manager screen: a grid of three actions plus owner and resident details loaded
     * from the server.
     */
    private void initManagerView() {
        mBackTitleBar = findViewById(R.id.backTitleBar);
        mRecyclerViewTab = findViewById(R.id.recyclerview_tab);
        mRecyclerViewList = findViewById(R.id.recyclerview_list);
        mTvProjectName = findViewById(R.id.tv_project_name);
        mTvOwnerName = findViewById(R.id.tv_name);
        mTvOwnerPhone = findViewById(R.id.tv_phone);
        // 1、初始化数据
        List<SquareGridBean> mDatas = new ArrayList<>();
        mDatas.add(new SquareGridBean().setText("忽略")
                .setNomalGridBg(R.color.doorcontrol_squregrid_nomalGridBg)
                .setPressGridBg(R.color.doorcontrol_squregrid_pressGridBg)
                .setNomalIcon(R.drawable.doorcontrol_ignore_nomal)
                .setPressIcon(R.drawable.doorcontrol_ignore_press)
                .setNomalTextColor(R.color.doorcontrol_squregrid_nomalTextColor)
                .setPressTextColor(R.color.doorcontrol_squregrid_pressTextColor)
                .setPress(false));

        mDatas.add(new SquareGridBean().setText("开门")
                .setNomalGridBg(R.color.doorcontrol_squregrid_nomalGridBg)
                .setPressGridBg(R.color.doorcontrol_squregrid_pressGridBg)
                .setNomalIcon(R.drawable.doorcontrol_opendoor_nomal)
                .setPressIcon(R.drawable.doorcontrol_opendoor_press)
                .setNomalTextColor(R.color.doorcontrol_squregrid_nomalTextColor)
                .setPressTextColor(R.color.doorcontrol_squregrid_pressTextColor)
                .setPress(false));

        mDatas.add(new SquareGridBean().setText("语音")
                .setNomalGridBg(R.color.doorcontrol_squregrid_nomalGridBg)
                .setPressGridBg(R.color.doorcontrol_squregrid_pressGridBg)
                .setNomalIcon(R.drawable.doorcontrol_voice_nomal)
                .setPressIcon(R.drawable.doorcontrol_voice_press)
                .setNomalTextColor(R.color.doorcontrol_squregrid_nomalTextColor)
                .setPressTextColor(R.color.doorcontrol_squregrid_pressTextColor)
                .setPress(false));
        // 2、设置适配器
        SquareGridAdapter myAdapter = new SquareGridAdapter(this, mDatas);
        myAdapter.setOnItemStateChangeListener(new SquareGridAdapter.OnItemStateChangeListener() {
            @Override
            public void onItemStateChange(View view, SquareGridBean squareGridBean, int position) {
                LogUtils.e(TAG, squareGridBean.getText() + ";位置：" + position);
                // Dispatches on the item's text; any text not listed falls through to default and
                // does nothing.
                switch (squareGridBean.getText()) {
                    case "忽略":
                        finish();
                        break;
                    case "开门":
                        // Same door event as the user screen, followed by a server record of the
                        // administrator's opening.
                        LoveBus.getLovelySeat().post(new OpenDoorActionHandlerEvent(bean.getGuardDeviceId(), "", bean.getCamerasn()));
                        saveAdministratorOpenDoorRecord();
                        break;
                    case "语音":
                        // Passes the inverse of the item's press flag, the same inversion used by
                        // the user speak toggle.
                        toggleMicro(!squareGridBean.isPress());
                        break;
                    default:
                        break;
                }
            }
        });
        // Three columns, so the three actions fill exactly one row.
        mRecyclerViewTab.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerViewTab.addItemDecoration(new DividerGridItemDecoration(this));
        mRecyclerViewTab.setAdapter(myAdapter);

        // The three requests run at the same time; if the door is opened before the staff lookup
        // answers, staffId is still null and no record is saved.
        getStaffId();
        getProprietor();
        getResidentList();
    }

    private void getStaffId() {
        CustLoginVo custLoginVo = PreferencesProvider.getUserInfo().getCustLoginVo();
        if (custLoginVo != null) {
            // Looks up the staff archive by the logged-in user's global id on the io scheduler and
            // delivers the result on the main thread.
            SelrorelFactory.getWorkhSingleton()
                    .findByCustGlobalId(custLoginVo.getGlobalId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DataValue<StaffArchiveVo>>() {
                        @Override
                        public void call(DataValue<StaffArchiveVo> staffArchiveVoDataValue) {
                            // staffId is set only for a successful reply with data; errors are
                            // ignored, leaving it null.
                            if (staffArchiveVoDataValue.isSuccess()) {
                                StaffArchiveVo staffArchiveVo = staffArchiveVoDataValue.getData();
                                if (staffArchiveVo != null) {
                                    staffId = staffArchiveVo.getStaffId();
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        }
    }

    // 获取业主信息
    private void getProprietor() {
        // Without a bean there is no project or house to query, so the owner fields keep their
        // layout values.
        if (bean != null) {
            String projectId = bean.getProjectId();
            String houseNum = bean.getHouseNum();

            SelrorelFactory.getPropertySingleton()
                    .getProprietor(projectId, houseNum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DataValue<ProprietorSingleHouseVo>>() {
                        @Override
                        public void call(DataValue<ProprietorSingleHouseVo> proprietorSingleHouseVoDataValue) {
                            if (proprietorSingleHouseVoDataValue.isSuccess()) {
                                ProprietorSingleHouseVo vo = proprietorSingleHouseVoDataValue.getData();
                                if (vo != null) {
                                    mTvOwnerName.setText("业主：" + vo.getName());
                                    // The project name and house number are joined with no
                                    // separator.
                                    mTvProjectName.setText(vo.getProjectName() + vo.getHouseNum());
                                    mTvOwnerPhone.setText(vo.getPhone());
                                }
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

    // 获取住户列表
    private void getResidentList() {
        if (bean != null) {
            String projectId = bean.getProjectId();
            String houseNum = bean.getHouseNum();

            SelrorelFactory.getPropertySingleton()
                    .getResidentList(projectId, houseNum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DataListValue<ResidentVo>>() {
                        @Override
                        public void call(DataListValue<ResidentVo> residentVoDataListValue) {
                            // The list view gets its layout manager and adapter only on a
                            // successful reply, so on failure it stays empty.
                            if (residentVoDataListValue.isSuccess()) {
                                List<DoorControlUserBean> datas = new ArrayList<>();
                                List<ResidentVo> list = residentVoDataListValue.getDataList();
                                // Each resident is reduced to name and mobile number for
                                // DoorControlUserListAdapter.
                                for (int i = 0; i < list.size(); i++) {
                                    DoorControlUserBean data = new DoorControlUserBean();
                                    data.setName(list.get(i).getName());
                                    data.setPhone(list.get(i).getMobile());
                                    datas.add(data);
                                }
                                mRecyclerViewList.setLayoutManager(new LinearLayoutManager(DoorControlForEzVideoActivity.this));
                                DoorControlUserListAdapter adapter = new DoorControlUserListAdapter(DoorControlForEzVideoActivity.this, datas);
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

    // 保存接口
    private void saveAdministratorOpenDoorRecord() {

        // No record is sent while staffId is null or empty, e.g. when the staff lookup has not
        // answered yet or failed.
        if (!TextUtils.isEmpty(staffId)) {
            // The open time is the current clock formatted by TimeUtils.longToString.
            String opentime = TimeUtils.longToString(System.currentTimeMillis());

            SelrorelFactory.getPropertySingleton()
                    .saveAdministratorOpenDoorRecord(devicesn, staffId, opentime)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ReturnValue>() {
                        @Override
                        public void call(ReturnValue returnValue) {
                            // A null or unsuccessful reply is only logged; nothing is retried or
                            // shown.
                            if (returnValue == null || !returnValue.isSuccess()) {
                                LogUtils.e(TAG, "saveAdministratorOpenDoorRecord unsuccessful");
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            LogUtils.e(TAG, "saveAdministratorOpenDoorRecord error: " + throwable);
                        }
                    });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null check covers the early finish in onCreate, where no helper was created.
        if (ezVideoHelper != null) {
            // Pairs with pause in onStop so that leaving the screen and returning resumes
            // playback.
            ezVideoHelper.restartVideo();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (ezVideoHelper != null) {
            ezVideoHelper.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ezVideoHelper != null) {
            // Stops the stream when the activity is destroyed, including after refuse or ignore
            // call finish.
            ezVideoHelper.stopVideo();
        }
    }
}
