/*
 * newInstance packs url and rootViewId into the arguments under the base class's keys for the web
 * view fragment to read.
 */
package com.midelia.zhwy.modules.homepage;

import android.os.Bundle;

import com.midelia.zhwy.modules.common.BaseWebViewFragment;

/**
 * 首页的网页标签：物业页
 */
public class WyPageFragment extends BaseWebViewFragment {

    public static WyPageFragment newInstance(String url, int rootViewId) {
        Bundle args = new Bundle();
        args.putInt(ROOT_VIEW_ID, rootViewId);
        args.putString(URL, url);
        WyPageFragment fragment = new WyPageFragment();
        // The system keeps these arguments when it recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }
}
