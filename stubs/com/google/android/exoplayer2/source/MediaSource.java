// Stand-in for ExoPlayer 2.x's MediaSource: what a player is prepared with.
package com.google.android.exoplayer2.source;

import java.io.IOException;
import java.io.InputStream;

public interface MediaSource {
    /** Opens the media's bytes. */
    InputStream open() throws IOException;
}
