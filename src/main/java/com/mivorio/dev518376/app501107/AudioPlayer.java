/*
 * Groups the playback state enum that is used when reading playback broadcasts.
 */
package com.mivorio.dev518376.app501107;

/**
 * Names the states that playback broadcasts report.
 */
public final class AudioPlayer {

    public enum PlaybackState {
        Playing,
        Paused,
        Stopped
    }
}
