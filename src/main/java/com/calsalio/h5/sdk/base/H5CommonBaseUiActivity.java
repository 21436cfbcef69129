/*
 * Builds the full-screen layout shared by the H5 screens: a Tencent X5 WebView that fills a
 * RelativeLayout, with a custom title bar laid over its top edge. On KitKat and later the status
 * bar is made translucent. The title therefore grows by the status bar height and pads its content
 * below it. Subclasses fill in the title through initCustomTitleConfig, which runs at the end of
 * the layout step inside onCreate. onDestroy releases mWebView and sets it to null.
 */
package com.calsalio.h5.sdk.base;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.widget.HetH5CustomTitle;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebView;

public abstract class H5CommonBaseUiActivity extends HetBaseActivity {


    protected WebView mWebView;


    public FrameLayout contentLayout;
    private RelativeLayout relativeLayout;
    private int titleHeight, topPpadding;

    public HetH5CustomTitle mCustomTitle;

    private final String TAG = HetH5SdkBaseManager.COMMON_TAG + H5CommonBaseUiActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and before the setContentView in handleTitleBar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        handleTitleBar();
        mContext = this;
        ScreenUtils.setScreenOrientation(this,ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    private void handleTitleBar() {

        // The title height is 50 dp in pixels, plus the status bar height on KitKat and later. For
        // example, density 3.0 gives 150 px, and a 72 px status bar makes it 222 px, with the top
        // 72 px used as padding.
        titleHeight = (int) (50 * getResources().getDisplayMetrics().density);
        topPpadding = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topPpadding = ScreenUtils.getStatusBarHeight(this);
            titleHeight += topPpadding;
        }

        relativeLayout = new RelativeLayout(this);
        // Created with the application context and added before the title, so the title, as the
        // later child, is drawn on top of the page.
        mWebView = new WebView(getApplicationContext());
        mWebView.setFocusable(true);
        RelativeLayout.LayoutParams layoutParamsWeb = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.addView(mWebView, layoutParamsWeb);

        IX5WebViewExtension x5WebViewExtension = mWebView.getX5WebViewExtension();
        if(x5WebViewExtension!=null){
            x5WebViewExtension.setScrollBarFadingEnabled(false);
        }

        mCustomTitle = new HetH5CustomTitle(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
        mCustomTitle.setLayoutParams(params);
        mCustomTitle.setClipToPadding(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mCustomTitle.setPadding(0, topPpadding, 0, 0);
        } else {
            mCustomTitle.setPadding(0, 0, 0, 0);
        }
        relativeLayout.addView(mCustomTitle);
        setContentView(relativeLayout);
        // Runs last, so mCustomTitle is already created and attached when the subclass configures
        // it.
        initCustomTitleConfig();
    }

    protected abstract void initCustomTitleConfig();


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean goback = false;
        // A back key press with web history goes back one page and is consumed. Any other key, or
        // back with no history, gets the default handling, which may close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && null != mWebView && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            goback = true;
        } else {
            goback = super.onKeyDown(keyCode, event);
        }

        return goback;

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != relativeLayout) {
            relativeLayout.removeAllViews();
        }
        // The layout has already been emptied above, so the web view is detached before it is
        // destroyed. Setting the field to null makes later null checks on it skip.
        if (null != mWebView) {
            mWebView.removeJavascriptInterface("bindJavaScript");
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

    }
}
