/*
 * Shows the activity entries handed in by the caller and opens the chosen entry's link in the
 * shared web screen.
 */
package com.midelia.zhwy.modules.speech.presenter;

import android.content.Context;

import com.selrorel.lib.restapi.vo.core.DataListValue;
import com.selrorel.lib.restapi.vo.tvbox.ActivityNameVo;
import com.midelia.zhwy.modules.common.CommonWebActivity;
import com.midelia.zhwy.modules.speech.contract.SpeechResultActivityContract;

import java.util.ArrayList;
import java.util.List;

public class SpeechResultActivityPresenter extends SpeechResultActivityContract.Presenter {
    private SpeechResultActivityContract.View view;
    private List<ActivityNameVo> dataList;

    public SpeechResultActivityPresenter(SpeechResultActivityContract.View view) {
        this.view = view;
        dataList = new ArrayList<>();
    }

    @Override
    public void init(DataListValue<ActivityNameVo> dataListValue) {
        // A null or empty input still reaches the view, which then gets an empty list.
        if (dataListValue != null && dataListValue.getDataList() != null && dataListValue.getDataList().size() > 0) {
            dataList.addAll(dataListValue.getDataList());
        }
        // Entries accumulate across calls, since the list is never cleared.
        view.setData(dataList);
    }

    @Override
    public void onItemClick(Context context, ActivityNameVo vo) {
        // Opens the entry's link with an empty title.
        CommonWebActivity.open(context, vo.getLinkUrl(), "");
    }
}
