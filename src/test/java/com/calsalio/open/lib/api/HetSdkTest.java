/*
 * Tests HetSdk's login state, its refusal of an app key the cloud does not know, and its choice of
 * host. Each test starts from the SDK that CloudFixture has already initialized and authorized.
 */
package com.calsalio.open.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.open.lib.CloudFixture;
import com.calsalio.open.lib.model.ConfigModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class HetSdkTest {
    @Rule
    public CloudFixture fixture = new CloudFixture();

    @Test
    public void initAuthorizesThenLogoutTellsTheControllers() {
        assertTrue(HetSdk.getInstance().isAuthLogin());
        assertEquals(RuntimeEnvironment.getApplication(), HetSdk.getInstance().getApplication());
        AtomicBoolean loggedOut = new AtomicBoolean();
        // logout posts a "loginout" event on RxBus. The registration keyed by this class is
        // cleared at the end so it cannot fire in later tests.
        RxBus.getInstance().register("loginout", o -> loggedOut.set(true), getClass());
        HetSdk.getInstance().logout();
        assertFalse(HetSdk.getInstance().isAuthLogin());
        assertTrue(loggedOut.get());
        RxBus.getInstance().clear(getClass());
    }

    @Test
    public void wrongAppKeyIsNotAuthorized() {
        // Logging out first keeps the earlier successful login from hiding the failed init below.
        HetSdk.getInstance().logout();
        fixture.startSdk("other-key");
        // The refusal, carrying cloud code 100010102, shows only in the SdkManager log, so the
        // test waits for that line.
        CloudFixture.await(() -> ShadowLog.getLogsForTag("SdkManager").stream()
                .anyMatch(log -> log.msg.contains("refused: 100010102")));
        assertFalse(HetSdk.getInstance().isAuthLogin());
    }

    @Test
    public void hostChoice() {
        // setClifeUrl reads this property, so the global host becomes the given address.
        System.setProperty("calsalio.clife.host", "http://127.0.0.1:1");
        HetSdk.getInstance().setClifeUrl();
        assertEquals("http://127.0.0.1:1", AppGlobalHost.getHost());
        // setOpenUrl switches the global host back to the open host the fixture set, which is the
        // server's URL.
        HetSdk.getInstance().setOpenUrl();
        assertEquals(fixture.server.url(), AppGlobalHost.getHost());
        ConfigModel test = new ConfigModel();
        // Host choice 3 marks a test host, and init keeps the number, which getHOST_INT returns.
        test.setHost(3);
        HetSdk.getInstance().init(RuntimeEnvironment.getApplication(), "app1", "key1", test);
        assertTrue(HetSdk.getInstance().isTestHost());
        assertEquals(3, HetSdk.getInstance().getHOST_INT());
    }
}
