/*
 * Receives bridge events raised by web pages in the app's WebView, through Otto @Subscribe
 * methods, and answers each one by opening native screens, calling backend APIs, reading device
 * state or caching data. Most handlers then reply to the page through the event's
 * CallBackFunction. Some state lives in instance fields and is used across events: the parked scan
 * callbacks, the check-in queue dialog views and the main-thread Handler. So a scan started
 * through one instance must be answered by that same instance. Retrofit-style calls subscribe on
 * the RxJava io scheduler and observe on the main thread, while OkHttp form posts send their
 * toasts back through mainHandler.
 */
package com.midelia.zhwy.modules.webapi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.clj.fastble.BleManager;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.selrorel.lib.bdlocation.BdLocationHelper;
import com.selrorel.lib.core.LoveBus;
import com.selrorel.lib.restapi.vo.basiccommon.FamilyMemberVo;
import com.selrorel.lib.restapi.vo.core.BaseValue;
import com.selrorel.lib.restapi.vo.core.DataValue;
import com.selrorel.lib.restapi.vo.core.ReturnValue;
import com.selrorel.lib.restapi.vo.property.PrivilegeDeviceVo;
import com.selrorel.lib.restapi.vo.property.UserHouseVo;
import com.selrorel.lib.webapi.event.ActionBridgeHandlerEvent;
import com.selrorel.lib.webapi.event.ActionNativeBridgeHandlerEvent;
import com.selrorel.lib.webapi.event.BackgroundFamilyBindingEvent;
import com.selrorel.lib.webapi.event.BindingPhoneEvent;
import com.selrorel.lib.webapi.event.BindingWechatEvent;
import com.selrorel.lib.webapi.event.ChoiceTabbarTagEvent;
import com.selrorel.lib.webapi.event.CopyDoorPwdEvent;
import com.selrorel.lib.webapi.event.CurrentFamilyBridgeHandlerEvent;
import com.selrorel.lib.webapi.event.CurrentFamilyListBridgeHandlerEvent;
import com.selrorel.lib.webapi.event.DialBridgeHandlerEvent;
import com.selrorel.lib.webapi.event.GetAppInfoBridgeHandlerEvent;
import com.selrorel.lib.webapi.event.GetBleMsgEvent;
import com.selrorel.lib.webapi.event.GetDeviceBridgeHandlerEvent;
import com.selrorel.lib.webapi.event.GetIbeaconInfoEvent;
import com.selrorel.lib.webapi.event.GetLocationEvent;
import com.selrorel.lib.webapi.event.GetMobileIdEvent;
import com.selrorel.lib.webapi.event.GetOffLineCacheBridgeHandlerEvent;
import com.selrorel.lib.webapi.event.GetOpenDoorPwdBridgeHandlerEvent;
import com.selrorel.lib.webapi.event.GoBloodSugarHandlerEvent;
import com.selrorel.lib.webapi.event.GoBluetoothPairHandlerEvent;
import com.selrorel.lib.webapi.event.GoCholestenoneHandlerEvent;
import com.selrorel.lib.webapi.event.GoHistoricalTrajectoryHandlerEvent;
import com.selrorel.lib.webapi.event.GoRemoteVideoHandlerEvent;
import com.selrorel.lib.webapi.event.GoUricAcidHandlerEvent;
import com.selrorel.lib.webapi.event.HomeFurnishingControlBridgeHandlerEvent;
import com.selrorel.lib.webapi.event.HomeSceneControlBridgeHandlerEvent;
import com.selrorel.lib.webapi.event.JumpHistoryHandleEvent;
import com.selrorel.lib.webapi.event.LeaveMessageHandlerEvent;
import com.selrorel.lib.webapi.event.LoadingBridgeHandlerEvent;
import com.selrorel.lib.webapi.event.MediaRecordCeaseEvent;
import com.selrorel.lib.webapi.event.MediaRecordContinuePlayEvent;
import com.selrorel.lib.webapi.event.MediaRecordPlayCeaseEvent;
import com.selrorel.lib.webapi.event.MediaRecordRecordingEvent;
import com.selrorel.lib.webapi.event.MediaRecordStartEvent;
import com.selrorel.lib.webapi.event.MediaRecordStopPlayEvent;
import com.selrorel.lib.webapi.event.MediaRecordUpLoadEvent;
import com.selrorel.lib.webapi.event.MonitorDevEvent;
import com.selrorel.lib.webapi.event.PayActionBridgeHandlerEvent;
import com.selrorel.lib.webapi.event.PayParkingActionBridgeHandlerEvent;
import com.selrorel.lib.webapi.event.PayTenementBridgeHandlerEvent;
import com.selrorel.lib.webapi.event.RoomVideoHandlerEvent;
import com.selrorel.lib.webapi.event.ScanQRCodeBridgeHandlerEvent;
import com.selrorel.lib.webapi.event.SelectPhotoBridgeHandlerEvent;
import com.selrorel.lib.webapi.event.SendBleMsgEvent;
import com.selrorel.lib.webapi.event.SetCurrentFamilyEvent;
import com.selrorel.lib.webapi.event.SetOffLineCacheBridgeHandlerEvent;
import com.selrorel.lib.webapi.event.SetTabBadgeHandlerEvent;
import com.selrorel.lib.webapi.event.SetTitleBridgeHandlerEvent;
import com.selrorel.lib.webapi.event.ShareDoorPwdEvent;
import com.selrorel.lib.webapi.event.ToastBridgeHandlerEvent;
import com.selrorel.lib.webapi.event.UpdateOffLineStorageEvent;
import com.selrorel.lib.webapi.event.UploadPhotoBridgeHandlerEvent;
import com.selrorel.lib.webapi.vo.PayTenementVo;
import com.midelia.lib.bell.CameraDoorActivity;
import com.midelia.lib.bell.event.OpenDoorActionHandlerEvent;
import com.midelia.lib.bell.event.OpenDoorDetailHandlerEvent;
import com.midelia.speech.recognizer.RecognizerHelper;
import com.midelia.zhwy.LfActivityManager;
import com.midelia.zhwy.SelrorelFactory;
import com.midelia.zhwy.R;
import com.midelia.zhwy.common.util.AppPhoneUtils;
import com.midelia.zhwy.common.util.ApplicationUtils;
import com.midelia.zhwy.common.util.FlexiblePermissionHelper;
import com.midelia.zhwy.common.util.LogUtils;
import com.midelia.zhwy.common.util.PermissionUtils;
import com.midelia.zhwy.common.util.ToastUtil;
import com.midelia.zhwy.constant.ApiKey;
import com.midelia.zhwy.data.impl.LoginProviderImpl;
import com.midelia.zhwy.data.ro.JumpPushPopupDetailsBean;
import com.midelia.zhwy.data.ro.MobileInfoBean;
import com.midelia.zhwy.data.ro.RptVoiceMessageRo;
import com.midelia.zhwy.event.ChoiceTabEvent;
import com.midelia.zhwy.event.JumpPushPopupDetailsFilterEvent;
import com.midelia.zhwy.event.QrCodeResultEvent;
import com.midelia.zhwy.event.SetTabBadgeEvent;
import com.midelia.zhwy.modules.clife.CLifeHomeActivity;
import com.midelia.zhwy.modules.common.CommonWebActivity;
import com.midelia.zhwy.modules.common.mvp.contract.IBaseContract;
import com.midelia.zhwy.modules.config.gatewayconfig.GateWayConfigOneActivity;
import com.midelia.zhwy.modules.config.wificonfig.SocketConfigWiFiOneAct;
import com.midelia.zhwy.modules.control.homerealestate.HomeRealEstateActivity;
import com.midelia.zhwy.modules.control.utils.IntranetControlHelper;
import com.midelia.zhwy.modules.feedback.FeedbackActivity;
import com.midelia.zhwy.modules.healthmanagement.BlueTemperatureActivity;
import com.midelia.zhwy.modules.healthmanagement.DeviceBLESearchAcitivity;
import com.midelia.zhwy.modules.healthmanagement.TripletAnalyzerActivity;
import com.midelia.zhwy.modules.morningcall.MorningCallIndexActivity;
import com.midelia.zhwy.modules.other.ProjectNameChangeActivity;
import com.midelia.zhwy.modules.pushpopup.notification.GSWLNotifcationActivity;
import com.midelia.zhwy.modules.pushpopup.notification.LianYaNotificationActivity;
import com.midelia.zhwy.modules.pushpopup.notification.MingShiNotifcationActivity;
import com.midelia.zhwy.modules.pushpopup.notification.NotificationActivity;
import com.midelia.zhwy.modules.pushpopup.notification.SKDNotificationActivity;
import com.midelia.zhwy.modules.qrcode.FamilyQRcodeActivity;
import com.midelia.zhwy.modules.qrcode.QrCodeActivity;
import com.midelia.zhwy.modules.remotevideo.RemoteVideoAlbumActivity;
import com.midelia.zhwy.modules.setting.finger.SettingActivity;
import com.midelia.zhwy.modules.setting.finger.ShowPhoneActivity;
import com.midelia.zhwy.modules.setting.gs.GsSettingActivity;
import com.midelia.zhwy.modules.speech.handler.SpeechControlContextHandler;
import com.midelia.zhwy.modules.videomonitor.ez.EzOpenCameraActivity;
import com.midelia.zhwy.modules.videomonitor.ez.LocalResourcesActivity;
import com.midelia.zhwy.modules.videomonitor.yzy.YzyMainActivity;
import com.midelia.zhwy.modules.viomi.ViomiActivity;
import com.midelia.zhwy.mvp.VideoIntercomByJkActivity;
import com.midelia.zhwy.mvp.VoiceMessageActivity;
import com.midelia.zhwy.mvp.WalkingTrackActivity;
import com.midelia.zhwy.util.Androids;
import com.midelia.zhwy.util.BLog;
import com.midelia.zhwy.util.Beans;
import com.midelia.zhwy.util.CameraPermissionHelper;
import com.midelia.zhwy.util.DeviceCmdHelper;
import com.midelia.zhwy.util.FileUtils;
import com.midelia.zhwy.util.LiteBleHelper;
import com.midelia.zhwy.util.NetworkUtils;
import com.midelia.zhwy.util.PreferencesProvider;
import com.midelia.zhwy.util.SpUtils;
import com.midelia.zhwy.util.multimedia.MediaManager;
import com.midelia.zhwy.util.multimedia.RecordType;
import com.midelia.zhwy.util.multimedia.bean.StopRecordBean;
import com.midelia.zhwy.util.multimedia.bean.UploadRecordBean;
import com.midelia.zhwy.vo.BleMsgBean;
import com.midelia.zhwy.vo.GetOffLineVo;
import com.midelia.zhwy.vo.IbeaconBean;
import com.midelia.zhwy.vo.LocationBean;
import com.midelia.zhwy.vo.LoginUserExtVo;
import com.midelia.zhwy.vo.MediaRecordUpLoadBean;
import com.midelia.zhwy.vo.O2OPayBean;
import com.midelia.zhwy.vo.O2OPayBean2;
import com.midelia.zhwy.vo.OpenDoorPwd;
import com.midelia.zhwy.vo.PayParkingBean;
import com.midelia.zhwy.vo.RemoteVediovo;
import com.midelia.zhwy.vo.SetOffLineVo;
import com.midelia.zhwy.vo.UrlHeadvo;
import com.pingplusplus.android.Pingpp;
import com.squareup.otto.Subscribe;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import zhwy.midelia.com.apppermission.AndPermission;
import zhwy.midelia.com.apppermission.PermissionListener;
import zhwy.midelia.com.apppermission.Rationale;
import zhwy.midelia.com.apppermission.RationaleListener;
import zhwy.midelia.com.lianyalib.LianYaApi.LianYaConnectWifiActivity;
import zhwy.midelia.com.lianyalib.LianYaApi.LianYaMoviesActivity;
import zhwy.midelia.com.lianyalib.LianYaApi.LianYaTvLiveActivity;

