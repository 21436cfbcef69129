package com.midelia.zhwy.modules.homepage.base.contract;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.midelia.zhwy.modules.common.mvp.contract.IBaseContract;
import com.midelia.zhwy.vo.TabInfo;

import java.util.List;

/**
 * The home screen as its presenter sees it: the tab pages, the tabs and their badges.
 */
public interface IMainTabContract extends IBaseContract {

    void updateMark(int count, int index);

    void hideMark(int index);

    void refleshFragmentAdapter(List<TabInfo> fragments);

    void refleshTabs(List<CustomTabEntity> tabs);
}
