/*
 * Shared helpers for the speech tests. They reach the latest engines made by EventManagerFactory
 * and release the helper singletons. They also advance the Robolectric main looper, read the
 * application's sent broadcasts, and build recording listeners through dynamic proxies. The event
 * texts are the JSON that the tests feed into the recognizer engine.
 */
package com.midelia.speech;

import android.content.Intent;
import android.os.Looper;

import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.midelia.speech.recognizer.RecognizerHelper;
import com.midelia.speech.recognizer.WakeUpHelper;
import com.midelia.speech.speak.SpeechSynthesizerHelper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the engine stand-ins that the code created, event texts, and listeners that record. */
public final class SpeechEngines {
    /**
     * Event JSON that the tests feed to the engines: a wake-up word, a final result with NLU, and
     * a recognition error with codes 7 and 7001.
     */
    public static final String WAKE = "{\"errorCode\":0,\"errorDesc\":\"ok\",\"word\":\"小度小度\"}";
    public static final String FINAL = "{\"result_type\":\"final_result\",\"results_recognition\":[\"打开电视\"],"
            + "\"results_nlu\":{\"raw_text\":\"打开电视\",\"results\":[{\"domain\":\"devices\",\"intent\":\"open\","
            + "\"object\":{\"deviceName\":\"电视\"}}]}}";
    public static final String ERROR = "{\"error\":7,\"sub_error\":7001,\"desc\":\"No recognition result match\"}";

    public static EventManager asr() {
        // The engine most recently created under the "asr" name. After a release and a new init,
        // this is the new one.
        return EventManagerFactory.latest("asr");
    }

    public static EventManager wp() {
        return EventManagerFactory.latest("wp");
    }

    /** The engines are process singletons: each test leaves them released for the next one. */
    public static void releaseAll() {
        // The daemon is stopped before release, so wake-up is not left running.
        WakeUpHelper.getInstance().stopDaemon();
        WakeUpHelper.getInstance().release();
        RecognizerHelper.getInstance().release();
        SpeechSynthesizerHelper.getInstance().release();
    }

    public static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs each task that falls due,
        // including delayed posts. With 0 it runs only the tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    public static Intent lastBroadcast() {
        // Throws IndexOutOfBoundsException when nothing has been broadcast.
        List<Intent> intents = broadcasts();
        return intents.get(intents.size() - 1);
    }

    /** A listener of the given interface that writes each call as "method arg arg" into calls. */
    @SuppressWarnings("unchecked")
    public static <T> T recorder(Class<?> type, List<String> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object methods are answered directly: equals by identity, hashCode by identity hash,
            // and toString as "recorder". This lets the proxy sit in sets or maps without
            // recording anything.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode")
                        ? System.identityHashCode(proxy) : "recorder";
            }
            StringBuilder call = new StringBuilder(method.getName());
            // args is null for methods with no parameters.
            for (Object arg : args == null ? new Object[0] : args) {
                // byte[] arguments are read as UTF-8 text, and arrays go through Arrays.toString.
                // For example, onAsrVolume(40, 400) is recorded as "onAsrVolume 40 400".
                call.append(' ').append(arg instanceof byte[] ? new String((byte[]) arg, StandardCharsets.UTF_8)
                        : arg instanceof Object[] ? Arrays.toString((Object[]) arg) : String.valueOf(arg));
            }
            calls.add(call.toString());
            // Each call returns null, so the interface's methods must return void or an object
            // type. A primitive return type would fail when unboxed.
            return null;
        });
    }
}
