package com.seldenix.ssp.ad.impl.reward;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Builds a player for a video URL; the caller prepares it with the URL's media source.
 */
public class ExoPlayerManger {
    private Context context;
    private String videoUrl;

    public void setBuilderContext(Context context) {
        this.context = context;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public SimpleExoPlayer create() {
        return new SimpleExoPlayer(context);
    }
}
