/*
 * Uses the same presenter and view split as the auto-show contract, with extra steps for a wakeup
 * button and for clearing the list. Removal goes through a view dialog and the presenter's
 * removeData. The presenter owns the SpeechShowData list and tells the view when to render it,
 * insert ranges, scroll, prepare speech synthesis or finish.
 */
package com.midelia.zhwy.modules.speech.contract;

import android.support.annotation.NonNull;

import com.midelia.zhwy.modules.common.mvp.presenter.BasePresenterImpl;
import com.midelia.zhwy.modules.speech.domain.SpeechShowData;

import java.util.List;

public interface SpeechDetailsContract {

    abstract class Presenter extends BasePresenterImpl {


        public abstract void init();

        public abstract void addData(SpeechShowData s);

        public abstract void onWakeupClick();

        public abstract void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

        public abstract void removeData();

        public abstract void speak(String s);

    }


    interface View {

        void setWakeupBtn(boolean end);

        void setWakeupContentData(List<SpeechShowData> speechShowDataList);

        void clearWakeupContentData();

        void notifyDataSetChanged();

        void notifyItemRangeInserted(int positionStart, int itemCount);

        void scrollToPosition(int position);

        void showRemoveDialog();

        void initSpeechSynthesizer();

        void finishActivity();

    }


}
