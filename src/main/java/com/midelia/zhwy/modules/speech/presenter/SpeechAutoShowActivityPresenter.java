/*
 * Presenter for a voice-assistant screen that keeps a running conversation list and drives speech
 * recognition, speech synthesis and wake-word listening. updateSpeechDataEvent handles EventBus
 * events from the recognizer and control handlers on the main thread. Through addData it appends
 * user text or assistant replies to dataList, speaks replies, restarts recognition, and arms a
 * 30-second timer that closes the screen. The lifecycle order matters: onStart registers for
 * events, and init or onResume stops wake-up listening and starts recognition. onStop stops speech
 * and recognition and starts wake-up listening again, while onDestroy unsubscribes both timers and
 * releases the synthesizer.
 */
package com.midelia.zhwy.modules.speech.presenter;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.midelia.speech.recognizer.RecognizerHelper;
import com.midelia.speech.recognizer.WakeUpHelper;
import com.midelia.speech.recognizer.domain.SpeechParseResultVo;
import com.midelia.speech.recognizer.domain.WakeUpResult;
import com.midelia.speech.recognizer.interfaces.OnResultCallback;
import com.midelia.speech.speak.SpeechSynthesizerHelper;
import com.midelia.zhwy.common.util.LogUtils;
import com.midelia.zhwy.common.util.ToastUtil;
import com.midelia.zhwy.modules.speech.contract.SpeechAutoShowContract;
import com.midelia.zhwy.modules.speech.domain.SpeechEvent;
import com.midelia.zhwy.modules.speech.domain.SpeechShowData;
import com.midelia.zhwy.modules.speech.utils.SpeechRespondUtils;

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

public class SpeechAutoShowActivityPresenter extends SpeechAutoShowContract.Presenter {
    private SpeechAutoShowContract.View view;
    /**
     * True from init until the first asr_ready event. While true, speak waits 1500 ms and onResume
     * skips starting the recognizer, because init has already started it.
     */
    private boolean isInitialized;
    /**
     * Decides how asr_finish_error is handled: the first error speaks a failure reply, and a later
     * one while this is still true only restarts recognition. A final result clears it, and every
     * control outcome sets it.
     */
    private boolean isAlreadyError;
    private Subscription subscriptionTimer;
    private Subscription subscriptionSynthesizerTimer;
    /**
     * The same list instance is handed to the view in init, so items added here appear once the
     * view is notified.
     */
    private List<SpeechShowData> dataList;
    /**
     * Last wake word heard; it chooses the greeting spoken on the next asr_ready.
     */
    private String wakeUpValue = "";
    public SpeechAutoShowActivityPresenter(SpeechAutoShowContract.View view) {
        this.view = view;
        dataList = new ArrayList<>();
    }

