// Stand-in for ExoPlayer 2.x's PlayerView: a frame around a texture surface; with a player set, the surface holds
// a plain frame of the video (a solid colour), since nothing renders video here.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    private final Surface surface;
    private Player player;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new Surface(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getVideoSurfaceView() {
        return surface;
    }

    public void setResizeMode(int resizeMode) {
    }

    public void setShutterBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    private final class Surface extends TextureView {
        Surface(Context context) {
            super(context);
        }

        @Override
        public Bitmap getBitmap() {
            if (player == null) {
                return null;
            }
            Bitmap frame = Bitmap.createBitmap(Math.max(getWidth(), 16), Math.max(getHeight(), 16),
                    Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.rgb(0x30, 0x60, 0x90));
            return frame;
        }
    }
}
