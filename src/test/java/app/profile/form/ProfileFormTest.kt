/*
 * Checks two steps of the edit-profile state. mergeProfiles combines the stored client state with
 * a pending one: pending values win for most fields, an Empty pending field keeps the stored
 * value, and phone and liability status are taken only when Edited. buildFormState turns a state,
 * the required ProfileFields and FormParams into a FormState: Valid with per-field errors, or
 * Error when the save was refused.
 */
package app.profile.form

import account.LiabilityStatus
import app.domain.LiabilityWaiver
import app.userprofile.FormParams
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import entities.ProfileFields
import formstate.EditSubscriberClientProfileState
import formstate.FieldDescriptor.Edited
import formstate.FieldDescriptor.Empty
import formstate.FieldDescriptor.Loaded
import formstate.FormState
import identity.UserIdentityInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** The edit-profile form: which of the stored and pending fields it keeps, and what it requires. */
class ProfileFormTest {
    /**
     * The stored state both merge tests start from, with liability YES and every other field at
     * its default.
     */
    private val client = EditSubscriberClientProfileState(
        email = Loaded("old@x.example"),
        phone = Loaded("555-0100"),
        lastName = Loaded("Stored"),
        liabilityStatus = Loaded(LiabilityStatus.YES),
    )

    @Test
    fun pendingFieldsAreKeptWhenSetAndPhoneAndLiabilityOnlyWhenEntered() {
        val merged = client.mergeProfiles(
            EditSubscriberClientProfileState(
                email = Loaded("new@x.example"),
                phone = Loaded("555-0199"),
                lastName = Empty,
                liabilityStatus = Loaded(LiabilityStatus.NO),
            )
        )

        assertEquals(Loaded("new@x.example"), merged.email)
        // A Loaded phone is not an entry by the user, so the stored number stays.
        assertEquals(Loaded("555-0100"), merged.phone)
        assertEquals(Loaded("Stored"), merged.lastName)
        // Likewise, a Loaded NO does not replace the stored YES.
        assertEquals(Loaded(LiabilityStatus.YES), merged.liabilityStatus)

        val entered = client.mergeProfiles(
            EditSubscriberClientProfileState(phone = Edited("555-0199"), liabilityStatus = Edited(LiabilityStatus.NO))
        )
        assertEquals(Edited("555-0199"), entered.phone)
        assertEquals(Edited(LiabilityStatus.NO), entered.liabilityStatus)
    }

    /**
     * The params hold a formatter, two birth date bounds, the error and label texts the assertions
     * look for, two flags, and a name builder.
     */
    private val params = FormParams(
        DateTimeFormatter.ISO_LOCAL_DATE, LocalDate.of(1900, 1, 1), LocalDate.of(2020, 1, 1),
        "Required", "Bad date", "Pick a country", "Pick a state", "Select", false, false,
    ) { "Ann Lee" }

    private fun form(state: EditSubscriberClientProfileState, required: ProfileFields) = state.buildFormState(
        params, required, emptyList(), emptyList(), emptyList(), emptyList(),
        UserIdentityInfo.User(IdentityUserId("u1"), "ann@x.example", "Ann", "Lee"),
        LiabilityWaiver(required = true, hasText = true, text = "Waiver"),
    )

    private val onlyEmailAndBirthDate = ProfileFields(
        gender = false, referral = false, state = false, birthDate = true, email = true, secondaryPhone = false,
        address = false, company = false, lastName = false, title = false, names = false, postalCode = false,
    )

    @Test
    fun requiredFieldsWithoutAValueCarryTheirErrors() {
        val fields = (form(client.copy(email = Empty, birthDate = Loaded(LocalDate.of(2024, 5, 1))), onlyEmailAndBirthDate)
            as FormState.Valid).fields

        assertEquals("Required", fields.email.error)
        // The loaded birth date lies after the params' upper bound, so it gets the bad-date text.
        assertEquals("Bad date", fields.birthDate.error)
        assertNull(fields.company.error)
        // Country carries its error text even though ProfileFields has no country flag.
        assertEquals("Pick a country", fields.country.error)
        assertEquals("Select", fields.gender.label)
        // Liability is shown because the waiver is required and has text, yet it gets no error
        // here.
        assertNull(fields.liabilityAccepted.error)
        assertTrue(fields.liabilityVisible)
    }

    @Test
    fun aRefusedSaveKeepsTheFieldsBesideTheServersMessage() {
        // An INVALID status with a message gives FormState.Error. It still holds the stored email
        // and takes the identity name from the params' name builder.
        val state = form(
            client.copy(status = EditSubscriberClientProfileState.Status.INVALID, message = "Email taken"),
            onlyEmailAndBirthDate,
        ) as FormState.Error

        assertEquals("Email taken", state.errors.message)
        assertEquals("old@x.example", state.fields.email.text)
        assertEquals("Ann Lee", state.identity.name)
    }
}
