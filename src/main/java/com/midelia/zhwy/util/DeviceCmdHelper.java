/*
 * Builds text control commands for lights, air conditioners and curtains, and sends the names of
 * devices, scenes and activities to the speech recognizer. The three light builders share one
 * frame: the device id split into four bytes with the lowest byte first, then fixed bytes, then
 * five channel bytes. The colour builder scales percentages into those channels, while the open
 * and close builders fill every channel with FF or 00. saveSpeechWork reads three offline speech
 * streams in order and hands the collected names to the recognizer only when all three complete.
 */
package com.midelia.zhwy.util;

import android.text.TextUtils;

import com.selrorel.lib.restapi.vo.basiccommon.FamilyDeviceVo;
import com.selrorel.lib.restapi.vo.core.BaseValue;
import com.selrorel.lib.restapi.vo.tvbox.ActivityNameVo;
import com.midelia.speech.recognizer.RecognizerHelper;
import com.midelia.zhwy.common.util.LogUtils;
import com.midelia.zhwy.modules.speech.bean.SceneBean;
import com.midelia.zhwy.modules.speech.handler.SpeechControlContextHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Observer;

public class DeviceCmdHelper {
    private static final String TAG = "DeviceCmdHelper";

    /**
     * Returns an empty string if any argument is empty. Each channel is a percentage from 0 to
     * 100, scaled to one byte.
     */
    public static String DimmingLightsCmd(String deviceid,String cold,String hot,String R,String G,String B){
        String command="";
        if(TextUtils.isEmpty(deviceid)||TextUtils.isEmpty(cold)||TextUtils.isEmpty(hot)||
                TextUtils.isEmpty(R)||TextUtils.isEmpty(G)||TextUtils.isEmpty(B)){
            return command;
        }
        // The id must parse as an int whose hex form has eight digits, because each substring
        // takes a fixed two-digit slice and a shorter form makes substring throw.
        String deviceIdHex= Integer.toHexString(Integer.parseInt(deviceid));
        String A3=deviceIdHex.substring(0,2);
        String A2=deviceIdHex.substring(2,4);
        String A1=deviceIdHex.substring(4,6);
        // For id "305419896" (0x12345678), A3 is "12" and A0 is "78", so the frame starts
        // "FE78563412" with the lowest byte first.
        String A0=deviceIdHex.substring(6,8);
        String L0="0D";
        String D0="00";
        String D1="1F";
        // The cast truncates, so "50" gives 127.5 and then 127, written as "7f". Values above 100
        // would need more than two hex digits.
        int valuecold=(int)(Double.parseDouble(cold)/100*255);
        int valueHot=(int)(Double.parseDouble(hot)/100*255);
        int valueR=(int)(Double.parseDouble(R)/100*255);
        int valueG=(int)(Double.parseDouble(G)/100*255);
        int valueB=(int)(Double.parseDouble(B)/100*255);

        // %02x pads to two digits and writes lowercase, unlike the uppercase fixed bytes.
        String D2=String.format("%02x",valuecold);
        String D3=String.format("%02x",valueHot);
        String D4=String.format("%02x",valueR);
        String D5=String.format("%02x",valueG);
        String D6=String.format("%02x",valueB);
        command="FE"+A0+A1+A2+A3+L0+D0+D1+D2+D3+D4+D5+D6;
        return command;
    }
    /**
     * Builds the same frame as DimmingLightsCmd with all five channels at 00.
     */
    public static String DimmingLightsCmdClose(String deviceid){
        String command="";
        if(TextUtils.isEmpty(deviceid)){
            return command;
        }
        String deviceIdHex= Integer.toHexString(Integer.parseInt(deviceid));
        String A3=deviceIdHex.substring(0,2);
        String A2=deviceIdHex.substring(2,4);
        String A1=deviceIdHex.substring(4,6);
        String A0=deviceIdHex.substring(6,8);
        String L0="0D";
        String D0="00";
        String D1="1F";

        String D2="00";
        String D3="00";
        String D4="00";
        String D5="00";
        String D6="00";
        command="FE"+A0+A1+A2+A3+L0+D0+D1+D2+D3+D4+D5+D6;
        return command;
    }
    /**
     * Builds the same frame with all five channels at FF, the value that 100 percent maps to.
     */
    public static String DimmingLightsCmdOpen(String deviceid){
        String command="";
        if(TextUtils.isEmpty(deviceid)){
            return command;
        }
        String deviceIdHex= Integer.toHexString(Integer.parseInt(deviceid));
        String A3=deviceIdHex.substring(0,2);
        String A2=deviceIdHex.substring(2,4);
        String A1=deviceIdHex.substring(4,6);
        String A0=deviceIdHex.substring(6,8);
        String L0="0D";
        String D0="00";
        String D1="1F";

        String D2="FF";
        String D3="FF";
        String D4="FF";
        String D5="FF";
        String D6="FF";
        command="FE"+A0+A1+A2+A3+L0+D0+D1+D2+D3+D4+D5+D6;
        return command;
    }

