/*
 * Holds the screen passed to its constructor and, on each presenter request, builds a new
 * GsSettingPresenterImpl around that screen.
 */
package com.midelia.zhwy.modules.setting.gs.dagger;

import com.midelia.zhwy.modules.setting.gs.contract.GsSettingContract;
import com.midelia.zhwy.modules.setting.gs.presenter.GsSettingPresenterImpl;

import dagger.Module;
import dagger.Provides;

/**
 * Gives GsSettingActivity its presenter, on the screen.
 */
@Module
public class GsSettingModule {

    private final GsSettingContract.BaseView view;

    /**
     * The component must be given this module instance, since the module has no no-argument
     * constructor.
     */
    public GsSettingModule(GsSettingContract.BaseView view) {
        this.view = view;
    }

    @Provides
    GsSettingContract.BasePresenter providePresenter() {
        return new GsSettingPresenterImpl(view);
    }
}
