/*
 * Runs in the background for each intent to make sure an H5 page package for a device's product is
 * present locally and up to date, reporting every stage as a local broadcast carrying a status
 * code. onHandleIntent reads the request bean, and initData sends status 1000. If the common
 * folder exists, initData checks the product package straight away; otherwise it first fetches and
 * unpacks the common package and starts the product check only after that succeeds. Versions,
 * folder sizes and the local page path are kept in SharePreferences under keys built from the
 * product id or the app sign, and each check compares those stored versions with the server's. One
 * H5GetPlugBean per intent is changed in place through all stages and copied into each broadcast,
 * and sendFinishMsg sends status 1006 from the main thread after a short delay.
 */
package com.calsalio.h5.sdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.bean.H5DeviceSdkBean;
import com.calsalio.h5.sdk.bean.H5GetPlugBean;
import com.calsalio.h5.sdk.bean.H5PlugIntentBean;
import com.calsalio.h5.sdk.biz.H5PlugManager;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.mvp.model.H5VersionPlugModel;
import com.calsalio.h5.sdk.mvp.model.H5VersionSdkModel;
import com.calsalio.h5.sdk.utils.H5FileCompareUtil;
import com.calsalio.h5.sdk.utils.H5FileUtils;
import com.calsalio.log.Logc;

import java.io.IOException;

import rx.functions.Action1;

/**
 * IntentService handles intents one at a time on a single worker thread, so the fields below are
 * overwritten by each new intent; the asynchronous callbacks therefore get the bean and device
 * through final parameters or captured locals rather than reading the fields later.
 */
