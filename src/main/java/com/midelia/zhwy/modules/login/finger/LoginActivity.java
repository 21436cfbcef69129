/*
 * Runs login as one Rx chain. onCreate skips straight to the home screen when a stored user
 * exists, and otherwise shows the form. login checks the input and calls the login API. loadHouses
 * then fetches the houses and, when there are any, the first house's login user. On the main
 * thread the result is saved to preferences, and openHome starts the home screen and finishes this
 * activity. A refusal from the back end travels down the chain as a LoginFailure, so the error
 * handler can show the server's text instead of a generic network message.
 */
package com.midelia.zhwy.modules.login.finger;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.midelia.zhwy.R;
import com.midelia.zhwy.data.ILoginProvider;
import com.midelia.zhwy.data.impl.LoginProviderImpl;
import com.midelia.zhwy.data.ro.GetLoginUserInfoRo;
import com.midelia.zhwy.data.ro.GetUserHousesRo;
import com.midelia.zhwy.data.ro.LoginRo;
import com.midelia.zhwy.modules.common.mvp.BaseActivity;
import com.midelia.zhwy.modules.common.mvp.presenter.IBaseActivityPresenter;
import com.midelia.zhwy.modules.homepage.finger.MainTabActivity;
import com.midelia.zhwy.modules.homepage.skd.ShunKangDaMainTabActivity;
import com.midelia.zhwy.service.DownFileIntentService;
import com.midelia.zhwy.util.Beans;
import com.midelia.zhwy.util.PreferencesProvider;
import com.midelia.zhwy.vo.LoginUserExtVo;
import com.selrorel.lib.core.PreferencesLoader;
import com.selrorel.lib.restapi.vo.basiccommon.CustLoginVo;
import com.selrorel.lib.restapi.vo.property.UserHouseVo;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The launcher: logs in with phone and password, stores the user with the houses and the login
 * user of the first house (USER_INFO), and opens the home screen. A stored user goes straight on.
 * Logout opens it with the extras UserName and Pwd, which pre-fill the fields.
 */
public class LoginActivity extends BaseActivity {

    private EditText etPhone;
    private EditText etPassword;
    private final ILoginProvider provider = new LoginProviderImpl();

    @Override
    protected IBaseActivityPresenter providePresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored user with a CustLoginVo counts as logged in. Returning right after openHome
        // means no layout or views are set up for an activity that is already finishing.
        if (PreferencesProvider.getUserInfo().getCustLoginVo() != null) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_login);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPassword = (EditText) findViewById(R.id.et_password);
        // On a normal launch these extras are absent and give null, which leaves both fields
        // empty.
        etPhone.setText(getIntent().getStringExtra("UserName"));
        etPassword.setText(getIntent().getStringExtra("Pwd"));
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void login() {
        // Only the phone number is trimmed. The password is sent exactly as typed, spaces
        // included.
        String mobile = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showToast(getString(R.string.login_phone_empty));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.login_password_empty));
            return;
        }
        LoginRo ro = new LoginRo();
        ro.setMobile(mobile);
        ro.setPassword(password);
        ro.setMobileId(provider.getMobileInfo(this).getMobileId());
        // showLoading is matched by cancelLoading in both the success and the error callback, so
        // every way out of the chain dismisses it.
        showLoading();
        // flatMap turns an unsuccessful reply into an error. That skips the house lookup and
        // reaches the error callback with the back end's desc as the message.
        provider.login(ro).flatMap(value -> {
            if (!value.isSuccess()) {
                return Observable.error(new LoginFailure(value.getDesc()));
            }
            CustLoginVo custLoginVo = value.getData();
            // Builds the stored user from the login reply with Beans.createBean, then attaches the
            // reply itself and the typed password.
            LoginUserExtVo user = Beans.createBean(custLoginVo, LoginUserExtVo.class);
            user.setCustLoginVo(custLoginVo);
            user.setPasswd(password);
            return loadHouses(user);
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(user -> {
            cancelLoading();
            PreferencesProvider.setUserInfo(user);
            // A missing open id is stored as an empty string rather than null.
            PreferencesLoader.getAppPreferences().put("OPEN_ID", user.getOpenId() == null ? "" : user.getOpenId());
            openHome();
        }, throwable -> {
            cancelLoading();
            // Any error that is not a LoginFailure is reported as a network error, including
            // failures of the house or login-user calls.
            showToast(throwable instanceof LoginFailure ? throwable.getMessage() : getString(R.string.login_network_error));
        });
    }

    /**
     * With houses, the first one becomes current and its login user is the stored user, keeping
     * the login, houses and password; without, the user is stored as logged in.
     */
    private Observable<LoginUserExtVo> loadHouses(LoginUserExtVo user) {
        // Houses are looked up by the login's global id. An unsuccessful reply, or a null or empty
        // list, ends the chain with the user as it was, leaving userHouseList and userHouseVo
        // unset.
        return provider.getUserHouses(new GetUserHousesRo(user.getCustLoginVo().getGlobalId())).flatMap(houses -> {
            List<UserHouseVo> houseList = houses.getDataList();
            if (!houses.isSuccess() || houseList == null || houseList.isEmpty()) {
                return Observable.just(user);
            }
            // Only the first house becomes current; the full list is stored as well.
            UserHouseVo house = houseList.get(0);
            user.setUserHouseList(houseList);
            user.setUserHouseVo(house);
            return provider.getLoginUser(new GetLoginUserInfoRo(house.getId(), house.getType(), house.getHouseId(), house.getOemCode()))
                    .map(loginUser -> {
                        // If the login-user call fails, the chain falls back to the user that
                        // already carries the houses, so the login still completes.
                        if (!loginUser.isSuccess()) {
                            return user;
                        }
                        // A fresh bean is built from the house's login user, so the login reply,
                        // houses, current house and password are set on it again. Other values the
                        // earlier bean took from the login reply do not carry over.
                        LoginUserExtVo ext = Beans.createBean(loginUser.getData(), LoginUserExtVo.class);
                        ext.setCustLoginVo(user.getCustLoginVo());
                        ext.setUserHouseList(houseList);
                        ext.setUserHouseVo(house);
                        ext.setPasswd(user.getPasswd());
                        return ext;
                    });
        });
    }

    /**
     * The home screen of this build's oemcode; the offline H5 package is fetched when the back end
     * has a newer one.
     */
    private void openHome() {
        // DownFileIntentService is started with the task name downloadoffPackge. This happens on
        // both the stored-user path and the fresh-login path.
        startService(new Intent(this, DownFileIntentService.class).putExtra("taskName", "downloadoffPackge"));
        // The oemcode string resource picks the home screen: exactly "shunkangda" opens
        // ShunKangDaMainTabActivity, and any other value opens MainTabActivity.
        Class<?> home = "shunkangda".equals(getString(R.string.app_oemcode))
                ? ShunKangDaMainTabActivity.class : MainTabActivity.class;
        startActivity(new Intent(this, home));
        // Finishing removes the login screen from the back stack, so Back from the home screen
        // does not return here.
        finish();
    }

    /**
     * The back end refused the login; the message is its text.
     */
    private static class LoginFailure extends Exception {
        LoginFailure(String message) {
            super(message);
        }
    }
}
