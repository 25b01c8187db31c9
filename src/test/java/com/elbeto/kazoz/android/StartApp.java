/*
 * main runs the single @Test through JUnitCore, prints each failure's trace and exits with 0 on
 * success or 1 otherwise. start sets the server property, finds the launcher Activity in the
 * manifest and builds it with Robolectric. It then advances the main looper for start.seconds,
 * prints the title and visible text, and saves the decor view as a PNG. dump walks the view tree
 * depth first.
 */
package com.elbeto.kazoz.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the backend stand-in (stubs/server) unless -Dkazoz.server names one, then the app's
 * launcher Activity (from the manifest) under Robolectric, lets its main looper run
 * for a while, then prints the visible text and writes a screenshot. Not a test: its name matches no
 * Surefire include pattern, so 'mvn test' never runs it. Start it with
 *   mvn -q test-compile exec:exec@start        (main(), below)
 * or
 *   mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The property is set before the Activity is built, so code that reads kazoz.server during
        // startup sees the address.
        if (System.getProperty("kazoz.server") == null) {      // the backend stand-in, on a free loopback port
            System.setProperty("kazoz.server", server.Server.start(0));
        }
        System.out.println("Backend: " + System.getProperty("kazoz.server"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Limiting the query to the app's own package keeps other apps' launcher activities out of
        // the results.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) {
            System.out.println("The app has no launcher Activity yet: the manifest names no MAIN/LAUNCHER activity.");
            return;
        }
        // If several activities match, the first one returned is used.
        String name = found.get(0).activityInfo.name;
        // asSubclass throws ClassCastException if the manifest names a class that is not an
        // Activity.
        Class<? extends Activity> activityClass = Class.forName(name).asSubclass(Activity.class);
        System.out.println("Starting " + name + " (application " + RuntimeEnvironment.getApplication().getClass().getName() + ")");

        // An explicit class name makes the intent match the class being built.
        launch.setClassName(RuntimeEnvironment.getApplication(), name);
        // setup drives the Activity through create, start, postCreate, resume and visible; the
        // controller is closed when the block ends.
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, launch).setup()) {
            long seconds = Long.getLong("start.seconds", 2);
            long end = System.nanoTime() + Duration.ofSeconds(seconds).toNanos();
            while (System.nanoTime() < end) {             // let posted work and network callbacks run
                // Each pass advances the paused main looper's clock by 50 ms and runs due tasks,
                // then sleeps 50 ms of real time so other threads can post back. That gives at
                // most about 20 passes a second, or 40 for the default 2 s.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            Activity activity = controller.get();
            View root = activity.getWindow().getDecorView();
            System.out.println("Title: " + activity.getTitle());
            System.out.println("Visible text:");
            dump(root, "  ");

            // The bitmap takes the decor view's laid-out size; a width or height of 0 makes
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory and is made absolute for the printout.
            File png = new File(System.getProperty("start.screenshot", "target/start/screen.png")).getAbsoluteFile();
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                // The quality value does not matter here, since PNG is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        }
    }

    private static void dump(View view, String indent) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The indent never grows, so the text prints as a flat list in depth-first order.
                dump(group.getChildAt(i), indent);
            }
        }
    }
}
