package com.midelia.zhwy.modules.setting.finger.contract;

import android.content.Intent;

import com.midelia.zhwy.modules.common.mvp.contract.IBaseContract;

/**
 * View contract for the new-message reminder settings screen. initStatus takes a voice flag and a
 * push flag for each channel, but the upgrade channel has only appPush.
 */
public interface INewMessageRemindContract extends IBaseContract {

    /**
     * 设置标题
     *
     * @param title
     */
    void setTitle(String title);

    /**
     * 设置按钮的状态
     *
     * @param propertyVoice 物业公告
     * @param propertyPush
     * @param ablumVoice    家庭语音
     * @param ablumPush
     * @param sysVoice      系统通知
     * @param sysPush
     * @param appPush       系统升级语音
     */
    void initStatus(String propertyVoice, String propertyPush, String ablumVoice, String ablumPush, String sysVoice, String sysPush, String appPush);

    /**
     * 开启后台服务
     *
     * @param intent
     * @param label
     */
    void startLocationService(Intent intent, String label);
}
