/*
 * Shows a vertical list of ActivityNameVo results passed in through the launching Intent. open()
 * puts a DataListValue into the Intent as an extra, and onCreate reads it back and hands it to the
 * presenter. The presenter answers through the View contract with setData and
 * notifyDataSetChanged. The first setData builds the adapter, layout manager and dividers, and
 * later calls append to that same adapter.
 */
package com.midelia.zhwy.modules.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selrorel.lib.restapi.vo.core.DataListValue;
import com.selrorel.lib.restapi.vo.tvbox.ActivityNameVo;
import com.midelia.zhwy.R;
import com.midelia.zhwy.common.util.StatusBarUtils;
import com.midelia.zhwy.common.widget.BackTitleBar;
import com.midelia.zhwy.modules.common.mvp.BaseActivity;
import com.midelia.zhwy.modules.common.mvp.presenter.IBaseActivityPresenter;
import com.midelia.zhwy.modules.speech.adapter.SpeechResultListAdapter;
import com.midelia.zhwy.modules.speech.contract.SpeechResultActivityContract;
import com.midelia.zhwy.modules.speech.presenter.SpeechResultActivityPresenter;

import java.util.List;

public class SpeechResultListActivity extends BaseActivity implements SpeechResultActivityContract.View {

    /**
     * Intent extra key used by both open() and onCreate, so the writer and the reader must share
     * this one constant.
     */
    private static final String KEY_DATA = "key_data";

    private RecyclerView rvList;

    private SpeechResultListAdapter adapter;
    private LinearLayoutManager linearLayoutManager;

    private SpeechResultActivityPresenter presenter;

    /**
     * Entry point for callers; the data reaches the screen only as an Intent extra under KEY_DATA.
     */
    public static void open(Context context, DataListValue<ActivityNameVo> data) {
        Intent intent = new Intent(context, SpeechResultListActivity.class);
        intent.putExtra(KEY_DATA, data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.appOverlayStatusBar(this, true, true);
        setContentView(R.layout.modules_speech_activity_speech_result_list);

        BackTitleBar backTitleBar = findViewById(R.id.back_title_bar);

        rvList = findViewById(R.id.rv_list);

        // presenter must already have been assigned by providePresenter before this line runs. A
        // missing extra passes null to init; otherwise the unchecked cast assumes the extra holds
        // a DataListValue of ActivityNameVo.
        presenter.init(getIntent().getSerializableExtra(KEY_DATA) != null ? (DataListValue<ActivityNameVo>) getIntent().getSerializableExtra(KEY_DATA) : null);
    }


    @Override
    protected IBaseActivityPresenter providePresenter() {
        presenter = new SpeechResultActivityPresenter(this);
        return presenter;
    }
    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setData(List<ActivityNameVo> data) {
        if (adapter == null) {
            adapter = new SpeechResultListAdapter(data, presenter);
            linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            rvList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            rvList.setLayoutManager(linearLayoutManager);
            rvList.setAdapter(adapter);
        } else {
            adapter.addListData(data);
            notifyDataSetChanged();
        }

    }
}
