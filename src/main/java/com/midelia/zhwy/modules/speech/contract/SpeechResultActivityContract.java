/*
 * Contract for a screen that lists ActivityNameVo entries. The presenter gets the whole
 * DataListValue in init, hands its list to the view through setData and notifyDataSetChanged, and
 * reacts to a tapped item using the caller's Context.
 */
package com.midelia.zhwy.modules.speech.contract;

import android.content.Context;

import com.selrorel.lib.restapi.vo.core.DataListValue;
import com.selrorel.lib.restapi.vo.tvbox.ActivityNameVo;
import com.midelia.zhwy.modules.common.mvp.presenter.BasePresenterImpl;

import java.util.List;

public interface SpeechResultActivityContract {

    abstract class Presenter extends BasePresenterImpl {


        public abstract void init(DataListValue<ActivityNameVo> activityNameVoDataListValue );

        public abstract void onItemClick(Context context, ActivityNameVo item);

    }


    interface View {

        void setData(List<ActivityNameVo> dataList);

        void notifyDataSetChanged();

    }


}
