package com.calsalio.h5.sdk.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.calsalio.basic.base.RxManage;
import com.calsalio.cloud.H5Cloud;
import com.calsalio.h5.sdk.H5Pages;
import com.calsalio.h5.sdk.bean.H5DevicePageMessBean;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.bean.H5GetPlugBean;
import com.calsalio.h5.sdk.callback.IH5PlugCallBack;
import com.calsalio.h5.sdk.manager.HetH5SdkManager;
import com.calsalio.h5.sdk.utils.H5FileUtils;
import com.calsalio.open.lib.CloudFixture;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class H5PlugManagerTest {
    @Rule
    public CloudFixture fixture = new CloudFixture();
    private H5Cloud h5;
    private Activity host;
    /** The download progress that the plug-in service reports (status 1002). */
    private final List<Integer> progress = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // Publishes the common package and starts the SDK with the same sign, since each request
        // below needs both.
        h5 = new H5Cloud(fixture.server);
        h5.setCommon("sign1", "1", Collections.singletonMap("js/bridge.js", "//"));
        host = Robolectric.buildActivity(Activity.class).setup().get();
        HetH5SdkManager.getInstance().inith5Sdk(host, "sign1");
    }

    /** Asks for the page of a product's device; waits for the SDK's event that passes the check and for the end of the run. */
    private String getH5Plug(int productId, Predicate<String> check) throws Exception {
        String[] result = new String[1];
        int[] status = new int[1];
        // Keeps the latest status reported by the plug-in service and, for status 1002, the
        // progress value.
        BroadcastReceiver watch = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                H5GetPlugBean report = (H5GetPlugBean) intent.getSerializableExtra("H5_PLUG_SERVICE_MSG_STATUES_DATA");
                status[0] = report.getStatus();
                if (status[0] == 1002) progress.add(report.getProgess());
            }
        };
        LocalBroadcastManager.getInstance(host).registerReceiver(watch, new IntentFilter("com.calsalio.h5.plug.receiver"));
        // Success and failure events carry the product id in their name, so only this product's
        // answer is recorded; a failure is stored as "failed:" followed by its payload.
        RxManage.getInstance().register("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS" + productId,
                page -> result[0] = ((H5DevicePageMessBean) page).getPagePath());
        RxManage.getInstance().register("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED" + productId, error -> result[0] = "failed:" + error);
        HetH5SdkManager.getInstance().getH5Plug(host, H5Pages.device("d1", productId));
        H5Pages.runStartedServices();
        // Status 1005 or 1006 counts as the end of the run; the check lets a caller wait past
        // answers it does not want yet.
        H5Pages.await(() -> result[0] != null && check.test(result[0]) && (status[0] == 1005 || status[0] == 1006));
        // The receiver is taken off so a later request does not feed this one's status array.
        LocalBroadcastManager.getInstance(host).unregisterReceiver(watch);
        return result[0];
    }

    private static String index(String page) throws Exception {
        // Reads the unpacked page's index.html, the content that tells which version was served.
        return new String(Files.readAllBytes(new File(page, "index.html").toPath()), "UTF-8");
    }

    @Test
    public void plugInIsDownloadedCheckedKeptAndUpdated() throws Exception {
        h5.setPlug(7, "1", "2", Collections.singletonMap("index.html", "v1"));
        String page = getH5Plug(7, path -> true);
        assertTrue(page, page.endsWith("/plug7_productId_7_version_1/page"));
        // Status 1002 reports percent of the file read, so the last value must be 100.
        assertEquals("v1", index(page));
        assertEquals("percent of the file read: all of it at last", Integer.valueOf(100), progress.get(progress.size() - 1));
        // The common package is unpacked as well, under common in the SDK's folder.
        assertTrue(new File(H5FileUtils.getfolderPath(host), "common/js/bridge.js").exists());

        // With no files left on the cloud, the same path can only come from the copy already
        // unpacked.
        h5.files.clear();
        assertEquals(page, getH5Plug(7, path -> true));

        h5.setPlug(7, "2", "2", Collections.singletonMap("index.html", "v2"));
        // The check skips any answer without version_2, such as a success event for the kept
        // version 1 page.
        page = getH5Plug(7, path -> path.contains("version_2"));
        assertEquals("v2", index(page));
    }

    @Test
    public void failedDownloadAndWrongChecksumAreReported() throws Exception {
        h5.setPlug(8, "1", "2", Collections.singletonMap("index.html", "v1"));
        // Removing the zip makes the download fail, reported as 1002 with the SDK's message,
        // trailing space included.
        h5.files.remove("plug_8_1.zip");
        assertEquals("failed:1002get h5 path failed ", getH5Plug(8, text -> true));

        // setPlug returns the plug-in's record; its fileMd5 is replaced by a value that does not
        // match the zip, which is reported as 1003.
        h5.setPlug(9, "1", "2", Collections.singletonMap("index.html", "v1")).put("fileMd5", "0123456789abcdef0123456789abcdef");
        assertEquals("failed:1003get h5 path failed ", getH5Plug(9, text -> true));
    }

    /** Checks a product's plug-in as a host does, until the check's end. */
    private void checkH5plug(int productId, IH5PlugCallBack callBack, List<String> calls) throws Exception {
        // Clears the previous run's names first, since the wait ends on the first "finish" in the
        // list.
        calls.clear();
        H5BasePlugManager.getInstance().checkH5plug(host, H5Pages.device("d" + productId, productId), callBack);
        H5Pages.runStartedServices();
        H5Pages.await(() -> calls.contains("finish"));
    }

    /** A check offers a newer version that is not published yet; the host downloads it on the user's word. */
    @Test
    public void newPlugInDownloadReportsStartProgressThePathOnceAndFinish() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        H5DevicePlugBean[] offered = new H5DevicePlugBean[1];
        String[] path = new String[1];
        IH5PlugCallBack callBack = new IH5PlugCallBack() {
            @Override public void hasNewH5Plug(H5DevicePlugBean h5DevicePlugBean) { offered[0] = h5DevicePlugBean; }
            @Override public void onH5PlugPath(String h5Path) { path[0] = h5Path; calls.add("path"); }
            @Override public void onH5PlugGetFailed(int errId, String errMsg) { calls.add("failed"); }
            @Override public void onStart() { calls.add("start"); }
            @Override public void onProgess(int progess) { calls.add("progress"); }
            @Override public void onFinish() { calls.add("finish"); }
        };
        // The first check finds version 1; the second, after version 2 is set, offers it through
        // hasNewH5Plug.
        h5.setPlug(12, "1", "2", Collections.singletonMap("index.html", "v1"));
        checkH5plug(12, callBack, calls);
        h5.setPlug(12, "2", "1", Collections.singletonMap("index.html", "v2"));
        checkH5plug(12, callBack, calls);
        assertEquals("2", offered[0].getMainVersion());

        calls.clear();
        // Downloads the offered version explicitly, as a host does once the user agrees.
        H5BasePlugManager.getInstance().downLoadNewH5plug(host, offered[0]);
        H5Pages.runStartedServices();
        H5Pages.await(() -> calls.contains("finish"));
        // Runs of progress calls collapse into one, so for example "start progress progress path
        // finish" becomes "start progress path finish", which shows the path was given exactly
        // once, between progress and finish.
        assertEquals("start progress path finish", String.join(" ", calls).replaceAll("(progress )+", "progress "));
        assertEquals("v2", index(path[0]));
    }
}
