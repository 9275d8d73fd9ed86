package app.liability

/** The outcome of saving the edit-profile form's changes. */
sealed class PublishResult {
    /** The profile was saved with the changes, which are no longer pending. */
    object Published : PublishResult()

    /**
     * Nothing was saved: entered fields break their rule (a required one left empty), or the site's
     * required waiver is not signed.
     */
    object Invalid : PublishResult()
}
