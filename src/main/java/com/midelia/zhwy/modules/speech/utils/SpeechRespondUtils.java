/*
 * Supplies spoken reply text for the speech screen. Each method picks a phrase group by operation
 * type or action, then returns one phrase chosen by getRandom. Types or actions with no group of
 * their own fall back to a single generic success or failure text.
 */
package com.midelia.zhwy.modules.speech.utils;

import android.support.annotation.IntRange;

import com.midelia.speech.recognizer.domain.SpeechParseResultVo;
import com.midelia.zhwy.common.util.LogUtils;

public class SpeechRespondUtils {


    public static String getWakeUpRespond(String wakeUpValue){
        // The second phrase embeds the wake word passed in.
        String[] str = new String[]{"来啦来啦，找我什么事呀？","您的"+wakeUpValue+"突然出现，有什么吩咐呢？","我在，有什么可以帮到您？","您好。"};
        return str[getRandom(str.length)];
    }

    /**
     * Math.random() is below 1, so the product truncates to 0 through Integer.MAX_VALUE - 1, and
     * the remainder falls in 0 to maxIndex - 1. Example: 1234567 % 4 gives index 3. A maxIndex of
     * 0 would throw ArithmeticException.
     */
    private static int getRandom(@IntRange(from = 1) int maxIndex) {
        int random = (int)(Math.random()*Integer.MAX_VALUE);
        LogUtils.e("SpeechRespondUtils","random=="+random);
        random = random % maxIndex;
        LogUtils.e("SpeechRespondUtils","random=="+random);
        return random;
    }

    public static String getSuccesRespone(SpeechParseResultVo speechParseResultVo){
        // Switching on a null String throws NullPointerException. Video, telephone, activity and
        // unknown types all get the generic success text.
        switch (speechParseResultVo.getOpType()) {
            case "devices"://操作设备
                return getDevicesSuccessRespond(speechParseResultVo.getOpAction());
            case "scene"://切换场景
                return getSceneSuccessRespond();
            case "guard"://安防操作
                return getGuardSuccessRespond();
            case "video"://视频播放
            case "telephone"://电话操作
            case "activity"://活动操作
                return "控制成功";
            default:
                return "控制成功";
        }
    }

    public static String getFailsRespone(SpeechParseResultVo speechParseResultVo){
        // Guard has no failure phrases of its own, unlike on success, so it shares the generic
        // failure text.
        switch (speechParseResultVo.getOpType()) {
            case "devices"://操作设备
                return getDevicesFailsRespond(speechParseResultVo.getOpAction());
            case "scene"://切换场景
                return getSceneFailsRespond();
            case "guard"://安防操作
            case "video"://视频播放
            case "telephone"://电话操作
            case "activity"://活动操作
                return "控制失败";
            default:
                return "控制失败";
        }
    }



    private static String getDevicesSuccessRespond(String opAction){
        String[] str;
        // Only the exact lowercase actions open and close get their own phrases. Any other action,
        // null included, yields the single generic text.
        if("open".equals(opAction)){
            str = new String[]{"已经打开啦~还有什么可以帮到您呢？","已开启。"};
        } else if ("close".equals(opAction)) {
            str = new String[]{"已经关闭啦~还有什么可以帮到您呢？","已关闭。"};
        }else{
            str = new String[]{"控制成功"};
        }
        return str[getRandom(str.length)];
    }

    private static String getDevicesFailsRespond(String opAction){
        String[] str;
        if("open".equals(opAction)){
            // The open and close failure groups share their first phrase and differ in the rest.
            str = new String[]{"咦咦咦，好像出了点小问题打不开诶……", "emmmm网络有点卡，您等下再开开？", "设备无法开启，请重试。", "开启失败。"};
        } else if ("close".equals(opAction)) {
            str = new String[]{"咦咦咦，好像出了点小问题打不开诶……", "emmmm网络有点卡，您等下再关？", "设备无法关闭，请重试。", "关闭失败。"};
        }else{
            str = new String[]{"控制失败"};
        }
        return str[getRandom(str.length)];
    }

    private static String getSceneSuccessRespond(){
        String[] str = {"啦啦啦~场景已执行成功啦~", "场景执行成功。", "执行成功。"};
        return str[getRandom(str.length)];
    }
    private static String getSceneFailsRespond(){
        String[] str = {"有点小问题场景没执行成功呢，抱歉抱歉。", "场景执行失败，请重试。", "执行失败。"};
        return str[getRandom(str.length)];
    }

    public static String getRecognizerFailsRespond(){
        String[] str = {"抱歉没听清楚，您可以再说一遍吗？", "诶，您在说啥呀，可以再说一遍吗？", "失败，请重新输入。"};
        return str[getRandom(str.length)];
    }

    public static String getWakeUpMuteRespond(){
        String[] str = {"hello hello，有~人~在~吗~","您好？"};
        return str[getRandom(str.length)];
    }

    private static String getGuardSuccessRespond(){
        String[] str = {"芝麻开门~叮！开好啦！请进~", "门已开，请进。"};
        return str[getRandom(str.length)];
    }
}
