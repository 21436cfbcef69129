package com.midelia.zhwy.modules.common.mvp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.midelia.zhwy.common.util.ToastUtil;
import com.midelia.zhwy.modules.common.mvp.contract.IBaseContract;
import com.midelia.zhwy.modules.common.mvp.presenter.IBaseActivityPresenter;
import com.selrorel.lib.core.LoveBus;

/**
 * Base of the screens. The presenter comes from providePresenter() at creation; the screen calls
 * its onCreate itself once the views are set, the later lifecycle steps are passed on here. The
 * screen is on LoveBus while it exists, so its @Subscribe methods get the bus's events.
 */
public abstract class BaseActivity extends AppCompatActivity implements IBaseContract {

    private IBaseActivityPresenter mPresenter;
    private ProgressDialog mLoading;

    protected abstract IBaseActivityPresenter providePresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = providePresenter();
        LoveBus.getLovelySeat().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    protected void onStop() {
        if (mPresenter != null) {
            mPresenter.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        cancelLoading();
        LoveBus.getLovelySeat().unregister(this);
        super.onDestroy();
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void showLoading() {
        if (mLoading == null) {
            mLoading = new ProgressDialog(this);
        }
        mLoading.show();
    }

    @Override
    public void cancelLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }
}
