package com.midelia.zhwy.modules.common.mvp.contract;

import android.content.Context;

/**
 * What every screen offers its presenter.
 */
public interface IBaseContract {

    Context getActivityContext();

    void showToast(String msg);

    void showLoading();

    void cancelLoading();

    void finishActivity();
}
