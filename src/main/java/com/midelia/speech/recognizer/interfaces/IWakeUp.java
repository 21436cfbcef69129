package com.midelia.speech.recognizer.interfaces;

import android.content.Context;

/**
 * Wake-word contract. The daemon pair runs the background-resident mode, apart from start and
 * stop.
 */
public interface IWakeUp<T> {

    /**
     * 初始化相关参数
     *
     * @param context
     * @param iWakeUpListener
     */
    void init(Context context, IWakeUpListener<T> iWakeUpListener);

    /**
     * 开始唤醒词识别
     */
    void start();

    /**
     * 停止唤醒词识别
     */
    void stop();

    /**
     * 启动常驻后台语音唤醒功能
     */
    void startDaemon();

    /**
     * 停止常驻后台语音唤醒功能
     */
    void stopDaemon();

    /**
     * 释放相关资源
     */
    void release();
}
