package domain

/** The player's state under the name the player's use cases use. */
typealias PlaybackState = playback.PlaybackState
