/*
 * Drives a tab switch from inside a home screen web page. The test finds that page in the window's
 * view tree, invokes the bridge's choiceTabbarTag method with a tab's tag, and then checks that
 * the tab strip and the view pager both moved.
 */
package com.midelia.zhwy.modules.homepage.skd;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.midelia.zhwy.TestBackend;
import com.midelia.zhwy.modules.common.BaseBridgeWebView;
import com.selrorel.lib.webapi.Page;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen's web pages switch its tabs through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabBridgeTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }

    /**
     * Searches depth-first in child order and returns the first BaseBridgeWebView it meets, or
     * null if the tree has none, so the page it finds depends on the order of the hierarchy.
     */
    private static BaseBridgeWebView firstPage(View view) {
        if (view instanceof BaseBridgeWebView) {
            return (BaseBridgeWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BaseBridgeWebView page = firstPage(((ViewGroup) view).getChildAt(i));
                if (page != null) {
                    return page;
                }
            }
        }
        return null;
    }

    @Test
    public void pageChoosesATabOfTheHomeScreen() throws Exception {
        ShunKangDaMainTabActivity home = ShunKangDaMainTabActivityTest.loginAndOpenHome();
        BaseBridgeWebView page = firstPage(home.getWindow().getDecorView());
        // The tag is taken from the presenter's third tab (index 2), not written out, so the test
        // follows whatever tags the tabs carry.
        String third = home.tabActivityPresenter.getTabInfo().get(2).getTabTag();

        // The bridge answers with the string "true"; both index checks matter, because the tab
        // layout and the pager each keep their own current position.
        assertEquals("true", Page.call(page, "choiceTabbarTag", "{\"tabId\":\"" + third + "\"}"));
        assertEquals(2, home.commonTabLayout.getCurrentTab());
        assertEquals(2, home.baseViewPager.getCurrentItem());
    }
}
