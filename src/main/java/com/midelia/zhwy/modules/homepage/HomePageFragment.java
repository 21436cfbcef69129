/*
 * Shows the home page inside the shared bridge web view fragment and reacts to bus events. Network
 * events toggle a notice view, float events show or hide a draggable button, and device-control
 * results are passed to the page through the JavaScript bridge. The factories put url, rootViewId
 * and an optional left-button flag into the arguments. onCreate reads the stored user's house
 * info, then onCreateView binds the notice and button views that the event handlers later change.
 * Toolbar clicks come back through leftClick and rightClick; the left button posts a QR-scan event
 * that carries the web view.
 */
package com.midelia.zhwy.modules.homepage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.core.LoveBus;
import com.selrorel.lib.restapi.vo.property.UserHouseVo;
import com.selrorel.lib.webapi.event.ScanQRCodeBridgeHandlerEvent;
import com.selrorel.lib.webapi.event.ShowFloatHandlerEvent;
import com.midelia.zhwy.R;
import com.midelia.zhwy.event.DeviceControlResultEvent;
import com.midelia.zhwy.event.NetEvent;
import com.midelia.zhwy.modules.common.BaseWebViewFragment;
import com.midelia.zhwy.modules.speech.SpeechDetailsActivity;
import com.midelia.zhwy.util.NetworkUtils;
import com.midelia.zhwy.util.PreferencesProvider;
import com.midelia.zhwy.vo.LoginUserExtVo;
import com.midelia.zhwy.widget.DragFloatActionButton;
import com.midelia.zhwy.widget.MainToolbarView;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * 首页
 */
@SuppressLint("ValidFragment")
public class HomePageFragment extends BaseWebViewFragment implements MainToolbarView.OnLeftBtnClick, MainToolbarView.OnRightBtnClick {
    private static final String TAG = "HomePageFragment";

    private String currentProjectName;

    /**
     * Set to true in iniData only when the stored user has house info.
     */
    private boolean hasProporty = false;

    /**
     * Leaves SHOW_LEFT_BTN unset, so onCreateView falls back to its default of true and the left
     * title button stays visible.
     */
    public static HomePageFragment newInstance(String url, int rootViewId) {
        Bundle args = new Bundle();
        args.putInt("rootViewId", rootViewId);
        args.putString("url", url);
        HomePageFragment fragment = new HomePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passing false for showLeftBtn makes onCreateView hide the left title button.
     */
    public static HomePageFragment newInstance(String url, int rootViewId, boolean showLeftBtn) {
        Bundle args = new Bundle();
        args.putInt("rootViewId", rootViewId);
        args.putString("url", url);
        args.putBoolean("SHOW_LEFT_BTN", showLeftBtn);
        HomePageFragment fragment = new HomePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Runs before onCreateView, so the house fields are filled before any view exists.
        iniData();
    }

    DragFloatActionButton mFab;

    LinearLayout tv;

    @Override
    @Subscribe
    public void onNetEvent(NetEvent netEvent) {
        Log.d("tag", "========onNetEvent" + netEvent.getData());
        // A payload of exactly 1 hides the notice; any other value shows it, which matches the
        // offline case in onCreateView. It relies on tv having been bound in onCreateView.
        if (netEvent.getData() == 1) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }

    }

    @Subscribe
    public void showFloatingEvent(ShowFloatHandlerEvent event) {
        String msg = event.getData();
        // An empty payload is only logged; it falls through and leaves the button unchanged,
        // because it matches neither "true" nor "false".
        if (TextUtils.isEmpty(msg)) {
            Log.d(TAG, "showFloatingEvent: null");
        }
        Log.d(TAG, "showFloatingEvent: " + msg);
        // Only the exact strings "true" and "false" change the button; any other text leaves its
        // visibility as it was.
        if ("true".equals(msg)) {
            mFab.setVisibility(View.VISIBLE);
        } else if ("false".equals(msg)) {
            mFab.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onDeviceControlResultEvent(DeviceControlResultEvent deviceControlResultEvent) {
        String msg = deviceControlResultEvent.getData();
        // With no bridge web view the result is dropped. Otherwise the raw payload goes to the
        // page's "changeDeviceStatus" handler, and the page's reply is only logged.
        if (baseBridgeWebView != null) {
            baseBridgeWebView.callHandler("changeDeviceStatus", msg, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    Log.d("tag", "===控制设备状态反馈h5回调" + data);
                }
            });
        }
    }

    private void iniData() {

        // Reads the logged-in user from preferences. A null house object leaves hasProporty false
        // and currentProjectName null.
        UserHouseVo userHouseVo = PreferencesProvider.getUserInfo().getUserHouseVo();
        if (userHouseVo != null) {
            hasProporty = true;
            currentProjectName = userHouseVo.getProjectName();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base class inflates the layout. The notice and floating button are looked up in that
        // view, so the event handlers can only change them after this runs.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        tv = view.findViewById(R.id.tv_show);
        mFab = view.findViewById(R.id.fab);

        if (getArguments() != null) {
            // When the key is absent it defaults to true, so only an explicit false hides the left
            // button.
            boolean showLeftBtn = getArguments().getBoolean("SHOW_LEFT_BTN", true);
            if (!showLeftBtn) {
                View tvLeft = view.findViewById(R.id.tv_title_left);
                tvLeft.setVisibility(View.GONE);
            }
        }
        initMsgTipListener();
        initFabListener();
        // Sets the first state of the notice from the current connectivity; later NetEvents
        // override it.
        if (NetworkUtils.isConnectInternet(getActivity())) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private void initFabListener() {
        mFab.setOnClickListener(view -> {
            SpeechDetailsActivity.open(getActivity());

            Log.d(TAG, "initFabListener: ");
        });
    }

    /**
     * Base toolbar setup must run first, so that mainToolbarView exists before this fragment is
     * registered as its left and right click handler.
     */
    @Override
    protected void initToorbar() {
        super.initToorbar();

        mainToolbarView.initLeftButton(rootView, this);
        mainToolbarView.initRightButton(rootView, this);
    }

    @Override
    public void leftClick() {
        // The null first argument and the bridge web view go into the event, so whoever handles
        // the scan can reply to the page.
        ScanQRCodeBridgeHandlerEvent event = new ScanQRCodeBridgeHandlerEvent(null, baseBridgeWebView);
        LoveBus.getLovelySeat().post(event);
    }

    @Override
    public void rightClick() {
    }


    private void updateUnreadCount() {
    }

    private void initMsgTipListener() {
        updateUnreadCount();
    }


    private boolean isHasProperty() {
        LoginUserExtVo userInfo = PreferencesProvider.getUserInfo();
        boolean isProperty = false;
        // Without a customer login record the result stays false. Otherwise any "property" entry
        // in the auth modules list makes it true; for example, ["repair", "property"] gives true.
        if (userInfo.getCustLoginVo() != null) {
            List<String> authModulesList = userInfo.getCustLoginVo().getAuthModules();
            for (int i = 0; i < authModulesList.size(); i++) {
                if (authModulesList.get(i).equals("property")) {
                    isProperty = true;
                }
            }
        }
        return isProperty;
    }
}
