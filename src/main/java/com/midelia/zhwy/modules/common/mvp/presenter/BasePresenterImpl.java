package com.midelia.zhwy.modules.common.mvp.presenter;

import android.os.Bundle;

import com.midelia.zhwy.modules.common.mvp.contract.IBaseContract;
import com.midelia.zhwy.util.PreferencesProvider;


/**
 * Presenter base: empty lifecycle steps for subclasses to override.
 */
public class BasePresenterImpl implements IBaseActivityPresenter {

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Whether a logged-in user is stored.
     */
    protected boolean hasUserInfo(IBaseContract contract) {
        return PreferencesProvider.getUserInfo().getCustLoginVo() != null;
    }
}
