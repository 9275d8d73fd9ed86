/*
 * Builds a StateNode or a Measurable from a Visit, carrying over only a few of its fields. The
 * Visit kind decides between appointment and class types, and the ids, programName, contactName
 * and durationMinutes are copied into set slots. Every other field is filled with empty strings,
 * zeros, empty ids or fixed defaults. Both functions put durationMinutes into Site.id and give the
 * Site the system default zone. The filler fields carry no data from the Visit.
 */
package app.mapping

import client.ClientId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.mindbodyonline.domain.ProgramType
import app.navigation.home.BookingKind
import home.Visit
import model.Account
import model.Address
import model.AppointmentMetrics
import model.ConnectUserProfile
import model.ContactSource
import model.Measurable
import model.Membership
import model.Paging
import model.ProgramKind
import model.ReservationPolicy
import model.ScheduleDate
import model.SessionStatus
import model.Site
import model.StateHolder
import model.StateNode
import model.Tier
import rating.RatingState
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

/**
 * APPOINTMENT gives ProgramType.APPOINTMENT with a PassiveState membership, and any other kind
 * gives CLASS with an ActiveState metrics entry. primaryId goes to lessonIds, secondaryId goes
 * into the progress holder, and timeframe is Tbd at LocalDate.MIN.
 */
fun Visit.toProgramDomain(): StateNode {
    return StateNode(
        traceId = if (kind == BookingKind.APPOINTMENT) ProgramType.APPOINTMENT else ProgramType.CLASS,
        courseId = programName,
        boardId = "",
        lessonIds = primaryId,
        timeframe = ScheduleDate.Tbd(LocalDate.MIN),
        catalog = Site(
            id = durationMinutes.toInt(),
            outlet = 0,
            displayName = 0L,
            tagline = "",
            address = Address("", "", "", "", ""),
            status = "",
            directions = "",
            clock = ZoneId.systemDefault(),
        ),
        staffRef = ContactSource.Client(
            Account(
                0L,
                "",
                "",
                contactName ?: "",
                "",
                false
            )
        ),
        cohort = false,
        progress = if (kind == BookingKind.APPOINTMENT) {
            // For appointments, secondaryId becomes the membership primaryId; the other fields are
            // fixed defaults.
            StateHolder.PassiveState(
                Membership(
                    id = 0,
                    primaryId = secondaryId,
                    tier = Tier.Standard,
                    label = "",
                )
            )
        } else {
            // For classes, secondaryId becomes classId, with the session Active and the policy
            // Open.
            StateHolder.ActiveState(
                AppointmentMetrics(
                    id = 0L,
                    classId = secondaryId,
                    code = true,
                    contactName = false,
                    totem = SessionStatus.Active,
                    outlet = 0,
                    score = 0F,
                    tier = Tier.Standard,
                    allocation = ReservationPolicy.Open,
                )
            )
        },
        reviewState = RatingState.Unrated,
    )
}

/**
 * Null planCode, planUsage and identifier become 0, 0 and an empty name. schedule is the time of
 * the call, not of the visit. capacityUsed takes secondaryId for appointments and primaryId
 * otherwise.
 */
fun Visit.toAppointmentDomain(): Measurable {
    return Measurable(
        id = planCode ?: 0,
        capacity = planUsage ?: 0,
        kind = if (kind == BookingKind.APPOINTMENT) ProgramKind.APPOINTMENT else ProgramKind.CLASS,
        name = identifier ?: "",
        paging = Paging.Default,
        schedule = Date(),
        durationMinutes = 0,
        priceAmount = 0,
        site = Site(
            id = durationMinutes.toInt(),
            outlet = 0,
            displayName = 0L,
            tagline = "",
            address = Address("", "", "", "", ""),
            status = "",
            directions = "",
            clock = ZoneId.systemDefault(),
        ),
        staffRef = Account(
            0L,
            "",
            "",
            contactName ?: "",
            "",
            false
        ),
        owner = ConnectUserProfile(
            ClientId.empty(),
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            false,
            "",
            "",
            IdentityUserId.empty(),
            emptyList(),
            LocalDate.MAX,
        ),
        capacityUsed = if (kind == BookingKind.APPOINTMENT) secondaryId else primaryId,
        note = programName,
    )
}
