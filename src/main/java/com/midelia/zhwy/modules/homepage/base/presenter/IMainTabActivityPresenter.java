package com.midelia.zhwy.modules.homepage.base.presenter;

import android.content.Intent;

import com.midelia.zhwy.modules.common.mvp.presenter.IBaseActivityPresenter;
import com.midelia.zhwy.vo.TabInfo;

import java.util.List;

/**
 * The home screen's presenter: its tabs, a new intent, a full tab rebuild and activity results.
 */
public interface IMainTabActivityPresenter extends IBaseActivityPresenter {

    List<TabInfo> getTabInfo();

    void onNewInstance(Intent intent);

    void refreshTabFragments();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
