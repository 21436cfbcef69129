/*
 * Pairs an abstract presenter with a view interface for a screen that lists SpeechShowData entries
 * and speaks text. The host forwards init, incoming data, permission results, new intents and
 * timer expiry to the presenter. The presenter drives the view through list updates, scrolling,
 * synthesizer setup and closing the activity.
 */
package com.midelia.zhwy.modules.speech.contract;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.midelia.zhwy.modules.common.mvp.presenter.BasePresenterImpl;
import com.midelia.zhwy.modules.speech.domain.SpeechShowData;

import java.util.List;

public interface SpeechAutoShowContract {

    abstract class Presenter extends BasePresenterImpl {


        public abstract void init();

        public abstract void addData(SpeechShowData s);


        public abstract void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);


        public abstract void speak(String s);

        public abstract void onNewIntent(Intent intent);

        public abstract void timerFinish();

    }


    interface View {

        void setWakeupContentData(List<SpeechShowData> speechShowDataList);

        void notifyDataSetChanged();

        void notifyItemRangeInserted(int positionStart, int itemCount);

        void scrollToPosition(int position);

        void initSpeechSynthesizer();

        void finishActivity();


    }


}