public class H5PlugIntentService extends IntentService {
    /**
     * Prefixed with the SDK's common tag so this service's log lines share that prefix.
     */
    private final String TAG=HetH5SdkBaseManager.COMMON_TAG+H5PlugIntentService.class.getSimpleName();
    /**
     * Action of every status broadcast; receivers filter on this exact value.
     */
    public String SERVICE_RECEIVER_PLUG="com.calsalio.h5.plug.receiver";
    /**
     * Status bean for the current intent, created fresh in initData and changed in place by every
     * later stage.
     */
    private H5GetPlugBean hetH5PlugDownLoadEvent;
    /**
     * Read from the extra "H5_PLUG_INTENT_BEAN"; when that extra is missing this is null and
     * initData stops after sending status 1000.
     */
    private H5PlugIntentBean h5PlugIntentBean;
    /**
     * Device whose product id and device id select which package is checked.
     */
    private DeviceBean curDeviceBean;
    public H5PlugIntentService() {
        // Name given to the IntentService worker thread.
        super("H5PlugIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
            h5PlugIntentBean= (H5PlugIntentBean) intent.getSerializableExtra("H5_PLUG_INTENT_BEAN");
            // initData reads the field assigned just above, so the assignment must come first.
            initData();
    }

    public void initData() {
        hetH5PlugDownLoadEvent=new H5GetPlugBean();
        if (hetH5PlugDownLoadEvent!=null){
            // Status 1000 goes out even when the request bean is missing, so a receiver gets at
            // least one broadcast for each intent.
            hetH5PlugDownLoadEvent.setStatus(1000);
            sendMsg(hetH5PlugDownLoadEvent);
        }
        if (h5PlugIntentBean!=null){
        curDeviceBean=h5PlugIntentBean.getDeviceBean();
            // With the common folder present the product check runs now; otherwise checkH5ComSdk
            // downloads the common package and calls checkH5Plug itself after unpacking it.
            if(isExitCommon()){
                checkH5Plug(curDeviceBean,hetH5PlugDownLoadEvent);
            }else{
                checkH5ComSdk();
            }
        }
    }


    /**
     * Reports any stored local page first, then asks the server for the newest product package
     * given the stored version, and either downloads it, reports an unreleased newer version, or
     * sends the finish message.
     */
    private void checkH5Plug(final DeviceBean curDeviceBean,final H5GetPlugBean hetH5PlugDownLoadEvent){
        final String productId=String.valueOf(curDeviceBean.getProductId());
        String deviceId=String.valueOf(curDeviceBean.getDeviceId());
        final boolean hasPlugFolder=H5FileCompareUtil.judgeH5PlugFolder(getApplicationContext(),productId);
        // The stored page path is read only when the product folder exists, so a leftover
        // preference without its folder is never reported.
        final String curLocalUrl=hasPlugFolder?SharePreferencesUtil.getString(getApplication(),"H5_PRODUCTID_URL_DEV"+productId):null;
        // Sent before the network request, so a receiver has the stored path even if the request
        // fails or finds no update.
        if(hasPlugFolder){
            if (hetH5PlugDownLoadEvent!=null){
                hetH5PlugDownLoadEvent.setStatus(1003);
                hetH5PlugDownLoadEvent.setH5PlugPath(curLocalUrl);
                Logc.d(TAG,curLocalUrl);
                sendMsg(hetH5PlugDownLoadEvent);
            }
        }
        H5VersionPlugModel h5VersionPlugModel=new H5VersionPlugModel();
        String currentVersion= SharePreferencesUtil.getString(getApplicationContext(),"H5_PRODUCTID_VERSION"+productId);
        // With no stored version the server is sent "0"; the callback rereads the preference
        // instead of using this value, so an empty stored version there still leads to a download
        // without comparing versions.
        if(TextUtils.isEmpty(currentVersion)) {
            currentVersion = "0";
        }
        h5VersionPlugModel.getH5VersionPlug(productId,deviceId,currentVersion).subscribe(new Action1<ApiResult<H5DevicePlugBean>>() {
            @Override
            public void call(ApiResult<H5DevicePlugBean> s) {
                final H5DevicePlugBean h5DevicePlugBean=s.getData();
                String mainVerison=h5DevicePlugBean.getMainVersion();
                String curVersion= SharePreferencesUtil.getString(getApplicationContext(),"H5_PRODUCTID_VERSION"+productId);
                if(TextUtils.isEmpty(curVersion)){
                    downloadH5Plug(h5DevicePlugBean,hetH5PlugDownLoadEvent);
                }else {
                    // Versions are compared as integers, so "10" is newer than "9". When the
                    // server version is not newer, the local page stays and the check finishes.
                    if (Integer.parseInt(mainVerison)> Integer.parseInt(curVersion)) {
                        // Only a server status of 2 triggers the download; any other status sends
                        // 1004 with the server's bean, followed by the delayed finish message.
                        if (Integer.parseInt(h5DevicePlugBean.getStatus()) == 2) {
                            //发布
                            downloadH5Plug(h5DevicePlugBean,hetH5PlugDownLoadEvent);
                        } else {
                            //没有发布最新版本
                            if (hetH5PlugDownLoadEvent != null) {
                                hetH5PlugDownLoadEvent.setStatus(1004);
                                hetH5PlugDownLoadEvent.setH5DevicePlugBean(h5DevicePlugBean);
                                sendMsg(hetH5PlugDownLoadEvent);
                            }
                            sendFinishMsg(hetH5PlugDownLoadEvent);
                        }
                    } else {
                        sendFinishMsg(hetH5PlugDownLoadEvent);
                    }

                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // API error code 100022707 is answered with status 1006, the same status
                // sendFinishMsg sends, but at once instead of after a delay; any other API error
                // sends 1005 with error id 1003, even when a stored path was already reported.
                if(e instanceof ApiException){
                    ApiException apiException=(ApiException)e;
                    if(apiException.getCode()==100022707){
                        Logc.d(TAG,apiException.toString());
                        if (hetH5PlugDownLoadEvent!=null){
                            hetH5PlugDownLoadEvent.setStatus(1006);
                            sendMsg(hetH5PlugDownLoadEvent);
                        }
                    }else{
                        if (hetH5PlugDownLoadEvent!=null){
                            hetH5PlugDownLoadEvent.setStatus(1005);
                            hetH5PlugDownLoadEvent.setErrId(1003);
                            hetH5PlugDownLoadEvent.setErrMsg("get h5 path failed ");
                            sendMsg(hetH5PlugDownLoadEvent);
                        }
                    }
                }else{
                    // For non-API errors the failure is sent only when no stored path was found,
                    // because otherwise a receiver already got that path in the earlier status
                    // 1003 broadcast.
                    Logc.d(TAG+"get h5 plug error",e.toString());
                    if(TextUtils.isEmpty(curLocalUrl)) {
                        if (hetH5PlugDownLoadEvent != null) {
                            hetH5PlugDownLoadEvent.setStatus(1005);
                            hetH5PlugDownLoadEvent.setErrId(1003);
                            hetH5PlugDownLoadEvent.setErrMsg("get h5 path failed ");
                            sendMsg(hetH5PlugDownLoadEvent);
                        }
                    }
                }
            }
        });
    }

    /**
     * 检查公共文件夹是否存在
     */

    private boolean isExitCommon(){
        // An empty result from isComFolderExit means there is no common folder, so the caller
        // downloads the common package first.
        if(TextUtils.isEmpty(H5FileCompareUtil.isComFolderExit(getApplicationContext()))) {
            return false;
        }else{
            //进行版本更新检查
            if (!H5PlugManager.getInstance().isComVersionCheck()) {
                Logc.d(TAG,"check h5 com ");
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), H5ComIntentService.class);
                getApplication().startService(intent);
                H5PlugManager.getInstance().setComVersionCheck(true);
            }
            // Returns true as soon as the folder exists, without waiting for the common version
            // check it may have just started.
            return true;
        }
    }

