package com.weldaza.fma.feature.profile

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.data.SubscriberProfileRepository
import app.domain.GetSelectedSubscriberClientProfile
import app.profile.ClientProfileState
import com.weldaza.namastefitness.R
import entities.SubscriberClientProfile
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * Edits the selected client's profile at the selected site (name, email, phone, postal code);
 * Save writes it through the profile repository and ends with RESULT_OK, which the profile screen
 * acknowledges.
 */
class EditProfileActivity : AppCompatActivity(R.layout.activity_edit_profile) {
    private val getSelectedSubscriberClientProfile: GetSelectedSubscriberClientProfile by inject()
    private val subscriberProfileRepository: SubscriberProfileRepository by inject()
    private var profile: SubscriberClientProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.profile_edit)
        lifecycleScope.launch {
            val found = getSelectedSubscriberClientProfile.execute() as? ClientProfileState.Found
            found?.data?.subscriberClientProfile?.let { show(it) }
        }
        findViewById<Button>(R.id.save)!!.setOnClickListener { save() }
    }

    private fun show(profile: SubscriberClientProfile) {
        this.profile = profile
        field(R.id.first_name).setText(profile.firstName)
        field(R.id.last_name).setText(profile.lastName)
        field(R.id.email).setText(profile.email)
        field(R.id.phone).setText(profile.secondaryPhone)
        field(R.id.postal_code).setText(profile.postalCode)
        findViewById<Button>(R.id.save)!!.isEnabled = true
    }

    private fun save() {
        val edited = profile?.copy(
            firstName = text(R.id.first_name),
            lastName = text(R.id.last_name),
            email = text(R.id.email),
            secondaryPhone = text(R.id.phone),
            postalCode = text(R.id.postal_code),
        ) ?: return
        lifecycleScope.launch {
            runCatching { subscriberProfileRepository.saveSubscriberProfile(edited) }
                .onSuccess {
                    setResult(RESULT_OK)
                    finish()
                }
                .onFailure { Toast.makeText(this@EditProfileActivity, R.string.generic_error_message, Toast.LENGTH_LONG).show() }
        }
    }

    private fun field(@IdRes id: Int) = findViewById<EditText>(id)!!

    private fun text(@IdRes id: Int) = field(id).text.toString().trim()
}
