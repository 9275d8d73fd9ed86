package settings

/**
 * An entry of the quick picker: what it shows and whether the user starred it.
 */
data class GlobalSettingsEntry(
    val title: String,
    val subtitle: String,
    val isStarred: Boolean,
)
