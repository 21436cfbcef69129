/*
 * Pairs the callbacks the presenter uses to report results to the settings screen (cache cleared,
 * update state, cache size) with the actions the screen asks of its presenter.
 */
package com.midelia.zhwy.modules.setting.gs.contract;

import com.midelia.zhwy.modules.common.mvp.contract.IBaseContract;
import com.midelia.zhwy.modules.common.mvp.presenter.IBaseActivityPresenter;

/**
 * The gswl settings screen and its presenter.
 */
public interface GsSettingContract {

    interface BaseView extends IBaseContract {
        void cleanCacheSuc(String success);

        void isUpToDate(boolean isUpdate);

        void getCacheSize(String size);
    }

    interface BasePresenter extends IBaseActivityPresenter {
        void exit();

        void ppdateVersionClick();

        void cleanCache();

        boolean isUpToDate();

        String getCacheSize();
    }
}
