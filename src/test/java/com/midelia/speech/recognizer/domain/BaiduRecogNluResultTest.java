/*
 * Checks how BaiduRecogNluResult.getKey chooses one of several NLU results by domain and what it
 * returns when none is chosen.
 */
package com.midelia.speech.recognizer.domain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaiduRecogNluResultTest {

    /**
     * Builds one result map holding only the domain and object keys that the test reads.
     */
    private static Map<String, String> result(String domain, String object) {
        Map<String, String> map = new HashMap<>();
        map.put("domain", domain);
        map.put("object", object);
        return map;
    }

    @Test
    public void getKeyPicksTheResultOfTheFirstDomainInPriority() {
        BaiduRecogNluResult nlu = new BaiduRecogNluResult();
        nlu.setResults(Arrays.asList(result("scene", "回家"), result("guard", "门口"), result("devices", "电视")));
        // devices wins over scene and guard even though it is listed last, so the choice goes by
        // domain priority, not list order.
        assertEquals("电视", nlu.getKey("object"));

        nlu.setResults(Collections.singletonList(result("weather", "明天")));
        assertEquals("明天", nlu.getKey("object"));

        nlu.setResults(Arrays.asList(result("weather", "明天"), result("music", "歌")));
        // A lone weather result is returned, but weather together with music yields the empty
        // string rather than null.
        assertEquals("", nlu.getKey("object"));
    }
}
