// Stand-in for ExoPlayer 2.x's ExtractorMediaSource: a URI read through a data source.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.io.InputStream;

public final class ExtractorMediaSource implements MediaSource {
    private final DefaultDataSourceFactory dataSource;
    private final Uri uri;

    private ExtractorMediaSource(DefaultDataSourceFactory dataSource, Uri uri) {
        this.dataSource = dataSource;
        this.uri = uri;
    }

    /**
     * ExoPlayer's MediaSource has no open(); here the player reads the bytes straight from the
     * source.
     */
    @Override
    public InputStream open() throws IOException {
        return dataSource.open(uri);
    }

    public static final class Factory {
        private final DefaultDataSourceFactory dataSource;

        public Factory(DefaultDataSourceFactory dataSource) {
            this.dataSource = dataSource;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(dataSource, uri);
        }
    }
}
