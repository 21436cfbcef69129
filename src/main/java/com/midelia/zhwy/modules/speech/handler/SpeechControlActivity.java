/*
 * Maps a voice command to an in-app page using a menu list cached in shared preferences.
 * loadOffLineSpeech fetches the mobile page menu, stores the whole list as JSON under KEY and
 * emits each named entry. controlSpeech reads that cache back: it opens a chooser for several
 * entries or a web page for one. If nothing usable is cached, controlSpeech posts CONTROL_FAILS,
 * so the Observable from loadOffLineSpeech must have been subscribed to beforehand.
 */
package com.midelia.zhwy.modules.speech.handler;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrorel.lib.restapi.vo.core.DataListValue;
import com.selrorel.lib.restapi.vo.tvbox.ActivityNameVo;
import com.midelia.speech.recognizer.domain.SpeechParseResultVo;
import com.midelia.zhwy.SelrorelFactory;
import com.midelia.zhwy.R;
import com.midelia.zhwy.common.util.ApplicationUtils;
import com.midelia.zhwy.common.util.ToastUtil;
import com.midelia.zhwy.modules.common.CommonWebActivity;
import com.midelia.zhwy.modules.speech.SpeechResultListActivity;
import com.midelia.zhwy.modules.speech.domain.SpeechEvent;
import com.midelia.zhwy.util.SpUtils;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 前往对应的activity
 */
public class SpeechControlActivity extends AbstractSpeechControlStrategy {

    /**
     * The key includes the app code, so builds with different app codes keep separate cached
     * lists.
     */
    private final String KEY = "key_get_activity_action_speech_" + ApplicationUtils.getString(R.string.app_appcode);


    @Override
    public void controlSpeech(final SpeechParseResultVo speechParseResultVo) {
        // A one-element array lets the anonymous callbacks set this value; it records whether any
        // list reached the subscriber.
        final boolean[] flag = {false};
        // Observable.just reads the preference when the chain is built, not when it is subscribed
        // to. The default empty string means nothing is cached; the filter drops it, and the
        // stream completes with no items.
        Observable.just(SpUtils.getString(ApplicationUtils.getApplication(), KEY, ""))
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return !TextUtils.isEmpty(s);
                    }
                })
                .flatMap(new Func1<String, Observable<DataListValue<ActivityNameVo>>>() {
                    @Override
                    public Observable<DataListValue<ActivityNameVo>> call(String s) {
                        // Gson returns null for the JSON literal null, and the next filter removes
                        // that case. Malformed JSON throws inside flatMap and ends in the error
                        // callback.
                        DataListValue<ActivityNameVo> activityNameVoDataListValue = new Gson().fromJson(s, new TypeToken<DataListValue<ActivityNameVo>>() {
                        }.getType());
                        return Observable.just(activityNameVoDataListValue);
                    }
                })
                .filter(new Func1<DataListValue<ActivityNameVo>, Boolean>() {
                    @Override
                    public Boolean call(DataListValue<ActivityNameVo> dataListValue) {
                        return dataListValue != null && dataListValue.getDataList() != null && dataListValue.getDataList().size() > 0;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        if (!flag[0]) { //没有数据
                            sendFailsEvent(speechParseResultVo);
                        }
                    }
                })
                .subscribe(new Action1<DataListValue<ActivityNameVo>>() {
                    @Override
                    public void call(DataListValue<ActivityNameVo> activityNameVoDataListValue) {
                        flag[0] = true;
                        // For example, two cached entries open SpeechResultListActivity with the
                        // whole list, while a single entry opens its link URL directly with an
                        // empty second string.
                        if (activityNameVoDataListValue.getDataList().size() > 1) { //超过一个选择
                            SpeechResultListActivity.open(ApplicationUtils.getInstance().getCurrentActivity(), activityNameVoDataListValue);
                        } else {
                            CommonWebActivity.open(ApplicationUtils.getInstance().getCurrentActivity(), activityNameVoDataListValue.getDataList().get(0).getLinkUrl(), "");
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Parse or navigation errors post CONTROL_OTHER with an empty payload and
                        // show a toast, rather than posting the failure event.
                        EventBus.getDefault().post(new SpeechEvent(SpeechEvent.CONTROL_OTHER, ""));
                        ToastUtil.show("找不到对应的页面");
                    }
                });

    }


    @Override
    public Observable<ActivityNameVo> loadOffLineSpeech(String json) {
        String appCode = ApplicationUtils.getString(R.string.app_appcode);
        // The request uses this app code and the fixed value "MOBILE". The returned Observable
        // does nothing, and writes nothing to the cache, until a caller subscribes.
        return SelrorelFactory.getsTvboxApiSingleton()
                .getPageMenuList(appCode, "MOBILE")
                .filter(new Func1<DataListValue<ActivityNameVo>, Boolean>() {
                    @Override
                    public Boolean call(DataListValue<ActivityNameVo> dataListValue) {
                        return dataListValue != null && dataListValue.getDataList() != null && dataListValue.getDataList().size() > 0;
                    }
                })
                .flatMap(new Func1<DataListValue<ActivityNameVo>, Observable<ActivityNameVo>>() {
                    @Override
                    public Observable<ActivityNameVo> call(DataListValue<ActivityNameVo> dataListValue) {
                        // Only non-empty responses reach this point, so an empty reply from the
                        // server leaves any list cached earlier in place.
                        SpUtils.putSharedPreferences(ApplicationUtils.getApplication(),
                                KEY, new Gson().toJson(dataListValue));
                        return Observable.from(dataListValue.getDataList());
                    }

                })
                .filter(new Func1<ActivityNameVo, Boolean>() {
                    @Override
                    public Boolean call(ActivityNameVo activityNameVo) {
                        return activityNameVo != null && !TextUtils.isEmpty(activityNameVo.getName());
                    }
                });
    }
}
