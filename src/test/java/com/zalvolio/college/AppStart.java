/*
 * Renders the app's first screen to a PNG. The splash activity's window is drawn into a bitmap the
 * size of its decor view, and a dialog still showing is drawn on top, centred, over a dimmed
 * layer. The server is started and routes are registered before the activity is built, because
 * startup reads the host settings and routes.
 */
package com.zalvolio.college;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalvolio.college.module.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: runs the app in its host, Robolectric. Not a test (surefire skips it unless
 * asked for by name). The host's part runs first: the stand-in server on this machine, and ARouter's
 * route groups. Then it launches the launcher, SplashActivity, and saves what it shows (with the
 * agreement dialog of a first launch on top) as target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Called first because it sets the API host property, so the splash screen's requests
        // reach the local server.
        String host = TestHost.server().baseUrl();
        TestHost.registerRoutes();
        // setup() runs the activity through to resumed and visible, so its views have a size and
        // any launch dialog is already shown.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        View screen = splash.getWindow().getDecorView();
        // Native graphics mode makes drawing produce real pixels; the decor view must have a
        // non-zero size or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View shown = dialog.getWindow().getDecorView();
            // A semi-transparent black layer dims the screen behind the dialog.
            canvas.drawARGB(0x99, 0, 0, 0);
            // Centres the dialog: a 480-wide screen and a 400-wide dialog give an x offset of 40.
            canvas.translate((screen.getWidth() - shown.getWidth()) / 2f, (screen.getHeight() - shown.getHeight()) / 2f);
            shown.draw(canvas);
        }
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + splash.getClass().getName() + " under Robolectric, stand-in server at "
                + host + "; the screen is in " + png.getAbsolutePath());
    }
}
