/*
 * Walks the real start-up path under Robolectric. A SplashActivity is pumped until it starts its
 * next activity, and that Intent then builds a MainActivity whose feedUrl points at a local
 * FeedServer serving four apps. Once the window has focus and the feed has been answered, the
 * screen state is read back and the decor view is drawn into a bitmap. Native graphics mode is
 * what lets that drawing produce real pixels.
 */
package com.midevex.candle;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// Starts the app in its host as a phone's launcher does, prints what the candle screen shows and
// writes its picture to target/candle.png. The README's start command runs it; it asserts nothing.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        FeedServer server = new FeedServer();
        server.feed = server.apps(4);
        // The network is left as Robolectric's default, so the splash takes its online path.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // The loop sleeps in real time as well as idling, because the online splash counts ticks
        // in real time. SplashActivityTest shows this can take about fifteen ticks when no ad
        // loads.
        while (next == null) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        // Built from the splash's own Intent, so MainActivity receives whatever the splash put
        // into it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next);
        // Must be set on the activity before setup() runs its lifecycle, since the feed request is
        // made during it.
        controller.get().feedUrl = server.url("/apps.xml");
        MainActivity activity = controller.setup().get();
        // Focus starts the candle animation, as CandleTest shows.
        controller.windowFocusChanged(true);
        server.awaitAnswer();
        server.stop();

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        System.out.println("title: " + toolbar.getTitle());
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("menu: " + menu.getItem(i).getTitle());
        }
        System.out.println("candle glowing: " + activity.getSharedPreferences("Candle", 0).getBoolean("glowing", false));
        System.out.println("feed apps: " + activity.appList.size());

        View screen = activity.getWindow().getDecorView();
        // setup() has laid the view out; without that, width and height would be 0 and
        // createBitmap would throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream creates no folders, so the target directory must already exist.
        FileOutputStream out = new FileOutputStream("target/candle.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("picture: target/candle.png");
    }
}
