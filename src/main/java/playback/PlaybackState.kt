package playback

/** The player's state under the name the player screen imports. */
typealias PlaybackState = domain.PlaybackState
