/*
 * Checks that the offline H5 package service, started by logging in, downloads the package for a
 * newer version and unpacks it into the html cache. It also checks that a second run for the same
 * version number, with the cache already filled, makes one back end request and leaves the page as
 * it was. The fixture back end is started once for the class. release() puts a zip and its release
 * record into that back end's data, and the service reads them from there.
 */
package com.midelia.zhwy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.midelia.zhwy.TestBackend;
import com.midelia.zhwy.constant.ApiKey;
import com.midelia.zhwy.util.FileUtils;
import com.midelia.zhwy.util.PreferencesProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import zhwy.backend.BackendData;

@RunWith(RobolectricTestRunner.class)
public class DownFileIntentServiceTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }

    /** Releases an offline H5 package of the version, holding one page with the text. */
    private static void release(int versionCode, String page) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Try-with-resources closes the ZipOutputStream, which writes the archive's central
        // directory; reading the bytes before the close would give an incomplete zip.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("home/index.html"));
            out.write(page.getBytes(StandardCharsets.UTF_8));
        }
        String path = "/h5/skd-" + versionCode + ".zip";
        // The zip bytes are keyed by request path, for example /h5/skd-102.zip, and the release is
        // keyed by the flavor's package name; releasing the same version twice overwrites both
        // entries.
        TestBackend.data.files.put(path, zip.toByteArray());
        TestBackend.data.releases.put(ApiKey.getFlavorOffLinePackageName("skd"), new BackendData.Release(versionCode, path));
    }

    @Test
    public void newerPackageIsFetchedAfterLoginAndAnEqualOneWithAFilledCacheIsNot() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Gives the shadow ConnectivityManager a connected Wi-Fi network before login, so code
        // that checks connectivity finds one.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        release(102, "v102");
        TestBackend.login("13800000001", "123456");
        // Waits until the main looper has run everything queued and the logged-in user is stored,
        // so the work that follows login, including starting the service, has happened.
        TestBackend.waitFor(() -> shadowOf(Looper.getMainLooper()).isIdle() && PreferencesProvider.getUserInfo().getCustLoginVo() != null);
        // Robolectric records a started service instead of running it, so the test takes that
        // intent and builds the service itself.
        Intent task = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownFileIntentService.class.getName(), task.getComponent().getClassName());
        DownFileIntentService service = Robolectric.buildService(DownFileIntentService.class, task).create().get();

        // Runs the handler directly on the test thread, not on a worker thread.
        service.onHandleIntent(task);
        File page = new File(FileUtils.gethtmlCacheDir(app), "home/index.html");
        // Polls instead of asserting at once, so work that completes after onHandleIntent returns
        // is allowed for.
        TestBackend.waitFor(() -> PreferencesProvider.getH5OfflinePackageInfo().getVersionCode() == 102);
        assertEquals("v102", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
        // The downloaded zip must not be left in the cache directory after it is unpacked.
        assertFalse(new File(FileUtils.gethtmlCacheDir(app), "skd-102.zip").exists());

        // Same version 102 but new content: if the service fetched the package again, the page
        // would read "changed".
        release(102, "changed");
        int requests = TestBackend.server.getRequestCount();
        service.onHandleIntent(task);
        // Exactly one request is expected; a download of the zip would add a second one.
        TestBackend.waitFor(() -> TestBackend.server.getRequestCount() == requests + 1);
        // The sleep and the looper idle give any late download time to start before the count is
        // checked again.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests + 1, TestBackend.server.getRequestCount());
        assertEquals("v102", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
    }
}
