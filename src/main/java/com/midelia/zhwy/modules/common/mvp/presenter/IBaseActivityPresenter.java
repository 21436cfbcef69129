package com.midelia.zhwy.modules.common.mvp.presenter;

import android.os.Bundle;

/**
 * A screen's presenter, told of the screen's lifecycle.
 */
public interface IBaseActivityPresenter {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onStop();

    void onDestroy();
}
