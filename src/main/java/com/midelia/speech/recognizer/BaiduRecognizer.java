/*
 * A lazily created singleton that wraps the speech SDK's "asr" EventManager and adapts its
 * string-named events to an IRecognizerListener. init stores the listener and a weak context,
 * requests permissions when handed an Activity, creates the manager, registers this object for
 * callbacks and immediately sends the offline-load command. Configuration builds up in the shared
 * params map through setParams, setSlotDataParam and loadOfflineEngine, and is serialized to JSON
 * on each start or offline load. release tears all of this down; after it, stop and cancel only
 * log and start sends nothing until init runs again.
 */
package com.midelia.speech.recognizer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.midelia.speech.permission.CheckAudioPermission;
import com.midelia.speech.permission.PermissionsPageManager;
import com.midelia.speech.recognizer.domain.BaiduRecogResult;
import com.midelia.speech.recognizer.interfaces.IRecognizer;
import com.midelia.speech.recognizer.interfaces.IRecognizerListener;
import com.midelia.speech.recognizer.interfaces.OnResultCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p><b>Classname</b> BaiduRecognizer
 * <p><b>Description</b> 百度语音识别器
 */
public class BaiduRecognizer implements IRecognizer<BaiduRecogResult>, EventListener {
    private final String TAG = "BaiduRecognizer";
    /**
     * The result handler compares against the literal 123, which equals this code.
     */
    private final int REQUEST_CODE = 123;
    /**
     * volatile makes the double-checked locking in getInstance see a fully constructed object.
     */
    private static volatile BaiduRecognizer instance;
    private EventManager asr;

    private boolean enableOffline = false;
    /**
     * Shared configuration sent as JSON by start and loadOfflineEngine; entries persist across
     * calls until release swaps in a new map.
     */
    private Map<String, Object> params = new HashMap<>();
    private IRecognizerListener<BaiduRecogResult> iRecognizerListener;

    private boolean isStopSynthesizer;
    /**
     * Gates delivery of successful "asr.finish" results; it starts false, so those results are
     * dropped until setCanReturnResult(true) is called.
     */
    boolean isCanReturnResult;

    /**
     * Held weakly so the singleton does not keep an Activity alive; only getCurrentVolume reads
     * it.
     */
    private WeakReference<Context> weakReference;
    /**
     * True from init until release; stop and cancel check it before sending.
     */
    private boolean isInited;

    private BaiduRecognizer() {
    }

