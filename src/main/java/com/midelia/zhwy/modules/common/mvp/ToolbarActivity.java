/*
 * onCreate builds the frame after the base class has set up the presenter: toolbar layout, back
 * button shown per canBack(), subclass content, then the activity title copied into the bar.
 * onTitleChanged keeps the bar in step with later setTitle calls.
 */
package com.midelia.zhwy.modules.common.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midelia.zhwy.R;

/**
 * A screen under an app bar with its title and, when canBack(), a back button. The subclass's
 * layout from provideContentViewId() goes below the bar.
 */
public abstract class ToolbarActivity extends BaseActivity {

    protected View mAppBar;
    private TextView mTitleView;

    protected abstract int provideContentViewId();

    public boolean canBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        mAppBar = findViewById(R.id.app_bar);
        mTitleView = (TextView) findViewById(R.id.toolbar_title);
        View back = findViewById(R.id.toolbar_back);
        back.setVisibility(canBack() ? View.VISIBLE : View.GONE);
        back.setOnClickListener(v -> onBackPressed());
        // Passing true attaches the inflated layout directly inside the container.
        LayoutInflater.from(this).inflate(provideContentViewId(), (ViewGroup) findViewById(R.id.toolbar_content), true);
        mTitleView.setText(getTitle());
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // mTitleView is null until onCreate looks it up, so an earlier title change is skipped;
        // the setText at the end of onCreate covers it.
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }
}
