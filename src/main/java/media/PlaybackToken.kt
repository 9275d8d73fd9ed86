/*
 * A plain pair of nullable texts with a factory object. create only calls the constructor, so
 * either value may stay null.
 */
package media

/**
 * A video's difficulty level as the details show it: [key] is the lowercased level used to match
 * it, [label] the text the server sent. Not the player's token (domain.PlaybackToken), which the
 * renamer gave the same name.
 */
data class PlaybackToken(val key: String?, val label: String?) {
    object PlaybackTokens {
        fun create(key: String?, label: String?): PlaybackToken = PlaybackToken(key, label)
    }
}
