/*
 * Hosts a speech screen that can appear over the lock screen, pauses wake-word listening while it
 * is visible and starts a recognition session as soon as it is created. Recognition results arrive
 * as broadcasts on the receiver, which logs each payload. On a final result it stops any current
 * speech and speaks a fixed reply, and on an error it starts recognition again. Permission
 * handling goes to SpeechSynthesizerHelper, and the synthesizer is initialised only when the
 * permission callback reports success. Wake-up listening restarts in onStop, and the receiver and
 * synthesizer are released in onDestroy.
 */
package com.midelia.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.midelia.speech.recognizer.RecognizerHelper;
import com.midelia.speech.recognizer.WakeUpAndUnlockBroadcastReceiver;
import com.midelia.speech.recognizer.WakeUpHelper;
import com.midelia.speech.recognizer.domain.SpeechParseResultVo;
import com.midelia.speech.recognizer.interfaces.OnResultCallback;
import com.midelia.speech.speak.SpeechSynthesizerHelper;

public class SpeechSynthesizerActivity extends AppCompatActivity {

    /**
     * Written as the first line of the on-screen log by initView.
     */
    private static String DESC_TEXT = "语音合成测试";
    private final String TAG = "MainActivity";
    /**
     * When true, printLog appends the current epoch milliseconds to every entry.
     */
    private boolean logTime = true;
    protected TextView txtLog;
    protected Button btn;
    protected Button stopBtn;

    /**
     * Registered in onCreate and unregistered in onDestroy, so broadcasts are handled for the
     * whole created lifetime, including while stopped.
     */
    private WakeUpAndUnlockBroadcastReceiver registerReceiver = new WakeUpAndUnlockBroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // getData is read only after super.onReceive has run for this intent.
            super.onReceive(context, intent);

            // 显示处理结果数据
            printLog(getData() + "\n");
            // Guards the equals calls below against a null action, which would otherwise throw a
            // NullPointerException.
            if (!TextUtils.isEmpty(intent.getAction())) {
                if (intent.getAction().equals("asr_final_result")) {
                    // Any speech still playing is stopped before the reply, so two utterances
                    // never overlap from this path.
                    SpeechSynthesizerHelper.getInstance().stop();
                    Log.e(TAG, "SpeechParseResultVo==" + getData());
                    // instanceof is false for null, so only a parsed SpeechParseResultVo payload
                    // leads to the spoken reply.
                    if (getData() instanceof SpeechParseResultVo) {
                        SpeechParseResultVo recogResult = (SpeechParseResultVo) getData();
                        if (recogResult != null) {
                            SpeechSynthesizerHelper.getInstance().speak("好像你什么都什么浊晃是浊晃是哪个只");
                        }
                    }
                } else if (intent.getAction().equals("asr_finish_error")) {
                    //业务处理异常
                    startRecognizer();
                }
            }
        }
    };


    /**
     * Starts this activity with an explicit intent that carries no extras.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, SpeechSynthesizerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        // Full-screen mode hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
        // Together with the next flag, this lets the window dismiss the keyguard and show while
        // the device is locked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        setContentView(R.layout.activity_speech_synthesizer);
        initView();
        // Wake-word listening is paused while this screen is in front, and onStop starts it again.
        WakeUpHelper.getInstance().stop();
        // The receiver is registered before startRecognizer below, so broadcasts from the first
        // session are already caught.
        registerReceiver(registerReceiver, WakeUpAndUnlockBroadcastReceiver.getIntentFilter());
        // The synthesizer is not initialised here, only in the permission callback of
        // onRequestPermissionsResult.
        SpeechSynthesizerHelper.getInstance().initPermission(this);

        startRecognizer();
    }

    private void initSpeechSynthesizer() {
        // init runs on a new, unjoined thread off the main thread, so onCreate returns before
        // initialisation ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SpeechSynthesizerHelper.getInstance().init(SpeechSynthesizerActivity.this, null);
            }
        }).start();
    }

    private void startRecognizer() {
        // Any earlier session is cancelled first, and offline mode is enabled again on every
        // start.
        RecognizerHelper.getInstance().cancel();
        RecognizerHelper.getInstance().enableOffline(true);
        RecognizerHelper.getInstance().start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.e(TAG, "onNewIntent");
        // A repeat launch that reaches this instance also pauses wake-word listening.
        WakeUpHelper.getInstance().stop();

        super.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WakeUpHelper.getInstance().stop();
    }

    @Override
    protected void onStop() {
        Log.e(TAG, "onStop");
        // Once the screen is no longer visible, wake-word listening resumes.
        WakeUpHelper.getInstance().start();
        super.onStop();
    }


    @Override
    protected void onDestroy() {

        // Matches the registration in onCreate, and the synthesizer is released before the
        // activity is torn down.
        unregisterReceiver(registerReceiver);
        SpeechSynthesizerHelper.getInstance().release();
        super.onDestroy();

    }

    /**
     * Each entry gets an optional timestamp and a newline, then a second newline when appended, so
     * entries in the TextView are separated by a blank line.
     */
    private void printLog(String text) {
        if (logTime) {
            text += "  ;time=" + System.currentTimeMillis();
        }
        text += "\n";
        Log.i(getClass().getName(), text);
        txtLog.append(text + "\n");
    }


    private void initView() {
        txtLog = (TextView) findViewById(R.id.txtLog);
        txtLog.setText(DESC_TEXT + "\n");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper reports one Boolean: true initialises the synthesizer on a background thread,
        // and false shows a short toast.
        SpeechSynthesizerHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, new OnResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean data) {
                if (data) {
                    initSpeechSynthesizer();
                } else {
                    Toast.makeText(SpeechSynthesizerActivity.this, "权限被禁", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}
