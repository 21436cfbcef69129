package com.midelia.zhwy.modules.common.mvp.presenter;

import android.os.Bundle;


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
}
