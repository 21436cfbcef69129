/*
 * Drives a voice-assistant screen: it starts command recognition, receives recognizer and control
 * outcomes as EventBus events on the main thread, appends each exchange to a list shown by the
 * view, and speaks replies through the synthesizer. init sets the first-run flag and starts
 * recognition, so the following onResume does not start it again. The same flag delays the first
 * spoken reply by 1.5 s. Leaving the screen cancels recognition and, when the user's stored
 * setting allows, restarts wake-word listening.
 */
package com.midelia.zhwy.modules.speech.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.midelia.speech.recognizer.RecognizerHelper;
import com.midelia.speech.recognizer.WakeUpHelper;
import com.midelia.speech.recognizer.domain.SpeechParseResultVo;
import com.midelia.speech.recognizer.domain.WakeUpResult;
import com.midelia.speech.recognizer.interfaces.OnResultCallback;
import com.midelia.speech.speak.SpeechSynthesizerHelper;
import com.midelia.zhwy.common.util.ApplicationUtils;
import com.midelia.zhwy.common.util.LogUtils;
import com.midelia.zhwy.common.util.ToastUtil;
import com.midelia.zhwy.modules.speech.contract.SpeechDetailsContract;
import com.midelia.zhwy.modules.speech.domain.SpeechEvent;
import com.midelia.zhwy.modules.speech.domain.SpeechShowData;
import com.midelia.zhwy.modules.speech.utils.SpeechRespondUtils;
import com.midelia.zhwy.util.PreferencesProvider;
import com.midelia.zhwy.vo.LoginUserExtVo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SpeechDetailsActivityPresenter extends SpeechDetailsContract.Presenter {

    /** 自定义唤醒词 */
    private String wakeUpValue = "";
    /** 是否打开唤醒 */
    private boolean isOpenWakeup = true;
    /** 是否是初始化（如果是初始化，语音合成要延迟1.5s再播放） */
    private  boolean isInitialized;
    /** 是否报错（语音识别报错后，再启动可以不播放） */
    private boolean isAlreadyError;

    /**
     * Conversation entries; passed to the view in init, and later changes go through addData or
     * removeData so the view's notify calls match the list.
     */
    private List<SpeechShowData> dataList;
    private SpeechDetailsContract.View view ;
    /**
     * Pending delayed speech from speak, kept so a newer reply or onDestroy can cancel it before
     * it plays.
     */
    private Subscription subscriptionSynthesizerTimer;

    public SpeechDetailsActivityPresenter(SpeechDetailsContract.View view) {
        this.view = view;
        dataList = new ArrayList<>();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guarded so repeated onStart calls don't register twice, which EventBus treats as an
        // error.
        if(!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // init has already started recognition and set isInitialized, so the first resume after it
        // does nothing; once the greeting clears the flag, later resumes restart listening.
        if(!isInitialized){
            startRecognizer();
        }
    }

    @Override
    public void onStop() {
        // Stops speech and recognition when the screen goes to the background, then restarts
        // wake-word listening only if isOpenSpeech finds the user's wake-up setting on.
        SpeechSynthesizerHelper.getInstance().stop();
        RecognizerHelper.getInstance().cancel();
        if(isOpenSpeech()){
            WakeUpHelper.getInstance().start();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if(EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
        // Cancels a delayed reply so its callback cannot speak after the synthesizer is released
        // below.
        if (subscriptionSynthesizerTimer != null && !subscriptionSynthesizerTimer.isUnsubscribed()) {
            subscriptionSynthesizerTimer.unsubscribe();
            subscriptionSynthesizerTimer = null;
        }
        SpeechSynthesizerHelper.getInstance().release();
        super.onDestroy();
    }

    /**
     * 接收事件，做相关处理
     *
     * @param speechEvent：事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSpeechDataEvent(SpeechEvent speechEvent){
        LogUtils.e("SpeechDetailsActivityPresenter","event=="+speechEvent + " isInitialized==" + isInitialized + " isAlreadyError==" + isAlreadyError);
        switch (speechEvent.getAction()) {
            case "WAKEUP_SUCCESS"://唤醒成功
                addData(SpeechShowData.bulid().setTitle("已唤醒").setTime());
                if(speechEvent.getData() instanceof  WakeUpResult){
                    WakeUpResult wakeUpResult = (WakeUpResult) speechEvent.getData();
                    // Remembers the spoken wake word so the greeting sent on asr_ready can include
                    // it.
                    wakeUpValue = wakeUpResult.getWord();
                }
                break;
            case "asr_ready"://指令识别就绪
                //指令识别的提示只在初始时播放
                if(isInitialized){
                    SpeechShowData speechShowData = SpeechShowData.bulid().setSpeechRespond(SpeechRespondUtils.getWakeUpRespond(wakeUpValue)).setTime();
                    addData(speechShowData);
                    speak(speechShowData.getSpeechRespond());
                    isInitialized = false;
                }
                break;
            case "asr_finish_error"://指令识别失败
                // The first failure speaks a please-repeat reply and sets the flag; a further
                // failure while the flag is set restarts recognition silently. Example: two errors
                // in a row give one spoken reply, then a restart.
                if(!isAlreadyError){
                    SpeechShowData speechShowData = SpeechShowData.bulid().setSpeechRespond(SpeechRespondUtils.getRecognizerFailsRespond()).setTime();
                    addData(speechShowData);
                    speak(speechShowData.getSpeechRespond());
                    isAlreadyError = true;
                }else{
                    startRecognizer();
                }
                break;
            case "asr_exit"://指令识别退出
                break;
            case "asr_final_result"://指令识别结果

                Object object = speechEvent.getData();
                if (object instanceof SpeechParseResultVo) {
                    SpeechParseResultVo resultStr = (SpeechParseResultVo) object;
                    addData(SpeechShowData.bulid().setSpeechText(resultStr.getRawText()).setTime());
                    // A recognized utterance resets the flag, so the next recognition failure is
                    // announced again.
                    isAlreadyError = false;
                }
                break;
            case "control_success"://指令控制成功
                if(speechEvent.getData() != null && speechEvent.getData() instanceof SpeechParseResultVo){
                    SpeechShowData speechShowData = SpeechShowData.bulid().setSpeechRespond(SpeechRespondUtils.getSuccesRespone((SpeechParseResultVo) speechEvent.getData())).setTime();
                    addData(speechShowData);
                    speak(speechShowData.getSpeechRespond());
                }

                // Set even when the data is not a parse result, so a recognition failure right
                // after a control outcome only restarts listening.
                isAlreadyError = true;
                break;
            case "control_fails":
                if(speechEvent.getData() != null && speechEvent.getData() instanceof SpeechParseResultVo){
                    SpeechShowData speechShowData = SpeechShowData.bulid().setSpeechRespond(SpeechRespondUtils.getFailsRespone((SpeechParseResultVo) speechEvent.getData())).setTime();
                    addData(speechShowData);
                    speak(speechShowData.getSpeechRespond());
                }
                isAlreadyError = true;
                break;
            // Answered with the same please-repeat text as a recognition failure.
            case "control_other":
                SpeechShowData speechShowData = SpeechShowData.bulid().setSpeechRespond(SpeechRespondUtils.getRecognizerFailsRespond()).setTime();
                addData(speechShowData);
                speak(speechShowData.getSpeechRespond());
                isAlreadyError = true;
                break;
            case "control_finish":
                view.finishActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void init() {

        // Hands the list to the view before any entry is added; from here on, additions are
        // reported through addData's notify calls.
        view.setWakeupContentData(dataList);
        view.setWakeupBtn(isOpenWakeup);

        // Set before addData and startRecognizer so this first session gets the asr_ready greeting
        // and its 1.5 s delay.
        isInitialized = true;
        addData(SpeechShowData.bulid().setTitle("已唤醒").setTime());
        // Wake-word listening stays stopped while command recognition runs; onStop restarts it.
        WakeUpHelper.getInstance().stop();
        startRecognizer();
    }

    private void startRecognizer(){
        // Cancelling first means a call during an active session starts a fresh one instead of
        // overlapping it.
        RecognizerHelper.getInstance().cancel();
        RecognizerHelper.getInstance().enableOffline(true);
        RecognizerHelper.getInstance().start();
    }

    @Override
    public void onWakeupClick() {
        isOpenWakeup = !isOpenWakeup;
        view.setWakeupBtn(isOpenWakeup);
        // Turning it off releases the wake-up engine entirely; turning it on starts it again.
        if(!isOpenWakeup){
            WakeUpHelper.getInstance().release();
        }else{
            WakeUpHelper.getInstance().start();
        }
    }

    @Override
    public void removeData() {
        dataList.clear();
        view.clearWakeupContentData();
    }

    @Override
    public void addData(SpeechShowData speechShowData) {
        // Example: with 3 entries, adding one reports 1 item inserted at position 3 and scrolls to
        // 3. With 0 entries, a full refresh is used instead.
        int beginPostion = dataList.size();
        dataList.add(speechShowData);
        if(beginPostion == 0){
            view.notifyDataSetChanged();
        }else {
            view.notifyItemRangeInserted(beginPostion, dataList.size() - beginPostion);
        }
        view.scrollToPosition(dataList.size() - 1);
    }

    @Override
    public void speak(final String text) {
        // Only the latest reply is kept: a pending one that has not started yet is dropped.
        if (subscriptionSynthesizerTimer != null && !subscriptionSynthesizerTimer.isUnsubscribed()) {
            subscriptionSynthesizerTimer.unsubscribe();
            subscriptionSynthesizerTimer = null;
        }
        // Waits 1500 ms while isInitialized is true, otherwise fires at once, on the main thread.
        // The current utterance is stopped before the new one starts.
        subscriptionSynthesizerTimer = Observable
                .timer(isInitialized ? 1500 : 0, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        SpeechSynthesizerHelper.getInstance().stop();
                        SpeechSynthesizerHelper.getInstance().speak(text);
                    }
                });
    }

    private boolean isOpenSpeech(){
        LoginUserExtVo userInfo = PreferencesProvider.getUserInfo();
        SharedPreferences sharedPreferences = ApplicationUtils.getApplication().getSharedPreferences("UPLOAD_STATUS", Context.MODE_PRIVATE);
        // Wake-up counts as on only when the customer login has a non-empty mobile number and the
        // UPLOAD_STATUS preference, keyed by the user's mobile plus speechWakeUp, holds 1. A
        // missing key reads as 0.
        return userInfo.getCustLoginVo() != null && !TextUtils.isEmpty(userInfo.getCustLoginVo().getMobile()) && "1".equals(sharedPreferences.getString(userInfo.getMobile() + "speechWakeUp", "0"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The synthesizer helper interprets the grant results. On success the view sets up the
        // synthesizer; otherwise a toast asks the user to enable the permission.
        SpeechSynthesizerHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, new OnResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                if(aBoolean){
                    view.initSpeechSynthesizer();
                }else{
                    ToastUtil.show("权限被禁用，请打开！");
                }
            }
        });
    }
}
