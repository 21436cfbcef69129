/*
 * Hosts a bridge web view page in a fragment whose layout id and url come from the arguments, or
 * from saved state when the arguments lack them. onCreateView inflates the layout only once, binds
 * the web view, builds the toolbar and loads the url; later calls return the same root view.
 * Handlers on the Otto and greenrobot buses pass public function calls and network status to the
 * page, and login-data events can trigger a refresh. onResume also refreshes while auto-refresh is
 * on, sending refreshData, which is non-empty only during a login-data event. onDestroy destroys
 * the web view, unregisters from both buses and cancels this fragment's OkGo requests.
 */
package com.midelia.zhwy.modules.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.core.LoveBus;
import com.midelia.zhwy.R;
import com.midelia.zhwy.common.util.LogUtils;
import com.midelia.zhwy.event.NetEvent;
import com.midelia.zhwy.event.PublicFnEvent;
import com.midelia.zhwy.event.RefreshLoginDataEvent;
import com.midelia.zhwy.widget.MainToolbarView;
import com.lzy.okgo.OkGo;
import com.squareup.otto.Subscribe;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class BaseWebViewFragment extends Fragment {

    /**
     * Keys shared by the arguments bundle and the saved instance state.
     */
    public static final String ROOT_VIEW_ID = "rootViewId";
    public static final String URL = "url";
    public static final String SHOW_LEFT_BTN = "SHOW_LEFT_BTN";

    protected View rootView;
    protected int rootViewId;

    protected String url;

    /**
     * Static, so it is shared by every instance; CommonWebActivity sets it to true when its title
     * is "个人资料".
     */
    public static boolean isPersonnalInfo = false;
    protected MainToolbarView mainToolbarView;
    @Bind(R.id.bridgeWebView)
    protected BaseBridgeWebView baseBridgeWebView;
    /**
     * Holds the event's data only while onRefreshLoginData runs, so a refresh triggered from
     * onResume sends an empty string.
     */
    private String refreshData = "";
    /**
     * Starts as true, so every onResume refreshes the page until a RefreshLoginDataEvent turns it
     * off.
     */
    private boolean isAutoRefresh = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // greenrobot EventBus throws if a subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LoveBus.getLovelySeat().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            rootViewId = bundle.getInt(ROOT_VIEW_ID, 0);
            url = bundle.getString(URL, "");
        }
        // getString with a default never returns null for a missing key, so url is null only when
        // there were no arguments; for example, no arguments leave rootViewId 0 and url null, and
        // both are then read from saved state.
        if ((rootViewId == 0 || url == null) && savedInstanceState != null) {
            rootViewId = savedInstanceState.getInt(ROOT_VIEW_ID, 0);
            url = savedInstanceState.getString(URL, "");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Null when onCreateView never ran.
        if(baseBridgeWebView!=null){
            baseBridgeWebView.destroy();
        }
        LoveBus.getLovelySeat().unregister(this);
        // Cancels pending OkGo requests tagged with this fragment.
        OkGo.getInstance().cancelTag(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ROOT_VIEW_ID, rootViewId);
        outState.putString(URL, url);
    }

    @Subscribe
    public void onPubicFunEvent(PublicFnEvent event) {
        String publicFn = event.getData();
        if (baseBridgeWebView != null) {
            baseBridgeWebView.callHandler("publicFn", publicFn, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    Log.d("tag", "===h5公共方法回调" + data);
                }
            });
        }
    }

    /**
     * Sends refreshData to the page through the web view's refresh and only logs the page's reply;
     * it does nothing before onCreateView has bound the view.
     */
    public void refresh() {

        LogUtils.e("BaseWebViewFragment", "refresh()");
        if (baseBridgeWebView == null) {
            LogUtils.e("", "baseBridgeWebView is null");
            return;
        }
        LogUtils.e("BaseWebViewFragment", "refersh:" + refreshData);
        baseBridgeWebView.refresh(refreshData, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                LogUtils.e("BaseWebViewFragment", "refersh:" + data);
            }
        });
    }

    @Subscribe
    public void onNetEvent(NetEvent netEvent) {
        Log.d("tag", "========onNetEvent" + netEvent.getData());
        int netStatus = netEvent.getData();
        // Handlers are registered in onCreate, before the view exists, so events can arrive while
        // the field is still null.
        if (baseBridgeWebView == null) {
            Log.e("", "baseBridgeWebView is null");
            return;
        }
        // Status 1 becomes "true"; every other value becomes "false".
        if (netStatus == 1) {
            baseBridgeWebView.changeNetWorkStatus("true");
        } else {
            baseBridgeWebView.changeNetWorkStatus("false");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused; detach it from any previous parent
        if (rootView == null) {
            // rootViewId must name a layout that contains R.id.bridgeWebView, because the binder
            // requires that view.
            rootView = inflater.inflate(rootViewId, container, false);
            ButterKnife.bind(this, rootView);
            initToorbar();
            baseBridgeWebView.loadUrl(url);
            // The url is stored as the web view's tag.
            baseBridgeWebView.setTag(url);
        }
        // Without this, returning a root view that is still attached to an earlier container would
        // make its new parent's addView throw IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("YuePageFragment", "onResume()");
        if (isAutoRefresh()) {
            refresh();
        }
    }

    /**
     * Delivered on the main thread because refresh touches the web view.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshLoginData(RefreshLoginDataEvent event) {
        // The flag persists: an event with autoRefresh false skips this refresh and also every
        // later onResume refresh, until another event sets it back to true.
        setAutoRefresh(event.isAutoRefresh());
        refreshData = event.getRefreshData();
        if (isAutoRefresh()) {
            refresh();
        }
        // Cleared right after use, so the next onResume refresh sends an empty string again.
        refreshData = "";
    }

    /**
     * Runs after binding and reads rootView, so subclasses overriding it can rely on the inflated
     * layout.
     */
    protected void initToorbar() {
        mainToolbarView = new MainToolbarView(getContext());
        mainToolbarView.initTitle(rootView);
    }

    public boolean isAutoRefresh() {
        return isAutoRefresh;
    }

    public void setAutoRefresh(boolean isAutoRefresh) {
        this.isAutoRefresh = isAutoRefresh;
    }
}
