/*
 * Dagger component that fills MainTabActivity's injected fields from MainTabModule. inject has to
 * run with the activity before those fields are read.
 */
package com.midelia.zhwy.modules.homepage.finger.dagger;

import com.midelia.zhwy.modules.homepage.finger.MainTabActivity;

import dagger.Component;

/**
 * Injects MainTabActivity (Dagger generates DaggerMainTabComponent).
 */
@Component(modules = MainTabModule.class)
public interface MainTabComponent {

    void inject(MainTabActivity activity);
}
