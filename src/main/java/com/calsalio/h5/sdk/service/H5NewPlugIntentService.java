/*
 * Downloads one H5 device plug in the background and reports each step as a local broadcast.
 * onHandleIntent takes the H5DevicePlugBean from the intent, sends status 1000, and starts the
 * download into the cache directory. update sends 1002 with a percentage, and a download failure
 * sends 1005 with error id 1002. On completion, dealPlugDownloadPath unzips against the MD5,
 * renames the folder with the product id and version, and saves its size, version and page path
 * keyed by product id. It then sends 1003, and 1006 later; an unzip failure sends 1005 with error
 * id 1003.
 */
package com.calsalio.h5.sdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.bean.H5GetPlugBean;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.utils.H5FileUtils;
import com.calsalio.log.Logc;

import java.io.IOException;

public class H5NewPlugIntentService extends IntentService {
    private final String TAG = HetH5SdkBaseManager.COMMON_TAG + H5NewPlugIntentService.class.getSimpleName();
    private H5DevicePlugBean h5DevicePlugBean;
    /**
     * Action of every status broadcast. It is sent through LocalBroadcastManager, so only
     * receivers in this app's process get it.
     */
    public String SERVICE_RECEIVER_NEW_PLUG = "com.calsalio.h5.new.plug.receiver";
    /**
     * The same event object is changed for every status, and each message carries a copy of it as
     * it is when sent, so progress or error fields set earlier stay set in later messages.
     */
    private H5GetPlugBean hetH5PlugDownLoadEvent = new H5GetPlugBean();
    public H5NewPlugIntentService() {
        super("H5PlugIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The bean extra must be present; a missing one leaves it null, and downloadH5Plug then
        // throws a NullPointerException on getUrl.
        h5DevicePlugBean = (H5DevicePlugBean) intent.getSerializableExtra("H5_DEVICE_PLUG_BEAN");
        if(hetH5PlugDownLoadEvent != null){
            hetH5PlugDownLoadEvent.setStatus(1000);
            sendMsg();
        }
        downloadH5Plug(h5DevicePlugBean);

    }
    //发送消息
    private void sendMsg(){
        if(hetH5PlugDownLoadEvent != null){
            Intent intent = new Intent(SERVICE_RECEIVER_NEW_PLUG);
            // Receivers read the event back under this same extra name.
            intent.putExtra("H5_PLUG_SERVICE_MSG_STATUES_DATA",hetH5PlugDownLoadEvent);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(H5PlugIntentService.copyOf(intent));
        }
    }
    private void downloadH5Plug(H5DevicePlugBean h5DevicePlugBean) {
        String path = getApplication().getCacheDir().toString();
        String downUrl = h5DevicePlugBean.getUrl();
        // An empty URL or cache path skips the download and reports the same 1005 and 1002 pair
        // that a failed download does.
        if (!TextUtils.isEmpty(downUrl) && !TextUtils.isEmpty(path)) {
            Api.getInstance().download(downUrl, path, new DownloadProgressListener() {
                @Override
                public void onStart() {
                    Logc.d(TAG + "download h5 plug", "onStart");
                }

                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    // Progress is sent only while the download is not done, and completion is
                    // handled in onComplete. For example, 512 of 2048 bytes gives 512*100/2048 =
                    // 25. A zero or negative length gives 0, and results above 100 are capped.
                    if (!done) {
                        int progess = contentLength > 0 ? (int) (bytesRead * 100 / contentLength) : 0;
                        if(progess>100){
                            progess=100;
                        }
                        if(hetH5PlugDownLoadEvent != null){
                            hetH5PlugDownLoadEvent.setStatus(1002);
                            hetH5PlugDownLoadEvent.setProgess(progess);
                            sendMsg();
                        }
                    }
                }

                @Override
                public void onFailed(Throwable e) {
                    Logc.e(TAG + "download h5 plug " + e.toString());
                    if(hetH5PlugDownLoadEvent != null){
                        hetH5PlugDownLoadEvent.setStatus(1005);
                        hetH5PlugDownLoadEvent.setErrId(1002);
                        hetH5PlugDownLoadEvent.setErrMsg("get h5 path failed ");
                        sendMsg();
                    }
                }

                @Override
                public void onComplete(String path) {
                    dealPlugDownloadPath(path, h5DevicePlugBean);
                }
            });
        }else{
            if(hetH5PlugDownLoadEvent != null){
                hetH5PlugDownLoadEvent.setStatus(1005);
                hetH5PlugDownLoadEvent.setErrId(1002);
                hetH5PlugDownLoadEvent.setErrMsg("get h5 path failed ");
                sendMsg();
            }
        }
    }

