/*
 * Presenter behind the settings screen. On creation it pushes the update flag and cache size to
 * the view. It also carries out the logout, version check and cache clearing that the view
 * delegates. Logout runs in a fixed order: preferences are cleared, the stored user and open id
 * are removed, push is turned off, the login screen starts in a fresh task, and the settings
 * screen finishes.
 */
package com.midelia.zhwy.modules.setting.gs.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.midelia.zhwy.LfActivityManager;
import com.midelia.zhwy.modules.common.mvp.presenter.BasePresenterImpl;
import com.midelia.zhwy.modules.login.finger.LoginActivity;
import com.midelia.zhwy.modules.login.gs.GsLoginActivity;
import com.midelia.zhwy.modules.setting.gs.contract.GsSettingContract;
import com.midelia.zhwy.modules.update.UpgradeChecker;
import com.midelia.zhwy.ui.interfaceui.CallBackByConfirm;
import com.midelia.zhwy.util.Androids;
import com.midelia.zhwy.util.DataCleanManager;
import com.midelia.zhwy.util.PreferencesProvider;
import com.midelia.zhwy.util.SpUtils;
import com.midelia.zhwy.util.Toasts;
import com.midelia.zhwy.vo.LoginUserExtVo;
import com.midelia.zhwy.widget.CleanPassWordsDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GsSettingPresenterImpl extends BasePresenterImpl implements GsSettingContract.BasePresenter {

    private GsSettingContract.BaseView contract;

    public GsSettingPresenterImpl(GsSettingContract.BaseView contract) {
        this.contract = contract;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isUpToDate returns the negation of UpgradeChecker.isUpToDate, so the view receives true
        // when an upgrade is available.
        contract.isUpToDate(isUpToDate());
        contract.getCacheSize(getCacheSize());
    }

    public void logout() {
        SpUtils.clern(contract.getActivityContext());
    }

    public void resetToLogin() {
        Context activity = contract.getActivityContext();
        // The user is read before the USER_INFO key is removed on the next line, because the
        // mobile number and password are taken from it afterwards.
        LoginUserExtVo loginUser = PreferencesProvider.getUserInfo();
        PreferencesProvider.remove("USER_INFO");
        PreferencesProvider.remove("OPEN_ID");
        PushManager.getInstance().turnOffPush(activity);
        Intent intent = "gswl".equals("skd") ? new Intent(activity, GsLoginActivity.class) : new Intent(activity, LoginActivity.class);
        if (loginUser.getCustLoginVo() != null) {
            String moblie = loginUser.getCustLoginVo().getMobile();
            String regex = "^1([358][0-9]|4[579]|66|7[0135678]|9[89])[0-9]{8}$";
            // The mobile number is passed on only if it has exactly 11 characters and matches the
            // pattern, which needs a leading 1, an allowed second and third digit, then eight more
            // digits. Any other value becomes an empty string; for example, a 10-digit number is
            // sent as "".
            if (moblie.length() != 11) {
                Log.i("moblieregex", "手机号码不是11位数！");
                moblie = "";
            } else {
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(moblie);
                boolean isMatch = m.matches();
                if (!isMatch) {
                    moblie = "";
                }
            }
            intent.putExtra("UserName", moblie);
            intent.putExtra("Pwd", loginUser.getPasswd());
        }
        // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back on the login screen
        // cannot return to settings.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        contract.finishActivity();
    }

    @Override
    public void exit() {
        logout();
        resetToLogin();
    }

    @Override
    public void ppdateVersionClick() {
        // While a download is running, a new check is refused with a toast. Otherwise the check
        // dialog opens on the current foreground activity, which must be a FragmentActivity for
        // the cast to succeed.
        if (UpgradeChecker.getInstance().isDownLoading()) {
            contract.showToast("正在下载");
        } else {
            Androids.checkForDialog((FragmentActivity) LfActivityManager.getInstance().getCurrentActivity(), true);
        }
    }

    @Override
    public void cleanCache() {
        CleanPassWordsDialog cleanPassWordsDialog = new CleanPassWordsDialog((FragmentActivity) LfActivityManager.getInstance().getCurrentActivity(), "确定清空缓存吗?");
        // Deletion happens only in the confirm callback. It removes the cache directory contents
        // and the two WebView databases, then resets the view's size label.
        cleanPassWordsDialog.callBack = new CallBackByConfirm() {
            @Override
            public void confirm() {
                Context context = contract.getActivityContext();
                DataCleanManager.deleteFolderFile(context.getCacheDir().getPath(), true);
                context.deleteDatabase("webview.db");
                context.deleteDatabase("webviewCache.db");
                Toasts.showLong("缓存清空成功");
                contract.cleanCacheSuc("0K");
            }
        };
        cleanPassWordsDialog.show();
    }

    @Override
    public boolean isUpToDate() {
        return !UpgradeChecker.getInstance().isUpToDate();
    }

    @Override
    public String getCacheSize() {
        // Returns "0" when measuring the cache directory throws.
        String cachSize = "0";
        try {
            cachSize = String.valueOf(DataCleanManager.getCacheSize(contract.getActivityContext().getCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachSize;
    }
}
