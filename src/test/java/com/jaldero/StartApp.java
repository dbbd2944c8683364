/*
 * Resolves a MAIN/LAUNCHER intent limited to the app's package, so the activity launched is
 * whichever one the manifest marks, not a fixed class. It then drives that activity to the visible
 * state, drains the main looper and draws the window's decor view into an ARGB bitmap. The text is
 * printed and the bitmap is saved as PNG to the path described above.
 */
package com.jaldero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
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

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the stand-in server, launches the manifest's launcher activity under Robolectric
 * through JaldeRoApplication, prints the screen's visible text and writes a screenshot to
 * target/start-screen.png. Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Calling server() first starts the server before any activity can reach it, and its base
        // URL is printed.
        System.out.println("Stand-in server: " + AppDriver.server().baseUrl());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match, so a manifest with no launcher activity fails here with an
        // IndexOutOfBoundsException.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, resume and visible, so the window is attached and laid out
        // before it is read below.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        // Runs work the activity posted during start-up, so its text has settled before it is
        // printed.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + type.getSimpleName() + " shows:");
        System.out.print(AppDriver.visibleText(screen));
        // The bitmap takes the decor view's laid-out size. With the qualifiers above, 360x640 dp
        // at xhdpi (2x) gives about 720x1280 pixels. A zero size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels come from the NATIVE graphics mode declared on the class.
        screen.draw(new Canvas(bitmap));
        // The start.screenshot system property overrides the path. The parent directory must
        // already exist, or the stream throws FileNotFoundException.
        File png = new File(System.getProperty("start.screenshot", "target/start-screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
