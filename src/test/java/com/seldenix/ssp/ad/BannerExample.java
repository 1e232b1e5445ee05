/*
 * Runs one banner end to end without the test rule. It starts the ad server itself, builds an
 * activity whose content is a FrameLayout, shows banner-1 in it, and then prints the recorded
 * callbacks, a rendering of the screen from Screens.print, and the server's hit log. The server is
 * stopped in finally, so it stops even when a step throws.
 */
package com.seldenix.ssp.ad;

import android.app.Activity;
import android.widget.FrameLayout;

import adserver.AdServer;

import com.example.demo.Screens;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.impl.BannerAdImpl;
import com.seldenix.ssp.ad.manager.AdController;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** README example C: loads a banner from the stand-in ad server and shows it in a container. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerExample {

    @Test
    public void run() throws Exception {
        AdServer server = AdServer.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            Events.Banner listener = new Events.Banner();

            // The constructor starts the load; show is called at once, before the load has
            // finished.
            BannerAdImpl banner = new BannerAdImpl(1, new WeakReference<>(activity), container,
                    new SAAllianceAdParams("banner-1", true), listener, new AdController());
            banner.show(container);
            // Nothing is asserted: if onAdShow never comes, the wait ends after 10 s and whatever
            // was recorded is printed anyway.
            Events.await(() -> listener.has("onAdShow"));

            System.out.println("listener heard: " + listener.names);
            Screens.print(activity, "banner shown");
            System.out.println("ad server hits: " + server.hits());
        } finally {
            server.stop();
        }
    }
}
