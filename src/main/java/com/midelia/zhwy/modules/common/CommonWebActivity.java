/*
 * Shows a web page in a bridge web view inside a toolbar activity and passes native events and
 * results to it. Extras read in onCreate choose the url, the title and whether the app bar shows.
 * The web view is registered with LoveBus only between onResume and onPause, while the activity
 * stays registered with EventBus from onStart until onDestroy. Methods marked with Otto's
 * Subscribe pass device, network and public function data into the page through callHandler, and
 * onActivityResult returns image paths and payment results to page callbacks.
 */
package com.midelia.zhwy.modules.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.core.LoveBus;
import com.selrorel.lib.webapi.event.ShowFloatHandlerEvent;
import com.midelia.zhwy.R;
import com.midelia.zhwy.common.util.LogUtils;
import com.midelia.zhwy.event.DeviceControlResultEvent;
import com.midelia.zhwy.event.DeviceStateEvent;
import com.midelia.zhwy.event.IntranetControlEvent;
import com.midelia.zhwy.event.NetEvent;
import com.midelia.zhwy.event.PublicFnEvent;
import com.midelia.zhwy.event.SendMsgH5;
import com.midelia.zhwy.modules.speech.SpeechDetailsActivity;
import com.midelia.zhwy.modules.speech.domain.SpeechEvent;
import com.midelia.zhwy.util.ActionHelper;
import com.midelia.zhwy.util.AndroidBug5497Workaround;
import com.midelia.zhwy.util.BLog;
import com.midelia.zhwy.widget.DragFloatActionButton;
import com.lzy.okgo.OkGo;
import com.pingplusplus.android.Pingpp;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CommonWebActivity extends ToolbarActivity {
    public static final String TAG = "CommonWebActivity";
    protected String title;
    protected String action;
    protected String url;
    protected String type;//noTitle: 屏蔽头部 否则显示头部

    /**
     * Sets only url and title, so action and type stay null: the app bar shows and the title comes
     * from the title extra.
     */
    public static void open(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Stored together with lastFunction and appended to the payment result passed back to the
     * page.
     */
    protected String chargeid;



    @Bind(R.id.webview_custom)
    BaseBridgeWebView baseBridgeWebView;
    /**
     * True after a state restore reloads the page, until the next image result has been delivered.
     */
    private boolean isRestore;
    /**
     * The page callback that receives the payment result; setLastFunction must have set it before
     * a payment result arrives.
     */
    protected CallBackFunction lastFunction;
    @Bind(R.id.fab)
    DragFloatActionButton mFab;
    private ImageView iv;
    private String color;
    /**
     * True while the latest IntranetControlEvent carried 1; while true, device state is not
     * forwarded to the page.
     */
    private boolean isIntranet = false;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_common_web;
    }

    @Override
    public boolean canBack() {
        return true;

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again after every stop, while unregistering happens only in onDestroy, so
        // the check prevents a second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first because the next lines use mFab and the web view.
        ButterKnife.bind(this);
        AndroidBug5497Workaround.assistActivity(this, true);
        // The floating button stays hidden until a ShowFloatHandlerEvent carries "true".
        mFab.setVisibility(View.GONE);
        // getExtra must run before init, which reads type, action and url.
        getExtra();
        init();

        // Runs after init, so a non-empty title extra replaces the title that init derived from
        // action.
        if (title != null && title.length() > 0) {
            setTitle(title);
            if ("个人资料".equals(title)) {
                BaseWebViewFragment.isPersonnalInfo = true;
            }
        }

    }



    private void init() {
        // A null type or any value other than "noTitle" shows the app bar.
        if (null == type) {
            mAppBar.setVisibility(View.VISIBLE);
        } else if ("noTitle".equals(type)) {
            mAppBar.setVisibility(View.GONE);
        } else {
            mAppBar.setVisibility(View.VISIBLE);
        }

        if (action != null) {
            // These two actions hide the app bar whatever type says.
            if (action.equals("ONE_KEY_HELP") || action.equals("ABNORMAL_REMIND")) {
                mAppBar.setVisibility(View.GONE);
            }
            setTitle(ActionHelper.WebTitle(action));
        }

        initWebView(url);
    }

    private void getExtra() {
        Intent intent = getIntent();
        action = intent.getStringExtra("action");
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        type = intent.getStringExtra("type");
    }

    @SuppressLint("JavascriptInterface")
    public void initWebView(String url) {

        baseBridgeWebView.loadUrl(url);
        Log.i("webviewUrl", url);
    }

    @Override
    public void onResume() {
        super.onResume();


        // Each resume refreshes the page with empty data.
        if (baseBridgeWebView != null) {
            baseBridgeWebView.refresh("", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    LogUtils.d(TAG, "refersh:" + data);
                }
            });
        }


        // Pairs with the unregister in onPause, so the web view gets LoveBus events only while
        // this activity is in the foreground.
        LoveBus.getLovelySeat().register(baseBridgeWebView);

    }

    @Override
    public void onPause() {
        super.onPause();

        LoveBus.getLovelySeat().unregister(baseBridgeWebView);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // The web view is destroyed after super.onDestroy, then this activity's OkGo requests are
        // cancelled.
        baseBridgeWebView.destroy();
        OkGo.getInstance().cancelTag(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reload(SpeechEvent event) {
        // Only the "control_success" action refreshes the page; other actions are ignored.
        switch (event.getAction()) {

            case "control_success":
                if (baseBridgeWebView != null) {
                    baseBridgeWebView.refresh("", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {

                        }
                    });
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {

        // Back steps through the web view's history first and leaves the activity only when there
        // is nothing left to go back to.
        if (baseBridgeWebView.canGoBack()) {

            baseBridgeWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current page's original url, not the url extra, so a restore reloads the page
        // the user was on.
        outState.putString("url", baseBridgeWebView.getOriginUrl());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtils.e(TAG, "URL==" + savedInstanceState.getString("url"));
        baseBridgeWebView.loadUrl(savedInstanceState.getString("url"));
        // Marks the page as reloading so the next image result is delayed.
        isRestore = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 equals Activity.RESULT_OK; a result for request code 68 carries an outputList of
        // paths.
        if (resultCode == -1 && requestCode == 68) {
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            // Each path gets the photo prefix and the entries are joined by commas; for paths a
            // and b the string is prefix+a, a comma, then prefix+b.
            final StringBuilder sb = new StringBuilder();

            for (int i = 0; i < images.size(); i++) {
                LogUtils.e(TAG, "   图片路径===    " + images.get(i));
                sb.append("liefengimg://photo/" + images.get(i));
                if (i < images.size() - 1)
                    sb.append(",");
            }
            // FunctionName names the page handler that receives the joined paths.
            final String functionName = data.getStringExtra("FunctionName");
            // After a state restore the page is reloading, so delay the callback
            Observable.timer(isRestore ? 5000 : 0, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            // Cleared so that only the first result after a restore waits 5000 ms;
                            // later results use a 0 ms timer and still arrive on the main thread.
                            isRestore = false;
                            baseBridgeWebView.callHandler(functionName, sb.toString(), new CallBackFunction() {
                                @Override
                                public void onCallBack(String data) {

                                }
                            });
                        }
                    });

        } else if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {

            // Payment results other than RESULT_OK are ignored.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");

                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息


                String extraMsg = data.getExtras().getString("extra_msg");

                //错误返回 错误类型
                if ("wx_app_not_installed".equals(errorMsg)) {
                    showToast("请安装微信");
                }


                // The page receives the pay result and chargeid joined by a space, for example
                // "success c1" for result "success" and chargeid "c1".
                lastFunction.onCallBack(result + " " + chargeid);

                // Logs every extra of the payment result.
                Bundle bundle = data.getExtras();
                for (String key : bundle.keySet()) {
                    LogUtils.e(TAG, "key==" + key + ":value=" + bundle.get(key));

                }


            }
        }
    }

    /**
     * Stores the page callback and charge id that the next payment result in onActivityResult is
     * sent to.
     */
    public void setLastFunction(CallBackFunction lastFunction, String chargeid) {
        this.lastFunction = lastFunction;
        this.chargeid = chargeid;
    }

    public CallBackFunction getLastFunction() {
        return this.lastFunction;
    }

    @com.squareup.otto.Subscribe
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

    @com.squareup.otto.Subscribe
    public void onDeviceControlResultEvent(DeviceControlResultEvent deviceControlResultEvent) {
        String publicFn = deviceControlResultEvent.getData();
        if (baseBridgeWebView != null) {
            baseBridgeWebView.callHandler("changeDeviceStatus", publicFn, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    Log.d("tag", "===控制设备状态反馈h5回调" + data);
                }
            });
        }
    }

    @com.squareup.otto.Subscribe
    public void onEventDeviceState(DeviceStateEvent deviceStateEvent) {
       String deviceState = deviceStateEvent.getData();
        // Device state reaches the page only while isIntranet is false and the web view exists.
        if(!isIntranet&&baseBridgeWebView!=null){
            baseBridgeWebView.callHandler("deviceState", deviceState, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    Log.d("tag", "=== 盒子usb状态异常h5回调" + data);
                }
            });
        }
    }

    @com.squareup.otto.Subscribe
    public void onEventSendMs(SendMsgH5 sendMsgH5) {
        String sendMsg = sendMsgH5.getData();
        if (baseBridgeWebView != null) {
            baseBridgeWebView.callHandler("deviceRegisterState", sendMsg, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    Log.d("tag", "===设备注册h5回调" + data);
                }
            });
        }
    }
    @com.squareup.otto.Subscribe
    public void onNetEvent(NetEvent netEvent) {
        Log.d("tag", "========onNetEvent" + netEvent.getData());
        int netStatus = netEvent.getData();
        // With no web view the event is only logged; otherwise status 1 becomes "true" and every
        // other value "false".
        if(baseBridgeWebView==null){
            Log.e("","baseBridgeWebView is null");
        }  else if (netStatus == 1) {
            baseBridgeWebView.changeNetWorkStatus("true");
        } else {
            baseBridgeWebView.changeNetWorkStatus("false");
        }

    }

    @com.squareup.otto.Subscribe
    public void IntranetControlEvent(IntranetControlEvent event){
        int staus=event.getData();
        // With no web view the event is dropped and isIntranet keeps its earlier value.
        if(baseBridgeWebView==null){
            BLog.e("com.sample","baseBridgeWebView is null");
            return;
        }
        // 1 turns intranet mode on; every other value turns it off.
        if(staus==1){
            isIntranet=true;
        }else {
            isIntranet=false;
        }
    }
    @com.squareup.otto.Subscribe
    public void showFloatingEvent(ShowFloatHandlerEvent event) {
        String boo = event.getData();
        // An empty value is only logged; any value other than "true" or "false" leaves the
        // button's visibility unchanged.
        if(TextUtils.isEmpty(boo)){
            Log.d(TAG, "showFloatingEvent: "+"null");
        }
        Log.d(TAG, "showFloatingEvent: "+boo);
        if("true".equals(boo)){
            mFab.setVisibility(View.VISIBLE);
        }else if ("false".equals(boo)){
            mFab.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the floating button opens SpeechDetailsActivity.
     */
    @OnClick(R.id.fab)
    public void onClick() {
        SpeechDetailsActivity.open(this);
    }
}
