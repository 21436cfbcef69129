/*
 * Overlay screen opened after a voice wake-up; it lists the recognized content in a RecyclerView
 * and prepares speech synthesis. open starts it in a new task carrying the WakeUpResult, unless
 * the details screen is already in front. onCreate finds the views, then calls presenter.init. The
 * presenter feeds rows through setWakeupContentData, whose first call creates the adapter and
 * layout manager that the notify and scroll methods rely on. Permission results and new intents
 * are forwarded to the presenter.
 */
package com.midelia.zhwy.modules.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.midelia.speech.recognizer.domain.WakeUpResult;
import com.midelia.speech.speak.SpeechSynthesizerHelper;
import com.midelia.zhwy.R;
import com.midelia.zhwy.common.util.AnimatorUtils;
import com.midelia.zhwy.common.util.ApplicationUtils;
import com.midelia.zhwy.common.util.LogUtils;
import com.midelia.zhwy.common.util.StatusBarUtils;
import com.midelia.zhwy.modules.common.mvp.BaseActivity;
import com.midelia.zhwy.modules.common.mvp.presenter.IBaseActivityPresenter;
import com.midelia.zhwy.modules.speech.adapter.SpeechAutoShowAdapter;
import com.midelia.zhwy.modules.speech.contract.SpeechAutoShowContract;
import com.midelia.zhwy.modules.speech.domain.SpeechShowData;
import com.midelia.zhwy.modules.speech.presenter.SpeechAutoShowActivityPresenter;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 语音唤醒后自动展示内容的页面
 *
 */
public class SpeechAutoShowActivity extends BaseActivity implements SpeechAutoShowContract.View {

    private static final String KEY_DATA = "key_data";

    private SpeechAutoShowAdapter adapter;
    private LinearLayoutManager linearLayoutManager;

    private SpeechAutoShowContract.Presenter presenter;

    private ImageView ivIcon;
    private RecyclerView rvList;

    public static void open(Context context, WakeUpResult wakeUpResult) {
        // The wake-up screen is suppressed only when the details screen is both the current
        // activity and in the foreground; in every other case it opens.
        if (ApplicationUtils.getInstance().getCurrentActivity() instanceof SpeechDetailsActivity) {
            if (ApplicationUtils.isForeground(context, SpeechDetailsActivity.class)) {
                return;
            }
        }

        Intent intent = new Intent(context, SpeechAutoShowActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The WakeUpResult travels as a serializable extra under KEY_DATA, which
        // setWakeupContentData reads back when the first batch is empty.
        intent.putExtra(KEY_DATA, wakeUpResult);
        context.startActivity(intent);
    }

    @Override
    protected IBaseActivityPresenter providePresenter() {
        presenter = new SpeechAutoShowActivityPresenter(this);
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.appOverlayStatusBar(this, true, true);

        setContentView(R.layout.modules_speech_activity_speech_auto_show);

        this.ivIcon = (ImageView) findViewById(R.id.iv_icon);
        this.rvList = (RecyclerView) findViewById(R.id.rv_list);

        View parentView = (View) rvList.getParent();
        // Tapping the area around the list closes the screen.
        parentView.setOnClickListener(v -> finish());

        AnimatorUtils.loopRolyPolyAnimator(ivIcon);
        // init runs after the views are found, since the presenter's callbacks write into rvList.
        presenter.init();

        // From API 23, synthesizer setup goes through the helper's permission request. Its result
        // arrives in onRequestPermissionsResult and is passed to the presenter. Older versions set
        // the synthesizer up at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SpeechSynthesizerHelper.getInstance().initPermission(this);
        } else {
            initSpeechSynthesizer();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The presenter sees the new intent before the base class handles it.
        presenter.onNewIntent(intent);
        super.onNewIntent(intent);
    }


    @Override
    public void notifyDataSetChanged() {
        // Needs a prior setWakeupContentData call, which is where the adapter is created.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        adapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void setWakeupContentData(List<SpeechShowData> dataList) {
        if (adapter == null) {


            // When the first batch is empty but the intent carries a WakeUpResult, one row with
            // its wake word is added so the list is not blank. The row is added to the caller's
            // own list. A null list skips this step and goes straight to the adapter.
            if (dataList != null && dataList.size() == 0 && getIntent().getSerializableExtra(KEY_DATA) instanceof WakeUpResult) {
                WakeUpResult wakeUpResult = (WakeUpResult) getIntent().getSerializableExtra(KEY_DATA);
                dataList.add(SpeechShowData.bulid().setSpeechText(wakeUpResult.getWord()));
            }


            adapter = new SpeechAutoShowAdapter(dataList);
            this.linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            rvList.setLayoutManager(linearLayoutManager);

            rvList.setAdapter(adapter);
        } else {
            // Later batches are appended to the existing adapter and the whole list is redrawn.
            adapter.addListData(dataList);
            notifyDataSetChanged();
        }
    }

    @Override
    public void scrollToPosition(int position) {
        // linearLayoutManager is created together with the adapter on the first data call, so
        // scrolling needs that call first.
        linearLayoutManager.scrollToPosition(position);
    }

    @Override
    public void initSpeechSynthesizer() {
        // The synthesizer helper is released and then initialised again on an IO-scheduler thread,
        // keeping this work off the main thread. The activity is passed in as the init context.
        Observable.just(SpeechAutoShowActivity.this)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<SpeechAutoShowActivity>() {
                    @Override
                    public void call(SpeechAutoShowActivity speechAutoShowActivity) {
                        LogUtils.e("SpeechAutoShowActivity", "subscribe call");
                        SpeechSynthesizerHelper.getInstance().release();
                        SpeechSynthesizerHelper.getInstance().init(speechAutoShowActivity, null);
                    }
                });
    }
}
