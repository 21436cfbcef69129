/*
 * Wraps the TTS SDK's SpeechSynthesizer in mixed online/offline mode. It configures the engine
 * once in init and forwards speak, synthesize, pause and the other calls to it. SDK events arrive
 * on a private listener, which relays them to the caller's ISpeechSynthesizerListener. At the
 * start and end of playback, that listener also restarts recognition through RecognizerHelper. The
 * public operations after init check for a null synthesizer, so calls before init or after release
 * do nothing, and release resets the state so init can run again.
 */
package com.midelia.speech.speak;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.Pair;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.midelia.speech.R;
import com.midelia.speech.recognizer.RecognizerHelper;
import com.midelia.speech.recognizer.interfaces.OnResultCallback;
import com.midelia.speech.speak.domain.OfflineResource;
import com.midelia.speech.speak.domain.SpeakError;
import com.midelia.speech.speak.interfaces.ISpeechSynthesizer;
import com.midelia.speech.speak.interfaces.ISpeechSynthesizerListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaiduSpeechSynthesizer implements ISpeechSynthesizer {
    private final String TAG = "BaiduSpeechSynthesizer";
    /**
     * Only permission results that carry this code are counted in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE = 100;
    /**
     * Held weakly so the synthesizer does not keep the Context alive. getParams reads it through
     * createOfflineResource, so it must be set before parameters are built.
     */
    private WeakReference<Context> weakReference;
    private ISpeechSynthesizerListener iSpeechSynthesizerListener;
    /**
     * Makes a second init without release throw. It stays true even when init returns early after
     * failed authorization.
     */
    private boolean isInited;
    private SpeechSynthesizer mSpeechSynthesizer;
    /**
     * Voice type passed to OfflineResource to choose the offline model files.
     */
    private String offlineVoice = "F";
    /**
     * The auth step in init runs only when this is MIX.
     */
    private TtsMode ttsMode = TtsMode.MIX;

    @Override
    public void init(Context context, ISpeechSynthesizerListener iSpeechSynthesizerListener) {
        if (isInited) {
            throw new RuntimeException("SpeechSynthesizer release() was called");
        }
        isInited = true;
        this.iSpeechSynthesizerListener = iSpeechSynthesizerListener;
        weakReference = new WeakReference<>(context);

        Log.e(TAG, "初始化开始");
        boolean isMix = ttsMode.equals(TtsMode.MIX);
        // 获取语音合成对象实例
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        // 设置context
        mSpeechSynthesizer.setContext(context);
        // 设置语音合成状态监听器
        mSpeechSynthesizer.setSpeechSynthesizerListener(speechSynthesizerListener);
        // 设置在线语音合成授权，需要填入从百度语音官网申请的app_id
        mSpeechSynthesizer.setAppId(String.valueOf(context.getResources().getInteger(R.integer.SPEECH_APP_ID)));
        // 设置在线语音合成授权，需要填入从百度语音官网申请的api_key和secret_key
        mSpeechSynthesizer.setApiKey(context.getString(R.string.SPEECH_API_KEY),
                context.getString(R.string.SPEECH_SECRET_KEY));

        // 鉴权
        if (isMix) {
            // Runs after the app id and keys are set. On failure, init reports code -1 with the
            // SDK's detail message and returns before any parameters are set or initTts runs.
            AuthInfo authInfo = mSpeechSynthesizer.auth(ttsMode);
            if (!authInfo.isSuccess()) {
                String errorMsg = authInfo.getTtsError().getDetailMessage();
                if (iSpeechSynthesizerListener != null) {
                    iSpeechSynthesizerListener.onError(new SpeakError(-1, "鉴权失败 errorMsg==" + errorMsg));
                }
                return;
            } else {
                // A passing check is also reported through onError, with code 0.
                if (iSpeechSynthesizerListener != null) {
                    iSpeechSynthesizerListener.onError(new SpeakError(0, "验证通过，离线正式授权文件存在。"));
                }
            }
        }
        // Parameters are applied before initTts so the offline model paths are known when the
        // engine starts. This step needs mSpeechSynthesizer and weakReference, both of which are
        // set above.
        setSettingsParams(getParams());
        // 初始化tts
        if (mSpeechSynthesizer != null) {
            int result = mSpeechSynthesizer.initTts(ttsMode);
            // Any nonzero code is forwarded unchanged as the SpeakError code.
            if (result != 0) {
                if (iSpeechSynthesizerListener != null) {
                    iSpeechSynthesizerListener.onError(new SpeakError(result, "initTts 初始化失败"));
                }
            } else {
                Log.e(TAG, "合成引擎初始化成功");
            }
        }
    }

    /**
     * 合成的参数，可以初始化时填写，也可以在合成前设置。
     *
     */
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // 以下参数均为选填
        // 设置在线发声音人： 0 普通女声（默认） 1 普通男声 2 特别男声 3 情感男声<度逍遥> 4 情感儿童声<度丫丫>
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 设置合成的音量，0-9 ，默认 5
        params.put(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 设置合成的语速，0-9 ，默认 5
        params.put(SpeechSynthesizer.PARAM_SPEED, "5");
        // 设置合成的语调，0-9 ，默认 5
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");

        // 离在线融合模式
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        /**
         * 离线资源文件, 从assets目录中复制到临时目录，需要在initTTs方法前完成
         */
        OfflineResource offlineResource = createOfflineResource(offlineVoice);
        // If the offline resource could not be prepared, the two model-file entries are left out.
        // The map then carries only the voice and mix settings.
        if (offlineResource != null) {
            // 声学模型文件路径 (离线引擎使用)
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineResource.getTextFilename());//合成文本的离线声学模型
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineResource.getModelFilename());//合成音频的离线声学模型
        }

        return params;
    }

    /**
     * Returns null instead of throwing when OfflineResource fails with an IOException.
     */
    private OfflineResource createOfflineResource(String voiceType) {
        OfflineResource offlineResource = null;
        try {
            offlineResource = new OfflineResource(weakReference.get(), voiceType);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "e==" + e);
        }
        return offlineResource;
    }


    @Override
    public void initPermission(Activity activity) {
        // Android 6.0 以上动态获取权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // All of these are requested together under REQUEST_CODE. The answer arrives through
            // onRequestPermissionsResult.
            String[] permissions = {
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE,
            };

            ArrayList<String> toApplyList = new ArrayList<>();
            for (String perm : permissions) {
                toApplyList.add(perm);
                Log.e(TAG, "没有权限");
            }
            String tmpList[] = new String[toApplyList.size()];
            if (!toApplyList.isEmpty()) {
                ActivityCompat.requestPermissions(activity, toApplyList.toArray(tmpList), REQUEST_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, OnResultCallback<Boolean> onResultCallback) {
        // Ends true only if the matching request returned at least one result and every entry is
        // granted. The loop stops at the first denial. An empty grantResults or a different
        // request code yields false.
        boolean flag = false;
        // Without a callback, nothing is checked or reported.
        if (onResultCallback != null) {
            if (requestCode == REQUEST_CODE) {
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

            if (flag) {//所有的权限都获取了
                onResultCallback.onResult(true);
            } else {//有的权限未获取
                onResultCallback.onResult(false);
            }
        }
    }

    /**
     * The SDK's return code is only logged, not passed to the listener. Playback events and errors
     * arrive through speechSynthesizerListener.
     */
    @Override
    public void speak(String text) {
        if (mSpeechSynthesizer != null) {
            int result = mSpeechSynthesizer.speak(text);
            Log.e(TAG, "speak result==" + result + "--错误码文档:http://yuyin.baidu.com/docs/tts/122");
        }
    }


    /**
     * The synthesized audio arrives through onSynthesizeDataArrived. The return code is only
     * logged.
     */
    @Override
    public void synthesize(String text) {
        if (mSpeechSynthesizer != null) {
            int result = mSpeechSynthesizer.synthesize(text);
            Log.e(TAG, "synthesize result==" + result + "--错误码文档:http://yuyin.baidu.com/docs/tts/122");
        }
    }

    /**
     * Each pair gives the text first and an optional utterance id second. A null id leaves the
     * bag's default in place. The texts list must not be null.
     */
    @Override
    public void batchSpeak(List<Pair<String, String>> texts) {
        if (mSpeechSynthesizer != null) {
            List<SpeechSynthesizeBag> bags = new ArrayList<>();
            for (Pair<String, String> pair : texts) {
                SpeechSynthesizeBag speechSynthesizeBag = new SpeechSynthesizeBag();
                speechSynthesizeBag.setText(pair.first);
                if (pair.second != null) {
                    speechSynthesizeBag.setUtteranceId(pair.second);
                }
                bags.add(speechSynthesizeBag);
            }

            int result = mSpeechSynthesizer.batchSpeak(bags);
            Log.e(TAG, "batchSpeak result==" + result + "--错误码文档:http://yuyin.baidu.com/docs/tts/122");
        }
    }

    /**
     * Applies each entry through setParam. Nothing happens when params is null or before init.
     */
    @Override
    public void setSettingsParams(Map<String, String> params) {
        if (params != null && mSpeechSynthesizer != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                mSpeechSynthesizer.setParam(e.getKey(), e.getValue());
            }
        }
    }

    @Override
    public void pause() {
        if (mSpeechSynthesizer != null) {
            int result = mSpeechSynthesizer.pause();
            Log.e(TAG, "pause result==" + result + "--错误码文档:http://yuyin.baidu.com/docs/tts/122");
        }
    }

    @Override
    public void resume() {
        if (mSpeechSynthesizer != null) {
            int result = mSpeechSynthesizer.resume();
            Log.e(TAG, "resume result==" + result + "--错误码文档:http://yuyin.baidu.com/docs/tts/122");
        }
    }

    @Override
    public void stop() {
        if (mSpeechSynthesizer != null) {
            int result = mSpeechSynthesizer.stop();
            Log.e(TAG, "stop result==" + result + "--错误码文档:http://yuyin.baidu.com/docs/tts/122");
        }
    }

    /**
     * Stops playback before releasing the SDK, then drops the Context and the synthesizer and
     * clears isInited. The other methods then do nothing until init is called again.
     */
    @Override
    public void release() {
        stop();
        if (mSpeechSynthesizer != null) {
            int result = mSpeechSynthesizer.release();
            Log.e(TAG, "release result==" + result + "--错误码文档:http://yuyin.baidu.com/docs/tts/122");
        }
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        mSpeechSynthesizer = null;
        isInited = false;
    }

    /**
     * Loads the given offline model and text files into the running engine. The SDK's return code
     * res is only logged.
     */
    @Override
    public void loadOfflineSpeakerModel(String modelFilename, String textFilename) {
        if (mSpeechSynthesizer != null) {
            int res = mSpeechSynthesizer.loadModel(modelFilename, textFilename);
            Log.e(TAG,"切换离线发音人成功。 res==" + res);
        }
    }

    @Override
    public void setStereoVolume(float leftVolume, float rightVolume) {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.setStereoVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Relays SDK events to the caller's listener and drops the SDK's utterance id string. Playback
     * start and finish also restart recognition and toggle RecognizerHelper's canReturnResult
     * flag.
     */
    private SpeechSynthesizerListener speechSynthesizerListener = new SpeechSynthesizerListener() {
        @Override
        public void onSynthesizeStart(String s) {
            Log.e(TAG, "onSynthesizeStart s==" + s);
            if (iSpeechSynthesizerListener != null) {
                iSpeechSynthesizerListener.onSynthesizeStart();
            }
        }

        @Override
        public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {
            Log.e(TAG, "onSynthesizeDataArrived s==" + s + " --bytes==" + bytes + " --i==" + i);
            if (iSpeechSynthesizerListener != null) {
                iSpeechSynthesizerListener.onSynthesizeDataArrived(bytes,i);
            }
        }

        @Override
        public void onSynthesizeFinish(String s) {
            Log.e(TAG, "onSynthesizeFinish s==" + s);
            if (iSpeechSynthesizerListener != null) {
                iSpeechSynthesizerListener.onSynthesizeFinish();
            }
        }

        @Override
        public void onSpeechStart(String s) {
            Log.e(TAG, "onSpeechStart s==" + s);
            // Recognition restarts as audio begins, with canReturnResult set to false. Per
            // IRecognizer, this means converted results are not returned during playback.
            startRecognizer();
            RecognizerHelper.getInstance().setCanReturnResult(false);
            if (iSpeechSynthesizerListener != null) {
                iSpeechSynthesizerListener.onSpeechStart();
            }
        }

        @Override
        public void onSpeechProgressChanged(String s, int i) {
            Log.e(TAG, "onSpeechProgressChanged s==" + s + " --i==" + i);
            if (iSpeechSynthesizerListener != null) {
                iSpeechSynthesizerListener.onSpeechProgressChanged(i);
            }
        }

        @Override
        public void onSpeechFinish(String s) {
            Log.e(TAG, "onSpeechFinish s==" + s);
            startRecognizer();
            // After playback ends, recognition restarts again and canReturnResult becomes true, so
            // converted results are returned.
            RecognizerHelper.getInstance().setCanReturnResult(true);
            if (iSpeechSynthesizerListener != null) {
                iSpeechSynthesizerListener.onSpeechFinish();
            }
        }

        @Override
        public void onError(String s, SpeechError speechError) {
            Log.e(TAG, "onError s==" + s + "--SpeechError==" + speechError);
            if (iSpeechSynthesizerListener != null) {
                // A null SpeechError is still reported, as code -1.
                if (speechError != null) {
                    iSpeechSynthesizerListener.onError(new SpeakError(speechError.code, speechError.description));
                } else {
                    iSpeechSynthesizerListener.onError(new SpeakError(-1, "speechError==null"));
                }
            }
        }
    };

    /**
     * Cancels any running recognition before start, so each playback edge begins a fresh session
     * with offline recognition enabled.
     */
    private void startRecognizer() {
        RecognizerHelper.getInstance().cancel();
        RecognizerHelper.getInstance().enableOffline(true);
        RecognizerHelper.getInstance().start();
    }
}
