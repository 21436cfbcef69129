package com.midelia.zhwy.modules.remotevideo;

import android.widget.VideoView;

import com.midelia.zhwy.R;

/**
 * Plays one video: extras urllist and titlelist (paths and titles) and position (the one played).
 */
public class VideoViewerActivity extends PictureViewerActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_video_viewer;
    }

    @Override
    protected void show(String path) {
        VideoView video = (VideoView) findViewById(R.id.viewer_video);
        video.setVideoPath(path);
        video.start();
    }
}
