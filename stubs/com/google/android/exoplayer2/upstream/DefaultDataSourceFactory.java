// Stand-in for ExoPlayer 2.x's DefaultDataSourceFactory: opens http(s) URIs with the user agent, others through
// the content resolver.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DefaultDataSourceFactory {
    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
    }

    public InputStream open(Uri uri) throws IOException {
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setRequestProperty("User-Agent", userAgent);
            // Five-second timeouts here; ExoPlayer's DefaultHttpDataSource defaults both to eight
            // seconds.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Only 200 passes here; ExoPlayer accepts any 2xx code.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
            }
            return connection.getInputStream();
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }
}
