package com.midelia.speech.speak.domain;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 类说明: 离线合成资源. Copies the offline text model and the voice's speech model from
 * assets/tts/ into the app's files dir, where the engine reads them; throws IOException when an
 * asset is missing.
 */
public class OfflineResource {
    private static final String ASSET_DIR = "tts/";
    private final String textFilename;
    private final String modelFilename;

    public OfflineResource(Context context, String voiceType) throws IOException {
        textFilename = copyAsset(context, "text_model.dat");
        modelFilename = copyAsset(context, "speech_model_" + voiceType + ".dat");
    }

    private static String copyAsset(Context context, String name) throws IOException {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            try (InputStream in = context.getAssets().open(ASSET_DIR + name);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return file.getAbsolutePath();
    }

    public String getTextFilename() {
        return textFilename;
    }

    public String getModelFilename() {
        return modelFilename;
    }
}
