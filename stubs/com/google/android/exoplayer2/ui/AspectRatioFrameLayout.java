// Stand-in for ExoPlayer 2.x's AspectRatioFrameLayout: only the resize mode the SDK names.
package com.google.android.exoplayer2.ui;

public final class AspectRatioFrameLayout {
    public static final int RESIZE_MODE_FIT = 0;
}
