/*
 * Dagger module that builds ShunKangDaMainTabActivity's presenter. The activity passed to the
 * constructor is handed to ShunKangdaMainTabActivityPresenterImpl along with a new
 * MainTabProviderImpl. The provider method is unscoped, so every call creates a new presenter.
 */
package com.midelia.zhwy.modules.homepage.skd.dagger;

import com.midelia.zhwy.data.impl.MainTabProviderImpl;
import com.midelia.zhwy.modules.homepage.base.presenter.BaseMainTabPresenter;
import com.midelia.zhwy.modules.homepage.skd.ShunKangDaMainTabActivity;
import com.midelia.zhwy.modules.homepage.skd.presenter.ShunKangdaMainTabActivityPresenterImpl;

import dagger.Module;
import dagger.Provides;

/**
 * Gives ShunKangDaMainTabActivity its presenter, on the screen and the home-screen data.
 */
@Module
public class ShunKangDaMainTabModule {

    private final ShunKangDaMainTabActivity activity;

    public ShunKangDaMainTabModule(ShunKangDaMainTabActivity activity) {
        this.activity = activity;
    }

    @Provides
    BaseMainTabPresenter providePresenter() {
        // Returned as BaseMainTabPresenter, the same type MainTabModule provides.
        return new ShunKangdaMainTabActivityPresenterImpl(activity, new MainTabProviderImpl());
    }
}
