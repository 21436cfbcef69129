package com.midelia.speech.recognizer.interfaces;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;
import java.util.Map;

/**
 * Speech recognition contract. T is the result type passed to the IRecognizerListener given to
 * init. stop ends recording but still yields a result. cancel drops the current result and sends
 * no further callbacks. BaiduSpeechSynthesizer sets setCanReturnResult to false when playback
 * starts and back to true when it finishes.
 */
public interface IRecognizer<T> {

    /**
     * 设置语义识别的技能
     *
     * @param slotDataParam
     */
    void setSlotDataParam(Map<String, List<String>> slotDataParam);

    /**
     * 设置语音识别的参数
     *
     * @param params
     */
    void setParams(Map<String, Object> params);

    /**
     * 初始化相关参数
     *
     * @param context
     * @param iRecognizerListener
     */
    void init(Context context, IRecognizerListener<T> iRecognizerListener);

    /**
     * 获取定位权限和语音权限
     *
     * @param activity
     */
    void initPermission(Activity activity);

    /**
     * 处理权限响应结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, OnResultCallback<Boolean> onResultCallback);

    /**
     * 开始离线命令词识别
     */
    void start();

    /**
     * 停止录音识别
     */
    void stop();

    /**
     * 取消本次识别，取消后将立即停止不会返回识别结果。
     * cancel 与 stop的区别是 cancel在stop的同时，会对本次识别的结果不做任何处理，不再有回调。
     */
    void cancel();

    /**
     * 是否启用离线识别
     *
     * @param enable true 启用
     *               false 不启用
     */
    boolean enableOffline(boolean enable);

    /**
     * 加载离线资源(含正则引擎)
     */
    void loadOfflineEngine();

    /**
     * 释放离线资源
     */
    void unloadOfflineEngine();

    /**
     * 释放相关资源
     */
    void release();

    /**
     * 如果为true 就返回转换结果(意图,位置,设备等相关信息) 目前是作为边说边播
     *
     * @param canReturnResult
     */
    void setCanReturnResult(boolean canReturnResult);

    /**
     * 是否返回转换结果(意图,位置,设备等相关信息) 目前是作为边说边播
     *
     * @return
     */
    boolean isCanReturnResult();

    /**
     * 本服务是否管理权限页面
     *
     * @param permissionsPageEnable
     */
    void setPermissionsPageEnable(boolean permissionsPageEnable);
}