    private void dealPlugDownloadPath(String path, H5DevicePlugBean h5DevicePlugBean) {
        try {
            String fileMd5 = h5DevicePlugBean.getFileMd5();
            // A missing path or MD5, or an empty result from upZipFile, ends in sendErrorMsg with
            // error id 1003.
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(fileMd5)) {
                String devPlugPath = H5FileUtils.upZipFile(getApplicationContext(), path, fileMd5);
                if (!TextUtils.isEmpty(devPlugPath)) {
                    // upZipFile's result is relative, so the H5 folder path is prefixed.
                    devPlugPath = H5FileUtils.getfolderPath(getApplicationContext()) + devPlugPath;
                    //如果当前插件的productid不为空的话进行重命名
                    if (!TextUtils.isEmpty(h5DevicePlugBean.getProductId())) {
                        // With productId "42" and mainVersion "3", a folder ending in plug becomes
                        // plug_productId_42_version_3, and the path renameFile returns is used
                        // from here on.
                        String newPath=devPlugPath +"_productId_"+h5DevicePlugBean.getProductId()+"_version_"+h5DevicePlugBean.getMainVersion();
                        devPlugPath = H5FileUtils.renameFile(devPlugPath,newPath);
                    }
                    long h5DevSize = H5FileUtils.getfolderSize(getApplicationContext(), devPlugPath);
                    // Size, version and page URL are all keyed by product id. The page URL is the
                    // unpacked folder plus /page, and the same path goes out in the 1003 message.
                    SharePreferencesUtil.putLong(getApplicationContext(), "H5_PRODUCTID_SIZE"+h5DevicePlugBean.getProductId(), h5DevSize);
                    String page = devPlugPath + "/page";
                    SharePreferencesUtil.putString(getApplicationContext(), "H5_PRODUCTID_VERSION"+h5DevicePlugBean.getProductId(), h5DevicePlugBean.getMainVersion());
                    SharePreferencesUtil.putString(getApplicationContext(), "H5_PRODUCTID_URL_DEV"+h5DevicePlugBean.getProductId(), page);
                    if(hetH5PlugDownLoadEvent != null){
                        hetH5PlugDownLoadEvent.setStatus(1003);// 下载成功
                        hetH5PlugDownLoadEvent.setH5PlugPath(page);
                        sendMsg();
                    }
                    sendFinishMsg();
                }else{
                    sendErrorMsg();
                }
            }else{
                sendErrorMsg();
            }
        } catch (IOException e) {
            Logc.e(TAG, e.toString());
            sendErrorMsg();
        }
    }
    //发送解压失败消息
    private void sendErrorMsg(){
        if(hetH5PlugDownLoadEvent != null){
            hetH5PlugDownLoadEvent.setStatus(1005);
            hetH5PlugDownLoadEvent.setErrId(1003);
            hetH5PlugDownLoadEvent.setErrMsg("get h5 path failed ");
            sendMsg();
        }
    }
    //发送解压成功消息
    private void sendFinishMsg() {
        // Posted on the main looper with a 50 ms delay, so status 1006 is broadcast from the main
        // thread after the 1003 message has gone out.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(hetH5PlugDownLoadEvent != null){
                    hetH5PlugDownLoadEvent.setStatus(1006);
                    sendMsg();
                }
            }
        },50);
    }
}