    /**
     * The second null check inside the lock keeps two threads that both passed the first check
     * from each creating an instance.
     */
    public static BaiduRecognizer getInstance() {
        if (instance == null) {
            synchronized (BaiduRecognizer.class) {
                if (instance == null) {
                    instance = new BaiduRecognizer();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context, IRecognizerListener<BaiduRecogResult> iRecognizerListener) {
        this.iRecognizerListener = iRecognizerListener;
        weakReference = new WeakReference<>(context);
        // Runtime permission requests need an Activity, so other contexts skip this step.
        if (context instanceof Activity) {
            initPermission((Activity) context);
        }
        // 基于DEMO集成1.1 创建EventManager(EventManager为epl)
        asr = EventManagerFactory.create(context, "asr");
        // 基于DEMO集成1.2 注册自己的输出事件类。
        asr.registerListener(this); //  EventListener 中 onEvent方法
        // The offline load is sent after the listener is registered, so its "asr.loaded" reply
        // reaches onEvent.
        isInited = true;
        loadOfflineEngine();//加载离线资源
    }

    @Override
    public void initPermission(Activity activity) {
        // From Android M on, permissions are requested at runtime; on older versions the recording
        // state is checked instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            ArrayList<String> toApplyList = new ArrayList<String>();

            // 所有权限都会被申请，不论当前是否已授予
            for (String perm : permissions) {
                Log.e(TAG, "perm==" + perm + ":" + ContextCompat.checkSelfPermission(activity, perm));
                toApplyList.add(perm);
                Log.e(TAG, "没有权限");
            }
            // toArray fills and returns this presized array.
            String tmpList[] = new String[toApplyList.size()];
            if (!toApplyList.isEmpty()) {
                ActivityCompat.requestPermissions(activity, toApplyList.toArray(tmpList), REQUEST_CODE);
            }
        } else {
            int recordState = CheckAudioPermission.getRecordState();
            Log.e(TAG, "recordState==" + recordState);
            // When getRecordState returns -2 and the permissions page is enabled, a toast is shown
            // and the intent from PermissionsPageManager is launched.
            if (-2 == recordState) {
                if (isPermissionsPageEnable) {
                    Toast.makeText(activity, "请打开录音权限", Toast.LENGTH_SHORT).show();
                    activity.startActivity(PermissionsPageManager.getIntent(activity));
                }
            }
        }
    }

    @Override
    public boolean isCanReturnResult() {
        return isCanReturnResult;
    }

    @Override
    public void setCanReturnResult(boolean canRetrunResult) {
        this.isCanReturnResult = canRetrunResult;
    }

    /**
     * Defaults to true and is consulted only on the pre-M path of initPermission.
     */
    private boolean isPermissionsPageEnable = true;

    @Override
    public void setPermissionsPageEnable(boolean permissionsPageEnable) {
        isPermissionsPageEnable = permissionsPageEnable;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, OnResultCallback<Boolean> onResultCallback) {
        // Without a callback nothing happens. flag starts true, so another request code or an
        // empty grantResults reports true; the loop stops at the first entry that is not granted,
        // e.g. [GRANTED, DENIED, GRANTED] reports false at index 1.
        if (onResultCallback != null) {
            boolean flag = true;
            if (requestCode == 123) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    if (!flag) {
                        Log.e(TAG, "grantResults[i]==" + grantResults[i] + "权限被禁");
                        break;
                    }
                }

            }
            if (flag) {
                onResultCallback.onResult(true);
            } else {
                onResultCallback.onResult(false);
            }
        }
    }

    @Override
    public void start() {
        // Written into the shared map on every start, so it overrides any "vad" passed to
        // setParams; the JSON also carries decoder, grammar and nlu left there by
        // loadOfflineEngine.
        params.put("vad", "dnn");
        Log.e(TAG, "开始识别");
        String json = null; // 可以替换成自己的json
        json = new JSONObject(params).toString(); // 这里可以替换成你需要测试的json
        Log.e("BaiduRecognizer.Debug", "识别参数（反馈请带上此行日志）" + json);
        Log.e(TAG, "start()==" + params);
        // Before init or after release asr is null and start only logs.
        if (asr != null) {
            asr.send("asr.start", json, null, 0, 0);
        }
    }

    @Override
    public void stop() {
        Log.e(TAG, "停止识别：ASR_STOP");
        if (!isInited) {
            Log.e(TAG, "release() was called");
        } else {
            if (asr != null) {
                asr.send("asr.stop", "{}", null, 0, 0);
            }
        }
    }

    @Override
    public void cancel() {
        Log.e(TAG, "取消识别");
        if (!isInited) {
            Log.e(TAG, "release() was called");
        } else {
            if (asr != null) {
                asr.send("asr.cancel", "{}", null, 0, 0);
            }
        }
    }

    @Override
    public void release() {
        if (asr != null) {
            // cancel runs while isInited is still true, since it checks that flag;
            // unloadOfflineEngine needs asr, so asr is cleared only afterwards. The asr check
            // makes a second release do nothing.
            cancel();
            unloadOfflineEngine(); //销毁离线引擎
            if (weakReference != null) {
                weakReference.clear();
                weakReference = null;
            }
            asr.unregisterListener(this);
            // A fresh map drops all params and slot data, so the next init loads the offline
            // engine with only its own three keys.
            params = new HashMap<>();
            asr = null;
            iRecognizerListener = null;
            isInited = false;
        }
    }

    @Override
    public boolean enableOffline(boolean enableOffline) {
        // Only records the flag and returns it; nothing is sent to the engine.
        this.enableOffline = enableOffline;
        return this.enableOffline;
    }

