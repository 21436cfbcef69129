/*
 * Create the tab only through newInstance, which hands url and rootViewId to the base web view
 * fragment as arguments.
 */
package com.midelia.zhwy.modules.homepage;

import android.os.Bundle;

import com.midelia.zhwy.modules.common.BaseWebViewFragment;

/**
 * 首页的网页标签：开门页
 */
public class OpenDoorFragment extends BaseWebViewFragment {

    public static OpenDoorFragment newInstance(String url, int rootViewId) {
        Bundle args = new Bundle();
        args.putInt(ROOT_VIEW_ID, rootViewId);
        args.putString(URL, url);
        OpenDoorFragment fragment = new OpenDoorFragment();
        // Arguments survive fragment recreation, unlike constructor parameters.
        fragment.setArguments(args);
        return fragment;
    }
}