    /**
     * 下载公共版本
     */

    public void checkH5ComSdk(){
        //请求云端数据判断是否一致
        String appSign=SharePreferencesUtil.getString(getApplicationContext(),"CURRENT_APP_SIGN");
        // Called before the stored common version is read on the next line, so that read sees any
        // change this call makes.
        H5FileCompareUtil.judgeCommonFolderChange(getApplicationContext(),appSign);
        // The common package version is stored under the app sign itself as the key;
        // downloadComSdk writes it there after a successful unpack.
        final String curH5ComVersion=SharePreferencesUtil.getString(getApplicationContext(),appSign);
        // The fields are copied into final locals so the lambdas below keep this intent's device
        // and bean even if a later intent reassigns the fields.
        final DeviceBean curDeviceBean=this.curDeviceBean;
        final H5GetPlugBean hetH5PlugDownLoadEvent=this.hetH5PlugDownLoadEvent;
        H5VersionSdkModel h5VersionSdkModel=new H5VersionSdkModel();
        h5VersionSdkModel.getH5VersionSdk(appSign).subscribe(s -> {
            // A nonzero result code is only logged; no status is broadcast and the product check
            // does not start from here.
            if(s.getCode()!=0) {
                Logc.e(TAG,"get h5 common error");
            }else{
                final H5DeviceSdkBean h5DeviceSdkBean=(H5DeviceSdkBean)s.getData();
                if(h5DeviceSdkBean!=null){
                    if(TextUtils.isEmpty(curH5ComVersion)){
                        downloadComSdk(h5DeviceSdkBean,curDeviceBean,hetH5PlugDownLoadEvent);
                    }else {
                        String mainVersion = h5DeviceSdkBean.getMainVersion();
                        // Compared as integers, as in checkH5Plug; when the server version is not
                        // newer, this path sends nothing more and does not start the product
                        // check.
                        if (Integer.parseInt(mainVersion) > Integer.parseInt(curH5ComVersion)) {
                            downloadComSdk(h5DeviceSdkBean,curDeviceBean,hetH5PlugDownLoadEvent);
                        }
                    }
                }
            }
        }, e -> {
            // Code 100022707 is handled as in checkH5Plug; other API errors send a failure only
            // when no common version is stored, while non-API errors always send one.
            if(e instanceof ApiException){
                ApiException apiException=(ApiException)e;
                if(apiException.getCode()==100022707){
                    Logc.d(TAG,apiException.toString());
                    if (hetH5PlugDownLoadEvent!=null){
                        hetH5PlugDownLoadEvent.setStatus(1006);
                        sendMsg(hetH5PlugDownLoadEvent);
                    }
                }else{
                    if(TextUtils.isEmpty(curH5ComVersion)) {
                        if (hetH5PlugDownLoadEvent != null) {
                            hetH5PlugDownLoadEvent.setStatus(1005);
                            hetH5PlugDownLoadEvent.setErrId(1003);
                            hetH5PlugDownLoadEvent.setErrMsg("get h5 path failed ");
                            sendMsg(hetH5PlugDownLoadEvent);
                        }
                    }
                }
            }else{
                Logc.e(TAG+"get h5 plug error",e.toString());
                if (hetH5PlugDownLoadEvent != null) {
                    hetH5PlugDownLoadEvent.setStatus(1005);
                    hetH5PlugDownLoadEvent.setErrId(1003);
                    hetH5PlugDownLoadEvent.setErrMsg("get h5 path failed ");
                    sendMsg(hetH5PlugDownLoadEvent);
                }
            }
        });
    }