    @Override
    public void loadOfflineEngine() {
        // These keys stay in the shared map, so every later start JSON includes them too.
        params.put("decoder", 2);
        params.put("grammar", "assets:///baidu_speech_grammar.bsg");  //设置本地语法文件路径
        params.put("nlu", "enable");
        String json = null; // 可以替换成自己的json
        json = new JSONObject(params).toString(); // 这里可以替换成你需要测试的json
        // The flag is set even when asr is null and nothing was sent.
        enableOffline = true;
        if (asr != null) {
            asr.send("asr.kws.load", json, null, 0, 0);
        }
    }

    @Override
    public void unloadOfflineEngine() {
        // The flag is cleared only after the unload is sent, so a second call sends nothing.
        if (enableOffline) {
            if (asr != null) {
                asr.send("asr.kws.unload", null, null, 0, 0);
                enableOffline = false;
            }
        }
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        // The params argument shadows the field; inside onEvent it is the event's JSON text.
        Log.e(TAG, "onEvent name==" + name + ",params==" + params + ",data==" + data + ",offset==" + offset + ",length==" + length);
        // With no listener, as after release, every event is ignored.
        if (iRecognizerListener != null) {
            if (name.equals("asr.loaded")) {
                // 当初始化完成
                //状态: asr引擎初始化完成
                iRecognizerListener.onOfflineLoaded();
            } else if (name.equals("asr.unloaded")) {
                //状态: release()被调用
                iRecognizerListener.onOfflineUnLoaded();

            } else if (name.equals("asr.ready")) {
                //状态: 可以录音
                iRecognizerListener.onAsrReady();
            } else if (name.equals("asr.begin")) {
                //状态: 检测到用户开始说话
                iRecognizerListener.onAsrBegin();
            } else if (name.equals("asr.end")) {
                //状态: 检测到用户说话结束
                iRecognizerListener.onAsrEnd();
            } else if (name.equals("asr.partial")) {
                // This event carries final, partial and semantic results, told apart by the parsed
                // result type; the final check runs first, and the semantic branch decodes the
                // byte payload with the platform default charset.
                BaiduRecogResult recogResult = BaiduRecogResult.parseJson(params);
                String results[] = recogResult.getResultsRecognition();
                if (recogResult.isFinalResult()) {
                    iRecognizerListener.onAsrFinalResult(results, recogResult);
                } else if (recogResult.isPartialResult()) {
                    //状态: 临时识别结果, 长语音模式需要从此消息中取出结果
                    isStopSynthesizer = true;
                    iRecognizerListener.onAsrPartialResult(results, recogResult);
                } else if (recogResult.isNluResult()) {
                    // 一句话的语义解析结果
                    iRecognizerListener.onAsrOnlineNluResult(new String(data, offset, length));
                }
            } else if (name.equals("asr.finish")) {
                // 一句话的识别结果
                BaiduRecogResult recogResult = BaiduRecogResult.parseJson(params);
                // Errors are always forwarded; a successful result reaches the listener only when
                // isCanReturnResult is true.
                if (recogResult.hasError()) {
                    int errorCode = recogResult.getError();
                    int subErrorCode = recogResult.getSubError();
                    Log.e(TAG, "asr error:" + params);
                    iRecognizerListener.onAsrFinishError(errorCode, subErrorCode, recogResult.getDesc(), recogResult);
                } else {
                    if (isCanReturnResult) {
                        iRecognizerListener.onAsrFinish(recogResult);
                    }
                }
                isStopSynthesizer = false;
            } else if (name.equals("asr.long-speech.finish")) {
                //识别结束：长语音 long speech finish
                iRecognizerListener.onAsrLongFinish();
            } else if (name.equals("asr.exit")) {
                //识别结束：完成所有修改
                iRecognizerListener.onAsrExit();
            } else if (name.equals("asr.volume")) {
                Log.e(TAG, "asr volume event:" + params);
                // Fields that fail to parse keep -1: if "volume-percent" is missing both stay -1,
                // and if only "volume" is missing the percent is set and volume stays -1.
                Volume vol = parseVolumeJson(params);
                iRecognizerListener.onAsrVolume(vol.volumePercent, vol.volume);
            } else if (name.equals("asr.audio")) {
                // A mismatch is only logged; the data is still forwarded with the given offset and
                // length.
                if (data.length != length) {
                    Log.e(TAG,
                            "internal error: asr.audio callback data length is not equal to length param");
                }
                iRecognizerListener.onAsrAudio(data, offset, length);
            }
        }
    }

