/*
 * Creates the home screen's web tab for a given page: newInstance puts the url and root view id
 * into the argument bundle under BaseWebViewFragment's URL and ROOT_VIEW_ID keys.
 */
package com.midelia.zhwy.modules.homepage.finger;

import android.os.Bundle;

import com.midelia.zhwy.modules.common.BaseWebViewFragment;

/**
 * 首页的网页标签：我的页
 */
public class MePageFragment extends BaseWebViewFragment {

    public static MePageFragment newInstance(String url, int rootViewId) {
        Bundle args = new Bundle();
        args.putInt(ROOT_VIEW_ID, rootViewId);
        args.putString(URL, url);
        MePageFragment fragment = new MePageFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
