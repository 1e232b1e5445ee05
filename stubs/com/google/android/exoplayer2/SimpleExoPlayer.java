// Stand-in for ExoPlayer 2.x's SimpleExoPlayer (a renderer is not rebuilt): prepare() reads the media through its
// data source off the main thread and reports STATE_READY, or onPlayerError(TYPE_SOURCE); once ready and told to
// play, it reports STATE_ENDED after PLAY_MILLIS. Listeners hear on the main thread.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
    public static final long PLAY_MILLIS = 1000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private final Runnable end = () -> setState(STATE_ENDED);
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private float volume = 1;

    public SimpleExoPlayer(Context context) {
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Ignored here; ExoPlayer honours the mode and loops on REPEAT_MODE_ONE or REPEAT_MODE_ALL.
     */
    public void setRepeatMode(int repeatMode) {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        setState(STATE_BUFFERING);
        new Thread(() -> {
            try (InputStream in = mediaSource.open()) {
                byte[] buffer = new byte[8192];
                while (in.read(buffer) != -1) {
                    // the whole file is buffered before it can play
                }
                main.post(() -> setState(STATE_READY));
            } catch (IOException e) {
                main.post(() -> {
                    state = STATE_IDLE;
                    for (Player.EventListener listener : new ArrayList<>(listeners)) {
                        listener.onPlayerError(new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, e));
                    }
                });
            }
        }).start();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        // Listeners hear only in READY, even when unchanged; ExoPlayer reports any change of
        // playWhenReady in every state.
        if (state == STATE_READY) {
            setState(STATE_READY);
        }
    }

    public void release() {
        main.removeCallbacks(end);
        listeners.clear();
        state = STATE_IDLE;
    }

    private void setState(int newState) {
        state = newState;
        main.removeCallbacks(end);
        if (state == STATE_READY && playWhenReady) {
            main.postDelayed(end, PLAY_MILLIS);
        }
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
