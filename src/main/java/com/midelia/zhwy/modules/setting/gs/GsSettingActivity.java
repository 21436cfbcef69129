/*
 * Settings screen that sends each row tap to another screen, a system settings page, a market
 * listing or the injected presenter, and shows what the presenter reports back. The constructor
 * builds the presenter through Dagger before any lifecycle call. onCreate can then bind views,
 * fill the version label and call presenter.onCreate, which answers through isUpToDate and
 * getCacheSize. Cache clearing and logout run in the presenter, which later calls cleanCacheSuc or
 * finishes this screen.
 */
package com.midelia.zhwy.modules.setting.gs;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.mvp.ToolbarActivity;
import com.midelia.zhwy.modules.common.mvp.presenter.IBaseActivityPresenter;
import com.midelia.zhwy.modules.login.gs.GsChangePasswordActivity;
import com.midelia.zhwy.modules.setting.gs.contract.GsSettingContract;
import com.midelia.zhwy.modules.setting.gs.dagger.DaggerGsSettingComponent;
import com.midelia.zhwy.modules.setting.gs.dagger.GsSettingModule;

import javax.inject.Inject;

public class GsSettingActivity extends ToolbarActivity implements GsSettingContract.BaseView {

    @Inject
    GsSettingContract.BasePresenter presenter;

    @Bind(R.id.updata_tip)
    ImageView updateTip;

    @Bind(R.id.tv_versionCode)
    TextView tvVersionCode;

    @Bind(R.id.tv_cache_size)
    TextView tvCacheSize;

    /**
     * Injecting here, not in onCreate, sets the presenter field before providePresenter or
     * onCreate read it.
     */
    public GsSettingActivity() {
        DaggerGsSettingComponent.builder()
                .gsSettingModule(new GsSettingModule(this))
                .build()
                .inject(this);
    }

    @Override
    public boolean canBack() {
        return true;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_gs_setting;
    }

    @Override
    protected IBaseActivityPresenter providePresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before the version text is written and before presenter.onCreate,
        // whose callbacks write into updateTip and tvCacheSize.
        ButterKnife.bind(this);
        setTitle("设置");
        // The version label is read from the installed package.
        try {
            tvVersionCode.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        presenter.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to a running instance closes this screen instead of reusing it.
        finish();
    }

    /**
     * 修改密码
     */
    @OnClick(R.id.rl_change_password)
    public void resetPassword() {
        GsChangePasswordActivity.enter(this);
    }

    /**
     * 版本更新
     */
    @OnClick(R.id.rl_update_version)
    public void update() {
        presenter.ppdateVersionClick();
    }

    /**
     * 应用评分
     */
    @OnClick(R.id.rl_praise)
    public void praise() {
        launchAppDetail(this.getResources().getString(R.string.app_package_name), "com.tencent.android.qqdownloader");
    }

    /**
     * Opens the market listing for appPkg. An empty appPkg does nothing, and a non-empty marketPkg
     * limits the intent to that store app. If no activity can handle the intent, startActivity
     * throws; the catch only prints the trace, so the tap has no visible effect.
     */
    public void launchAppDetail(String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)) return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 条款说明
     */
    @OnClick(R.id.rl_clause)
    public void terms() {
        GsTermsActivitiy.enter(this);
    }

    /**
     * 清除缓存
     */
    @OnClick(R.id.rl_clean_cache)
    public void clearCache() {
        presenter.cleanCache();
    }

    /**
     * 关闭通知栏
     */
    @OnClick(R.id.rl_close_notice)
    public void closeNotice() {
        // On API 21 and above, this opens the app's own notification settings, passing the package
        // and uid as extras. On KitKat exactly, it opens the app details page instead. On anything
        // older the tap does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 直接跳转到应用通知设置的代码
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }

    /**
     * 退出登录
     */
    @OnClick(R.id.tv_logout)
    public void logout() {
        presenter.exit();
    }

    @Override
    public void cleanCacheSuc(String success) {
        tvCacheSize.setText(success);
    }

    /**
     * The presenter passes true when the upgrade checker reports the app is not up to date, so the
     * marker means an update is available.
     */
    @Override
    public void isUpToDate(boolean isUpdate) {
        if (isUpdate) {
            updateTip.setVisibility(View.VISIBLE);
        } else {
            updateTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void getCacheSize(String size) {
        tvCacheSize.setText(size);
    }
}
