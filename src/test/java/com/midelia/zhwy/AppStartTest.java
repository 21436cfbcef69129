/*
 * Boots the app under Robolectric with native graphics so screens can be drawn into bitmaps. The
 * class hooks start the TestBackend server before any test and shut it down after all of them. The
 * test resolves both the launcher and the screen after login by class name from their intents, not
 * from fixed classes. show collects the visible texts through TestBackend.texts and renders the
 * decor view into a PNG file.
 */
package com.midelia.zhwy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.midelia.zhwy.modules.login.finger.LoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start command (README): starts the back-end stand-in, lets Robolectric create the
 * Application and the launcher activity, prints the texts on the screen and writes its picture
 * to target/app-start.png; then logs in as the stand-in's first user and shows the home screen
 * the same way (target/app-home.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }

    @Test
    public void startsAtTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's Application class is expected to be ZhwyApplication.
        assertTrue(app instanceof ZhwyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        List<String> texts = show(activity, "app-start.png");
        // Empty fields count through their hints, because TestBackend.texts falls back to the hint
        // when the text is empty.
        assertTrue(texts.contains("登录") && texts.contains("手机号") && texts.contains("密码"));

        LoginActivity login = TestBackend.login("13800000001", "123456");
        // Login completes on background answers, so waitFor keeps idling the main looper until
        // LoginActivity finishes, and fails after 10 s.
        TestBackend.waitFor(login::isFinishing);
        // The activity started by the finishing login screen is taken as the home screen.
        Intent home = shadowOf(login).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> homeScreen = (Class<? extends Activity>) Class.forName(home.getComponent().getClassName());
        show(Robolectric.buildActivity(homeScreen, home).setup().get(), "app-home.png");
    }

    /**
     * Prints the screen's texts and writes its picture under target/.
     */
    private static List<String> show(Activity activity, String pictureName) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = TestBackend.texts(root);
        System.out.println(activity.getClass().getSimpleName() + " shows: " + texts);
        // createBitmap throws for a zero width or height, so the root must already have been laid
        // out by setup.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target", pictureName);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect here.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen picture: " + png.getAbsolutePath());
        return texts;
    }
}
