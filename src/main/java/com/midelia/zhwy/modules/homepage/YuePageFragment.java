/*
 * One class serves several tabs; each instance differs only in the url and rootViewId that
 * newInstance puts in its arguments.
 */
package com.midelia.zhwy.modules.homepage;

import android.os.Bundle;

import com.midelia.zhwy.modules.common.BaseWebViewFragment;

/**
 * 首页的网页标签：约、政事和顺康达各页
 */
public class YuePageFragment extends BaseWebViewFragment {

    public static YuePageFragment newInstance(String url, int rootViewId) {
        Bundle args = new Bundle();
        args.putInt(ROOT_VIEW_ID, rootViewId);
        args.putString(URL, url);
        YuePageFragment fragment = new YuePageFragment();
        // Setting arguments before the fragment is attached lets them survive recreation.
        fragment.setArguments(args);
        return fragment;
    }
}
