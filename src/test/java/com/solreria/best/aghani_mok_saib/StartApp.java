package com.solreria.best.aghani_mok_saib;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not one of the tests): creates SplashActivity as the launcher intent
 * would, lets its database load finish, prints what the screen shows and saves target/splash.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    // Creates SplashActivity from the launcher intent and waits until its database task has finished.
    static SplashActivity launch() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.solreria.best.aghani_mok_saib", SplashActivity.class.getName());
        // setup() takes the activity through create, start and resume, so its views can be looked
        // up at once.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        ImageButton start = (ImageButton) splash.findViewById(R.id.ibStart);
        // Polls at most 200 times with a 20 ms sleep each, about 4 s in all. It returns even if no
        // listener ever appears, and start() then prints false.
        for (int i = 0; i < 200 && !start.hasOnClickListeners(); i++) {
            Thread.sleep(20);
            // Tasks queued on the main thread run only when the looper is idled here, so a
            // listener set by a posted task would never appear without this.
            shadowOf(getMainLooper()).idle();
        }
        return splash;
    }

    @Test
    public void start() throws Exception {
        SplashActivity splash = launch();
        ImageButton start = (ImageButton) splash.findViewById(R.id.ibStart);
        System.out.println("Copyright line: " + ((TextView) splash.findViewById(R.id.tvCopyright)).getText());
        System.out.println("Start button active: " + start.hasOnClickListeners());

        View decor = splash.getWindow().getDecorView();
        // The window has no real screen size, so a fixed 480x800 is measured and laid out before
        // drawing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // The target directory must already exist, or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/splash.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/splash.png");
    }
}