    public static String AirConditionCmd(String deviceid, String temp){
        String command="";
        // No checks are made; id "12" and temp "26" give "=12A26#".
        command="="+deviceid+"A"+temp+"#";

        return command;
    }
    public static String CurtainCmd(String deviceid,int status){
        String command="";
        // Status counts quarter steps down from 100: 0 gives K100, 1 gives K75 and 4 gives K0, so
        // id "7" with status 1 gives "=7,K75#".
        command="="+deviceid+",K"+(100-status*25)+"#";

        return command;

    }
    /**
     * Only logs and returns when the JSON is empty.
     */
    public static void saveSpeechWork(final String devicesJson){
        if(TextUtils.isEmpty(devicesJson)){
            LogUtils.e(TAG,"json 为空");
            return;
        }
        // onNext fills these lists, and they are put into the map only on completion.
        final HashMap<String,List<String>> speekWorkMap=new HashMap<>(10);
        final List<String> deviceList=new ArrayList<>();
        final List<String> sceneList=new ArrayList<>();
        final List<String> activityList=new ArrayList<>();
        Observable<FamilyDeviceVo> deviceVoObservable=new SpeechControlContextHandler("devices")
                .loadOffLineSpeech(devicesJson);
        Observable<SceneBean> sceneVoObservable=new SpeechControlContextHandler("scene")
                .loadOffLineSpeech("");
        Observable<ActivityNameVo> activityNameVoObservable=new SpeechControlContextHandler("activity")
                .loadOffLineSpeech("");
        // concat subscribes to the sources one after another, so device names arrive before scene
        // names and scene names before activity names.
        Observable.concat(deviceVoObservable,sceneVoObservable, activityNameVoObservable)
                .subscribe(new Observer<BaseValue>() {
                    @Override
                    public void onCompleted() {
                        speekWorkMap.put("deviceName", deviceList);
                        speekWorkMap.put("sceneName", sceneList);
                        speekWorkMap.put("activityName", activityList);
                        RecognizerHelper.getInstance().setSlotDataParam(speekWorkMap);
                        // The update flag is cleared only after a successful run. On error it
                        // keeps its value and the recognizer gets no slot data.
                        PreferencesProvider.setUpdateCurrentFamilyIds("CURRENTFAMILYIDS_IS_UPDATE",false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG,"e=="+e);
                    }

                    @Override
                    public void onNext(BaseValue baseValue) {
                        // Each item is routed by its runtime type, and an item of any other type
                        // is dropped.
                        if (baseValue instanceof FamilyDeviceVo) {
                            FamilyDeviceVo familyDeviceVo = (FamilyDeviceVo) baseValue;
                            deviceList.add(familyDeviceVo.getDeviceName());
                        } else if (baseValue instanceof SceneBean) {
                            SceneBean sceneVo = (SceneBean) baseValue;
                            sceneList.add(sceneVo.getName());
                        } else if (baseValue instanceof ActivityNameVo) {
                            activityList.add(((ActivityNameVo) baseValue).getName());
                        }
                    }
                });
    }
}
