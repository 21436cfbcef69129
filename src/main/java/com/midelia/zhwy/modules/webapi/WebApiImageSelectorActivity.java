/*
 * Runs a picking round trip. start packs the caller's options into extras and launches this screen
 * for REQUEST_CODE. onCreate opens the system content chooser, and onActivityResult copies up to
 * count of the returned pictures into the cache directory through copy and returns their paths.
 * Every path finishes the screen: RESULT_CANCELED when the chooser returned nothing, RESULT_OK
 * otherwise, even when every copy failed and the list is empty.
 */
package com.midelia.zhwy.modules.webapi;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.midelia.zhwy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures for a web page with the phone's picture chooser and hands their files back to the
 * caller's onActivityResult (request code 68) as "outputList", with the page's "FunctionName".
 */
public class WebApiImageSelectorActivity extends Activity {
    public static final int REQUEST_CODE = 68;
    /** Mode: several pictures. */
    public static final int MODE_MULTI = 1;
    /**
     * Request code for the inner chooser, kept apart from REQUEST_CODE, which the caller uses for
     * this screen.
     */
    private static final int PICK = 1;

    /**
     * Opens the chooser. mode is MODE_MULTI or 2 (one picture); with edit, each picture is scaled to
     * fit width x height.
     */
    public static void start(Activity activity, String functionName, int count, int mode, boolean showCamera,
                             boolean preview, boolean edit, int width, int height) {
        Intent intent = new Intent(activity, WebApiImageSelectorActivity.class);
        intent.putExtra("FunctionName", functionName);
        intent.putExtra("count", count);
        intent.putExtra("mode", mode);
        intent.putExtra("edit", edit);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launches only on a first create, because after recreation the chooser already open still
        // delivers its result, and launching again would stack a second chooser.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            // Any mode other than MODE_MULTI, including a missing extra (default 2), asks for a
            // single picture.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra("mode", 2) == MODE_MULTI);
            startActivityForResult(Intent.createChooser(pick, getString(R.string.screen_image_selector)), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser, a failed chooser, an empty result or another request code ends with
        // RESULT_CANCELED and no data.
        if (requestCode != PICK || resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        // Several picks come back in ClipData and a single pick in getData; when both are null the
        // list stays empty.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> files = new ArrayList<>();
        // count below 1 is raised to 1. For example, count 3 with five picked keeps the first
        // three, and count 0 with two picked keeps one.
        int count = Math.max(1, getIntent().getIntExtra("count", 1));
        for (Uri uri : uris.subList(0, Math.min(count, uris.size()))) {
            try {
                // nanoTime keeps file names apart within one loop and across rounds; the files
                // stay in the cache directory for the caller to read.
                files.add(copy(uri, new File(getCacheDir(), "picked_" + System.nanoTime() + ".jpg")).getPath());
            } catch (IOException e) {
                // a picture that cannot be read is left out
            }
        }
        Intent result = new Intent();
        result.putExtra("outputList", files);
        result.putExtra("FunctionName", getIntent().getStringExtra("FunctionName"));
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Writes one picture to file, either scaled and re-encoded as JPEG or as its original bytes.
     */
    private File copy(Uri uri, File file) throws IOException {
        int width = getIntent().getIntExtra("width", 0);
        int height = getIntent().getIntExtra("height", 0);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            // Scaling needs edit and two positive bounds; otherwise the bytes are copied
            // unchanged, whatever their format, under the .jpg name.
            if (getIntent().getBooleanExtra("edit", false) && width > 0 && height > 0) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("not a picture: " + uri);
                }
                // The smaller ratio keeps the aspect and fits both bounds. For example, a
                // 4000x3000 picture into 800x800 gives scale 0.2 and 800x600. A picture smaller
                // than the box is enlarged.
                float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
                // Math.max keeps each side at least one pixel when rounding a very thin picture
                // would give zero.
                Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true)
                        .compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                byte[] buffer = new byte[8192];
                // Copies until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return file;
    }
}
