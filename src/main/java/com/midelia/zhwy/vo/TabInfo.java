/*
 * Feeds the tab bar a tab's title and icons through CustomTabEntity, and keeps the tag and web
 * fragment that go with that tab.
 */
package com.midelia.zhwy.vo;

import android.support.v4.app.Fragment;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.midelia.zhwy.modules.common.BaseWebViewFragment;

/**
 * A home-screen tab: its tag, its shown title, its icons and its web page.
 */
public class TabInfo implements CustomTabEntity {

    private final String tag;
    /**
     * Public and not final, so the title can change after the tab is built; getTabTitle returns
     * whatever it holds when called.
     */
    public String title;
    private final Integer selectedIcon;
    private final Integer unselectedIcon;
    private final BaseWebViewFragment fragment;

    public TabInfo(String tag, String title, Integer selectedIcon, Integer unselectedIcon, BaseWebViewFragment fragment) {
        this.tag = tag;
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
        this.fragment = fragment;
    }

    public String getTabTag() {
        return tag;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        // The Integer is unboxed to int here, so each icon passed to the constructor must be
        // non-null.
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
