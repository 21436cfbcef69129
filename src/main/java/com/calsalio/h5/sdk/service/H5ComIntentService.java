/*
 * Keeps the stored H5 common-file package in step with the server, running on the IntentService
 * worker thread. checkH5ComSdk reads the app sign and the stored version from shared preferences,
 * asks H5VersionSdkModel for the server's version, and calls downloadComSdk when nothing is stored
 * or the server's number is higher. downloadComSdk fetches the zip into the cache directory,
 * unzips it against the server's MD5, and records the folder size and version. A failed unzip
 * clears the stored version, so the next check downloads again.
 */
package com.calsalio.h5.sdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.bean.H5DeviceSdkBean;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.mvp.model.H5VersionSdkModel;
import com.calsalio.h5.sdk.utils.H5FileCompareUtil;
import com.calsalio.h5.sdk.utils.H5FileUtils;
import com.calsalio.log.Logc;

import java.io.IOException;

import rx.functions.Action1;

/**
 * 检查本地公共文件版本，服务器版本更新或本地不存在时下载最新的公共文件
 */
public class H5ComIntentService extends IntentService {
    private final String TAG = HetH5SdkBaseManager.COMMON_TAG + H5ComIntentService.class.getSimpleName();
    /**
     * Set before the request and read in its callback to compare with the server's version.
     */
    private String curH5ComVersion = null;

    public H5ComIntentService() {
        super("H5PlugIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        initData();
    }

    public void initData() {
        checkH5ComSdk();
    }


    /**
     * 手机公共文件夹版本号
     */
    public void checkH5ComSdk() {
        // The app sign is stored under a fixed key, and the installed common version is stored
        // under the app sign itself as its key.
        String appSign = SharePreferencesUtil.getString(getApplicationContext(), "CURRENT_APP_SIGN");
        H5FileCompareUtil.judgeCommonFolderChange(getApplicationContext(), appSign);

        curH5ComVersion = SharePreferencesUtil.getString(getApplicationContext(), appSign);
        H5VersionSdkModel h5VersionSdkModel = new H5VersionSdkModel();
        h5VersionSdkModel.getH5VersionSdk(appSign)
                .subscribe(new Action1<ApiResult<H5DeviceSdkBean>>() {
                    @Override
                    public void call(ApiResult<H5DeviceSdkBean> h5DeviceSdkBeanApiResult) {
                        // A non-zero code only logs, and no download starts.
                        if (h5DeviceSdkBeanApiResult.getCode() != 0) {
                            Logc.e(TAG, "get h5 common error");
                        } else {
                            H5DeviceSdkBean h5DeviceSdkBean = h5DeviceSdkBeanApiResult.getData();
                            if (h5DeviceSdkBean != null) {
                                //手机端公共文件不存在
                                if (TextUtils.isEmpty(curH5ComVersion)) {
                                    downloadComSdk(h5DeviceSdkBean);
                                } else {
                                    //服务器当前公共文件版本
                                    String serverH5ComVersion = h5DeviceSdkBean.getMainVersion();
                                    //手机上的版本小于服务器的版本号
                                    if (Integer.parseInt(serverH5ComVersion) > Integer.parseInt(curH5ComVersion)) {
                                        downloadComSdk(h5DeviceSdkBean);
                                    }
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                        // An ApiException is logged only for the one code checked here, at debug
                        // level. Other API codes pass without a log, and any other Throwable is
                        // logged as an error.
                        if (throwable instanceof ApiException) {
                            ApiException ex = (ApiException) throwable;
                            if (ex.getCode() == 100022707) {
                                Logc.d(TAG, ex.toString());
                                Logc.d(TAG, "h5 commmon is new version");
                            }
                        } else {
                            Logc.e(TAG + "get h5 plug error", throwable.toString());
                        }
                    }
                });
    }

    /**
     * 下载公共文件并解压，保存文件夹大小和版本号
     */
    private void downloadComSdk(H5DeviceSdkBean h5DeviceSdkBean) {
        String path = getApplication().getCacheDir().toString();
        String downUrl = h5DeviceSdkBean.getUrl();
        // Nothing is fetched when the server sends no URL.
        if (!TextUtils.isEmpty(downUrl)) {
            Api.getInstance().download(downUrl, path, new DownloadProgressListener() {
                @Override
                public void onStart() {
                    Logc.d(TAG, "on start download common zip");

                }

                @Override
                public void update(long bytesRead, long contentLength, boolean done) {

                }

                @Override
                public void onFailed(Throwable e) {
                    // A failed download only logs and leaves the stored version as it was, so the
                    // next check compares again.
                    Logc.e("return url is " + e.toString());
                }

                @Override
                public void onComplete(String path) {
                    Logc.d(TAG, "on finish download common zip");
                    try {
                        //下载完成后进行解压动作
                        String fileMd5 = h5DeviceSdkBean.getFileMd5();
                        // Here path is the downloaded file, not the cache directory. A missing
                        // file path or MD5 skips the unzip and clears the stored version.
                        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(fileMd5)) {
                            String comPlugPath = H5FileUtils.upZipFile(getApplicationContext(), path, fileMd5);
                            if (!TextUtils.isEmpty(comPlugPath)) {
                                // upZipFile returns a path relative to the H5 folder, so the
                                // folder path is prefixed before measuring the size.
                                comPlugPath = H5FileUtils.getfolderPath(getApplicationContext()) + comPlugPath;
                                long h5ComDevSize = H5FileUtils.getfolderSize(getApplicationContext(), comPlugPath);
                                // Size and version are written under the server's appSign, while
                                // checkH5ComSdk reads the version under the locally stored app
                                // sign.
                                SharePreferencesUtil.putLong(getApplicationContext(), "H5_COMMON_SIZE" + h5DeviceSdkBean.getAppSign(), h5ComDevSize);
                                SharePreferencesUtil.putString(getApplicationContext(), h5DeviceSdkBean.getAppSign(), h5DeviceSdkBean.getMainVersion());
                            }else{
                                // A null version makes the next check treat the common files as
                                // missing and download them again.
                                SharePreferencesUtil.putString(getApplicationContext(), h5DeviceSdkBean.getAppSign(), null);
                            }
                        }else{
                            SharePreferencesUtil.putString(getApplicationContext(), h5DeviceSdkBean.getAppSign(), null);
                        }
                    } catch (IOException e) {
                        // An IOException from unzipping is only logged and leaves the stored
                        // version unchanged.
                        Logc.e(TAG, e.toString());
                    }

                }
            });
        }
    }


}
