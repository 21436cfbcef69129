/*
 * Base for savers that append log text to files, where a subclass maps each log type to a path.
 * Writes go to a four-thread pool, and each task reads the whole file, adds the new text and
 * rewrites it under one lock on the BaseSaver class. Because of that lock, tasks from every saver
 * instance run one at a time. The constructor takes the application context from HetLogRecord, so
 * HetLogRecord.init must have run or construction throws. getBaseHetLogBean fills the device and
 * app fields common to every record.
 */
package com.calsalio.log.save;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.log.HetLogBean;
import com.calsalio.log.HetLogRecord;
import com.calsalio.log.Logc;
import com.calsalio.log.io.ReadWriteUtils;
import com.calsalio.log.statistic.StatisticManager;
import com.calsalio.log.utils.HetLogAndroidDeviceUtil;
import com.calsalio.log.utils.HetLogFileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志保存逻辑处理器
 */
public abstract class BaseSaver implements ISave {


    /**
     * Shared static formatter producing 14 digits with no separators.
     */
    public static final SimpleDateFormat yyyy_MM_dd_HH_mm_ss = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

    protected Context mContext;
    /**
     * The class-wide lock in the tasks serializes all file work, so extra threads only wait in
     * turn.
     */
    public ExecutorService mThreadPool = Executors.newFixedThreadPool(4);

    public BaseSaver() {
        mContext = HetLogRecord.getInstance().getApplicationContext();
    }

    /**
     * 获取基础数据实体
     */
    public HetLogBean getBaseHetLogBean() {
        HetLogBean hetLogBean;
        // Without a context the bean is returned empty, with no time or device fields set.
        if(mContext==null){
            hetLogBean =new HetLogBean();
        }else{
            hetLogBean= new HetLogBean();
            hetLogBean.setImei(HetLogAndroidDeviceUtil.getDeviceId(mContext));
            hetLogBean.setTime(System.currentTimeMillis());
            hetLogBean.setAppversion(HetLogAndroidDeviceUtil.getVersionName(mContext));
            hetLogBean.setBundleId(HetLogAndroidDeviceUtil.getPackageName(mContext));
            hetLogBean.setDevice(HetLogAndroidDeviceUtil.getModel());
            hetLogBean.setSystem(HetLogAndroidDeviceUtil.getOSVersion());
            hetLogBean.setAppId(StatisticManager.mAppId);
            hetLogBean.setPlatform("Android");
        }
        return hetLogBean;
    }


    @Override
    public void writeLog(String msg, String logType) {

        String FilePath = createLogFilePath(logType);
        String message = null;
        // An empty path leaves message null, so the check below drops the entry; an empty msg is
        // dropped as well, and nothing is queued.
        if (!TextUtils.isEmpty(FilePath)) {
            message = msg;
        }
        if(TextUtils.isEmpty(message))
            return;
        mThreadPool.execute(new WriteRunnable(FilePath, message));

    }

    @Override
    public void writePageLog(String msg, String logType){
        String FilePath = createLogFilePath(logType);
        String message = null;
        if (!TextUtils.isEmpty(FilePath)) {
            message = msg;
        }
        if(TextUtils.isEmpty(message))
            return;
        mThreadPool.execute(new WriteRunnable(FilePath, message));
    }

    @Override
    public void writePageCompleteLog(String msgin,String msgout, String logInType, String logOutType) {
        // Unlike writeLog, no empty-path or empty-message check is made before queuing.
        String pathIn = createLogFilePath(logInType);
        String pathOut = createLogFilePath(logOutType);

        mThreadPool.execute(new ReadWriteRunnable(msgin,msgout, pathIn, pathOut));
    }

    /**
     * abstract method 抽象方法 *
     */
    public abstract String createLogFilePath(String logType);

    /**
     * Merges a page-in entry into the page-out file: the out file is read, the in file is read
     * with start and end added, and the combined text replaces the out file.
     */
    class ReadWriteRunnable implements Runnable {
        String start, end, message = "";
        String pathOut = "";
        String pathIn = "";

        public ReadWriteRunnable(String start, String end, String pathIn, String pathOut) {
            this.start = start;
            this.end = end;
            this.pathIn = pathIn;
            this.pathOut = pathOut;
        }

        @Override
        public void run() {
            synchronized (BaseSaver.class) {
            try {
                StringBuilder str = ReadWriteUtils.readFile(pathOut);
                StringBuilder str2 = ReadWriteUtils.readFileAndAppend(start, end, pathIn);

                // A newline separates old and new text only when the out file already has content:
                // "A" plus "B" gives "A\nB".
                if (!TextUtils.isEmpty(str)) {
                    str2 = str2.insert(0, "\n");
                }
                message = str.append(str2.toString()).toString();
                if(message!=null){
                    // Drops one trailing newline, so "A\nB\n" is stored as "A\nB".
                    int index=message.lastIndexOf("\n");
                    if(index==message.length()-1&&message.length()>=1){
                        message=message.substring(0,message.length()-1);
                    }
                }
                ReadWriteUtils.writeToFile(pathOut, message);
                // pathIn is deleted only after pathOut has been written.
                HetLogFileUtil.deleteFile(new File(pathIn));

            } catch (Exception e) {
                e.printStackTrace();
                Logc.e(e.getMessage());
            }
            }
        }
    }

    /**
     * Appends the message directly after the existing file content with no separator: a file
     * holding "x" plus message "y" becomes "xy".
     */
    class WriteRunnable implements Runnable {
        String message = "";
        String path = "";

        public WriteRunnable(String path, String msg) {
            this.message = msg;
            this.path = path;
        }

        @Override
        public void run() {
            // One read-and-rewrite at a time, so two writes to one file don't lose either entry.
            synchronized (BaseSaver.class) {
            try {
                StringBuilder strBuffer = ReadWriteUtils.readFile(path);
                message = strBuffer.append(message).toString();
                ReadWriteUtils.writeToFile(path, message);
            } catch (Exception e) {
                e.printStackTrace();
                Logc.e(e.getMessage());
            }
            }
        }
    }
}
