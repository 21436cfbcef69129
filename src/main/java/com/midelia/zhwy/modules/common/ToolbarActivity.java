package com.midelia.zhwy.modules.common;

import com.midelia.zhwy.modules.common.mvp.presenter.IBaseActivityPresenter;

/**
 * The toolbar screen for screens without a presenter.
 */
public abstract class ToolbarActivity extends com.midelia.zhwy.modules.common.mvp.ToolbarActivity {

    @Override
    protected IBaseActivityPresenter providePresenter() {
        return null;
    }
}