    @Override
    public void init() {
        // Passes the list itself rather than a snapshot, so every later addData or clear changes
        // what the view shows.
        view.setWakeupContentData(dataList);
        isInitialized = true;
        // Wake-word listening is stopped before the recognizer is started, so the two do not run
        // at the same time.
        WakeUpHelper.getInstance().stop();
        startRecognizer();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (subscriptionTimer != null && !subscriptionTimer.isUnsubscribed()) {
            subscriptionTimer.unsubscribe();
            subscriptionTimer = null;
        }

        if (subscriptionSynthesizerTimer != null && !subscriptionSynthesizerTimer.isUnsubscribed()) {
            subscriptionSynthesizerTimer.unsubscribe();
            subscriptionSynthesizerTimer = null;
        }

        SpeechSynthesizerHelper.getInstance().release();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSpeechDataEvent(SpeechEvent event) {
        LogUtils.e("SpeechAutoShowActivityPresenter", "event==" + event + " isInitialized==" + isInitialized + " isAlreadyError==" + isAlreadyError);
        switch (event.getAction()) {
            case "asr_ready":
                if (isInitialized) {
                    // The greeting is added and spoken only once per init, because isInitialized
                    // is cleared right after. speak still sees it as true, so the greeting is
                    // delayed by 1500 ms.
                    SpeechShowData speechShowData = SpeechShowData.bulid().setSpeechRespond(SpeechRespondUtils.getWakeUpRespond(wakeUpValue));
                    addData(speechShowData);
                    speak(speechShowData.getSpeechRespond());
                    isInitialized = false;
                }
                break;
            case "WAKEUP_SUCCESS":
                if (event.getData() instanceof WakeUpResult) {
                    WakeUpResult wakeUpResult = (WakeUpResult) event.getData();
                    wakeUpValue = wakeUpResult.getWord();
                    SpeechShowData speechShowData = SpeechShowData.bulid().setSpeechText(wakeUpResult.getWord());
                    addData(speechShowData);
                    // After a wake word the heard word is shown and recognition restarts for the
                    // command that follows.
                    startRecognizer();
                }
                break;
            case "asr_exit":

                break;
            case "asr_finish_error":
                // Example: an initial error speaks the failure reply and starts the 30-second
                // close timer. A second error before a final result arrives then just listens
                // again.
                if (!isAlreadyError) {
                    SpeechShowData speechShowData = SpeechShowData.bulid().setSpeechRespond(SpeechRespondUtils.getRecognizerFailsRespond());
                    addData(speechShowData);
                    speak(speechShowData.getSpeechRespond());
                    isAlreadyError = true;
                    timerFinish();
                } else {
                    startRecognizer();
                }
                break;

            case "asr_final_result":
                Object data = event.getData();
                if (data instanceof SpeechParseResultVo) {
                    SpeechParseResultVo speechParseResultVo = (SpeechParseResultVo) data;
                    SpeechShowData speechShowData = SpeechShowData.bulid().setSpeechText(speechParseResultVo.getRawText());
                    addData(speechShowData);
                    isAlreadyError = false;
                    // The recognized text is shown but not spoken, and the close countdown
                    // restarts from 30 seconds.
                    timerFinish();
                }
                break;
            case "control_success":
                if (event.getData() != null && event.getData() instanceof SpeechParseResultVo) {
                    SpeechShowData speechShowData = SpeechShowData.bulid().setSpeechRespond(SpeechRespondUtils.getSuccesRespone((SpeechParseResultVo) event.getData()));
                    addData(speechShowData);
                    speak(speechShowData.getSpeechRespond());
                }
                // Set even when the event carries no parse result, so a following recognition
                // error only restarts listening.
                isAlreadyError = true;
                break;
            case "control_fails":
                if (event.getData() != null && event.getData() instanceof SpeechParseResultVo) {
                    SpeechShowData speechShowData = SpeechShowData.bulid().setSpeechRespond(SpeechRespondUtils.getFailsRespone((SpeechParseResultVo) event.getData()));
                    addData(speechShowData);
                    speak(speechShowData.getSpeechRespond());
                }
                isAlreadyError = true;
                break;
            case "control_finish":
                view.finishActivity();
                break;
            case "control_other":
                SpeechShowData speechShowData = SpeechShowData.bulid().setSpeechRespond(SpeechRespondUtils.getRecognizerFailsRespond());
                addData(speechShowData);
                speak(speechShowData.getSpeechRespond());
                isAlreadyError = true;
                timerFinish();
                break;
        }
    }

    private void startRecognizer() {
        // Any running session is cancelled first, so each call begins a fresh session with offline
        // recognition enabled.
        RecognizerHelper.getInstance().cancel();
        RecognizerHelper.getInstance().enableOffline(true);
        RecognizerHelper.getInstance().start();
    }

    @Override
    public void addData(SpeechShowData speechShowData) {
        int positionStart = dataList.size();
        dataList.add(speechShowData);
        // The first item gets a full refresh, and later items get a one-item insert. For example,
        // with 3 items the new one is inserted at position 3 and the list scrolls to 3.
        if (positionStart == 0) {
            view.notifyDataSetChanged();
        } else {
            view.notifyItemRangeInserted(positionStart, dataList.size() - positionStart);
        }
        view.scrollToPosition(dataList.size() - 1);
    }

    @Override
    public void speak(final String mSynthesizerText) {
        LogUtils.e("SpeechAutoShowActivityPresenter", "speak");
        // A reply still waiting on its delay is dropped, so only the latest call to speak is
        // voiced.
        if (subscriptionSynthesizerTimer != null && !subscriptionSynthesizerTimer.isUnsubscribed()) {
              subscriptionSynthesizerTimer.unsubscribe();
              subscriptionSynthesizerTimer = null;
        }

        subscriptionSynthesizerTimer = Observable.timer(isInitialized ? 1500 : 0, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Stopping first cuts off any speech already playing before the new text
                        // starts.
                        SpeechSynthesizerHelper.getInstance().stop();
                        SpeechSynthesizerHelper.getInstance().speak(mSynthesizerText);
                    }
                });
    }

    @Override
    public void timerFinish() {
        // Each call restarts the countdown, so the screen closes 30 seconds after the last result,
        // error or unhandled command.
        if (subscriptionTimer != null && !subscriptionTimer.isUnsubscribed()) {
            subscriptionTimer.unsubscribe();
            subscriptionTimer = null;
        }
        subscriptionTimer = Observable.timer(30, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        view.finishActivity();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.e("SpeechAutoShowActivityPresenter", "e==" + throwable.getMessage());
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The permission result is forwarded to the synthesizer helper. Only a granted result
        // re-initializes synthesis in the view, and a denial shows a toast.
        SpeechSynthesizerHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, new OnResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                if (aBoolean) {
                    view.initSpeechSynthesizer();
                } else {
                    ToastUtil.show("权限被禁用，请打开！");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Wake-word listening started in onStop stays off while this screen is shown.
        WakeUpHelper.getInstance().stop();
        // Returning to the screen after onStop restarts recognition, because onStop cancelled it.
        if (!isInitialized) {
            startRecognizer();
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.e("SpeechAutoShowActivityPresenter", "onNewIntent");
        // A new launch intent empties the conversation and refreshes the whole view.
        dataList.clear();
        view.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        // Speech and recognition stop before wake-word listening restarts, so the background can
        // be woken again while this screen is hidden.
        SpeechSynthesizerHelper.getInstance().stop();
        RecognizerHelper.getInstance().cancel();
        WakeUpHelper.getInstance().start();
        super.onStop();
    }
}
