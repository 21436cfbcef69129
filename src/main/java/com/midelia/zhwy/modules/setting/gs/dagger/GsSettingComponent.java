/*
 * Declares the component whose inject fills GsSettingActivity's injected members from
 * GsSettingModule.
 */
package com.midelia.zhwy.modules.setting.gs.dagger;

import com.midelia.zhwy.modules.setting.gs.GsSettingActivity;

import dagger.Component;

/**
 * Injects GsSettingActivity (Dagger generates DaggerGsSettingComponent).
 */
@Component(modules = GsSettingModule.class)
public interface GsSettingComponent {

    void inject(GsSettingActivity activity);
}
