/*
 * Runs a named scene from two stored scene lists: old scenes, triggered by numeric id through
 * triggerScene, and linkage scenes, triggered by their own id through triggerLinkageScene.
 * loadOffLineSpeech loads both kinds for the current family, turns them into SceneBean entries and
 * stores each list in preferences. Linkage scenes get local ids carrying the flag bits, so
 * isNewSceneModel can tell the two kinds apart. controlSpeech merges the stored lists, matches the
 * spoken sceneName and calls doSceneExecute for each match. doSceneExecute then reports a
 * control_success SpeechEvent or a failure event.
 */
package com.midelia.zhwy.modules.speech.handler;

import android.text.TextUtils;

import com.selrorel.lib.restapi.vo.basiccommon.LinkageSceneVo;
import com.selrorel.lib.restapi.vo.core.BaseValue;
import com.selrorel.lib.restapi.vo.core.DataListValue;
import com.selrorel.lib.restapi.vo.core.ReturnValue;
import com.selrorel.lib.restapi.vo.tvbox.SceneVo;
import com.midelia.speech.recognizer.domain.SpeechParseResultVo;
import com.midelia.zhwy.SelrorelFactory;
import com.midelia.zhwy.common.util.LogUtils;
import com.midelia.zhwy.common.util.ToastUtil;
import com.midelia.zhwy.modules.speech.bean.SceneBean;
import com.midelia.zhwy.modules.speech.bean.SceneBeanList;
import com.midelia.zhwy.modules.speech.domain.SpeechEvent;
import com.midelia.zhwy.util.PreferencesProvider;
import com.midelia.zhwy.vo.LoginUserExtVo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SpeechControlScene extends AbstractSpeechControlStrategy {

    /**
     * The flag mask covers bits 8 to 19, and the data mask covers the low byte.
     */
    private static final long NEW_SCENE_FLAG_MASK = 0xFFF00L;
    private static final long NEW_SCENE_DATA_MASK = 0xFFL;
    private final String TAG = getClass().getSimpleName();

    /**
     * Returns true only when all flag bits are set. For example, 0xFFF03 & 0xFFF00 gives 0xFFF00,
     * which is new, while id 5 gives 0, which is old.
     */
    public static boolean isNewSceneModel(Long id) {
        long ret1 = id & NEW_SCENE_FLAG_MASK;

        return (ret1 == NEW_SCENE_FLAG_MASK);
    }

    @Override
    public void controlSpeech(SpeechParseResultVo speechParseResultVo) {

        final String sceneName = speechParseResultVo.getName("sceneName");

        // Old scenes are added before new ones, so when both kinds share a name, the old scene is
        // triggered first.
        final SceneBeanList oldSceneList = PreferencesProvider.getOldSceneList();
        SceneBeanList newSceneList = PreferencesProvider.getNewSceneList();

        final List<SceneBean> totalSceneList = new ArrayList<SceneBean>();
        copyList(oldSceneList, totalSceneList);
        copyList(newSceneList, totalSceneList);

        final boolean[] isFind = {false};

        // The loop does not stop at the first match, so every scene with the spoken name is
        // triggered.
        for (SceneBean sceneBean : totalSceneList) {
            // An empty sceneName skips every entry, so isFind stays false and a failure event
            // follows.
            if (TextUtils.isEmpty(sceneName))
                continue;
            if (sceneName.equals(sceneBean.getName())) {
                isFind[0] = true;
                if (isNewSceneModel(sceneBean.getId())) {
                    // New scenes use the stored server id of the linkage scene. Old scenes pass
                    // their numeric id as a string, which doSceneExecute turns back into a Long.
                    doSceneExecute(true, sceneBean.getNewSceneId(), speechParseResultVo);
                } else {
                    doSceneExecute(false, sceneBean.getId() + "", speechParseResultVo);
                }
            }
        }
        if (!isFind[0]) {
            sendFailsEvent(speechParseResultVo);
        }
    }

    private void doSceneExecute(boolean isNewScene, String id, final SpeechParseResultVo speechParseResultVo) {

        // Without user data nothing is sent and no event is posted.
        final LoginUserExtVo loginUserExtVo = PreferencesProvider.getUserInfo();

        if (loginUserExtVo != null) {
            String custGlobalId = loginUserExtVo.getGlobalId();
            // The same observer serves both kinds of scene. An error or an unsuccessful reply
            // posts a failure event, and a successful one shows a toast and posts control_success.
            Observer<ReturnValue> observer = new Observer<ReturnValue>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    sendFailsEvent(speechParseResultVo);
                }

                @Override
                public void onNext(ReturnValue returnValue) {
                    if (!returnValue.isSuccess()) {
                        LogUtils.d(TAG, "onNext: 场景执行错误" + returnValue.getCode() + " desc:" + returnValue.getDesc());
                        sendFailsEvent(speechParseResultVo);
                    } else {
                        ToastUtil.show("执行成功");
                        EventBus.getDefault().post(new SpeechEvent("control_success", speechParseResultVo));
                    }
                }
            };

            if (isNewScene) {
                SelrorelFactory.getBasicCommonApiSingleton().triggerLinkageScene(id, custGlobalId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            } else {
                SelrorelFactory.getsTvboxApiSingleton().triggerScene(Long.valueOf(id), custGlobalId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            }
        }

    }

    /**
     * Skips a null or empty list. The method serves both the old and the new scene lists, whatever
     * its parameter name says.
     */
    private void copyList(SceneBeanList oldSceneList, List<SceneBean> totalSceneList) {
        if (oldSceneList.getSceneList() == null || oldSceneList.getSceneList().isEmpty())
            return;
        totalSceneList.addAll(oldSceneList.getSceneList());
    }

    @Override
    public Observable<SceneBean> loadOffLineSpeech(String cache) {
        String currentFamilyIds = PreferencesProvider.getCurrentFamilyIds("CURRENTFAMILYIDS", "");

        LogUtils.e(TAG, "currentFamilyIds:" + currentFamilyIds);

        // The second argument is passed as the string "false".
        Observable<DataListValue<SceneVo>> oldSceneObservable =
                SelrorelFactory.getsTvboxApiSingleton().loadScenes4Family(currentFamilyIds, "false");
        Observable<DataListValue<LinkageSceneVo>> newSceneObservable =
                SelrorelFactory.getBasicCommonApiSingleton().findLinkageScene(currentFamilyIds);

        // concat subscribes to the old-scene request first and to the linkage request only after
        // it completes. An error in the first request ends the stream before the second one
        // starts.
        return Observable.concat(oldSceneObservable, newSceneObservable)
                .flatMap(new Func1<DataListValue<? extends BaseValue>, Observable<SceneBean>>() {
                    @Override
                    public Observable<SceneBean> call(DataListValue<? extends BaseValue> dataListValue) {
                        List<? extends BaseValue> sceneList = dataListValue.getDataList();
                        List<SceneBean> sceneBeanList = new ArrayList<SceneBean>();
                        if (sceneList != null && !sceneList.isEmpty()) {
                            // The type of the first element decides how the whole list is cast and
                            // which stored list it replaces.
                            BaseValue sceneVo = sceneList.get(0);
                            if (sceneVo instanceof LinkageSceneVo) {
                                // linkage scenes get a local id carrying the new-scene flag bits
                                for (int i = 0; i < sceneList.size(); i++) {
                                    LinkageSceneVo vo = (LinkageSceneVo) sceneList.get(i);
                                    SceneBean bean = new SceneBean();
                                    bean.setName(vo.getName());
                                    // Local ids are 0xFFF00 plus the index. Index 3 gives 0xFFF03,
                                    // which tests as new. Index bits above the low byte are placed
                                    // above bit 19, so every index keeps the flag bits.
                                    bean.setId(NEW_SCENE_FLAG_MASK | ((long) (i >> 8) << 20) | (i & NEW_SCENE_DATA_MASK));
                                    bean.setNewSceneId(vo.getId());
                                    sceneBeanList.add(bean);
                                }
                                // The stored list is replaced only when the reply has data. An
                                // empty or null list leaves the previously stored scenes in place.
                                PreferencesProvider.setNewSceneList(new SceneBeanList(sceneBeanList));
                            } else {
                                for (int i = 0; i < sceneList.size(); i++) {
                                    SceneVo vo = (SceneVo) sceneList.get(i);
                                    SceneBean bean = new SceneBean();
                                    bean.setName(vo.getName());
                                    // Old scenes keep their server id, which controlSpeech checks
                                    // with isNewSceneModel.
                                    bean.setId(vo.getId());
                                    sceneBeanList.add(bean);
                                }
                                PreferencesProvider.setOldSceneList(new SceneBeanList(sceneBeanList));
                            }
                        }
                        // A reply without data emits nothing for that request.
                        return Observable.from(sceneBeanList);
                    }
                });

    }


}
