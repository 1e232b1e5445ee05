package com.seldenix.ssp.ad;

import android.app.Activity;

import adserver.AdServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

/** Each test gets the stand-in ad server running and a host activity for its ads. */
public class AdServerRule extends ExternalResource {
    public AdServer server;
    public Activity activity;

    @Override
    protected void before() throws Throwable {
        server = AdServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
