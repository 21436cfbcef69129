/*
 * Holds the process-wide logging setup in one lazily created instance: the context given to init,
 * the log root directory, and static on/off switches for each kind of log. init must run before
 * getApplicationContext, getLogROOTPath or startUploadService, because each of these throws when
 * no context is stored. init also installs the crash handler and decides whether uploads run at
 * all. The upload service is started and stopped through one Intent kept in a field, so stopping
 * only acts after a start.
 */
package com.calsalio.log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.log.crash.CrashHandler;
import com.calsalio.log.utils.HetLogFileUtil;
import com.calsalio.log.utils.HetLogSDCardUtil;

public class HetLogRecord {
  public static final String TAG = "HetLogSdk";
  private Intent intent;
  public Context mContext;
  private static HetLogRecord mLogRecord;
  private static String mLogROOTPath;
  public static boolean isInitSuccess = false;
  public static boolean isDebugLogAvailable = true;
  public static boolean isInfoLogAvailable = true;
  public static boolean isLogcExceptionAvailable = true;
  public static boolean isErrorLogAvailable = true;
  public static boolean isPageLogAvailable = true;
  public static boolean isEventLogAvailable = true;

  private static boolean isUploadNow = true;

  private HetLogRecord() {}

  /**
   * Creates the instance on first call; the second null check inside the lock stops two racing
   * threads from each creating one.
   */
  public static HetLogRecord getInstance() {
    if (mLogRecord == null) {
      synchronized (HetLogRecord.class) {
        if (mLogRecord == null) {
          mLogRecord = new HetLogRecord();
        }
      }
    }
    return mLogRecord;
  }

  public Context getApplicationContext() {
    checkInitStatus();
    // An Activity context is swapped for its application context and stored, so every later call
    // returns the application context.
    if (mContext instanceof Activity) {
      mContext = mContext.getApplicationContext();
    }
    return mContext;
  }

  /**
   * Does not require init; a null or empty logDir falls back to the default root worked out from
   * the given context. Returns this so calls can be chained.
   */
  public HetLogRecord setLogDir(Context context, String logDir) {
    if (TextUtils.isEmpty(logDir)) {
      mLogROOTPath = HetLogSDCardUtil.getDefaultRootPath(context);
    } else {
      mLogROOTPath = logDir;
    }
    return this;
  }

  public String getLogROOTPath() {
    checkInitStatus();
    // When no directory was set, the default is computed from the stored context on first use and
    // kept.
    if (TextUtils.isEmpty(mLogROOTPath)) {
      mLogROOTPath = HetLogSDCardUtil.getDefaultRootPath(mContext);
    }
    return mLogROOTPath;
  }

  public void init(Context context) {
    if (context == null) {
      Logc.e(TAG, "context can not be null!");
    } else {
      mContext = context;
      isInitSuccess = true;
      Logc.e(TAG, "HetLogSdk initSuccess");
      // Re-evaluated on every successful init: when the file check reports the tag, uploads are
      // switched off and Logc debug output forced on; otherwise uploads are enabled.
      if (HetLogFileUtil.checkUploadBehindDoorTag()) {

        isUploadNow = false;
        Logc.DEBUG = true;
      } else {
        isUploadNow = true;
      }
      CrashHandler.getInstance().init();
    }
  }

  private void checkInitStatus() {
    if (mContext == null) {
      throw new IllegalArgumentException("context is null, HetLogRecord need init first!");
    }
  }

  /**
   * 启动日志上传服务
   */
  public void startUploadService() {
    checkInitStatus();
    if (!isUploadNow) {
      Logc.e(TAG, "because of testing, need not upload ");
      return;
    }
    // The package is set so the Intent is explicit to this app; it is stored so stopUploadService
    // stops the same service.
    this.intent = new Intent("com.calsalio.log.action.startLogUploadService");
    this.intent.setPackage(mContext.getPackageName());
    mContext.startService(intent);
  }

  /**
   * 停止日志上传服务
   */
  public void stopUploadService() {
    // Does nothing when init never ran or the service was never started.
    if (mContext == null || intent == null) {
      return;
    }
    mContext.stopService(intent);
  }
}
