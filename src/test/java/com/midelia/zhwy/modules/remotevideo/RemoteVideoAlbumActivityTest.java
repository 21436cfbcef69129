/*
 * Tests RemoteVideoAlbumActivity on door camera snapshots written to external storage. Two
 * snapshots 100 seconds apart are listed, the older one is opened in PictureViewerActivity, and
 * the newer one is deleted in edit mode. A stub gallery provider is registered under the
 * MediaStore authority, so deletion gets through the gallery update.
 */
package com.midelia.zhwy.modules.remotevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.ContentProvider;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midelia.zhwy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RemoteVideoAlbumActivityTest {

    /** A door camera snapshot where DoorControlForEzVideoActivity saves it, changed at the time. */
    private static File snapshot(String name, long seconds) throws Exception {
        // External storage is marked mounted so its directory can be written; each file holds one
        // byte, and its modification time is set in milliseconds from the seconds given.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "SelrorelCamaras/Snapshot/17/2026-12-17");
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[]{1});
        file.setLastModified(seconds * 1000);
        return file;
    }

    private static View item(RecyclerView list, int position, int id) {
        // Measures and lays the list out at exactly 480 by 800 so view holders exist;
        // findViewHolderForAdapterPosition returns null for a position that has not been bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * The phone's gallery, which has none of the snapshots (Robolectric's own refuses to delete
     * entries it doesn't hold).
     */
    private static final ContentProvider GALLERY = new ContentProvider() {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    };

    @Test
    public void listsTheSnapshotsOpensOneAndDeletesOne() throws Exception {
        // With no stored rows, delete returns 0 for every entry, so removing a snapshot from the
        // gallery fails for none of them.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, GALLERY);
        // The newer file is modified 100 seconds after the older one (1_700_000_100 against
        // 1_700_000_000), so a list sorted newest first puts it at position 0 and the older file
        // at position 1.
        File older = snapshot("cam-01_17.jpg", 1_700_000_000L);
        File newer = snapshot("cam-02_17.jpg", 1_700_000_100L);
        // ShowType 1 lists the snapshot photos, as the viewer's photo file title below confirms.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteVideoAlbumActivity.class).putExtra("ShowType", 1);
        RemoteVideoAlbumActivity activity = Robolectric.buildActivity(RemoteVideoAlbumActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.album_list);
        assertEquals(2, list.getAdapter().getItemCount());

        // Position 1 is the older file, so the viewer must show its absolute path.
        item(list, 1, R.id.iv).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureViewerActivity.class.getName(), open.getComponent().getClassName());
        PictureViewerActivity viewer = Robolectric.buildActivity(PictureViewerActivity.class, open).setup().get();
        assertEquals("照片文件", ((TextView) viewer.findViewById(R.id.viewer_title)).getText().toString());
        assertEquals(older.getAbsolutePath(), ((TextView) viewer.findViewById(R.id.viewer_path)).getText().toString());

        // Edit mode shows the delete marks; the mark at position 0 removes the newer file once the
        // dialog's positive button is pressed.
        activity.findViewById(R.id.album_edit).performClick();
        item(list, 0, R.id.delete_markView).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the deletion work posted to the main looper before the files and the item
        // count are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
