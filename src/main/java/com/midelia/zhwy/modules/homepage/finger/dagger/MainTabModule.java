/*
 * Dagger module that builds MainTabActivity's presenter. The activity given to the constructor is
 * passed to MainTabActivityPresenterImpl together with a new MainTabProviderImpl. The provider
 * method has no scope, so each call creates a new presenter.
 */
package com.midelia.zhwy.modules.homepage.finger.dagger;

import com.midelia.zhwy.data.impl.MainTabProviderImpl;
import com.midelia.zhwy.modules.homepage.base.presenter.BaseMainTabPresenter;
import com.midelia.zhwy.modules.homepage.finger.MainTabActivity;
import com.midelia.zhwy.modules.homepage.finger.presenter.MainTabActivityPresenterImpl;

import dagger.Module;
import dagger.Provides;

/**
 * Gives MainTabActivity its presenter, on the screen and the home-screen data.
 */
@Module
public class MainTabModule {

    private final MainTabActivity activity;

    public MainTabModule(MainTabActivity activity) {
        this.activity = activity;
    }

    @Provides
    BaseMainTabPresenter providePresenter() {
        // Exposed as BaseMainTabPresenter, so the injected field sees only the base type.
        return new MainTabActivityPresenterImpl(activity, new MainTabProviderImpl());
    }
}
