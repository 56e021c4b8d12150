/*
 * Walks through the app's screens as a launch shows them. Starting from the launcher intent, it
 * builds each activity and saves a picture of it. It then lets two seconds of looper time pass so
 * that timed moves fire, and follows whatever activity that screen started next. The walk ends
 * when a screen starts nothing.
 */
package com.prinelix.birthdaywishes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start in its host, Robolectric: launches the manifest's launcher activity, lets the
 * app's own code run, and writes a PNG of each screen shown to target/screens/.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        int screen = 1;
        // getLaunchIntentForPackage gives null when the manifest has no launcher activity, and
        // then nothing is drawn.
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Files are numbered in launch order, for example target/screens/1-<simple class
            // name>.png, then 2-….
            write(activity, "target/screens/" + screen++ + "-" + activity.getClass().getSimpleName() + ".png");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void write(Activity activity, String path) throws IOException {
        View view = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, 360×640 dp from the @Config qualifiers,
        // and NATIVE graphics mode lets draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new java.io.File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + path);
    }
}
