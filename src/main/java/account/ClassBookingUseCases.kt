/*
 * Holds three small booking use cases. Two of them are cold flows that cancel a visit or leave a
 * waitlist only when collected. The third looks up the first name of the user that bookings are
 * made for.
 */
package account

import accountparams.CancelClassParam
import accountparams.CancelWaitlistParam
import app.data.UserIdentityRepository
import app.domain.PrimaryUserIdentityInfo
import app.model.ClassRepository
import book.interactor.SignInClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import params.CancelVisitParam

/** Cancels a booked class: the visit cancel of the visits service (SignInClient), which also clears the home cards. */
class CancelClass(private val signInClient: SignInClient) {
    operator fun invoke(param: CancelClassParam): Flow<Unit> = flow {
        // The cancel runs only when the flow is collected, and any failure it throws reaches the
        // collector.
        emit(signInClient(CancelVisitParam(param.siteId, param.visitId)))
    }
}

/** Takes the member off a class's waitlist; fails when the server keeps the entry. */
class CancelWaitlist(private val classRepository: ClassRepository) {
    operator fun invoke(param: CancelWaitlistParam): Flow<Unit> = flow {
        // check throws IllegalStateException naming the entry id inside the flow, so Unit is
        // emitted only after a confirmed removal.
        check(classRepository.removeFromWaitlist(param.waitlistEntryId, param.siteId)) {
            "Waitlist entry ${param.waitlistEntryId} was not removed"
        }
        emit(Unit)
    }
}

/** The first name of the user classes are booked for: the selected family member, else the signed-in user. */
class GetIdentityUserFirstName(
    private val userIdentityRepository: UserIdentityRepository,
    private val primaryUserIdentityInfo: PrimaryUserIdentityInfo,
) {
    /**
     * Also falls back when a selected identity exists but has no first name; returns null when
     * neither source gives one.
     */
    operator fun invoke(): String? =
        userIdentityRepository.getCurrentUserIdentityInfo()?.firstName ?: primaryUserIdentityInfo()?.firstName
}