    /**
     * Downloads the common zip into the cache dir, unpacks it against the server's MD5, stores its
     * folder size and version under the app sign, then chains into checkH5Plug. With an empty URL
     * nothing is downloaded and no status is sent.
     */
    private void downloadComSdk(final H5DeviceSdkBean h5DeviceSdkBean,final DeviceBean curDeviceBean,final H5GetPlugBean hetH5PlugDownLoadEvent){
        String path=getApplication().getCacheDir().toString();
        String downUrl=h5DeviceSdkBean.getUrl();
        if(!TextUtils.isEmpty(downUrl)) {
            Api.getInstance().download(downUrl, path, new DownloadProgressListener() {
                @Override
                public void onStart() {
                    Logc.d(TAG, "on start download common zip");
                }

                @Override
                public void update(long bytesRead, long contentLength, boolean done) {

                }

                @Override
                public void onFailed(Throwable throwable) {
                    // Failure here uses error id 1003, while failures of the product download use
                    // 1002.
                    Logc.e("return url is " + throwable.toString());
                    if (hetH5PlugDownLoadEvent != null) {
                        hetH5PlugDownLoadEvent.setStatus(1005);
                        hetH5PlugDownLoadEvent.setErrId(1003);
                        hetH5PlugDownLoadEvent.setErrMsg("get h5 path failed ");
                        sendMsg(hetH5PlugDownLoadEvent);
                    }
                }

                @Override
                public void onComplete(String path) {
                    Logc.d(TAG, "on finish download common zip");
                    try {
                        String md5Value=h5DeviceSdkBean.getFileMd5();
                        if (!TextUtils.isEmpty(path)&&!TextUtils.isEmpty(md5Value)) {
                            // The folder name returned here is appended to getfolderPath below; an
                            // empty result is handled as a failed unpack.
                            String folderPath=H5FileUtils.upZipFile(getApplicationContext(),path,md5Value);
                            if(!TextUtils.isEmpty(folderPath)){
                                String localUrl=H5FileUtils.getfolderPath(getApplicationContext())+folderPath;
                                long size = H5FileUtils.getfolderSize(getApplicationContext(), localUrl);
                                SharePreferencesUtil.putLong(getApplicationContext(), "H5_COMMON_SIZE"+h5DeviceSdkBean.getAppSign(), size);//获取整个页面的大小
                                // The version is stored only after the unpack succeeded and before
                                // checkH5Plug runs, so the next checkH5ComSdk compares the server
                                // version against it.
                                SharePreferencesUtil.putString(getApplicationContext(),h5DeviceSdkBean.getAppSign(), h5DeviceSdkBean.getMainVersion());
                                checkH5Plug(curDeviceBean,hetH5PlugDownLoadEvent);
                            }else{
                                // After a failed unpack the stored common version is written as
                                // null before the failure status is sent, and the same happens
                                // below when the path or MD5 is missing.
                                SharePreferencesUtil.putString(getApplicationContext(),h5DeviceSdkBean.getAppSign(), null);
                                if (hetH5PlugDownLoadEvent != null) {
                                    hetH5PlugDownLoadEvent.setStatus(1005);
                                    hetH5PlugDownLoadEvent.setErrId(1003);
                                    hetH5PlugDownLoadEvent.setErrMsg("get h5 path failed ");
                                    sendMsg(hetH5PlugDownLoadEvent);
                                }
                            }
                        }else{
                            SharePreferencesUtil.putString(getApplicationContext(),h5DeviceSdkBean.getAppSign(), null);
                            if (hetH5PlugDownLoadEvent != null) {
                                hetH5PlugDownLoadEvent.setStatus(1005);
                                hetH5PlugDownLoadEvent.setErrId(1003);
                                hetH5PlugDownLoadEvent.setErrMsg("get h5 path failed ");
                                sendMsg(hetH5PlugDownLoadEvent);
                            }
                        }
                    } catch (IOException e) {
                        // An IOException from unpacking or sizing sends the same failure status
                        // but leaves the stored version as it was.
                        Logc.e(TAG,e.toString());
                        if (hetH5PlugDownLoadEvent != null) {
                            hetH5PlugDownLoadEvent.setStatus(1005);
                            hetH5PlugDownLoadEvent.setErrId(1003);
                            hetH5PlugDownLoadEvent.setErrMsg("get h5 path failed ");
                            sendMsg(hetH5PlugDownLoadEvent);
                        }
                    }
                }
            });
        }
    }
    /** A copy of intent with its extras as they are now, so later changes to them don't reach it. */
    static Intent copyOf(Intent intent) {
        // After writing, the position must be reset to 0, or createFromParcel would start reading
        // at the end of the data; the parcel is recycled only once the copy has been built from
        // it.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /**
     * Every broadcast carries a copy of the bean as it is now (the bean is changed in place for
     * each status, and delivery comes later). Receivers must register for SERVICE_RECEIVER_PLUG
     * through LocalBroadcastManager in this process.
     */
    private void sendMsg(H5GetPlugBean hetH5PlugDownLoadEvent){
        // Nothing is sent for a null bean, so the null checks in the callers only guard their
        // setter calls.
        if(hetH5PlugDownLoadEvent!=null) {
            Intent intent = new Intent(SERVICE_RECEIVER_PLUG);
            intent.putExtra("H5_PLUG_SERVICE_MSG_STATUES_DATA", hetH5PlugDownLoadEvent);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(copyOf(intent));
        }
    }

    /**
     * 下载
     */
    private void downloadH5Plug(final H5DevicePlugBean h5DevicePlugBean,final H5GetPlugBean hetH5PlugDownLoadEvent){
        String path=getApplication().getCacheDir().toString();
        String downUrl=h5DevicePlugBean.getUrl();
        if(!TextUtils.isEmpty(downUrl)) {
            Api.getInstance().download(downUrl, path, new DownloadProgressListener() {
                @Override
                public void onStart() {
                    Logc.d(TAG + "download h5 plug", "onStart");
                }

                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    // Updates with done set are skipped, so completion is reported only through
                    // onComplete.
                    if (!done) {
                        int total = 100;
                        // Example: contentLength 1000 and bytesRead 250 give 25.
                        int progess = (int) (bytesRead * total / Math.max(contentLength, 1));
                        if (progess > 100) {
                            progess = 100;
                        }
                        if (hetH5PlugDownLoadEvent != null) {
                            hetH5PlugDownLoadEvent.setStatus(1002);
                            hetH5PlugDownLoadEvent.setProgess(progess);
                            sendMsg(hetH5PlugDownLoadEvent);
                        }
                    }
                }

                @Override
                public void onFailed(Throwable throwable) {
                    Logc.e(TAG + "download h5 plug " + throwable.toString());
                    if (hetH5PlugDownLoadEvent != null) {
                        hetH5PlugDownLoadEvent.setStatus(1005);
                        hetH5PlugDownLoadEvent.setErrId(1002);
                        hetH5PlugDownLoadEvent.setErrMsg("get h5 path failed ");
                        sendMsg(hetH5PlugDownLoadEvent);
                    }
                }

                @Override
                public void onComplete(String path) {
                    dealPlugDownloadPath(path, h5DevicePlugBean, hetH5PlugDownLoadEvent);

                }
            });
        }else{
            if (hetH5PlugDownLoadEvent != null) {
                hetH5PlugDownLoadEvent.setStatus(1005);
                hetH5PlugDownLoadEvent.setErrId(1002);
                hetH5PlugDownLoadEvent.setErrMsg("get h5 path failed ");
                sendMsg(hetH5PlugDownLoadEvent);
            }
        }
    }

