package com.fenrinix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.fenrinix.testutil.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app (README, "Start the app"): Robolectric creates the manifest's Application, this launches the
 * manifest's launcher activity with the server stand-in running, follows the screens it opens while it closes
 * itself, and saves the screen then showing as target/start-screen.png. Not a test: its name keeps it out of mvn test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestServer.start();
        Context context = ApplicationProvider.getApplicationContext();
        System.out.println("Application: " + context.getClass().getName());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(context, launcher.activityInfo.name);
        Activity activity;
        do {
            System.out.println("Started: " + intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        } while (activity.isFinishing() && (intent = shadowOf(activity).getNextStartedActivity()) != null);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getName() + " saved as target/start-screen.png");
    }
}