public class CommonEventHandler {
    private static final String TAG = "CommonEventHandler";
    /**
     * Holds the instance that getCommonEventHandler returns; it starts null and is filled on the
     * first call.
     */
    private static CommonEventHandler commonEventHandler;

    public CommonEventHandler() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards. The
     * constructor is public, so an object made with new does not share this instance's
     * scan-callback map or dialog views.
     */
    public static CommonEventHandler getCommonEventHandler() {
        if (commonEventHandler == null) {
            commonEventHandler = new CommonEventHandler();
        }
        return commonEventHandler;
    }

    /**
     * 跳转页面
     *
     * @param event
     */
    @Subscribe
    public void onActionBridgeHandlerEvent(ActionBridgeHandlerEvent event) {
        // Opens a web page for the bridge. With no special type it starts CommonWebActivity
        // directly. Otherwise it picks a notification screen by the OEM code string resource, and
        // either reuses an existing one or starts a new one with the url, title and type extras.
        Intent intent = new Intent();
        String specialType = event.getSpecialType();
        if (!TextUtils.isEmpty(specialType)) {
            // The OEM code resource selects the notification activity class; any code other than
            // the four listed resolves to NotificationActivity.
            switch (ApplicationUtils.getString(R.string.app_oemcode)){
                case "shunkangda":
                    intent.setClass(event.getBridgeWebView().getContext(), SKDNotificationActivity.class);
                    break;
                case "lianya":
                    intent.setClass(event.getBridgeWebView().getContext(), LianYaNotificationActivity.class);
                    break;
                case "gswl":
                    intent.setClass(event.getBridgeWebView().getContext(), GSWLNotifcationActivity.class);
                    break;
                case "mingshi":
                    intent.setClass(event.getBridgeWebView().getContext(), MingShiNotifcationActivity.class);
                    break;
                default:
                    intent.setClass(event.getBridgeWebView().getContext(), NotificationActivity.class);
                    break;
            }
            // If an activity of the chosen class already exists, no new activity is started. The
            // URL is posted on the bus as a JumpPushPopupDetailsFilterEvent instead, and the title
            // and type are not passed along on that path.
            if (ApplicationUtils.mApplicationUtils.isActivityExist(intent.getComponent().getClassName())) {
                JumpPushPopupDetailsBean jumpPushPopupDetailsBean = new JumpPushPopupDetailsBean();
                jumpPushPopupDetailsBean.setUrl(event.getUrl());
                LoveBus.getLovelySeat().post(new JumpPushPopupDetailsFilterEvent(jumpPushPopupDetailsBean));
            } else {
                intent.putExtra("url", event.getUrl());
                intent.putExtra("title", event.getTitle());
                intent.putExtra("type", event.getType());
                event.getBridgeWebView().getContext().startActivity(intent);
            }

        } else {
            // An empty or null special type always leads to the generic web container with the
            // same three extras.
            intent.setClass(event.getBridgeWebView().getContext(), CommonWebActivity.class);
            intent.putExtra("url", event.getUrl());
            intent.putExtra("title", event.getTitle());
            intent.putExtra("type", event.getType());
            event.getBridgeWebView().getContext().startActivity(intent);
        }

    }

    /**
     * native界面跳转
     *
     * @param event
     */
    @Subscribe
    public void onActionBridgeHandlerEvent(ActionNativeBridgeHandlerEvent event) {
        // Dispatches on the view code sent by the page, and each recognised code opens one native
        // screen. An unknown code does nothing, and this handler sends no reply in any case.
        if ("changePhoneNum".equals(event.getViewCode())) {
            Intent intent = new Intent(event.getBridgeWebView().getContext(), ShowPhoneActivity.class);
            event.getBridgeWebView().getContext().startActivity(intent);
        } else if ("choseVillage".equals(event.getViewCode())) {
            Intent intent = new Intent(event.getBridgeWebView().getContext(), ProjectNameChangeActivity.class);
            event.getBridgeWebView().getContext().startActivity(new Intent(intent));
        } else if ("goRemotePhotoRecord".equals(event.getViewCode())) {
            Intent intent = new Intent(event.getBridgeWebView().getContext(), RemoteVideoAlbumActivity.class);
            // Photo records and video records open the same album activity, with ShowType 1 for
            // photos and 2 for videos.
            intent.putExtra("ShowType", 1);
            event.getBridgeWebView().getContext().startActivity(intent);
        } else if ("goRemoteVideoRecord".equals(event.getViewCode())) {
            Intent intent = new Intent(event.getBridgeWebView().getContext(), RemoteVideoAlbumActivity.class);
            intent.putExtra("ShowType", 2);
            event.getBridgeWebView().getContext().startActivity(intent);
        } else if ("goMoriningCall".equals(event.getViewCode())) {
            Intent intent = new Intent(event.getBridgeWebView().getContext(), MorningCallIndexActivity.class);
            event.getBridgeWebView().getContext().startActivity(intent);
        } else if ("wifiConfiguration".equals(event.getViewCode())) {
            Intent intent = new Intent(event.getBridgeWebView().getContext(), SocketConfigWiFiOneAct.class);
            event.getBridgeWebView().getContext().startActivity(intent);
        } else if ("gatewayConfig".equals(event.getViewCode())) {
            Intent intent = new Intent(event.getBridgeWebView().getContext(), GateWayConfigOneActivity.class);
            event.getBridgeWebView().getContext().startActivity(intent);
        } else if ("property_setting".equals(event.getViewCode())) {
            if ("gswl".equals("skd")) {
                Intent intent = new Intent(event.getBridgeWebView().getContext(), GsSettingActivity.class);
                event.getBridgeWebView().getContext().startActivity(new Intent(intent));
            } else {
                Intent intent = new Intent(event.getBridgeWebView().getContext(), SettingActivity.class);
                event.getBridgeWebView().getContext().startActivity(new Intent(intent));
            }
        } else if ("goFeedback".equals(event.getViewCode())) {
            Intent intent = new Intent(event.getBridgeWebView().getContext(), FeedbackActivity.class);
            event.getBridgeWebView().getContext().startActivity(new Intent(intent));
        } else if ("lianYaWifi".equals(event.getViewCode())) {
            Intent intent = new Intent(event.getBridgeWebView().getContext(), LianYaConnectWifiActivity.class);
            event.getBridgeWebView().getContext().startActivity(new Intent(intent));
        } else if ("lianYaTvShow".equals(event.getViewCode())) {
            Intent intent = new Intent(event.getBridgeWebView().getContext(), LianYaTvLiveActivity.class);
            event.getBridgeWebView().getContext().startActivity(new Intent(intent));
        } else if ("lianYaFilmShow".equals(event.getViewCode())) {
            Intent intent = new Intent(event.getBridgeWebView().getContext(), LianYaMoviesActivity.class);
            event.getBridgeWebView().getContext().startActivity(new Intent(intent));
        } else if ("goCLife".equals(event.getViewCode())) {
            Intent intent = new Intent(event.getBridgeWebView().getContext(), CLifeHomeActivity.class);
            event.getBridgeWebView().getContext().startActivity(new Intent(intent));
        } else if ("cloudRice".equals(event.getViewCode())) {
            // The cloudRice code goes through entryViomiView rather than building the intent
            // inline.
            entryViomiView(event.getBridgeWebView().getContext());
        } else if ("bluetoothThermometer".equals(event.getViewCode())) {
            // When Bluetooth is off, the handler only asks BleManager to enable it and does not
            // open the thermometer screen. The page has to send the request again once Bluetooth
            // is on.
            BleManager bleManager = new BleManager(event.getBridgeWebView().getContext());
            if (bleManager.isBlueEnable()) {
                Intent intent = new Intent();
                intent.setClass(event.getBridgeWebView().getContext(), BlueTemperatureActivity.class);
                event.getBridgeWebView().getContext().startActivity(intent);
            } else {
                bleManager.enableBluetooth();
            }
        }
    }

    /**
     * 照片选择器
     *
     * @param event
     */
    @Subscribe
    public void onSelectPhotoBridgeHandlerEvent(SelectPhotoBridgeHandlerEvent event) {
        // Hands the request to the image picker activity along with the JS function name, count,
        // edit flag and size. The fourth argument is 2 when count is at most one and 1 otherwise,
        // so count 1 gives 2 and count 3 gives 1. The context is cast to Activity, so the WebView
        // must be hosted in an Activity.
        WebApiImageSelectorActivity.start((Activity) event.getBridgeWebView().getContext(), event.getFuunctionName(), event.getCount(), event.getCount() <= 1 ? 2 : 1, true, false, event.getEdit(), event.getWidth(), event.getHeight());
    }

