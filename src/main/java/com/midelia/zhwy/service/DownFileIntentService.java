/*
 * Background worker that, when started with taskName "downloadoffPackge" on a Wi-Fi connection,
 * asks the server for the latest offline web package and installs it into the html cache directory
 * when needed. The server's release record is compared with the one stored in preferences. A
 * download goes through OkGo into the cache directory and is unzipped in place, then the archive
 * is deleted, and only then is the new record stored as the local version. A failed download or
 * unzip leaves the stored record unchanged, so the next request tries again.
 */
package com.midelia.zhwy.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selrorel.lib.restapi.vo.basiccommon.AppReleaseVo;
import com.selrorel.lib.restapi.vo.core.DataValue;
import com.midelia.zhwy.SelrorelFactory;
import com.midelia.zhwy.common.util.LogUtils;
import com.midelia.zhwy.constant.ApiKey;
import com.midelia.zhwy.util.FileUtils;
import com.midelia.zhwy.util.NetworkUtils;
import com.midelia.zhwy.util.PreferencesProvider;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class DownFileIntentService extends IntentService {
    private static final String TAG = "DownFileIntentService";

    public DownFileIntentService() {
        super("DownFileIntentService");
    }

    /**
     * This method is invoked on the worker thread with a request to process.
     * Only one Intent is processed at a time, but the processing happens on a
     * worker thread that runs independently from other application logic.
     * So, if this code takes a long time, it will hold up other requests to
     * the same IntentService, but it will not hold up anything else.
     * When all requests have been handled, the IntentService stops itself,
     * so you should not call {@link #stopSelf}.
     *
     * @param intent The value passed to {@link
     *               Context#startService(Intent)}.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent must carry extras containing a taskName; only "downloadoffPackge" has any
        // effect, and other names fall through.
        Bundle bundle = intent.getExtras();
        String taskName = bundle.getString("taskName");
        switch (taskName) {
            case "downloadoffPackge":
                // The whole task is skipped unless the device is on Wi-Fi, and no retry is
                // scheduled here.
                boolean wifiConnected = NetworkUtils.isWifi(this);
                if (wifiConnected) {
                    String packageName = ApiKey.getFlavorOffLinePackageName("skd");
                    Observable<DataValue<AppReleaseVo>> h5OffLive = SelrorelFactory.getBasicCommonApiSingleton().getAppRelease(packageName);
                    // The request runs on the io scheduler and its result arrives on the main
                    // thread, so onHandleIntent returns before the version comparison below runs.
                    h5OffLive.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DataValue<AppReleaseVo>>() {
                        @Override
                        public void call(DataValue<AppReleaseVo> s) {
                            LogUtils.e(TAG, "  离线包  s.isSuccess()=" + s.isSuccess());
                            if (s.isSuccess()) {
                                AppReleaseVo newVo = s.getData();
                                LogUtils.e(TAG, "  newVo=" + (newVo == null));
                                if (newVo != null) {
                                    AppReleaseVo vo = PreferencesProvider.getH5OfflinePackageInfo();
                                    // A missing stored version counts as 101. A server version of
                                    // 102 then triggers a download, while 101 does so only when
                                    // the cache is empty.
                                    if (vo.getVersionCode() == null) {
                                        vo.setVersionCode(101);
                                    }
                                    final int newVersionCode = newVo.getVersionCode();
                                    String url = newVo.getApkPath();
                                    // Keeps everything from the last "/" on, slash included, so a
                                    // path ending in "/pkg.zip" gives the name "/pkg.zip".
                                    final String destFileName = url.substring(url.lastIndexOf("/"), url.length());
                                    final int localVersionCode = vo.getVersionCode();
                                    LogUtils.e(TAG, "localVersionCode=" + localVersionCode + " newVersionCode=" + newVersionCode);
                                    // Equal versions re-download only when the cache directory
                                    // exists, is a directory and holds no files; a missing
                                    // directory does not trigger a download.
                                    if (localVersionCode == newVersionCode) {
                                        LogUtils.e(TAG, " 本地缓存版本等于服务器版本 ");
                                        File file = new File(FileUtils.gethtmlCacheDir(DownFileIntentService.this));
                                        if (file.exists() && file.isDirectory()) {
                                            File[] files = file.listFiles();
                                            if (files.length == 0) {
                                                downZipFile(url, destFileName, newVo);
                                            }
                                        }
                                    }
                                    // A newer server version always downloads; a local version
                                    // above the server's does nothing.
                                    if (localVersionCode < newVersionCode) {
                                        downZipFile(url, destFileName, newVo);
                                    }
                                }
                            }
                        }

                    }, err -> ThrowableExtension.printStackTrace(err));
                }

                break;
        }

    }

    /**
     * Unzips the downloaded archive into the same cache directory, then deletes the archive and
     * records vo as the installed package. When unzip returns false or throws IOException, the
     * stored record stays as before.
     */
    private void unZipFile(String destFileName, AppReleaseVo vo) {
        try {
            boolean unzipFile = FileUtils.unzipFile(FileUtils.gethtmlCacheDir(this) + File.separator + destFileName, FileUtils.gethtmlCacheDir(this));
            if (unzipFile) {
                File file = new File(FileUtils.gethtmlCacheDir(this) + File.separator + destFileName);
                if (file.exists()) {
                    file.delete();
                }
                PreferencesProvider.setH5OfflinePackageInfo(vo);
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Downloads url into the html cache directory under destFileName and unzips it on success.
     * onError does nothing, so a failed download leaves the old version recorded.
     */
    private void downZipFile(String url, final String destFileName, AppReleaseVo vo) {
        OkGo.<File>get(url)
                .tag(this)
                .execute(new FileCallback(FileUtils.gethtmlCacheDir(this), destFileName) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        LogUtils.e(TAG, "----离线包-onSuccess---->");
                        unZipFile(destFileName, vo);
                    }

                    @Override
                    public void onError(Response<File> response) {
                    }
                });
    }


    @Override
        public void onCreate() {
            super.onCreate();
        }

        /**
         * Delegates to IntentService, which queues the intent for onHandleIntent on its worker
         * thread.
         */
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {

            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }
}
