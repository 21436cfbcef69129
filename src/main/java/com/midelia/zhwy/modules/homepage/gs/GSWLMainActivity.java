package com.midelia.zhwy.modules.homepage.gs;

import android.os.Bundle;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.mvp.BaseActivity;
import com.midelia.zhwy.modules.common.mvp.presenter.IBaseActivityPresenter;

/**
 * Home screen of the gswl build; this build names it only as the screen kept on a family change.
 */
public class GSWLMainActivity extends BaseActivity {

    @Override
    protected IBaseActivityPresenter providePresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gswl_main);
    }
}
