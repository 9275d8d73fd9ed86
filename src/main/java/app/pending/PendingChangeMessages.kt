package app.pending

import app.liability.PublishResult
import formstate.EditSubscriberClientProfileState
import kotlinx.coroutines.CompletableDeferred

/** What the edit-profile screen asks of its pending changes, handled one at a time in order. */
sealed class PendingChangeMessages {
    /** Apply [change] to the pending changes. */
    class AddPendingChange(
        val change: (EditSubscriberClientProfileState) -> EditSubscriberClientProfileState,
    ) : PendingChangeMessages()

    /** Mark the pending changes that break their rule, so the form shows why. */
    object ValidatePendingChanges : PendingChangeMessages()

    /** Save the profile with the pending changes; [reply] gets the outcome. */
    class PublishUpdates(val reply: CompletableDeferred<PublishResult>) : PendingChangeMessages()
}
