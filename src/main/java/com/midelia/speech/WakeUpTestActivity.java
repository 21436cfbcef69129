/*
 * Test screen for wake-up and speech recognition. onCreate starts WakeUpAndUnlockService and, 3
 * seconds later, sends one set of slot words to the recognizer. The start button starts wake-up
 * and sends a different set. The receiver is active only between onResume and onPause: it logs
 * every broadcast and restarts recognition only on "asr_exit". onResume stops the background
 * daemon, and onTrimMemory starts it again once the UI is hidden.
 */
package com.midelia.speech;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.midelia.speech.recognizer.RecognizerHelper;
import com.midelia.speech.recognizer.WakeUpAndUnlockBroadcastReceiver;
import com.midelia.speech.recognizer.WakeUpAndUnlockService;
import com.midelia.speech.recognizer.WakeUpHelper;
import com.midelia.speech.recognizer.interfaces.OnResultCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WakeUpTestActivity extends AppCompatActivity {

    /**
     * Shown as the first line of the log by initView.
     */
    private static final String DESC_TEXT = "请说指点指点，进行唤醒，进入语音合成。”";
    private final String TAG = "WakeUpTestActivity";
    protected TextView txtLog;
    protected Button btn;
    protected Button stopBtn;

    /**
     * Registered in onResume and unregistered in onPause, so it handles broadcasts only while the
     * activity is in the foreground.
     */
    private WakeUpAndUnlockBroadcastReceiver registerReceiver = new WakeUpAndUnlockBroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);

            // 显示处理结果数据
            printLog(getData() + "\n");
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // Only "asr_exit" triggers work here. Every other listed action just breaks, and
                // an unlisted action matches no case, so those broadcasts are only logged above.
                switch (action) {
                    // 识别退出后重新开始识别
                    case "asr_exit":
                        // Cancel, then enable offline mode, then start: this is the same restart
                        // order that SpeechSynthesizerActivity uses.
                        RecognizerHelper.getInstance().cancel();
                        RecognizerHelper.getInstance().enableOffline(true);
                        RecognizerHelper.getInstance().start();
                        break;

                    case "WAKEUP_SUCCESS":
                        break;

                    case "asr_ready":
                        break;

                    case "asr_begin":
                        break;

                    case "asr_end":
                        break;

                    case "asr_partial_result":
                        break;

                    case "asr_online_nlu_result":
                        break;

                    case "asr_final_result":
                        break;

                    case "asr_finish":
                        break;

                    case "asr_finish_error":
                        break;

                    case "asr_long_finish":
                        break;

                    case "asr_volume":
                        break;

                    case "asr_audio":
                        break;

                    case "offline_loaded":
                        break;

                    case "OFFLINE_UNLOADED":
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wakeup_test);
        // initView must run first, because btn and stopBtn are used just below and would otherwise
        // be null.
        initView();
        WakeUpAndUnlockService.newInstance(this);
        // Posted on btn's message queue, so the task runs on the main thread about 3000 ms after
        // onCreate.
        btn.postDelayed(new Runnable() {
            @Override
            public void run() {

                // 设置热词
                List<String> deviceName = new ArrayList<>();
                deviceName.add("电视");
                deviceName.add("宝箱");
                Map<String, List<String>> slotData = new HashMap<>();
                slotData.put("deviceName", deviceName);

                List<String> sceneName = new ArrayList<>();
                sceneName.add("回家吧");
                slotData.put("sceneName", sceneName);
                List<String> guardName2 = new ArrayList<>();
                guardName2.add("宝箱");
                slotData.put("guardName", guardName2);

                List<String> activityName2 = new ArrayList<>();
                activityName2.add("我的");
                slotData.put("activityName", activityName2);
                List<String> telephoneName = new ArrayList<>();
                telephoneName.add("jj");
                slotData.put("telephoneName", telephoneName);
                List<String> videoNames = new ArrayList<>();
                videoNames.add("一");
                videoNames.add("宝箱");
                slotData.put("videoName", videoNames);
                // The whole map is passed in one call.
                RecognizerHelper.getInstance().setSlotDataParam(slotData);

            }
        }, 3000);
        // Clears the on-screen log and cancels the current recognition session.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtLog.setText("");
                RecognizerHelper.getInstance().cancel();
            }
        });
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops wake-word listening without unregistering the receiver.
                WakeUpHelper.getInstance().stop();
            }
        });
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wake-up starts first, then a slot set that differs from the delayed one is sent:
                // for example, "deviceName" becomes two different words and "videoName" holds one.
                WakeUpHelper.getInstance().start();
                // 设置热词
                List<String> deviceName = new ArrayList<>();
                deviceName.add("木箱");
                deviceName.add("电视");
                Map<String, List<String>> slotData = new HashMap<>();
                slotData.put("deviceName", deviceName);

                List<String> sceneName = new ArrayList<>();
                sceneName.add("我回家吧");
                sceneName.add("回家吧");
                slotData.put("sceneName", sceneName);

                List<String> guardName2 = new ArrayList<>();
                guardName2.add("门口");
                slotData.put("guardName", guardName2);

                List<String> activityName2 = new ArrayList<>();
                activityName2.add("首页");
                slotData.put("activityName", activityName2);

                List<String> telephoneName = new ArrayList<>();
                telephoneName.add("kk");
                slotData.put("telephoneName", telephoneName);

                List<String> videoNames = new ArrayList<>();
                videoNames.add("炎");
                slotData.put("videoName", videoNames);

                RecognizerHelper.getInstance().setSlotDataParam(slotData);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // 注册广播
        IntentFilter intentFilter = WakeUpAndUnlockBroadcastReceiver.getIntentFilter();
        // Registered in onResume and unregistered in onPause. Broadcasts that arrive while the
        // activity is paused are not received.
        registerReceiver(registerReceiver, intentFilter);

        // While the screen is in the foreground the background daemon is stopped, and onTrimMemory
        // starts it again.
        WakeUpHelper.getInstance().stopDaemon();
    }

    /**
     * 界面隐藏到后台时启动后台唤醒
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.e(TAG, "onTrimMemory:level==" + level);
        // Other trim levels are only logged, so the daemon starts only when the whole UI has been
        // hidden.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Log.e(TAG, "onTrimMemory: ui已经隐藏，可以释放ui");
            WakeUpHelper.getInstance().startDaemon();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // 取消注册接收广播
        unregisterReceiver(registerReceiver);

    }

    private void printLog(String text) {
        Log.i(getClass().getName(), text);
        // A new formatter is built on every call. The entry gets date and time to milliseconds on
        // one line and the text on the next.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss:SSS");
        txtLog.append(simpleDateFormat.format(new Date()) + "\n" + text + "\n");
    }

    private void initView() {
        txtLog = (TextView) findViewById(R.id.txtLog);
        btn = (Button) findViewById(R.id.btn);
        stopBtn = (Button) findViewById(R.id.btn_stop);
        txtLog.setText(DESC_TEXT + "\n");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go through RecognizerHelper: true starts wake-up, and false shows a
        // short toast.
        RecognizerHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults,new OnResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean data) {
                if (data) {
                    WakeUpHelper.getInstance().start();
                } else {
                    Toast.makeText(WakeUpTestActivity.this, "权限被禁", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
