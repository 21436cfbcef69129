/*
 * Builds an album from files on the device. onCreate picks the folder and file suffix from
 * ShowType, and collect walks that folder recursively into MediaFileItem entries. The list is
 * sorted by modification time and shown by ShowFileAdapter in a three-column grid. The edit button
 * flips isShowDelete, updates its own label and passes the flag to the adapter.
 */
package com.midelia.zhwy.modules.remotevideo;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.mvp.BaseActivity;
import com.midelia.zhwy.modules.common.mvp.presenter.IBaseActivityPresenter;
import com.midelia.zhwy.modules.remotevideo.adapter.ShowFileAdapter;
import com.midelia.zhwy.vo.MediaFileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The door camera's photos (ShowType 1, the .jpg under SelrorelCamaras/Snapshot) or recordings
 * (ShowType 2, the .mp4 under SelrorelCamaras/Record), newest first, in the folder that
 * DoorControlForEzVideoActivity saves them to. The title bar's action switches delete mode.
 */
public class RemoteVideoAlbumActivity extends BaseActivity {

    private ShowFileAdapter adapter;
    private boolean isShowDelete;

    @Override
    protected IBaseActivityPresenter providePresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_video_album);
        // Any ShowType other than 1, not only 2, selects the recordings.
        int type = getIntent().getIntExtra("ShowType", 1);
        ((TextView) findViewById(R.id.album_title)).setText(type == 1 ? R.string.album_photos : R.string.album_videos);
        List<MediaFileItem> items = new ArrayList<>();
        collect(new File(getFilePath(), type == 1 ? "Snapshot" : "Record"), type == 1 ? ".jpg" : ".mp4", items);
        // Times are stored as seconds in strings, so they are parsed back for comparison.
        // Comparing b before a puts the newest first; for example, 1700 sorts before 1600.
        items.sort((a, b) -> Long.compare(Long.parseLong(b.getFileModified()), Long.parseLong(a.getFileModified())));
        adapter = new ShowFileAdapter(this, type, items);
        RecyclerView list = (RecyclerView) findViewById(R.id.album_list);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(adapter);
        TextView edit = (TextView) findViewById(R.id.album_edit);
        edit.setOnClickListener(v -> {
            // The flag, the button label and the adapter are changed together, so the text always
            // matches the current delete mode.
            isShowDelete = !isShowDelete;
            edit.setText(isShowDelete ? R.string.album_done : R.string.album_edit);
            adapter.setIsShowDelete(isShowDelete);
        });
    }

    /**
     * The camera folder of DoorControlForEzVideoActivity: on the mounted external storage, else in
     * the app's files.
     */
    private String getFilePath() {
        // External storage is used only when it is mounted and its root directory exists.
        // Otherwise the app's own files folder is used.
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (sdCardExist && Environment.getExternalStorageDirectory().exists()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/SelrorelCamaras/";
        }
        return getApplicationContext().getFilesDir().getAbsolutePath() + "/SelrorelCamaras/";
    }

    private void collect(File dir, String suffix, List<MediaFileItem> into) {
        // listFiles returns null when the folder is missing or unreadable, for example before
        // anything has been saved; that case adds nothing.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Recursing into subfolders collects matching files at any depth.
                collect(file, suffix, into);
            } else if (file.getName().endsWith(suffix)) {
                // Only recordings are opened to read a duration; photos get an empty string.
                String duration = ".mp4".equals(suffix) ? duration(file) : "";
                // lastModified is in milliseconds, and dividing by 1000 keeps whole seconds; for
                // example, 1500999 ms becomes "1500".
                into.add(new MediaFileItem(file.getAbsolutePath(), String.valueOf(file.lastModified() / 1000), duration));
            }
        }
    }

    /**
     * The video's length as "mm:ss", or "" when it can't be read.
     */
    private static String duration(File video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getAbsolutePath());
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (millis == null) {
                return "";
            }
            // The metadata gives milliseconds. For example, 125400 ms becomes 125 s, shown as
            // 02:05. Minutes are not capped, so one hour shows as 60:00.
            long seconds = Long.parseLong(millis) / 1000;
            return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
        } catch (RuntimeException e) {
            return "";
        } finally {
            // release is guarded so a failure there cannot replace the returned value. The finally
            // block runs on every return path, including the early ones.
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }
}
