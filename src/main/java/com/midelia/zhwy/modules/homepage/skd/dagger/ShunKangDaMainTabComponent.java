/*
 * Dagger component that fills ShunKangDaMainTabActivity's injected fields from
 * ShunKangDaMainTabModule. inject must be called with the activity before those fields are read.
 */
package com.midelia.zhwy.modules.homepage.skd.dagger;

import com.midelia.zhwy.modules.homepage.skd.ShunKangDaMainTabActivity;

import dagger.Component;

/**
 * Injects ShunKangDaMainTabActivity (Dagger generates DaggerShunKangDaMainTabComponent).
 */
@Component(modules = ShunKangDaMainTabModule.class)
public interface ShunKangDaMainTabComponent {

    void inject(ShunKangDaMainTabActivity activity);
}
