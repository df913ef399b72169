// Stand-in for ExoPlayer's SimpleExoPlayer (not served by the registries here). It decodes and renders
// nothing: prepare() opens the media item's raw resource and reports STATE_READY on the main thread, or
// stays idle when the resource is missing; play, pause, volume and release keep their state.
package com.google.android.exoplayer2;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
    private final Context context;
    private final List<Player.Listener> listeners = new ArrayList<>();
    private MediaItem mediaItem;
    private int state = STATE_IDLE;
    private float volume = 1f;
    private boolean playWhenReady;
    private boolean released;

    private SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    /** Nothing is played, so there is nothing to repeat. */
    public void setRepeatMode(int repeatMode) {
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    public void prepare() {
        // Unlike ExoPlayer, nothing is loaded or decoded. The uri's last segment is taken as a raw
        // resource id and one byte is read. On a bad id or a missing resource it returns silently
        // and stays STATE_IDLE, where ExoPlayer would report a player error.
        try (InputStream in = context.getResources().openRawResource(
                Integer.parseInt(mediaItem.uri.getLastPathSegment()))) {
            in.read();
        } catch (IOException | Resources.NotFoundException | NumberFormatException e) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (released) return;
            state = STATE_READY;
            for (Player.Listener listener : new ArrayList<>(listeners)) {
                listener.onPlaybackStateChanged(state);
            }
        });
    }

    public void play() {
        playWhenReady = true;
    }

    public void pause() {
        playWhenReady = false;
    }

    public boolean isPlaying() {
        return playWhenReady && state == STATE_READY && !released;
    }

    public void release() {
        released = true;
        state = STATE_IDLE;
        listeners.clear();
    }
}
