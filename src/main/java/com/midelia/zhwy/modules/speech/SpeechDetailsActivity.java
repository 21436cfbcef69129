/*
 * History screen for voice wake-up content: a list of past entries, a title-bar action that asks
 * before clearing them, and a wake-up toggle button. onCreate wires the views and listeners, then
 * calls presenter.init. From then on the presenter drives the screen through setWakeupContentData,
 * clearWakeupContentData, setWakeupBtn and scrollToPosition. Speech synthesis is prepared directly
 * below API 23 and through a permission request from API 23, with permission results forwarded to
 * the presenter.
 */
package com.midelia.zhwy.modules.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.midelia.speech.speak.SpeechSynthesizerHelper;
import com.midelia.zhwy.R;
import com.midelia.zhwy.common.util.LogUtils;
import com.midelia.zhwy.common.util.StatusBarUtils;
import com.midelia.zhwy.common.widget.BackTitleBar;
import com.midelia.zhwy.common.widget.CustomDialog;
import com.midelia.zhwy.modules.common.mvp.BaseActivity;
import com.midelia.zhwy.modules.speech.adapter.SpeechDetailsAdapter;
import com.midelia.zhwy.modules.speech.contract.SpeechDetailsContract;
import com.midelia.zhwy.modules.speech.domain.SpeechShowData;
import com.midelia.zhwy.modules.speech.presenter.SpeechDetailsActivityPresenter;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 语音唤醒历史展示详情页面
 *
 */
public class SpeechDetailsActivity extends BaseActivity implements SpeechDetailsContract.View, View.OnClickListener {

    private SpeechDetailsAdapter adapter;
    private LinearLayoutManager linearLayoutManager;

    private SpeechDetailsContract.Presenter presenter;

    private CustomDialog removeDialog;

    private BackTitleBar backTitleBar;
    private RecyclerView rvList;
    private TextView tvWakeup;

    public static void open(Context context) {
        // No task flags are added, so the screen joins the caller's task.
        Intent intent = new Intent(context, SpeechDetailsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected SpeechDetailsContract.Presenter providePresenter() {
        presenter = new SpeechDetailsActivityPresenter(this);
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.appOverlayStatusBar(this, true, true);

        setContentView(R.layout.modules_speech_activity_speech_details);

        this.backTitleBar = (BackTitleBar) findViewById(R.id.back_title_bar);
        this.rvList = (RecyclerView) findViewById(R.id.rv_list);
        this.tvWakeup = (TextView) findViewById(R.id.tv_wakeup);

        // The listener is attached before presenter.init, so taps reach onClick, which passes them
        // to the presenter.
        tvWakeup.setOnClickListener(SpeechDetailsActivity.this);

        // Only the action text is handled here: its super call keeps the default handling, and
        // then the removal dialog is shown.
        backTitleBar.setOnBackTitleListener(new BackTitleBar.OnBackTitleListener(){
            @Override
            public void onActionTextClick(BackTitleBar titleBar, TextView tvAction) {
                super.onActionTextClick(titleBar, tvAction);
                showRemoveDialog();
            }
        });

        presenter.init();
        // The toggle is hidden after init has run, so a label or icon that setWakeupBtn applies
        // during init stays out of view until the button is made visible again.
        tvWakeup.setVisibility(View.GONE);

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
    public void setWakeupBtn(boolean isOpen) {
        // true shows the open text and icon, false the close pair; the icon sits above the text.
        if (isOpen) {
            tvWakeup.setText(R.string.activity_speech_show_action_open);
            tvWakeup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.modules_speech_open, 0, 0);
        } else {
            tvWakeup.setText(R.string.activity_speech_show_action_close);
            tvWakeup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.modules_speech_close, 0, 0);
        }
    }


    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        adapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void setWakeupContentData(List<SpeechShowData> dataList) {
        // The first call creates the adapter and layout manager; each later call appends through
        // addListData and redraws the whole list.
        if (adapter == null) {
            adapter = new SpeechDetailsAdapter(dataList);
            this.linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            rvList.setLayoutManager(linearLayoutManager);

            rvList.setAdapter(adapter);
        } else {
            adapter.addListData(dataList);
            notifyDataSetChanged();
        }
    }

    @Override
    public void clearWakeupContentData() {
        // Needs the adapter from a prior setWakeupContentData call. The adapter is kept, so later
        // data is appended to the emptied list.
        adapter.clearData();
        notifyDataSetChanged();
    }

    @Override
    public void scrollToPosition(int position) {
        linearLayoutManager.scrollToPosition(position);
    }

    @Override
    public void showRemoveDialog() {
        // The dialog is built once on first use and reused, so later calls only show it again.
        // Confirm asks the presenter to remove the data and then dismisses; cancel only dismisses.
        if (removeDialog == null) {
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            removeDialog = builder.setDisplay(display).setHeightScale(3).cancelTouchout(true)
                    .view(R.layout.modules_speech_dialog_speech_show_remove)
                    .addViewOnclick(R.id.tv_confirm, v -> {
                        presenter.removeData();
                        removeDialog.dismiss();
                    })
                    .addViewOnclick(R.id.tv_cancle, v -> removeDialog.dismiss())
                    .build();
        }
        removeDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only tv_wakeup is handled; any other view id falls through with no effect.
        switch (v.getId()) {
            case R.id.tv_wakeup:
                presenter.onWakeupClick();
                break;
        }
    }

    @Override
    public void initSpeechSynthesizer() {
        // Release runs before init, so the helper is reset before it is set up again with this
        // activity on an IO-scheduler thread.
        Observable.just(SpeechDetailsActivity.this)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<SpeechDetailsActivity>() {
                    @Override
                    public void call(SpeechDetailsActivity speechDetailsActivity) {
                        LogUtils.e("SpeechDetailsActivity", "subscribe call");
                        SpeechSynthesizerHelper.getInstance().release();
                        SpeechSynthesizerHelper.getInstance().init(speechDetailsActivity, null);
                    }
                });
    }
}
