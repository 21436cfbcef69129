/*
 * Abstract presenter base that, when a new intent carries the extra "from" equal to "refresh",
 * calls refreshTabFragments with a completion flag raised only for the length of that call.
 */
package com.midelia.zhwy.modules.homepage.base.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.midelia.zhwy.modules.common.mvp.presenter.BasePresenterImpl;

public abstract class BaseMainTabPresenter extends BasePresenterImpl implements IMainTabActivityPresenter {

    private boolean isCompleteRefresh = false;

    public boolean isCompleteRefresh() {
        return isCompleteRefresh;
    }

    public void setCompleteRefresh(Boolean completeRefresh) {
        isCompleteRefresh = completeRefresh;
    }

    @Override
    public void onNewInstance(Intent intent) {
        if (intent != null) {
            String from = intent.getStringExtra("from");
            if (!TextUtils.isEmpty(from) && from.equals("refresh")) {
                // The flag is true only while refreshTabFragments runs, so code that reads
                // isCompleteRefresh during that call can tell a full rebuild from an ordinary
                // update.
                setCompleteRefresh(true);
                refreshTabFragments();
                setCompleteRefresh(false);
            }
        }

    }

}