    /**
     * 上传图片
     *
     * @param event
     */
    @Subscribe
    public void onUploadPhotoBridgeHandlerEvent(UploadPhotoBridgeHandlerEvent event) {
        // Builds one request body per accepted image before any upload starts. This loop,
        // including compression, runs on the thread that delivered the event, not on the io
        // scheduler.
        List<RequestBody> list = new ArrayList<>();
        for (String imgUrl : event.getImgUrls()) {
            // Strips the custom scheme prefix to get a file path; a URL without the prefix is used
            // unchanged as a path. The canonical-path check that follows resolves '..' and
            // symlinks. Its trailing separator stops a sibling folder such as cache2 from matching
            // cache.
            File file = new File(imgUrl.replace("liefengimg://photo/", ""));
            File compressedFile;
            try {
                // only the pictures that the picker copied into the cache folder are uploaded
                if (!file.getCanonicalPath().startsWith(event.getBridgeWebView().getContext().getCacheDir().getCanonicalPath() + File.separator)) {
                    continue;
                }
            } catch (IOException e) {
                continue;
            }
            // If compression throws IOException, the original file is uploaded instead, so a
            // compression error does not drop the image. Files that fail the path check, or cannot
            // be canonicalized, are skipped without any message.
            try {
                compressedFile = new Compressor(event.getBridgeWebView().getContext()).compressToFile(file);
            } catch (IOException e) {
                compressedFile = file;
            }
            RequestBody imageBody = RequestBody.create(MediaType.parse("image/**"), compressedFile);
            list.add(imageBody);
        }
        // Splits the list into single bodies and uploads each through uploadFileToOss, merging the
        // results with flatMap. The page callback fires once, either after the last upload
        // completes or on the first failure. An empty list completes at once and replies with an
        // empty string.
        Observable.just(list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<List<RequestBody>, Observable<RequestBody>>() {
                    @Override
                    public Observable<RequestBody> call(List<RequestBody> requestBodies) {
                        return Observable.from(requestBodies);
                    }
                })
                .flatMap(new Func1<RequestBody, Observable<DataValue<String>>>() {
                    @Override
                    public Observable<DataValue<String>> call(RequestBody requestBody) {
                        return SelrorelFactory.getCommonSingleton().uploadFileToOss(requestBody);
                    }
                })
                .subscribe(new Observer<DataValue<String>>() {
                    // Collects the uploaded URLs as 'url,' pieces. The buffer belongs to this
                    // observer, so each upload request builds its own.
                    StringBuffer buf = new StringBuffer();

                    @Override
                    public void onCompleted() {
                        // Drops the final comma. After two uploads returning u1 and u2 the buffer
                        // holds 'u1,u2,', and the page receives 'u1,u2'.
                        if (buf.length() > 0 && buf.lastIndexOf(",") == buf.length() - 1) {
                            buf.deleteCharAt(buf.length() - 1);
                        }

                        event.getFunction().onCallBack(buf.toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.show("图片上传失败，请重试！");
                        LogUtils.e(TAG, "update error error! e==" + e);
                        // Any failed upload replies with an empty string and discards the URLs
                        // already collected. The page therefore receives either every URL or
                        // nothing.
                        event.getFunction().onCallBack("");
                    }

                    @Override
                    public void onNext(DataValue<String> stringDataValue) {
                        if (stringDataValue.isSuccess()) {
                            buf.append(stringDataValue.getData()).append(",");
                        } else {
                            // Throwing inside onNext turns a server-side failure into a stream
                            // error. RxJava's safe subscriber then routes it to onError, which
                            // shows the toast and sends the empty reply.
                            throw new RuntimeException(stringDataValue.getDesc());
                        }
                    }
                });
    }

    /**
     * 扫码
     *
     * @param event
     */
    @Subscribe
    public void onScanQRCodeBridgeHandlerEvent(ScanQRCodeBridgeHandlerEvent event) {
        // Starts the scanner activity. When the page supplied a callback, it is parked in
        // fucntionMap under its hashCode, and that key is passed as the 'event' extra.
        // onQrCodeResultEvent can then find the callback again from the result's event hash code.
        Intent intent = new Intent(event.getBridgeWebView().getContext(), QrCodeActivity.class);
        if (event.getFunction() != null) {
            fucntionMap.put(event.getFunction().hashCode(), event.getFunction());
            intent.putExtra("event", event.getFunction().hashCode());
        }
        event.getBridgeWebView().getContext().startActivity(intent);

    }

    /**
     * Pending scan callbacks, keyed by CallBackFunction.hashCode. Two callbacks with equal hash
     * codes overwrite each other. An entry is removed only when a QrCodeResultEvent with a
     * non-null URL carries its key.
     */
    private Map<Integer, CallBackFunction> fucntionMap = new HashMap<>();

    /**
     * Bound to the main looper, so toasts raised inside the OkHttp callbacks of
     * onQrCodeResultEvent run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static boolean isTrustedHost(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // A URL with no host, such as a relative path or 'smsto:', returns false before any host
        // comparison.
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        // Lower-casing with Locale.ROOT makes the suffix test independent of the device language.
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("app.example") || host.endsWith(".app.example")
                || host.equalsIgnoreCase(Uri.parse(SelrorelFactory.getBaseUrl()).getHost());
    }

    /**
     * Builds a fresh check-in queue dialog on each call and stores its views in the fields below,
     * which the caller fills right afterwards. It inflates views, so it must run on the main
     * thread. It assumes the current activity is an AppCompatActivity; otherwise the cast throws
     * ClassCastException.
     */
    private void initdialog() {
        AppCompatActivity currentActivity = (AppCompatActivity) LfActivityManager.getInstance().getCurrentActivity();
        layout = LayoutInflater.from(currentActivity).inflate(R.layout.dialog_layout2, null);
        tv_sequence = (TextView) layout.findViewById(R.id.tv_sequence);
        pdhText = (TextView) layout.findViewById(R.id.pdhText);
        yjText = (TextView) layout.findViewById(R.id.yjText);
        img_delete = (ImageView) layout.findViewById(R.id.img_delete);
        // The close icon's listener is the way to dismiss this dialog, because
        // setCancelable(false) below blocks the back key and touches outside the dialog.
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(currentActivity, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(false);

        Window dialogWindow = dialog.getWindow();
        WindowManager m = currentActivity.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // For example, a display 1080 pixels wide gives (int)(1080 * 0.95) = 1026 pixels of dialog
        // width.
        p.width = (int) (d.getWidth() * 0.95); // 宽度设置为屏幕的0.95
        p.alpha = 0.9f; // 设置本身透明度
        dialogWindow.setAttributes(p);
    }

    /**
     * These are the views of the dialog most recently built by initdialog. They are replaced on
     * every call, so only the newest dialog can be reached through them.
     */
    private TextView tv_sequence;
    private TextView pdhText;
    private TextView yjText;
    private Dialog dialog;
    private View layout;
    private ImageView img_delete;

    /**
     * 扫码返回
     *
     * @param event
     */
    @Subscribe
    public void onQrCodeResultEvent(QrCodeResultEvent event) {
        // A result without a URL is ignored. With a URL, a parked page callback takes priority and
        // receives the text. Otherwise the URL is classified as a web page to open, an
        // unrecognised code, or an API endpoint that receives the user's household data.
        if (event.getUrl() != null) {
            // remove both fetches and clears the parked callback. A second result with the same
            // hash code therefore finds nothing and falls through to URL handling.
            CallBackFunction scanFunction = fucntionMap.remove(event.getEventHashCode());
            if (scanFunction != null) {
                // JSONObject.quote wraps the text in quotes and escapes characters such as quotes
                // and backslashes, so the reply is valid JSON of the form {"result":"<text>"} for
                // any scanned content.
                scanFunction.onCallBack("{\"result\":" + JSONObject.quote(event.getUrl()) + "}");
            } else {
                String url = event.getUrl();
                if ((url.indexOf("zhwy-hybrid") > 0 || url.contains("app.example") && url.contains("http") && !url.contains("api")) && isTrustedHost(url)) {
                    AppCompatActivity currentActivity = (AppCompatActivity) LfActivityManager.getInstance().getCurrentActivity();
                    Intent intent = new Intent(currentActivity, CommonWebActivity.class);
                    intent.putExtra("url", event.getUrl());
                    intent.putExtra("title", "");
                    currentActivity.startActivity(intent);
                } else {
                    // Anything rejected above that lacks 'api' is reported as an unreadable code.
                    // This includes page-like URLs whose host failed isTrustedHost.
                    if (!event.getUrl().contains("api")) {
                        ToastUtil.showLong("二维码不可识别");
                    } else {
                        // The API branch needs logged-in household data. Without a CustLoginVo it
                        // only logs and returns, and the user sees nothing.
                        LoginUserExtVo info = PreferencesProvider.getUserInfo();
                        if (info.getCustLoginVo() == null) {
                            LogUtils.e(TAG, "property user info is null");
                            return;
                        }
                        for (String s1 : info.getCustLoginVo().getAuthModules()) {
                            if (s1.equals("property")) {
                            }
                        }
                        // All six identifiers are required for the form post. If any is null, the
                        // user sees a no-permission toast and nothing is sent.
                        if (info.getId() == null ||
                                info.getHouseholdType() == null ||
                                info.getUserId() == null ||
                                info.getGlobalId() == null ||
                                info.getProjectId() == null ||
                                info.getHouseId() == null) {
                            ToastUtil.showLong("您没有权限，请申请开通相应权限！");
                            return;
                        }
                        Map<String, String> params = new HashMap<>();
                        params.put("householderId", info.getId());
                        params.put("householdType", info.getHouseholdType());
                        params.put("userId", info.getUserId());
                        params.put("custGlobalId", info.getGlobalId());
                        params.put("projectId", info.getProjectId());
                        params.put("houseId", info.getHouseId());
                        // Check-in queue codes are posted to the scanned URL as it is, and on
                        // success the queue position is queried and shown in the dialog. Other API
                        // codes are posted from their first 'http' onward and only produce a
                        // success or error toast.
                        if (url.contains("CheckinQueue")) {
                            if (!isTrustedHost(url)) {
                                ToastUtil.showLong("无效的请求");
                                return;
                            }
                            // The OkHttp callbacks may run off the main thread, so every toast
                            // they raise goes through mainHandler.
                            SelrorelFactory.postForm(url, params, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    LogUtils.d("", e.getMessage());
                                    mainHandler.post(() -> ToastUtil.showLong("扫码失败"));
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    try {
                                        Gson gson = new Gson();
                                        ReturnValue returnValue = gson.fromJson(response.body().string(), ReturnValue.class);
                                        if (returnValue.isSuccess()) {
                                            // After a successful post, the queue is fetched with
                                            // RxJava and observed on the main thread. That is why
                                            // initdialog and showToast can run directly inside
                                            // this subscriber without mainHandler.
                                            SelrorelFactory
                                                    .getPropertySingleton()
                                                    .getCheckinQueue(info.getProjectId(), info.getHouseId(), info.getUserId())
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(dataValue -> {
                                                        if (dataValue.isSuccess()) {
                                                            // A success with no data and a failed response both
                                                            // show the same not-yet-time toast; errors are only
                                                            // printed.
                                                            if (dataValue.getData() == null) {
                                                                LfActivityManager.getInstance().getCurrentActivity().showToast("未到入住办理时间，暂时未能办理");
                                                            } else {
                                                                // initdialog must run before the setText calls
                                                                // because it creates the TextViews being filled. For
                                                                // example, seq 12, nowSeq 8 and number 4 show 12,
                                                                // 当前办理号:8 and 预计还差:4人.
                                                                initdialog();
                                                                tv_sequence.setText(String.valueOf(dataValue.getData().getSeq()));
                                                                pdhText.setText("当前办理号:" + dataValue.getData().getNowSeq());
                                                                yjText.setText("预计还差:" + dataValue.getData().getNumber() + "人");
                                                                dialog.show();
                                                            }
                                                        } else {
                                                            LfActivityManager.getInstance().getCurrentActivity().showToast("未到入住办理时间，暂时未能办理");
                                                        }
                                                    }, throwable -> {
                                                        ThrowableExtension.printStackTrace(throwable);
                                                    });
                                        } else {
                                            mainHandler.post(() -> ToastUtil.showLong(returnValue.getDesc()));
                                        }
                                    } catch (Exception e) {
                                        ThrowableExtension.printStackTrace(e);
                                        mainHandler.post(() -> ToastUtil.showLong("扫码失败"));
                                    }
                                }
                            });
                        } else {
                            // Every string containing 'https' also contains 'http', so this guard
                            // returns only when 'http' is absent. Otherwise indexOf below is
                            // non-negative and the substring cannot fail.
                            if (!event.getUrl().contains("http") && !event.getUrl().contains("https")) {
                                ToastUtil.showLong("无效的请求");
                                return;
                            }
                            String msg = event.getUrl().substring(event.getUrl().indexOf("http"), event.getUrl().length());
                            if (!isTrustedHost(msg)) {
                                ToastUtil.showLong("无效的请求");
                                return;
                            }
                            // Unlike the check-in branch, a successful post here only shows a
                            // success toast; the page gets no reply on either branch.
                            SelrorelFactory.postForm(msg, params, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    LogUtils.d("", e.getMessage());
                                    mainHandler.post(() -> ToastUtil.showLong("扫码失败"));
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    try {
                                        Gson gson = new Gson();
                                        ReturnValue returnValue = gson.fromJson(response.body().string(), ReturnValue.class);
                                        if (returnValue.isSuccess()) {
                                            mainHandler.post(() -> ToastUtil.showLong("扫码成功"));
                                        } else {
                                            mainHandler.post(() -> ToastUtil.showLong(returnValue.getDesc()));
                                        }
                                    } catch (Exception e) {
                                        ThrowableExtension.printStackTrace(e);
                                        mainHandler.post(() -> ToastUtil.showLong("扫码失败"));
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }


    /**
     * 加载loading
     */
    @Subscribe
    public void onLoadingBridgeHandlerEvent(LoadingBridgeHandlerEvent event) {
        // Shows or hides the current activity's loading indicator. With no current activity the
        // request is dropped without error.
        IBaseContract activity = LfActivityManager.getInstance().getCurrentActivity();
        if (activity != null) {
            if (event.isShow()) {
                activity.showLoading();
            } else {
                activity.cancelLoading();
            }
        }
    }

    /**
     * 设置标题
     *
     * @param setTitleBridgeHandlerEvent
     */
    @Subscribe
    public void setWebTitle(SetTitleBridgeHandlerEvent setTitleBridgeHandlerEvent) {
        ((AppCompatActivity) LfActivityManager.getInstance().getCurrentActivity()).setTitle(setTitleBridgeHandlerEvent.getTitle());
    }


    /**
     * h5通话 ---》可视设备
     *
     * @param openDoorDetailHandlerEvent
     */
    @Subscribe
    public void onOpenDoorDetailHandlerEvent(OpenDoorDetailHandlerEvent openDoorDetailHandlerEvent) {
        // Asks the backend to connect to the given device. Both the result and any error are
        // ignored, so the page gets no feedback.
        SelrorelFactory
                .getPropertySingleton()
                .connect(openDoorDetailHandlerEvent.getDevId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultData -> {

                }, throwable -> {

                });
    }


    /**
     * h5开门操作 ---》可视设备
     *
     * @param openDoorActionHandlerEvent
     */
    @Subscribe
    public void onOpenDoorActionHandlerEvent(OpenDoorActionHandlerEvent openDoorActionHandlerEvent) {
        // Opens the door through the backend, using the stored householder id and type and the
        // fixed argument "4". The outcome is shown only as a toast, and the page receives no
        // callback.
        LoginUserExtVo info = PreferencesProvider.getUserInfo();
        SelrorelFactory
                .getPropertySingleton()
                .openDoor(openDoorActionHandlerEvent.getDevId(), info.getId(), info.getHouseholdType(), "4")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dataValue -> {
                    if (dataValue.isSuccess()) {
                        ToastUtil.show("开门成功！");
                    } else {
                        ToastUtil.show(dataValue.getDesc());
                    }
                }, throwable -> {
                    ThrowableExtension.printStackTrace(throwable);
                });
    }


    /**
     * 获取家庭设备列表
     *
     * @param getDeviceBridgeHandlerEvent
     */
    @Subscribe
    public void callGetDevices(GetDeviceBridgeHandlerEvent getDeviceBridgeHandlerEvent) {
        // The callback arrives as the event's generic data and is cast to CallBackFunction. Every
        // path ends in exactly one reply. The reply is '[]' when there is no login data, no
        // property or ihome module, no house, a failed response or an error; otherwise it is the
        // JSON array of devices.
        CallBackFunction function = (CallBackFunction) getDeviceBridgeHandlerEvent.getData();
        LoginUserExtVo usrInfo = PreferencesProvider.getUserInfo();
        if (usrInfo.getCustLoginVo() == null) {
            function.onCallBack("[]");
        } else {
            boolean hasRight = false;
            // Access is granted when any module name equals property or ihome.
            for (String moudule : usrInfo.getCustLoginVo().getAuthModules()) {
                if ("property".equals(moudule) || "ihome".equals(moudule)) {
                    hasRight = true;
                    continue;
                }
            }
            if (!hasRight) {
                LogUtils.e(TAG, "has no" + "  null");
                function.onCallBack("[]");
            } else {
                if (usrInfo.getUserHouseVo() == null) {
                    function.onCallBack("[]");
                } else {
                    // Devices are listed using the house's project id and house number plus the
                    // user's global id.
                    SelrorelFactory
                            .getPropertySingleton()
                            .listFamilyDevices(usrInfo.getUserHouseVo().getProjectId(), usrInfo.getUserHouseVo().getHouseNum(), usrInfo.getGlobalId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(dataValue -> {
                                if (dataValue.isSuccess()) {
                                    Gson gson = new Gson();
                                    String devList = gson.toJson(dataValue.getDataList());
                                    function.onCallBack(devList);
                                } else {
                                    function.onCallBack("[]");
                                }
                            }, throwable -> {
                                ThrowableExtension.printStackTrace(throwable);
                                function.onCallBack("[]");
                            });
                }
            }
        }
    }


    /**
     * 支付接口
     *
     * @param payActionBridgeHandlerEvent
     */
    @Subscribe
    public void payAction(PayActionBridgeHandlerEvent payActionBridgeHandlerEvent) {
        // An empty order string shows a toast and sends no reply. Otherwise the JSON is parsed
        // into one of two bean shapes chosen by OEM code, and payment credentials are requested.
        // On success the Ping++ payment starts with the returned charge; parse and network
        // failures reply 'network error'.
        if (TextUtils.isEmpty(payActionBridgeHandlerEvent.getData())) {
            ToastUtil.show("订单信息错误！");
        } else {

            // The pay time is the device's current time, formatted as yyyy-MM-dd HH:mm:ss in the
            // default locale.
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String payTime = format.format(date);

            // Assumes the current activity is a CommonWebActivity, and the cast throws otherwise.
            // The activity supplies the local IP and later receives the charge.
            CommonWebActivity activity = (CommonWebActivity) LfActivityManager.getInstance().getCurrentActivity();
            // The gswl code uses O2OPayBean and sends an empty product id with the numeric order
            // id turned into text. Other codes use O2OPayBean2, which supplies the product id and
            // order info.
            if ("gswl".equals(ApplicationUtils.getString(R.string.app_oemcode))) {
                O2OPayBean bean;
                try {
                    bean = Beans.str2Bean(payActionBridgeHandlerEvent.getData(), O2OPayBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, "payAction: json解析错误==" + e);
                    payActionBridgeHandlerEvent.getFunction().onCallBack("network error");
                    return;
                }

                SelrorelFactory
                        .getBasicCommonApiSingleton()
                        .obtainPaymentCredentials(bean.getChannel(), bean.getAmount(), Androids.getLocalIp(activity), "", bean.getOemCode(), bean.getOrderId() + "", payTime, "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(dataValue -> {
                            if (dataValue.isSuccess() && dataValue.getData() != null) {
                                String charge = new Gson().toJson(dataValue.getData());
                                String chargeid = dataValue.getData().getId();
                                // The callback and charge id are handed to the activity before
                                // Pingpp.createPayment. This subscriber never calls the callback
                                // on success, so the reply for the payment result comes through
                                // the activity.
                                activity.setLastFunction(payActionBridgeHandlerEvent.getFunction(), chargeid);
                                Pingpp.createPayment(activity, charge);
                            } else {
                                // A failed response that still carries data appends the charge id
                                // to the error text, giving 'network error ' followed by that id.
                                if (dataValue.getData() != null) {
                                    payActionBridgeHandlerEvent.getFunction().onCallBack("network error " + dataValue.getData().getId());
                                } else {
                                    payActionBridgeHandlerEvent.getFunction().onCallBack("network error");
                                }
                            }
                        }, err -> {
                            ThrowableExtension.printStackTrace(err);
                            payActionBridgeHandlerEvent.getFunction().onCallBack("network error");
                        });
            } else {
                O2OPayBean2 bean;
                try {
                    bean = Beans.str2Bean(payActionBridgeHandlerEvent.getData(), O2OPayBean2.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, "payAction: json解析错误==" + e);
                    payActionBridgeHandlerEvent.getFunction().onCallBack("network error");
                    return;
                }
                SelrorelFactory
                        .getBasicCommonApiSingleton()
                        .obtainPaymentCredentials(bean.getChannel(), bean.getAmount(), Androids.getLocalIp(activity), bean.getProductId(), bean.getOemCode(), bean.getOrderInfo(), payTime, "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(dataValue -> {
                            if (dataValue.isSuccess() && dataValue.getData() != null) {
                                String charge = new Gson().toJson(dataValue.getData());
                                String chargeid = dataValue.getData().getId();
                                activity.setLastFunction(payActionBridgeHandlerEvent.getFunction(), chargeid);
                                Pingpp.createPayment(activity, charge);
                            } else {
                                if (dataValue.getData() != null) {
                                    payActionBridgeHandlerEvent.getFunction().onCallBack("network error " + dataValue.getData().getId());
                                } else {
                                    payActionBridgeHandlerEvent.getFunction().onCallBack("network error");
                                }
                            }
                        }, err -> {
                            ThrowableExtension.printStackTrace(err);
                            payActionBridgeHandlerEvent.getFunction().onCallBack("network error");
                        });
            }
        }
    }

    /**
     * 停车缴费
     *
     * @param event
     */
    @Subscribe
    public void payParkingAction(PayParkingActionBridgeHandlerEvent event) {
        // Parking payment parses the JSON directly with Gson. Null or empty data returns without
        // any reply to the page. It casts the current activity the same way payAction does.
        CommonWebActivity activity = (CommonWebActivity) LfActivityManager.getInstance().getCurrentActivity();

        PayParkingBean parkingBean;
        if (event.getData() == null || event.getData().length() == 0) {
            return;
        } else {
            parkingBean = new Gson().fromJson(event.getData(), PayParkingBean.class);
        }

        SelrorelFactory
                .getsParkinglotApiSingleton()
                .obtainPaymentCredentials(parkingBean.getChannel(), parkingBean.getOrderNo(), parkingBean.getAmount(), parkingBean.getGoodsTitle(), parkingBean.getGoodsDescribe(), Androids.getLocalIp(activity), "", parkingBean.getFeeType(), parkingBean.getCustGlobalId(), parkingBean.getBusinessId(), parkingBean.getParkinglotCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // Only a successful response with data starts the payment; a failure or an
                    // error replies 'network error'.
                    if (data.isSuccess() && data.getData() != null) {
                        if (data.getData() != null) {
                            String charge = new Gson().toJson(data.getData());
                            String chargeid = data.getData().getId();
                            activity.setLastFunction(event.getFunction(), chargeid);
                            Pingpp.createPayment(activity, charge);
                        }
                    } else {
                        event.getFunction().onCallBack("network error");
                    }
                }, throwable -> {
                    event.getFunction().onCallBack("network error");
                });
    }

    /**
     * 获取蓝牙数据
     */
    @Subscribe
    public void getBleMsg(GetBleMsgEvent event) {
        // Checks location permission first. If granted, the scan runs at once. Otherwise the
        // helper requests it and, on success, re-enters this method, which checks again and then
        // scans. Denial replies '{code:false}'.
        FlexiblePermissionHelper permissionHelper = new FlexiblePermissionHelper(event.getBridgeWebView().getContext());
        permissionHelper.setNeedPermissionStr(PermissionUtils.Group.LOCATION);
        if (permissionHelper.hasPermission()) {
            getBleMsgEvent(event);
        } else {
            permissionHelper.showSettingDialogWhenReject(true);
            permissionHelper.requestPermission(new FlexiblePermissionHelper.RequestCallback() {
                @Override
                public void onSuccess() {
                    getBleMsg(event);
                }

                @Override
                public void onFailed() {
                    event.getFunction().onCallBack("{code:false}");
                    LogUtils.d(TAG, "onFailed: 没有权限");
                }
            });
        }

    }

    private void getBleMsgEvent(GetBleMsgEvent event) {
        CallBackFunction function = event.getFunction();
        // API level 18 is where Android added Bluetooth Low Energy. Older devices get a JSON reply
        // whose bleState is 'fail'.
        if (Build.VERSION.SDK_INT >= 18) {
            LiteBleHelper mHelper = LiteBleHelper.getInstance(event.getBridgeWebView().getContext());
            mHelper.init();
            mHelper.getBleMsg(function);
        } else {
            BleMsgBean bleMsg = new BleMsgBean();
            bleMsg.setBleState("fail");
            function.onCallBack(new Gson().toJson(bleMsg));
        }

    }

    /**
     * 发送蓝牙数据
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Subscribe
    public void sendBleMsg(SendBleMsgEvent event) {
        // Sends the page's data over BLE with an empty callback, so the page receives no reply
        // from this handler.
        String data = event.getData();
        LiteBleHelper mHelper = LiteBleHelper.getInstance();
        mHelper.init();
        mHelper.sendBleMsg(data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    /**
     * 根据iBeacon设备uuid查询设备信息
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Subscribe
    public void getIbeaconInfo(GetIbeaconInfoEvent event) {
        // Follows the same permission flow as getBleMsg but adds a tip about missing location
        // permission; denial replies 'fail'.
        FlexiblePermissionHelper permissionHelper = new FlexiblePermissionHelper(event.getBridgeWebView().getContext());
        permissionHelper.setNoPermissionTip("您拒绝位置权限，可能搜索不到蓝牙设备！");
        permissionHelper.setNeedPermissionStr(PermissionUtils.Group.LOCATION);
        if (permissionHelper.hasPermission()) {
            getIbeaconInfoEvent(event);
        } else {
            permissionHelper.showSettingDialogWhenReject(true);
            permissionHelper.requestPermission(new FlexiblePermissionHelper.RequestCallback() {
                @Override
                public void onSuccess() {
                    getIbeaconInfoEvent(event);
                }

                @Override
                public void onFailed() {
                    event.getFunction().onCallBack("fail");
                    LogUtils.d(TAG, "onFailed: 没有权限");
                }
            });
        }

    }

    private void getIbeaconInfoEvent(GetIbeaconInfoEvent event) {
        if (Build.VERSION.SDK_INT >= 18) {
            Context context = event.getBridgeWebView().getContext();
            IbeaconBean ibeaconBean;
            // The page's data must be JSON carrying a proximity UUID. The scan for that UUID
            // reports its findings straight to the page's callback.
            ibeaconBean = new Gson().fromJson(event.getData(), IbeaconBean.class);
            LiteBleHelper mHelper = LiteBleHelper.getInstance();
            mHelper.init();
            mHelper.getIbeaconMsg(ibeaconBean.getProximityUuid(), event.getFunction());

            // When the scan ends without success and location services are off, the user is asked
            // to turn on location.
            mHelper.setIbeaconScanEndCallBack(new LiteBleHelper.IbeaconScanEndCallBack() {
                @Override
                public void onResult(boolean status) {
                    if (!status && !FlexiblePermissionHelper.isOPen(context)) {
                        ToastUtil.show("请打开手机定位才能搜索到设备！");
                    }
                }
            });
        } else {
            event.getFunction().onCallBack("fail");
        }
    }

    /**
     * 获取经纬度信息
     */
    private void getLocationWithPermission(GetLocationEvent event) {
        // Requests one location from the shared BdLocationHelper. It replies with JSON holding
        // longitude, latitude, address and semantic description, or with 'fail' if locating fails.
        CallBackFunction function = event.getFunction();
        BdLocationHelper helper = BdLocationHelper.getInstance(ApplicationUtils.getApplication());
        helper.getLocation(new BdLocationHelper.OnLocationCallback() {
            @Override
            public void onReceiveLocation(LocationClient client, BDLocation bdLocation) {
                LocationBean location = new LocationBean();
                location.setLongitude(bdLocation.getLongitude());
                location.setLatitude(bdLocation.getLatitude());
                location.setDetailAddr(bdLocation.getAddrStr());
                location.setSematicDescription(bdLocation.getLocationDescribe());
                Gson gson = new Gson();
                String callbackData = gson.toJson(location);
                LogUtils.d("getLocation", callbackData);
                function.onCallBack(callbackData);
            }

            @Override
            public void onFailLocation(LocationClient client) {
                function.onCallBack("fail");
            }
        });
    }

    @Subscribe
    public void getLocation(GetLocationEvent event) {

        // The permission helper is built on the application context rather than the WebView's.
        // Denial replies 'fail', and success runs getLocationWithPermission.
        FlexiblePermissionHelper permissionHelper = new FlexiblePermissionHelper(ApplicationUtils.getApplication());
        permissionHelper.setNoPermissionTip("您拒绝位置权限，部分功能将无法使用！");
        permissionHelper.setNeedPermissionStr(PermissionUtils.Group.LOCATION);
        if (permissionHelper.hasPermission()) {
            getLocationWithPermission(event);
        } else {
            permissionHelper.showSettingDialogWhenReject(true);
            permissionHelper.requestPermission(new FlexiblePermissionHelper.RequestCallback() {
                @Override
                public void onSuccess() {
                    getLocationWithPermission(event);
                }

                @Override
                public void onFailed() {
                    event.getFunction().onCallBack("fail");
                    LogUtils.d(TAG, "onFailed: 没有权限");
                }
            });
        }


    }

    /**
     * 获取机器码
     */
    @Subscribe
    public void getMobileId(GetMobileIdEvent event) {
        // Replies 'fail' when no activity is current; otherwise it sends the mobile id from
        // LoginProviderImpl as plain text.
        IBaseContract currentActivity = LfActivityManager.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            event.getFunction().onCallBack("fail");
        } else {
            LoginProviderImpl loginProvider = new LoginProviderImpl();
            MobileInfoBean mobileInfo = loginProvider.getMobileInfo(currentActivity.getActivityContext());
            String mobileId = mobileInfo.getMobileId();
            event.getFunction().onCallBack(mobileId);
        }
    }

    /**
     * 复制开门密码
     */
    @Subscribe
    public void copyDoorPwd(CopyDoorPwdEvent event) {
        // Copies the page-supplied password to the clipboard and replies 'copy' at once.
        String doorPwd = event.getData();
        Androids.copyToClipBoard(event.getBridgeWebView().getContext(), doorPwd, null);
        event.getFunction().onCallBack("copy");
    }

    /**
     * 分享开门密码为短信
     */
    @Subscribe
    public void shareDoorPwd(ShareDoorPwdEvent event) {
        // Opens the SMS composer with the password as sms_body and replies 'share' right after
        // starting it, before the user sends anything.
        String doorPwd = event.getData();
        String smsBody = "" + doorPwd;
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
        sendIntent.putExtra("sms_body", smsBody);
        sendIntent.setType("vnd.android-dir/mms-sms");
        event.getBridgeWebView().getContext().startActivity(sendIntent);
        event.getFunction().onCallBack("share");
    }

    /**
     * Extra key passed to camera screens. startMonitorVideo sets it to 'skd' for the JK and
     * YINGSHI brands.
     */
    public static String BUILD_TYPE = "buildType";

    /**
     * h5通话 打开监控
     *
     * @param event
     */
    @Subscribe
    public void getMonitorDevInfo(MonitorDevEvent event) {
        if (event != null) {
            if (TextUtils.isEmpty(event.getBrandId())) {
                ToastUtil.show("获取设备信息错误");
            }

            // The camera screen opens only after camera permission is granted. On denial nothing
            // opens, and the page gets no reply on any path.
            Context context = event.getBridgeWebView().getContext();
            CameraPermissionHelper permissionHelper = new CameraPermissionHelper(context);
            if (!permissionHelper.hasCameraPermission()) {
                permissionHelper.showSettingDialogWhenReject(true);
                permissionHelper.requestPermission(new CameraPermissionHelper.RequestCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtils.d(TAG, "onSuccess: 有权限");
                        startMonitorVideo(event, context);

                    }

                    @Override
                    public void onFailed() {
                        LogUtils.d(TAG, "onFailed: 进去监控没有权限");
                    }
                });
            } else {
                startMonitorVideo(event, context);
            }
        }
    }

    private void startMonitorVideo(MonitorDevEvent event, Context context) {
        // Chooses the camera activity by brand id: JK-CAMERA, YINGSHI_CAMERA or YZY_CAMERA, each
        // with its own extras. Any other brand id opens nothing.
        BLog.e(" 跳转视频监控对应的摄像头界面 event.getBrandId()=" + event.getBrandId());
        if ("JK-CAMERA".equals(event.getBrandId())) {
            Intent intent = new Intent();
            intent.putExtra(CameraDoorActivity.DEV_UID, event.getSn());
            intent.putExtra(CameraDoorActivity.DEV_NICK_NAME, event.getDeviceName());
            intent.putExtra(BUILD_TYPE, "skd");
            intent.setClass(context, CameraDoorActivity.class);
            context.startActivity(intent);
        } else if ("YINGSHI_CAMERA".equals(event.getBrandId())) {
            Intent intent = new Intent();
            intent.putExtra(EzOpenCameraActivity.DEV_UID, event.getSn());
            intent.putExtra(EzOpenCameraActivity.DEV_NICK_NAME, event.getDeviceName());
            intent.putExtra(EzOpenCameraActivity.DEV_GlobalId, event.getDeviceGlobalId());
            intent.putExtra("familyId", event.getFamilyId());
            intent.putExtra(BUILD_TYPE, "skd");
            intent.setClass(context, EzOpenCameraActivity.class);
            context.startActivity(intent);
        } else if ("YZY_CAMERA".equals(event.getBrandId())) {
            Intent intent = new Intent();
            intent.putExtra(YzyMainActivity.DEV_UID, event.getSn());
            intent.putExtra(YzyMainActivity.DEV_NICK_NAME, event.getDeviceName());
            intent.putExtra(YzyMainActivity.DEV_GlobalId, event.getDeviceGlobalId());
            intent.putExtra("SN", event.getBrandId());
            intent.putExtra("cmd", event.getCmd());
            BLog.e("      event.getCmd()=" + event.getCmd());
            intent.putExtra("familyId", event.getFamilyId());
            intent.setClass(context, YzyMainActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 进入历史记录
     *
     * @param event
     */
    @Subscribe
    public void jumpHistoryRecord(JumpHistoryHandleEvent event) {
        LocalResourcesActivity.open(event.getBridgeWebView().getContext());
    }

    /**
     * 血糖
     *
     * @param event
     */
    @Subscribe
    public void GoBloodSugar(GoBloodSugarHandlerEvent event) {
        // Opens the three-in-one analyzer in blood sugar mode when Bluetooth is on. Otherwise it
        // only asks to enable Bluetooth, and the page must call again. The uric acid and
        // cholesterol handlers below differ only in the type extra.
        BleManager bleManager = new BleManager(event.getBridgeWebView().getContext());
        if (bleManager.isBlueEnable()) {
            Intent intent = new Intent();
            intent.putExtra("type", "血糖");
            intent.setClass(event.getBridgeWebView().getContext(), TripletAnalyzerActivity.class);
            event.getBridgeWebView().getContext().startActivity(intent);
        } else {
            bleManager.enableBluetooth();
        }
    }

    /**
     * 尿酸
     *
     * @param event
     */
    @Subscribe
    public void GoUricAcid(GoUricAcidHandlerEvent event) {
        BleManager bleManager = new BleManager(event.getBridgeWebView().getContext());
        if (bleManager.isBlueEnable()) {
            Intent intent = new Intent();
            intent.putExtra("type", "尿酸");
            intent.setClass(event.getBridgeWebView().getContext(), TripletAnalyzerActivity.class);
            event.getBridgeWebView().getContext().startActivity(intent);
        } else {
            bleManager.enableBluetooth();
        }
    }

    /**
     * 总胆固醇
     */
    @Subscribe
    public void GoCholestenone(GoCholestenoneHandlerEvent event) {
        BleManager bleManager = new BleManager(event.getBridgeWebView().getContext());
        if (bleManager.isBlueEnable()) {
            Intent intent = new Intent();
            intent.putExtra("type", "总胆固醇");
            intent.setClass(event.getBridgeWebView().getContext(), TripletAnalyzerActivity.class);
            event.getBridgeWebView().getContext().startActivity(intent);
        } else {
            bleManager.enableBluetooth();
        }
    }

    /**
     * 蓝牙配对
     */
    @Subscribe
    public void GoBluetoothPair(GoBluetoothPairHandlerEvent event) {
        // Opens the BLE device search screen, under the same Bluetooth-on rule as the analyzer
        // handlers.
        BleManager bleManager = new BleManager(event.getBridgeWebView().getContext());
        if (bleManager.isBlueEnable()) {
            Intent intent = new Intent(event.getBridgeWebView().getContext(), DeviceBLESearchAcitivity.class);
            event.getBridgeWebView().getContext().startActivity(intent);
        } else {
            bleManager.enableBluetooth();
        }
    }

    /**
     * 历史轨迹
     */
    @Subscribe
    public void GoHistoricalTrajectory(GoHistoricalTrajectoryHandlerEvent event) {
        // Passes the page's id to the walking track screen.
        Intent intent = new Intent();
        intent.putExtra("id", event.getId());
        intent.setClass(event.getBridgeWebView().getContext(), WalkingTrackActivity.class);
        event.getBridgeWebView().getContext().startActivity(intent);
    }

    /**
     * 远程视频
     */
    @Subscribe
    public void GoRemoteVideo(GoRemoteVideoHandlerEvent event) {
        // The video parameters are parsed and the intent built before the permission check. The
        // same intent is then started either at once or from the permission callback; denial only
        // logs.
        RemoteVediovo vediovo = new Gson().fromJson(event.getData(), RemoteVediovo.class);
        BLog.e("----------->" + vediovo.toString());
        Intent intent = new Intent();
        intent.putExtra("vediovo", vediovo);
        intent.putExtra("IsReceive", false);
        intent.setClass(event.getBridgeWebView().getContext(), VideoIntercomByJkActivity.class);

        CameraPermissionHelper permissionHelper = new CameraPermissionHelper(event.getBridgeWebView().getContext());

        if (permissionHelper.hasCameraPermission()) {
            event.getBridgeWebView().getContext().startActivity(intent);
        } else {
            permissionHelper.showSettingDialogWhenReject(true);
            permissionHelper.requestPermission(new CameraPermissionHelper.RequestCallback() {
                @Override
                public void onSuccess() {
                    event.getBridgeWebView().getContext().startActivity(intent);
                }

                @Override
                public void onFailed() {
                    LogUtils.d(TAG, "onFailed: 没有权限");
                }
            });
        }

    }

    /**
     * 获取APP路径、网络状态和版本信息 event.getData();
     */
    @Subscribe
    public void GetAppInfo(GetAppInfoBridgeHandlerEvent event) {
        // The data is a command name: getCachePath, getNetworkStaus, getAppVersion or getAppCode.
        // A null, empty or unknown command gets no reply. The checks are separate ifs, but a
        // string equals at most one name, so at most one block runs.
        LogUtils.e(TAG, "h5查询app信息：" + event.getData());
        String s = event.getData();
        if (s == null) return;
        if (s.length() == 0) return;
        // Replies with JSON holding the fixed remote H5 prefix and the local HTML cache directory.
        if (s.equals("getCachePath")) {
            UrlHeadvo headvo = new UrlHeadvo();
            headvo.setNetUrlHead("https://h5.app.example/");
            headvo.setLoalUrlHead(FileUtils.gethtmlCacheDir(event.getBridgeWebView().getContext()));
            String callbackData = new Gson().toJson(headvo);
            event.getFunction().onCallBack(callbackData);
        }
        // Reports network status. No connection gives 'false', and a non-WiFi connection gives
        // 'true' at once. On WiFi, a request to a public site decides the answer.
        if (s.equals("getNetworkStaus")) {
            BLog.e("查询app网络状态 NetworkUtils.isConnectInternet(event.getBridgeWebView().getContext())=" + NetworkUtils.isConnectInternet(event.getBridgeWebView().getContext()));
            if (NetworkUtils.isConnectInternet(event.getBridgeWebView().getContext())) {// 可连网
                BLog.e("是否連接 WiFi =" + NetworkUtils.isWifi(event.getBridgeWebView().getContext()));
                if (NetworkUtils.isWifi(event.getBridgeWebView().getContext())) {// 当前是WiFi
                    // Completion replies 'true' and an error replies 'false'; emitted values are
                    // ignored.
                    NetworkUtils.checkNetState("https://www.baidu.com", null)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<String>() {
                                @Override
                                public void onCompleted() {
                                    LogUtils.e(TAG, "checkNetState:onCompleted");
                                    event.getFunction().onCallBack("true");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    LogUtils.e(TAG, "checkNetState:onError");
                                    event.getFunction().onCallBack("false");
                                }

                                @Override
                                public void onNext(String s) {

                                }
                            });
                } else {//非WiFi 直接返回正常
                    event.getFunction().onCallBack("true");
                }
            } else {//连接不上互联网
                event.getFunction().onCallBack("false");
            }
        }

        // Replies with the integer versionCode as text. If the package lookup fails, nothing is
        // sent.
        if (s.equals("getAppVersion")) {
            try {
                Context ctx = event.getBridgeWebView().getContext();
                PackageManager pm = ctx.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
                String versionCode = pi.versionCode + "";
                event.getFunction().onCallBack(versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            }

        }

        // Replies with the app code string resource.
        if (s.equals("getAppCode")) {
            Context ctx = event.getBridgeWebView().getContext();
            String appCode = ctx.getResources().getString(R.string.app_appcode);
            event.getFunction().onCallBack(appCode);
        }
    }
    /**
     * 拨打电话
     *
     * @param event
     */

    @Subscribe
    public void dialBridgeHandlerEvent(DialBridgeHandlerEvent event) {
        // Starts a call when CALL_PHONE is already granted. Otherwise AndPermission requests it,
        // shows a rationale dialog when needed, and on denial opens a dialog pointing to settings.
        // The page receives 'ok' only after the call screen is launched.
        final Context context = event.getBridgeWebView().getContext();
        final String phoneNumber = event.getData();
        final CallBackFunction function = event.getFunction();
        String permission = Manifest.permission.CALL_PHONE;
        if (AndPermission.hasPermission(context, permission)) {
            BLog.d(TAG, "权限申请通过");
            callPhone(context, phoneNumber, function);
        } else {
            AndPermission.with(context)
                    .requestCode(PERMISSIONS_REQUEST_CODE_CALL_PHONE)
                    .permission(permission)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            BLog.d(TAG, "权限申请通过");
                            // The request code routes the grant back to callPhone; any other code
                            // is ignored.
                            switch (requestCode) {
                                case PERMISSIONS_REQUEST_CODE_CALL_PHONE:
                                    callPhone(context, phoneNumber, function);
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            BLog.d(TAG, "权限申请不通过");
                            // The context is cast to Activity here, so this path requires the
                            // WebView to live in an Activity.
                            AndPermission.defaultSettingDialog((Activity) context, requestCode)
                                    .setTitle("权限申请失败")
                                    .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                                    .setPositiveButton("好，去设置")
                                    .show();
                        }
                    })
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            if (requestCode == PERMISSIONS_REQUEST_CODE_CALL_PHONE) {
                                AndPermission.rationaleDialog(context, rationale).show();
                            }
                        }
                    })
                    .start();
        }
    }

    /**
     * Request code shared by the request, the grant switch and the rationale check. All three must
     * match for the call to be placed after a grant.
     */
    private final int PERMISSIONS_REQUEST_CODE_CALL_PHONE = 10000;

    @SuppressLint("MissingPermission")
    private void callPhone(Context context, String phoneNumber, CallBackFunction function) {
        // Launches the call screen through AppPhoneUtils and then replies 'ok'.
        AppPhoneUtils.toCallPhoneActivity(context, phoneNumber);
        function.onCallBack("ok");
    }

    /**
     * android 原生Toast提示
     *
     * @param event
     */
    @Subscribe
    public void toastHandlerEvent(ToastBridgeHandlerEvent event) {
        // Expects JSON such as {"msg":"text"}. Invalid JSON or a missing msg key is caught and
        // printed, so no toast appears, and this handler never replies.
        try {
            String content = new JSONObject(event.getData()).getString("msg");
            ToastUtil.show(content);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 当前家庭
     *
     * @param event
     */
    @Subscribe
    public void CurrentFamilyBridgeHandlerEvent(CurrentFamilyBridgeHandlerEvent event) {
        // Saves the chosen family id and sets the update flag before branching.
        // SetOffLineCacheEvent therefore sees the switch even when no intranet search runs.
        String oemcode = ApplicationUtils.getString(R.string.app_oemcode);
        LogUtils.e(TAG, "切换家庭==" + event.getData());
        LogUtils.e(TAG, "内网搜索：oemcode=" + oemcode + "；数据：" + event.getData());
        PreferencesProvider.setCurrentFamilyIds("CURRENTFAMILYIDS", event.getData());
        PreferencesProvider.setUpdateCurrentFamilyIds("CURRENTFAMILYIDS_IS_UPDATE", true);
        // gswl replies 'false'. selrorel and shunkangda hand the callback to IntranetControlHelper
        // and search the intranet for that family's devices, and the helper replies. Other codes
        // reply 'false'.
        if ("gswl".equals(oemcode)) {// 不搜索内网
            event.getFunction().onCallBack("false");

        } else if ("gswl".equals(oemcode) || "selrorel".equals(oemcode) || "shunkangda".equals(oemcode)) {// 按家庭id搜索内网
            String familyId = event.getData();
            IntranetControlHelper mIntranetControlHelper = IntranetControlHelper.getInstance(event.getBridgeWebView().getContext());
            mIntranetControlHelper.setCallBackFunction(event.getFunction());
            mIntranetControlHelper.searIntranetDevice(familyId);
        } else {//default
            event.getFunction().onCallBack("false");
        }
    }

    //    家居设备控制
    @Subscribe
    public void homeFurnishingControl(HomeFurnishingControlBridgeHandlerEvent event) {
        // Forwards control data to the shared IntranetControlHelper. Setting its callback replaces
        // whatever an earlier search or command left there, so the helper's replies go to the most
        // recent request's page callback.
        LogUtils.e(TAG, "内网控制：" + event.getData());
        IntranetControlHelper mIntranetControlHelper = IntranetControlHelper.getInstance(event.getBridgeWebView().getContext());
        mIntranetControlHelper.setCallBackFunction(event.getFunction());
        mIntranetControlHelper.sendData(event.getData());
    }

    @Subscribe
    public void updateOffLineStorage(UpdateOffLineStorageEvent event) {
        // Only the doorStation key triggers work; other keys are ignored, and this handler never
        // replies.
        if (UPDATE_OFF_LINE_STORAGE_EVENT_GUARD_DEVICE.equals(event.getData())) {
            updateGuardDeviceOffLineSpeech();
        }
    }

    /**
     * Key that pages send to ask for the door-station speech data to be rebuilt.
     */
    public static final String UPDATE_OFF_LINE_STORAGE_EVENT_GUARD_DEVICE = "doorStation";

    private void updateGuardDeviceOffLineSpeech() {
        // Names are collected into these lists as items stream in, then passed to the recognizer
        // as the guardName and videoName slots.
        final List<String> guardList = new ArrayList<>();
        final List<String> familyMemberList = new ArrayList<>();

        Observable<PrivilegeDeviceVo> observableGuard = new SpeechControlContextHandler("guard").loadOffLineSpeech("");
        Observable<FamilyMemberVo> observableVideo = new SpeechControlContextHandler("video").loadOffLineSpeech("");
        // concat subscribes to the guard source first and to the video source only after the guard
        // source completes, so guard names are gathered before family member names. Both sources
        // are loaded with an empty argument.
        Observable.concat(observableGuard, observableVideo)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        Map<String, List<String>> speechMap = new HashMap<>();
                        speechMap.put("guardName", guardList);
                        speechMap.put("videoName", familyMemberList);
                        RecognizerHelper.getInstance().setSlotDataParam(speechMap);
                    }
                }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The error path builds the same map as the completion path, possibly with partial
                // or empty lists.
                Map<String, List<String>> speechMap = new HashMap<>();
                speechMap.put("guardName", guardList);
                speechMap.put("videoName", familyMemberList);
                RecognizerHelper.getInstance().setSlotDataParam(speechMap);
            }
        }).subscribe(new Observer<BaseValue>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e(TAG, "e==" + e.getLocalizedMessage());
            }

            // Items are told apart by runtime type; other BaseValue types are skipped.
            @Override
            public void onNext(BaseValue baseValue) {
                if (baseValue instanceof PrivilegeDeviceVo) {
                    PrivilegeDeviceVo privilegeDeviceVo = (PrivilegeDeviceVo) baseValue;
                    guardList.add(privilegeDeviceVo.getGuardName());
                } else if (baseValue instanceof FamilyMemberVo) {
                    FamilyMemberVo familyMemberVo = (FamilyMemberVo) baseValue;
                    familyMemberList.add(familyMemberVo.getName());
                }
            }
        });
    }


    @Subscribe
    public void CurrentFamilyListBridgeHandlerEvent(CurrentFamilyListBridgeHandlerEvent event) {
        // Acknowledges with 'true' without doing any work.
        event.getFunction().onCallBack("true");

    }

    //    场景控制
    @Subscribe
    public void homeSceneControl(HomeSceneControlBridgeHandlerEvent event) {
        // Scene commands use the shared helper's intranet send, with the same callback replacement
        // as homeFurnishingControl.
        LogUtils.e(TAG, "场景内网控制:" + event.getData());
        IntranetControlHelper mIntranetControlHelper = IntranetControlHelper.getInstance(event.getBridgeWebView().getContext());
        mIntranetControlHelper.setCallBackFunction(event.getFunction());
        mIntranetControlHelper.sendDataByIntranet(event.getData());
    }


    //    物业缴费
    @Subscribe
    public void payTenement(PayTenementBridgeHandlerEvent event) {

        // Property fee payment casts the current activity the same way payAction does. If parsing
        // returns null, it returns silently with no reply.
        CommonWebActivity activity = (CommonWebActivity) LfActivityManager.getInstance().getCurrentActivity();

        String s = event.getData();
        PayTenementVo vo = Beans.str2Bean(s, PayTenementVo.class);

        if (vo == null) {
            return;
        }

        // The amount is converted with Double.valueOf, so a non-numeric amount throws
        // NumberFormatException here, before any request is made.
        SelrorelFactory
                .getPropertySingleton()
                .obtainPaymentCredentials(vo.getChannel(), vo.getOrderNo(),
                        Double.valueOf(vo.getAmount()),
                        vo.getGoodsTitle(),
                        vo.getGoodsDescribe(),
                        Androids.getLocalIp(activity),
                        "",
                        vo.getProjectId(),
                        vo.getHouseNum(),
                        vo.getYearofmonth(),
                        vo.getCustGlobalId(),
                        "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // Success also requires code '200'. A success without data replies 'noData',
                    // and failures or errors reply 'network error'.
                    if (data.isSuccess() && "200".equals(data.getCode())) {
                        if (data.getData() != null) {
                            String charge = Beans.toJson(data.getData());
                            String chargeid = data.getData().getId();
                            activity.setLastFunction(event.getFunction(), chargeid);
                            Pingpp.createPayment(activity, charge);
                        } else {
                            event.getFunction().onCallBack("noData");
                        }

                    } else {
                        event.getFunction().onCallBack("network error");
                        LogUtils.d(TAG, "payTenement: " + data.getDesc());
                    }
                }, err -> {
                    event.getFunction().onCallBack("network error");
                    ThrowableExtension.printStackTrace(err);
                });
    }

    /**
     * 视频预约界面
     *
     * @param event
     */
    @Subscribe
    public void RoomVideo(RoomVideoHandlerEvent event) {
        LogUtils.d(TAG, "RoomVideo: " + event.getData());
        Intent intent = new Intent();
        intent.putExtra("RoomVideo", event.getData());
        intent.setClass(event.getBridgeWebView().getContext(), HomeRealEstateActivity.class);
        event.getBridgeWebView().getContext().startActivity(intent);
    }

    /**
     * 电话留言界面
     */
    @Subscribe
    public void LeaveMessage(LeaveMessageHandlerEvent event) {
        LogUtils.d(TAG, "LeaveMessage: " + event.getData());
        Intent intent = new Intent();
        intent.putExtra("LeaveMessage", event.getData());
        intent.setClass(event.getBridgeWebView().getContext(), VoiceMessageActivity.class);
        event.getBridgeWebView().getContext().startActivity(intent);
    }

    /**
     * 获取物业开门密码
     */
    @Subscribe
    public void GetOpenDoorPwd(GetOpenDoorPwdBridgeHandlerEvent event) {
        // With internet, the password is fetched for the current house and the dialog says it is
        // valid for 60 minutes. Offline, the cached OpenDoorPwd is shown with the single-use
        // wording. A missing house, a failed response or an empty cache shows nothing, and the
        // page gets no reply on any path.
        LogUtils.d(TAG, "GetOpenDoorPwd: " + event.getData());
        if (NetworkUtils.isConnectInternet(event.getBridgeWebView().getContext())) {

            LoginProviderImpl loginProvider = new LoginProviderImpl();
            UserHouseVo vo = PreferencesProvider.getUserInfo().getUserHouseVo();
            if (vo != null) {

                String projectId = vo.getProjectId();
                String houseNum = vo.getHouseNum();
                String householderId = vo.getId();
                String householdType = vo.getType();
                String projectName = vo.getProjectName();

                // The result is observed on the main thread because the subscriber builds an
                // AlertDialog. No subscribeOn is set here, so the request runs on whatever
                // scheduler getGuardPassword uses.
                loginProvider
                        .getGuardPassword(projectId, houseNum, householderId, householdType)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(value -> {
                            if (value.isSuccess() && DataValue.SUCCESS.equals(value.getCode())) {
                                LogUtils.d(TAG, "getOpenPwd: " + projectName);
                                String password = value.getData().toString();
                                String name = PreferencesProvider.getUserInfo().getName();
                                String conText = "您的密码是 " + password;
                                String shareText = vo.getProjectName() + "-" + name + "，您本次的开门密码是：" + password + "，60分钟内有效。";
                                showSharePwdDialog(event, conText, shareText);
                            }
                        }, err -> {
                            ThrowableExtension.printStackTrace(err);
                        });
            }
        } else {
            OpenDoorPwd vo = PreferencesProvider.getOpenDoorPwd();
            if (vo == null) {
                LogUtils.d(TAG, "aboutUs: vo==null");
            } else {
                LogUtils.d(TAG, "aboutUs: " + vo.getProjectName());
                String name = PreferencesProvider.getUserInfo().getName();
                String conText = "您的密码是 " + vo.getPassword();
                String shareText = vo.getProjectName() + "-" + name + "，您本次的开门密码是：" + vo.getPassword() + "，使用后即失效。";
                showSharePwdDialog(event, conText, shareText);
            }
        }
    }

    /**
     * Shows the password with three buttons. Copy puts conText, including its leading label, on
     * the clipboard. Share opens the SMS composer with shareText. The neutral button just closes
     * the dialog.
     */
    private void showSharePwdDialog(GetOpenDoorPwdBridgeHandlerEvent event, String conText, String shareText) {
        new AlertDialog.Builder(event.getBridgeWebView().getContext())
                .setTitle("提示")
                .setMessage(conText)
                .setPositiveButton("复制", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {
                        String doorPwd = conText;
                        Androids.copyToClipBoard(event.getBridgeWebView().getContext(), doorPwd, null);
                        ToastUtil.show("内容已复制至黏贴板！");
                    }
                })
                .setNegativeButton("分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String doorPwd = shareText;
                        String smsBody = "" + doorPwd;
                        Uri smsToUri = Uri.parse("smsto:");
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
                        sendIntent.putExtra("sms_body", smsBody);
                        sendIntent.setType("vnd.android-dir/mms-sms");
                        event.getBridgeWebView().getContext().startActivity(sendIntent);
                    }
                })
                .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface anInterface, int i) {
                    }
                }).show();
    }

    /**
     * h5获取离线缓存接口
     */
    @Subscribe
    public void GetOffLineCacheEvent(GetOffLineCacheBridgeHandlerEvent event) {
        // Looks up a cached string by key. Empty input, an unknown key (default 'null') and any
        // exception all reply with the text 'null'; a non-string stored value, for instance, fails
        // the cast and is caught.
        LogUtils.d(TAG, "GetOffLineCacheEvent: " + event.getData());
        try {
            String msg = event.getData();
            if (TextUtils.isEmpty(msg)) {
                event.getFunction().onCallBack("null");
            } else {
                GetOffLineVo vo = Beans.str2Bean(msg, GetOffLineVo.class);
                LogUtils.d(TAG, "GetOffLineCacheEvent: " + vo.getKey());
                String response = (String) SpUtils.getSharedPreferences(event.getBridgeWebView().getContext(), vo.getKey(), "null");
                event.getFunction().onCallBack(response);
            }


        } catch (Exception e) {
            event.getFunction().onCallBack("null");
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * h5设置离线缓存接口
     */
    @Subscribe
    public void SetOffLineCacheEvent(SetOffLineCacheBridgeHandlerEvent event) {
        // Stores the page's value as JSON under its key and replies 'true'. When the key is the
        // current family's device list, it first compares the new JSON with the cached one. If the
        // family changed or the list differs, it rebuilds the speech data.
        LogUtils.e(TAG, "SetOffLineCacheEvent: " + event.getData());
        try {
            String msg = event.getData();
            if (TextUtils.isEmpty(msg)) {
                event.getFunction().onCallBack("false");
            } else {
                SetOffLineVo vo = Beans.str2Bean(msg, SetOffLineVo.class);//获取传递过来的缓存数据
                String json = Beans.toJson(vo.getValue()); //获取缓存数据
                // The key is 'getFamilyDevicesList' plus the saved family ids, so ids 'f1' give
                // 'getFamilyDevicesListf1'. A store under any other key skips the speech check but
                // is still cached.
                String key = "getFamilyDevicesList"
                        + PreferencesProvider.getCurrentFamilyIds("CURRENTFAMILYIDS", "");
                String value = "";
                LogUtils.e(TAG, " id==" + PreferencesProvider.getCurrentFamilyIds("CURRENTFAMILYIDS", ""));
                if (key.equals(vo.getKey())) {// 只处理当前家庭的设备列表
                    // The cached value is read before the put at the end of this method overwrites
                    // it. Reversing that order would make a non-empty new list compare equal to
                    // itself.
                    if (SpUtils.getSharedPreferences(ApplicationUtils.getApplication(), key, "") instanceof String) {
                        value = (String) SpUtils.getSharedPreferences(ApplicationUtils.getApplication(), key, "");
                    }
                    LogUtils.e(TAG, " json: " + json);
                    LogUtils.e(TAG, " msg: " + msg);
                    LogUtils.e(TAG, " 缓存json :" + value);
                    boolean isUpdateFamilyId = PreferencesProvider.isUpdateCurrentFamilyIds("CURRENTFAMILYIDS_IS_UPDATE");
                    boolean isSN = false;
                    // A non-empty JSON that differs from the cache counts as a change; for
                    // example, cached '[]' followed by a one-device list sets isSN.
                    if (!TextUtils.isEmpty(json) && !json.equals(value)) {
                        isSN = true;
                    }
                    // Either a family switch recorded by CurrentFamilyBridgeHandlerEvent or a
                    // changed list triggers saveSpeechWorkToSDK.
                    if (isUpdateFamilyId || isSN) {
                        LogUtils.e(TAG, " 开始离线语义 :" + value);
                        saveSpeechWorkToSDK(json);
                    }
                }
                //将数据缓存
                SpUtils.putSharedPreferences(event.getBridgeWebView().getContext(), vo.getKey(), json);
                event.getFunction().onCallBack("true");
            }
        } catch (Exception e) {
            event.getFunction().onCallBack("false");
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void saveSpeechWorkToSDK(String json) {
        LogUtils.e(TAG, "开始缓存语义==" + json);
        // Runs DeviceCmdHelper.saveSpeechWork on the io scheduler. The store and reply in
        // SetOffLineCacheEvent do not wait for it.
        Observable
                .just(json)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        DeviceCmdHelper.saveSpeechWork(s);
                    }
                });
    }


    /**
     * h5绑定微信接口
     */
    @Subscribe
    public void bindingWechat(BindingWechatEvent event) {

        // Replies 'true' without binding anything.
        event.getFunction().onCallBack("true");
    }

    /**
     * h5绑定手机接口
     */
    @Subscribe
    public void bindingPhone(BindingPhoneEvent event) {

        // Replies 'true' without binding anything.
        event.getFunction().onCallBack("true");
    }

    /**
     * 点击tab
     *
     * @param event
     */
    @Subscribe
    public void choiceTabbarTagEvent(ChoiceTabbarTagEvent event) {
        // Expects JSON such as {"tabId":"..."}. The id is reposted on the bus as ChoiceTabEvent
        // and the page gets 'true'. Empty data, or JSON that lacks tabId, replies 'false'.
        String msg = event.getData();
        LogUtils.i(TAG, "ChoiceTabbarTagEvent: " + msg);
        if (TextUtils.isEmpty(msg)) {
            event.getFunction().onCallBack("false");
        } else {
            try {
                String tabId = new JSONObject(msg).getString("tabId");
                LogUtils.i(TAG, "tabId: " + tabId);
                LoveBus.getLovelySeat().post(new ChoiceTabEvent(tabId));
                event.getFunction().onCallBack("true");
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
                event.getFunction().onCallBack("false");
            }
        }
    }

    @Subscribe
    public void setCurrentFamilyEvent(SetCurrentFamilyEvent event) {
        LogUtils.e(TAG, "familyId: " + event.getData());
        // Stores a non-empty family id in the static ApiKey.familyId, shared across the process,
        // and replies 'true'; empty input replies 'false'.
        String familyId = event.getData();
        if (TextUtils.isEmpty(familyId)) {
            event.getFunction().onCallBack("false");
        } else {
            ApiKey.familyId = familyId;
            event.getFunction().onCallBack("true");
        }

    }

    /**
     * Opens the Viomi screen from the given context; the cloudRice view code uses it.
     */
    public void entryViomiView(Context context) {
        LogUtils.d(TAG, "entryViomiView: 进去云米");
        Intent intent = new Intent(context, ViomiActivity.class);
        context.startActivity(intent);
    }


    /**
     * 开始录音
     */
    @Subscribe
    public void mediaRecordStartEvent(MediaRecordStartEvent event) {
        // Recording starts once CameraPermissionHelper reports permission. Starting replies
        // '{code:true}' at once, and denial replies '{code:false}'.
        CameraPermissionHelper permissionHelper = new CameraPermissionHelper(event.getBridgeWebView().getContext());
        if (permissionHelper.hasCameraPermission()) {
            // Records AMR into the voice directory with a limit of 10 * 1000, the same bound that
            // uploadVoiceFileToOss applies to the reported length.
            MediaManager.getInstance().startRecord(RecordType.AMR, FileUtils.VoiceRecordDir, 10 * 1000);
            event.getFunction().onCallBack("{code:true}");
        } else {
            permissionHelper.showSettingDialogWhenReject(true);
            permissionHelper.requestPermission(new CameraPermissionHelper.RequestCallback() {
                @Override
                public void onSuccess() {
                    MediaManager.getInstance().startRecord(RecordType.AMR, FileUtils.VoiceRecordDir, 10 * 1000);
                    event.getFunction().onCallBack("{code:true}");
                }

                @Override
                public void onFailed() {
                    event.getFunction().onCallBack("{code:false}");
                    LogUtils.d(TAG, "onFailed: 没有权限");
                }
            });
        }

    }

    /**
     * 停止录音
     */
    @Subscribe
    public void mediaRecordCeaseEvent(MediaRecordCeaseEvent event) {
        // Stops recording and replies with JSON whose code is true, whose desc is 'success', and
        // whose tempFilePath is the current record file path.
        MediaManager.getInstance().stopRecord();
        String filePath = MediaManager.getInstance().getCurrentRecordFilePath();
        StopRecordBean stopRecordBean = new StopRecordBean();
        stopRecordBean.setCode(true);
        stopRecordBean.setDesc("success");
        stopRecordBean.setTempFilePath(filePath);
        event.getFunction().onCallBack(new Gson().toJson(stopRecordBean));
    }

    /**
     * 上传录音文件
     */
    @Subscribe
    public void mediaRecordUpLoadEvent(MediaRecordUpLoadEvent event) {
        // Reads the family and customer ids from the page's JSON and uploads the file that
        // MediaManager recorded last, with the customer id as the message receiver. Unparsable
        // data replies '{code:false}'.
        MediaRecordUpLoadBean mLeaveMessageVo = Beans.str2Bean(event.getData(), MediaRecordUpLoadBean.class);
        if (mLeaveMessageVo != null) {
            String familyId = mLeaveMessageVo.getFamilyId();
            String custGlobalId = mLeaveMessageVo.getCustGlobalId();
            mLeaveMessageVo.getName();
            uploadVoiceFileToOss(MediaManager.getInstance().getCurrentRecordFilePath(), custGlobalId, familyId, event);
        } else {
            event.getFunction().onCallBack("{code:false}");
        }
    }

    /**
     * 播放录音
     */
    @Subscribe
    public void mediaRecordRecordingEvent(MediaRecordRecordingEvent event) {
        // Stops recording and any playback first, then plays the current record file and replies
        // '{code:true}'.
        MediaManager.getInstance().stopRecord();
        MediaManager.getInstance().stop();
        MediaManager.getInstance().play(MediaManager.getInstance().getCurrentRecordFilePath());
        event.getFunction().onCallBack("{code:true}");
    }

    /**
     * 暂停播放
     */
    @Subscribe
    public void mediaRecordPlayCeaseEvent(MediaRecordPlayCeaseEvent event) {
        // Pause, resume and stop act on MediaManager's player and reply '{code:true}' without
        // checking its state.
        MediaManager.getInstance().pause();
        event.getFunction().onCallBack("{code:true}");
    }

    /**
     * 继续播放
     */
    @Subscribe
    public void mediaRecordContinuePlayEvent(MediaRecordContinuePlayEvent event) {
        MediaManager.getInstance().resume();
        event.getFunction().onCallBack("{code:true}");
    }

    /**
     * 停止播放
     */
    @Subscribe
    public void mediaRecordStopPlayEvent(MediaRecordStopPlayEvent event) {
        MediaManager.getInstance().stop();
        event.getFunction().onCallBack("{code:true}");
    }

    private void uploadVoiceFileToOss(String filePath, String receiveId, String familyId, MediaRecordUpLoadEvent event) {//上传文件
        // Uploads the recorded file. An empty returned path, a failed response or an error replies
        // with JSON whose code is false and whose desc is an error text. On success the returned
        // path goes on to rptVoiceMessage, which sends the final reply.
        RequestBody requestFile = RequestBody.create(MediaType.parse("audio/**"), new File(filePath));
        SelrorelFactory.getCommonSingleton().uploadVoiceFileToOss(requestFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    UploadRecordBean uploadRecordBean = new UploadRecordBean();
                    if (value.isSuccess() && DataValue.SUCCESS.equals(value.getCode())) {
                        if (value.getData().length() == 0) {
                            uploadRecordBean.setCode(false);
                            uploadRecordBean.setRemoteFilePath("");
                            uploadRecordBean.setDesc("上传文件出错！");
                            event.getFunction().onCallBack(new Gson().toJson(uploadRecordBean));
                        } else {
                            // The reported length is capped before being narrowed to int; a
                            // recordTime of 12500, for example, becomes 10000.
                            long recordTime = MediaManager.getInstance().getRecordTime();
                            if (recordTime > 10 * 1000) {
                                recordTime = 10 * 1000;
                            }
                            LogUtils.e("Trace", "信息：custGlobalId" + receiveId + ";返回：" + value.getData() + ";familyId:" + familyId + ";msgLength:" + recordTime);
                            rptVoiceMessage(receiveId, value.getData(), "", familyId, (int) recordTime, event);
                        }
                    } else {
                        uploadRecordBean.setCode(false);
                        uploadRecordBean.setRemoteFilePath("");
                        uploadRecordBean.setDesc("上传文件出错！");
                        event.getFunction().onCallBack(new Gson().toJson(uploadRecordBean));
                    }
                }, err -> {
                    UploadRecordBean uploadRecordBean = new UploadRecordBean();
                    uploadRecordBean.setCode(false);
                    uploadRecordBean.setRemoteFilePath("");
                    uploadRecordBean.setDesc("上传文件出错！");
                    event.getFunction().onCallBack(new Gson().toJson(uploadRecordBean));
                    ThrowableExtension.printStackTrace(err);
                });
    }

    /**
     * Registers the uploaded voice file as a message from the current user to the receiver and
     * family, with empty text content. On success the page gets code true and the remote path. On
     * failure or error it gets code false, and the error path also shows a toast.
     */
    private void rptVoiceMessage(String receiveId, String messageFile, String content, String recFamilyId, int msgLength, MediaRecordUpLoadEvent event) {//上传语音消息
        RptVoiceMessageRo ro = new RptVoiceMessageRo();
        // The business type is the fixed value '1'. The sender comes from getCustGlobalId, so it
        // is empty when no login data is stored.
        ro.setBusiType("1");
        ro.setReceiveId(receiveId);
        ro.setSenderId(getCustGlobalId());
        ro.setMessageFile(messageFile);
        ro.setContent(content);
        ro.setRecFamilyId(recFamilyId);
        ro.setMsgLength(msgLength);
        SelrorelFactory.getBasicCommonApiSingleton().rptVoiceMessage(ro.getBusiType(),
                ro.getSenderId(),
                ro.getReceiveId(),
                ro.getMessageFile(),
                ro.getContent(),
                ro.getRecFamilyId(),
                ro.getMsgLength())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    UploadRecordBean uploadRecordBean = new UploadRecordBean();
                    // The voice directory is emptied in the success, failure and error branches
                    // alike, so a retry needs a new recording.
                    if (value.isSuccess() && DataValue.SUCCESS.equals(value.getCode())) {
                        uploadRecordBean.setCode(true);
                        uploadRecordBean.setRemoteFilePath(messageFile);
                        uploadRecordBean.setDesc("success");
                        event.getFunction().onCallBack(new Gson().toJson(uploadRecordBean));
                        FileUtils.delAllFile(FileUtils.VoiceRecordDir);
                    } else {
                        uploadRecordBean.setCode(false);
                        uploadRecordBean.setRemoteFilePath("");
                        uploadRecordBean.setDesc("录音文件出错，请重新录制！");
                        event.getFunction().onCallBack(new Gson().toJson(uploadRecordBean));
                        FileUtils.delAllFile(FileUtils.VoiceRecordDir);
                    }
                }, err -> {
                    UploadRecordBean uploadRecordBean = new UploadRecordBean();
                    uploadRecordBean.setCode(false);
                    uploadRecordBean.setRemoteFilePath("");
                    uploadRecordBean.setDesc("录音文件出错，请重新录制！");
                    event.getFunction().onCallBack(new Gson().toJson(uploadRecordBean));
                    ToastUtil.show("录音文件出错，请重新录制！");
                    FileUtils.delAllFile(FileUtils.VoiceRecordDir);
                    ThrowableExtension.printStackTrace(err);
                });
    }

    /**
     * Returns the global id from the stored login's CustLoginVo, or an empty string when the user
     * info, the login object or the id itself is null.
     */
    public String getCustGlobalId() {//获取当前用户id
        LoginUserExtVo loginUserExtVo = PreferencesProvider.getUserInfo();
        String globalId;
        if (loginUserExtVo == null) {
            globalId = "";
        } else {
            globalId = loginUserExtVo.getCustLoginVo() == null ? null : loginUserExtVo.getCustLoginVo().getGlobalId();
            if (globalId == null) {
                globalId = "";
            }
        }
        return globalId;
    }

    /**
     * 设置tabbar 底部红点数量
     *
     * @param event
     */
    @Subscribe
    public void setTabBadgeEvent(SetTabBadgeHandlerEvent event) {
        // Forwards the page's badge data on the bus as SetTabBadgeEvent, and does not reply.
        LoveBus.getLovelySeat().post(new SetTabBadgeEvent(event.getData()));
    }

    /**
     * 后台自助绑定
     *
     * @param bindingEvent
     */
    @Subscribe
    public void backgroundFamilyBinding(BackgroundFamilyBindingEvent bindingEvent) {
        // Opens the family QR code screen; the page gets no reply.
        Intent intent = new Intent(bindingEvent.getBridgeWebView().getContext(), FamilyQRcodeActivity.class);
        bindingEvent.getBridgeWebView().getContext().startActivity(intent);
    }

}
