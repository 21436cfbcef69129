/*
 * Checks HetH5SdkManager's setup calls: inith5Sdk refuses an empty app sign and stores a valid one
 * in shared preferences, setWebviewCache turns DOM storage of device page WebViews on or off, and
 * clearCache deletes files in the WebView cache folder. domStorage builds a new DevicePageActivity
 * on each call, so it reads the setting as a newly opened page gets it.
 */
package com.calsalio.h5.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.example.DevicePageActivity;
import com.calsalio.h5.sdk.utils.H5FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HetH5SdkManagerTest {

    private static boolean domStorage() {
        // A new screen is built on each call, so it reflects the cache setting in force right now.
        DevicePageActivity page = Robolectric.buildActivity(DevicePageActivity.class).setup().get();
        return ((android.webkit.WebView) page.getWebView().getView()).getSettings().getDomStorageEnabled();
    }

    @Test
    public void initNeedsTheAppSignAndTheWebCacheTurnsOnAndOffAndIsCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HetH5SdkManager sdk = HetH5SdkManager.getInstance();
        try {
            // An empty sign must throw IllegalArgumentException; reaching fail means it was
            // accepted.
            sdk.inith5Sdk(app, "");
            fail("an empty app sign is refused");
        } catch (IllegalArgumentException expected) {
        }
        sdk.inith5Sdk(app, "sign1");
        assertEquals("sign1", SharePreferencesUtil.getString(app, "CURRENT_APP_SIGN"));

        sdk.setWebviewCache(true);
        assertTrue(domStorage());
        sdk.setWebviewCache(false);
        assertFalse(domStorage());

        File cached = new File(H5FileUtils.getWebviewCachefolderPath(app), "index.cache");
        // Makes the cache folder and a file in it, so clearCache has something to delete.
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        sdk.clearCache(app);
        assertFalse(cached.exists());
    }
}
