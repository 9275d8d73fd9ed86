/*
 * Binds the edit-profile layout to the shared profile view model. The fragment observes the view
 * model's form state and redraws the message area, the text fields, the spinners and the waiver
 * row. Each edit or pick goes straight back through a setter. The birthday comes back from the
 * date picker through this back-stack entry's saved state. Save validates the pending changes,
 * then publishes them and decides from the result whether to finish the activity.
 */
package feature.profile

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.core.common.Result
import app.core.common.ResultWrapper
import app.liability.PublishResult
import app.userprofile.FormParams
import com.weldaza.namastefitness.R
import formstate.ChoiceField
import formstate.FormFields
import formstate.FormState
import formstate.TextField
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The edit-profile form on [EditSubscriberClientProfileViewModel] (shared with the liability waiver
 * screen): each entry goes to the view model as it is typed or picked, the form it builds shows the
 * fields' errors, and Save publishes the changes. The birthday opens the date picker, the waiver
 * row the liability waiver.
 */
class EditProfileFragment : Fragment(R.layout.fragment_edit_profile) {
    /**
     * This is a shared view model, so it is the same instance LiabilityWaiverFragment uses. Its
     * setLiabilityStatus call therefore shows up in this form.
     */
    private val viewModel: EditSubscriberClientProfileViewModel by sharedViewModel()
    private lateinit var params: FormParams
    /**
     * Reset for each new view. The text fields are filled and their listeners attached only once
     * per view, so a redraw neither overwrites typing nor adds duplicate listeners.
     */
    private var filled = false
    /**
     * Parsed back from the displayed birthday text on each redraw. The picker opens on it, or on
     * today when it is null.
     */
    private var birthDate: LocalDate? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        filled = false
        params = FormParams(
            dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(Locale.getDefault()),
            minDate = LocalDate.of(1900, 1, 1),
            maxDate = LocalDate.now(),
            requiredFieldMessage = getString(R.string.edit_profile_required),
            invalidDateMessage = getString(R.string.edit_profile_invalid_date),
            countryErrorMessage = getString(R.string.edit_profile_country_error),
            stateErrorMessage = getString(R.string.edit_profile_state_error),
            nullSelectionFallback = getString(R.string.edit_profile_select),
            quickSignIn = false,
            biometricUnlock = false,
            title = getString(R.string.edit_profile_not_editable_title),
            subtitle = getString(R.string.edit_profile_not_editable_subtitle),
            description = getString(R.string.edit_profile_not_editable_description),
            errorMessage = getString(R.string.edit_profile_load_error),
            localErrorTitle = getString(R.string.edit_profile_local_error_title),
            localErrorMessage = getString(R.string.edit_profile_local_error_message),
        ) { it.name }
        // The view model is initialized before any state is observed, so the first observed state
        // already reflects these params.
        viewModel.initialize(params)
        viewModel.profileState.observe(viewLifecycleOwner) { show(view, it) }
        // Country options can arrive separately from the form. The country spinner is rebuilt when
        // they do and keeps the form's current selection.
        viewModel.countryOptions.observe(viewLifecycleOwner) { options ->
            choices(view.findViewById<Spinner>(R.id.country)!!, options, viewModel.profileState.value?.form?.country?.selected) {
                viewModel.setCountry(it)
            }
        }
        // The date picker writes its pick as an epoch day under BIRTHDAY_KEY into this entry's
        // saved state. It is converted back to a LocalDate here and handed to the view model.
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<Long>(BIRTHDAY_KEY)
            ?.observe(viewLifecycleOwner) { viewModel.setBirthDate(LocalDate.ofEpochDay(it)) }
        view.findViewById<TextView>(R.id.birthday)!!.setOnClickListener {
            // The picker gets the allowed range, from 1900-01-01 to today, along with the starting
            // date and the key to answer under.
            findNavController().navigate(
                EditProfileFragmentDirections.actionEditProfileFragmentToBirthdayDatePickerDialog(
                    params.minDate.toEpochDay(),
                    params.maxDate.toEpochDay(),
                    (birthDate ?: params.maxDate).toEpochDay(),
                    BIRTHDAY_KEY,
                    true,
                )
            )
        }
        view.findViewById<TextView>(R.id.waiver)!!.setOnClickListener {
            findNavController().navigate(EditProfileFragmentDirections.actionEditProfileFragmentToLiabilityWaiverFragment())
        }
        view.findViewById<View>(R.id.save)!!.setOnClickListener { save() }
    }

    private fun show(view: View, state: FormState) {
        val form = state.form
        val message = view.findViewById<TextView>(R.id.message)!!
        // The form is shown only when the state carries one. The message line is then chosen by
        // the kind of state.
        view.findViewById<View>(R.id.form)!!.visibility = if (form != null) View.VISIBLE else View.GONE
        message.text = when (state) {
            is FormState.Content -> listOf(state.data.title, state.data.subtitle, state.data.description).joinToString("\n")
            is FormState.Status -> (state.status as? formstate.FormError.Message)?.let { "${it.title}\n${it.message}" }.orEmpty()
            is FormState.Failure -> listOf(state.title, state.message).filter { it.isNotEmpty() }.joinToString("\n")
            is FormState.Error -> state.errors.message.orEmpty()
            else -> ""
        }
        // The message view is hidden whenever no text was chosen, for example for a state that
        // falls under the else branch.
        message.visibility = if (message.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (form != null) showForm(view, form)
    }

    private fun showForm(view: View, form: FormFields) {
        // This is true only for the first form drawn into this view. Later states update just the
        // errors, the birthday, the spinners and the waiver row.
        val first = !filled
        filled = true
        text(view, R.id.first_name, form.firstName, first) { viewModel.setFirstName(it) }
        text(view, R.id.last_name, form.lastName, first) { viewModel.setLastName(it) }
        text(view, R.id.email, form.email, first) { viewModel.setEmail(it) }
        text(view, R.id.address, form.address, first) { viewModel.setAddress(it) }
        text(view, R.id.address_line, form.addressLine, first) { viewModel.setAddressLine2(it) }
        text(view, R.id.postal_code, form.postalCode, first) { viewModel.setPostalCode(it) }
        // The text is parsed with the same formatter the form used to write it. Empty text gives
        // null, so the picker then starts at today.
        birthDate = form.birthDate.text.takeIf { it.isNotEmpty() }?.let { LocalDate.parse(it, params.dateFormatter) }
        view.findViewById<TextView>(R.id.birthday)!!.apply {
            text = form.birthDate.text
            error = form.birthDate.error
        }
        // Options observed on their own are preferred over the form's copy. When none have arrived
        // yet, the form's copy is used.
        choices(view.findViewById<Spinner>(R.id.country)!!, viewModel.countryOptions.value ?: form.country.options, form.country.selected) {
            viewModel.setCountry(it)
        }
        choices(view.findViewById<Spinner>(R.id.province)!!, form.state.options, form.state.selected) { viewModel.setProvince(it) }
        // The province spinner and its label are hidden when the current country has no province
        // options.
        val provinces = if (form.state.options.isEmpty()) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.province)!!.visibility = provinces
        view.findViewById<View>(R.id.province_label)!!.visibility = provinces
        view.findViewById<TextView>(R.id.waiver)!!.apply {
            text = getString(
                R.string.edit_profile_waiver,
                getString(if (form.liabilityAccepted.checked) R.string.edit_profile_waiver_signed else R.string.edit_profile_waiver_not_signed),
            )
            error = form.liabilityAccepted.error
        }
    }

    /** The field's text is set once, when the form first shows (later it is what the user types); its error each time. */
    private fun text(view: View, id: Int, field: TextField, fill: Boolean, changed: (String) -> Unit) {
        val edit = view.findViewById<EditText>(id)!!
        if (fill) {
            edit.setText(field.text)
            edit.doAfterTextChanged { changed(it.toString()) }
        }
        edit.error = field.error
    }

    /** A pick-one spinner: the options after a "none" entry, showing [selected]; a user's pick goes to [picked]. */
    private fun <T> choices(spinner: Spinner, options: List<ResultWrapper.Item<T>>, selected: T?, picked: (T?) -> Unit) {
        // Index 0 is the "none" entry, so each option sits one place further down. With options
        // [A, B] and B selected, position is 2.
        val labels = listOf(params.nullSelectionFallback) + options.map { it.values.firstOrNull().orEmpty() }
        @Suppress("UNCHECKED_CAST")
        val shown = (spinner.tag as? List<String>)
        // The last labels set are kept in the spinner's tag. The adapter is replaced only when
        // they change, which avoids resetting the spinner on every redraw.
        if (shown != labels) {
            spinner.tag = labels
            spinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, labels)
        }
        // A selection that is not among the options, or null, gives indexOfFirst -1, so position
        // is 0, which is the "none" entry.
        val position = options.indexOfFirst { it.value == selected } + 1
        // The listener is removed while the selection is set in code, so that change is not
        // reported as a pick. The listener is set again afterwards.
        spinner.onItemSelectedListener = null
        if (spinner.selectedItemPosition != position) spinner.setSelection(position, false)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, index: Int, id: Long) {
                // A callback for the position already shown is ignored. Picking index 0 makes
                // getOrNull(-1) return null, which clears the choice.
                if (index != position) picked(options.getOrNull(index - 1)?.value)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    private fun save() {
        // Pending changes are validated before publishing. Only a Published result finishes the
        // activity with RESULT_OK. Any other success means some fields need fixing, and a failure
        // shows the generic error.
        viewModel.validatePendingChanges()
        viewModel.publishUpdates { result ->
            val activity = activity ?: return@publishUpdates
            when {
                result is Result.Success && result.value == PublishResult.Published -> {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
                result is Result.Success -> Toast.makeText(activity, R.string.edit_profile_check_fields, Toast.LENGTH_LONG).show()
                else -> Toast.makeText(activity, R.string.generic_error_message, Toast.LENGTH_LONG).show()
            }
        }
    }

    private companion object {
        const val BIRTHDAY_KEY = "birthday"
    }
}
