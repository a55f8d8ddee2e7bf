/*
 * Starts the app the way the launcher would and records its first screen. The package manager's
 * launch intent names the activity class, which Robolectric builds and takes through its
 * lifecycle. The decor view is then drawn into a bitmap, written out as a PNG, and its texts are
 * printed. NATIVE graphics mode is what makes the drawing produce real pixels.
 */
package com.evlazo.ifcy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn test -Dtest=AppStart): with the server stand-in running, opens
 * the manifest's launcher activity through IFCYApplication, saves the screen as
 * target/app-start.png and prints the texts it shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends IFCYTestBase {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded by name from the launch intent's component, and asSubclass throws if
        // it is not an Activity. setup() creates, starts, resumes and shows it, so the decor view
        // has a size before it is drawn.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        waitFor(() -> true);

        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so this depends on the layout pass
        // that setup() ran.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + " saved to " + png.getAbsolutePath());
        System.out.print(texts(root));
    }
}
