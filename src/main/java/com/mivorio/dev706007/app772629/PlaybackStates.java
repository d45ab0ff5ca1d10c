package com.mivorio.dev706007.app772629;

public final class PlaybackStates {

    /**
     * Package-private, so only classes in this package can use these states.
     */
    enum PlaybackState {
        Stopped,
        Preparing,
        Playing,                    // Playback is active
        Paused                     // Playback is paused
    }
}
