/*
 * PublishProfileChanges rebuilds the stored client's form state, lays the pending changes over it
 * and saves the result. SubmitPendingProfileChangeIntention drives it from a message queue.
 * Messages travel through an unbounded channel to a single loop on a background scope, which
 * either updates the shared SyncWrapper or publishes it. A publish message gets its answer through
 * its reply, so the sender waits on that reply rather than on send.
 */
package app.domain

import app.errors.LocalError
import app.data.SubscriberProfileRepository
import app.liability.PublishResult
import app.mapping3.findByName
import app.mapping3.findReferralOption
import app.mapping3.toEditProfileState
import app.pending.PendingChangeMessages
import app.profile.ClientProfileState
import app.profile.form.mergeProfiles
import app.profile.form.toUserProfile
import app.region.UserRegionRequest
import entities.ConnectUserProfile
import formstate.EditSubscriberClientProfileState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Saves the selected client's profile with the edit-profile form's pending changes over it. The
 * merge keeps the client's waiver status only when accepted: otherwise the form's (signed in this
 * form, or none). None is refused where the site requires its waiver, else saved as not accepted.
 */
class PublishProfileChanges(
    private val getSelectedSubscriberClientProfile: GetSelectedSubscriberClientProfile,
    private val getLiabilityWaiver: GetLiabilityWaiver,
    private val getUserRegion: GetUserRegion,
    private val getGenderOptions: GetGenderOptions,
    private val getReferralOptions: GetReferralOptions,
    private val subscriberProfileRepository: SubscriberProfileRepository,
) {
    suspend operator fun invoke(pending: EditSubscriberClientProfileState): PublishResult {
        // A missing profile throws LocalError and a lookup error is rethrown, so nothing is saved
        // without a stored profile.
        val stored = when (val found = getSelectedSubscriberClientProfile.execute()) {
            is ClientProfileState.Found -> found.data.subscriberClientProfile
            ClientProfileState.NotFound -> throw LocalError("No client profile to save at the selected site")
            is ClientProfileState.Error -> throw found.error
        }
        val region = getUserRegion.fetch(UserRegionRequest(stored, stored.email))
        // The stored profile is turned into form state. Its region, referral option and gender
        // option are looked up from the site's own lists.
        val base = stored.toEditProfileState(
            profile = region,
            referralType = getReferralOptions.fetch().findReferralOption(stored.referral),
            gender = getGenderOptions.fetch().findByName(stored.genderCode),
        )
        var merged = base.mergeProfiles(pending)
        // For example, a waiver that has text and is required returns Invalid here, before
        // anything is saved. A waiver without text never blocks, because its isEnabled is false.
        if (merged.liabilityStatus.value == null) {
            if (getLiabilityWaiver.execute().let { it.isEnabled && it.isRequired }) return PublishResult.Invalid
            merged = merged.copy(liabilityStatus = base.liabilityStatus)
        }
        val account = ConnectUserProfile(stored.id, stored.displayName, stored.username, stored.loginEmail)
        // The save uses the stored profile's site id, not a fresh read of the selected site.
        subscriberProfileRepository.saveSubscriberProfile(merged.toUserProfile(account, stored.siteId))
        return PublishResult.Published
    }
}

/**
 * The edit-profile screen's intention: the messages it sends (changes, a check, a save) are
 * handled one at a time, in the order sent, on the shared pending changes. Closing it drops the
 * messages not handled yet.
 */
class SubmitPendingProfileChangeIntention(
    private val pending: SyncWrapper,
    private val publishProfileChanges: PublishProfileChanges,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * With unlimited capacity, send never waits for the loop to catch up.
     */
    private val messages = Channel<PendingChangeMessages>(Channel.UNLIMITED)

    init {
        scope.launch {
            // One loop handles the messages in turn, so a change sent before a publish is applied
            // before that publish reads the state.
            for (message in messages) handle(message)
        }
    }

    suspend fun send(message: PendingChangeMessages) = messages.send(message)

    fun close() {
        messages.close()
        // Cancelling the scope stops the loop, including a publish that is in progress.
        scope.cancel()
    }

    private suspend fun handle(message: PendingChangeMessages) {
        when (message) {
            is PendingChangeMessages.AddPendingChange -> pending.update(message.change)
            PendingChangeMessages.ValidatePendingChanges -> pending.update { it.withRulesChecked() }
            is PendingChangeMessages.PublishUpdates -> {
                val changes = pending.value
                // The rules are checked against the snapshot taken above. If any rule is unmet,
                // the state is marked INVALID so the form can show it, and Invalid is answered
                // without publishing.
                if (changes.unmetRules.isNotEmpty()) {
                    pending.update { it.withRulesChecked() }
                    message.reply.complete(PublishResult.Invalid)
                    return
                }
                try {
                    val result = publishProfileChanges(changes)
                    // Only a successful publish clears the pending changes; an Invalid result
                    // keeps them so the user can correct them.
                    if (result == PublishResult.Published) pending.clear()
                    message.reply.complete(result)
                } catch (e: Throwable) {
                    // Any failure, including a lookup or save error, goes back to the sender
                    // through the reply instead of ending the loop.
                    message.reply.completeExceptionally(e)
                }
            }
        }
    }

    /**
     * The status is VALID exactly when no rule is unmet.
     */
    private fun EditSubscriberClientProfileState.withRulesChecked() = copy(
        status = if (unmetRules.isEmpty()) {
            EditSubscriberClientProfileState.Status.VALID
        } else {
            EditSubscriberClientProfileState.Status.INVALID
        },
    )
}
