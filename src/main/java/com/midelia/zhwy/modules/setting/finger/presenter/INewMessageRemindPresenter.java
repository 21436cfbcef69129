package com.midelia.zhwy.modules.setting.finger.presenter;

import com.midelia.zhwy.modules.common.mvp.presenter.IBaseActivityPresenter;

/**
 * The reminder settings screen's presenter: loads the settings and flips one switch at a time.
 */
public interface INewMessageRemindPresenter extends IBaseActivityPresenter {

    void initStatusData();

    /**
     * Flips the switch at index checked (NewMessageRemindPresenterImpl's constants) and returns
     * whether it is on now.
     */
    boolean changeCheckStatus(int checked);
}