    @Override
    public void setParams(Map<String, Object> params) {
        // Merges into the existing map, so later keys overwrite earlier ones and absent keys are
        // kept.
        this.params.putAll(params);
    }

    //自定义词典
    @Override
    public void setSlotDataParam(Map<String, List<String>> slotData) {
        // Merges each key's word list into one "slot-data" JSONObject kept in params, which the
        // following loadOfflineEngine call sends to the engine.
        Log.e(TAG, "setSlotDataParam==" + slotData);
        JSONObject json = null;
        try {
            // An existing value is reused only if it is a JSONObject; any other type is replaced
            // by an empty object.
            if (params.get("slot-data") != null) {
                if (params.get("slot-data") instanceof JSONObject) {
                    json = (JSONObject) params.get("slot-data");
                    Log.e(TAG, "setSlotDataParam=params.get(SpeechConstant.SLOT_DATA)=" + json);
                } else {
                    json = new JSONObject();
                }
            } else {
                json = new JSONObject();
            }
            Set<Map.Entry<String, List<String>>> entries = slotData.entrySet();
            Iterator<Map.Entry<String, List<String>>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<String>> protocol = iterator.next();
                List<String> slotDatas = protocol.getValue();
                //进行添加业务热词
                JSONArray jsonArray = new JSONArray();
                for (String id : slotDatas) {
                    jsonArray.put(id);
                }
                // optJSONArray is non-null only when the key already holds a JSONArray. New words
                // are appended and duplicates removed keeping the first occurrence: ["a","b"] plus
                // ["b","c"] becomes ["a","b","b","c"], then ["a","b","c"]. Scanning j downward
                // means a removal shifts only entries already checked.
                if (json.optJSONArray(protocol.getKey()) != null && jsonArray.length() > 0) {
                    if (json.get(protocol.getKey()) instanceof JSONArray) {
                        JSONArray jsonArrayOriginal = (JSONArray) json.get(protocol.getKey());
                        for (int j = 0; j < jsonArray.length(); j++) {
                            jsonArrayOriginal.put(jsonArray.getString(j));
                        }
                        for (int i = 0; i < jsonArrayOriginal.length() - 1; i++) {
                            for (int j = jsonArrayOriginal.length() - 1; j > i; j--) {
                                //如果要去除重复，重复的位置确定为j，i为保留不重复的位置
                                if (jsonArrayOriginal.getString(j).equals(jsonArrayOriginal.getString(i))) {
                                    jsonArrayOriginal.remove(j);
                                }
                            }
                        }
                        json.put(protocol.getKey(), jsonArrayOriginal);
                    }
                } else {
                    // Otherwise the new array is stored as is, replacing any value under that key,
                    // including when the new list is empty.
                    json.put(protocol.getKey(), jsonArray);
                }
            }
            Log.e(TAG, "setSlotDataParam=json=" + json);
            // The same JSONObject stays in params, so later calls mutate it in place.
            params.put("slot-data", json);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "setSlotDataParam=e=" + e);
        } finally {
            // Runs even after an exception, so the offline engine is reloaded with whatever
            // slot-data is stored at that point.
            loadOfflineEngine(); //加载离线资源文件
        }
    }

    /**
     * Parsed "asr.volume" payload; -1 marks a field that was not read.
     */
    private class Volume {
        private String origalJson;
        private int volumePercent = -1;
        private int volume = -1;
    }

    private Volume parseVolumeJson(String jsonStr) {
        Volume vol = new Volume();
        vol.origalJson = jsonStr;
        try {
            JSONObject json = new JSONObject(jsonStr);
            vol.volumePercent = json.getInt("volume-percent");
            vol.volume = json.getInt("volume");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vol;
    }

    /**
     * Reads the music stream's maximum and current volume and only logs them; does nothing once
     * the context has been collected.
     */
    private void getCurrentVolume() {
        if (weakReference.get() != null) {
            AudioManager audioManager = (AudioManager) weakReference.get().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int volMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int volCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.e(TAG, "volume max : " + volMax + "current :" + volCurrent);
            }
        }
    }
}
