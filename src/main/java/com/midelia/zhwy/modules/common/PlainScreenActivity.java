package com.midelia.zhwy.modules.common;

import android.os.Bundle;
import android.widget.TextView;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.mvp.BaseActivity;
import com.midelia.zhwy.modules.common.mvp.presenter.IBaseActivityPresenter;

import java.util.TreeSet;

/**
 * Base of the screens that the app only opens: a title, and each extra its opener put in.
 */
public abstract class PlainScreenActivity extends BaseActivity {
    private final int titleId;

    protected PlainScreenActivity(int titleId) {
        this.titleId = titleId;
    }

    @Override
    protected IBaseActivityPresenter providePresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_screen);
        ((TextView) findViewById(R.id.plain_title)).setText(titleId);
        showExtras();
    }

    /** Shows each extra of the screen's intent as "key: value". */
    protected void showExtras() {
        StringBuilder text = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : new TreeSet<>(extras.keySet())) {
                text.append(key).append(": ").append(extras.get(key)).append('\n');
            }
        }
        ((TextView) findViewById(R.id.plain_extras)).setText(text);
    }
}
