/*
 * Base for a single-item media viewer. onCreate sets the layout from layoutId, reads the path
 * list, the title list and the position, and fills the title and path text views. It then passes
 * the selected path to show, which loads it into the image view with Glide. VideoViewerActivity
 * overrides layoutId and show to play a video instead.
 */
package com.midelia.zhwy.modules.remotevideo;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.mvp.BaseActivity;
import com.midelia.zhwy.modules.common.mvp.presenter.IBaseActivityPresenter;

import java.util.ArrayList;

/**
 * Shows one photo: extras urllist and titlelist (paths and titles) and position (the one shown).
 * VideoViewerActivity plays a video the same way.
 */
public class PictureViewerActivity extends BaseActivity {

    @Override
    protected IBaseActivityPresenter providePresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutId is called here, so a subclass's layout must also contain viewer_title and
        // viewer_path.
        setContentView(layoutId());
        ArrayList<String> urls = getIntent().getStringArrayListExtra("urllist");
        ArrayList<String> titles = getIntent().getStringArrayListExtra("titlelist");
        // The position defaults to 0 and must be a valid index into both lists; for example, two
        // urls with position 2 throws.
        int position = getIntent().getIntExtra("position", 0);
        ((TextView) findViewById(R.id.viewer_title)).setText(titles.get(position));
        ((TextView) findViewById(R.id.viewer_path)).setText(urls.get(position));
        show(urls.get(position));
    }

    protected int layoutId() {
        return R.layout.activity_picture_viewer;
    }

    protected void show(String path) {
        Glide.with(this).load(path).into((ImageView) findViewById(R.id.viewer_picture));
    }
}
