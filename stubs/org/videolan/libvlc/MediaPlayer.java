/*
 * Stand-in for libVLC's player (see LibVLC). It keeps what it is told (media, rate, time, playing
 * or paused) and on play() reports Playing, PausableChanged and SeekableChanged to its listener. It
 * decodes nothing, so the media's length is unknown and read as 0.
 */
package org.videolan.libvlc;

import android.view.SurfaceView;

public class MediaPlayer {
    private EventListener listener;
    private Media media;
    private boolean playing;
    private float rate = 1f;
    private long time;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setVideoTrackEnabled(boolean enabled) {
    }

    public IVLCVout getVLCVout() {
        return new IVLCVout() {
            public void setVideoView(SurfaceView videoSurfaceView) {
            }

            public void addCallback(Callback callback) {
            }

            public void removeCallback(Callback callback) {
            }

            public void attachViews() {
            }

            public void detachViews() {
            }
        };
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public void play() {
        if (media == null) {
            return;
        }
        playing = true;
        report(Event.Playing);
        report(Event.PausableChanged);
        report(Event.SeekableChanged);
    }

    /**
     * No Paused event is reported here, and EndReached is never sent, whereas libVLC reports both
     * to its listener.
     */
    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        report(Event.Stopped);
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isSeekable() {
        return media != null;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Length and position stay 0 and the time changes only through setTime, whereas libVLC reports
     * them from the media as it plays.
     */
    public long getLength() {
        return 0;
    }

    public float getPosition() {
        return 0f;
    }

    private void report(int type) {
        if (listener != null) {
            listener.onEvent(new Event(type));
        }
    }

    public interface EventListener {
        void onEvent(VLCEvent event);
    }

    public static class Event extends VLCEvent {
        public static final int Playing = 1;
        public static final int Stopped = 2;
        public static final int EndReached = 3;
        public static final int SeekableChanged = 4;
        public static final int PausableChanged = 5;

        public Event(int type) {
            super(type);
        }

        public boolean getPausable() {
            return type == PausableChanged;
        }

        public boolean getSeekable() {
            return type == SeekableChanged;
        }
    }
}
