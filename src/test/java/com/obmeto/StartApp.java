/*
 * Builds each activity from an intent rather than by naming its class, and saves each screen as a
 * PNG.
 */
package com.obmeto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does, on a phone-sized screen under Robolectric: the launcher activity
 * from the manifest, a tap on level 1 of the map, then the board. Screenshots of both go to
 * target/. Run it with: mvn -B test -Dtest=StartApp
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // The launcher class comes from the package's launch intent, so the test follows the
        // manifest.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity map = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        idle(2000);
        screenshot(map, "start-map.png");

        // A click on the map's first level item starts an intent that names the next activity to
        // build.
        ViewGroup levels = (ViewGroup) ((ViewGroup) map.findViewById(R.id.svLevelMap)).getChildAt(0);
        levels.getChildAt(0).performClick();
        Intent play = shadowOf(map).getNextStartedActivity();
        Activity board = Robolectric.buildActivity(Class.forName(play.getComponent().getClassName()).asSubclass(Activity.class), play)
                .setup().get();
        // 6000 ms of looper time lets the board appear; a tutorial shown over it is dismissed
        // before the screenshot.
        idle(6000);
        View tutorial = board.findViewById(R.id.imgTutorial);
        if (tutorial.getVisibility() == View.VISIBLE) {
            tutorial.performClick();
        }
        screenshot(board, "start-board.png");
    }

    /**
     * Draws the decor view into an ARGB_8888 bitmap of its own size and writes it as a PNG under
     * target/, relative to the working directory; PNG is lossless and ignores the quality of 100.
     */
    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