    /**
     * Unpacks the downloaded zip, renames the folder to carry the product id and version, stores
     * the size, version and page path, then sends 1003 with that path followed by the delayed
     * finish message.
     */
    private void dealPlugDownloadPath(String path,H5DevicePlugBean h5DevicePlugBean,H5GetPlugBean hetH5PlugDownLoadEvent){
        try {
            String md5Value=h5DevicePlugBean.getFileMd5();
            if (!TextUtils.isEmpty(path)&&!TextUtils.isEmpty(md5Value)) {
                String folderPath=H5FileUtils.upZipFile(getApplicationContext(),path,md5Value);
                if(!TextUtils.isEmpty(folderPath)){
                    String localUrl=H5FileUtils.getfolderPath(getApplicationContext())+folderPath;
                    // Without a product id the folder keeps the name returned by upZipFile, and
                    // the preference keys below end in the empty id.
                    if (!TextUtils.isEmpty(h5DevicePlugBean.getProductId())) {
                        // Example: folder X for product 12 at main version 5 becomes
                        // X_productId_12_version_5, so each product version gets its own folder
                        // name.
                        String pathCopy = localUrl + "_productId_" + h5DevicePlugBean.getProductId() + "_version_" + h5DevicePlugBean.getMainVersion();
                        localUrl=H5FileUtils.renameFile(localUrl,pathCopy);
                    }
                    // The size is taken after renaming so it is read from the folder's new path.
                    long size = H5FileUtils.getfolderSize(getApplicationContext(), localUrl);
                    SharePreferencesUtil.putLong(getApplicationContext(), "H5_PRODUCTID_SIZE"+h5DevicePlugBean.getProductId(), size);//获取整个页面的大小
                    // The stored and reported path points at the page subfolder, while the size
                    // above covers the whole renamed folder.
                    String absLocalUrl=localUrl+"/page";
                    // These are the keys checkH5Plug reads: the version for the server comparison
                    // and URL_DEV for the early local report.
                    SharePreferencesUtil.putString(getApplicationContext(),"H5_PRODUCTID_VERSION"+h5DevicePlugBean.getProductId(),h5DevicePlugBean.getMainVersion());
                    SharePreferencesUtil.putString(getApplicationContext(),"H5_PRODUCTID_URL_DEV"+h5DevicePlugBean.getProductId(),absLocalUrl);
                    if (hetH5PlugDownLoadEvent != null) {
                        hetH5PlugDownLoadEvent.setStatus(1003);
                        hetH5PlugDownLoadEvent.setH5PlugPath(absLocalUrl);
                        sendMsg(hetH5PlugDownLoadEvent);
                    }
                    // The finish message follows the path broadcast only on success; the failure
                    // branches below send 1005 and no finish message.
                    sendFinishMsg(hetH5PlugDownLoadEvent);
                }else{
                    if (hetH5PlugDownLoadEvent != null) {
                        hetH5PlugDownLoadEvent.setStatus(1005);
                        hetH5PlugDownLoadEvent.setErrId(1003);
                        hetH5PlugDownLoadEvent.setErrMsg("get h5 path failed ");
                        sendMsg(hetH5PlugDownLoadEvent);
                    }
                }
            }else{
                if (hetH5PlugDownLoadEvent != null) {
                    hetH5PlugDownLoadEvent.setStatus(1005);
                    hetH5PlugDownLoadEvent.setErrId(1003);
                    hetH5PlugDownLoadEvent.setErrMsg("get h5 path failed ");
                    sendMsg(hetH5PlugDownLoadEvent);
                }
            }
        } catch (IOException e) {
            // An IOException from unpacking, renaming or sizing is reported like an empty folder
            // name or a missing MD5: status 1005 with error id 1003.
            Logc.e(TAG,e.toString());
            if (hetH5PlugDownLoadEvent != null) {
                hetH5PlugDownLoadEvent.setStatus(1005);
                hetH5PlugDownLoadEvent.setErrId(1003);
                hetH5PlugDownLoadEvent.setErrMsg("get h5 path failed ");
                sendMsg(hetH5PlugDownLoadEvent);
            }
        }
    }


    /**
     * Posts to the main looper with a 50 ms delay, then sets status 1006 on the same bean and
     * broadcasts it; earlier broadcasts keep their own status because sendMsg sends a copy.
     */
    private void sendFinishMsg(final H5GetPlugBean hetH5PlugDownLoadEvent){
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (hetH5PlugDownLoadEvent!=null){
                            hetH5PlugDownLoadEvent.setStatus(1006);
                            // The status is set when the runnable runs, so it replaces whatever
                            // status the shared bean holds at that moment.
                            sendMsg(hetH5PlugDownLoadEvent);                      }

                    }
                },
                50L);
    }
}
