package com.midelia.zhwy.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.midelia.zhwy.util.PreferencesProvider;
import com.midelia.zhwy.vo.LoginUserExtVo;

import org.robolectric.RuntimeEnvironment;

/**
 * Push messages for tests: the user they reach, and their delivery as the push service makes it.
 */
public final class Push {

    /** Logs in the back end's customer globalId, householder of h-001 (p-01 / 1-101). */
    public static void logIn(String globalId) {
        PreferencesProvider.setUserInfo(new Gson().fromJson("{\"custLoginVo\":{\"globalId\":\"" + globalId + "\",\"mobile\":\"13800000001\"},"
                + "\"userHouseVo\":{\"projectId\":\"p-01\",\"houseNum\":\"1-101\",\"projectName\":\"阳光花园\"},"
                + "\"id\":\"h-001\",\"householdType\":\"1\"}", LoginUserExtVo.class));
    }

    /** Delivers a message (action, its content, with a title and page) and gives the screen it opened. */
    public static Intent deliver(String action, String content) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.getInstance().deliver(app, "{\"action\":\"" + action + "\",\"title\":\"消息\",\"pageUrl\":\"msg.html\",\"content\":"
                + new Gson().toJson(content) + "}");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
