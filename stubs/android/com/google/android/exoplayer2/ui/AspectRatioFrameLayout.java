// Stand-in for ExoPlayer's AspectRatioFrameLayout (not served by the registries here): its resize mode.
package com.google.android.exoplayer2.ui;

public final class AspectRatioFrameLayout {
    public static final int RESIZE_MODE_FILL = 3;
}
