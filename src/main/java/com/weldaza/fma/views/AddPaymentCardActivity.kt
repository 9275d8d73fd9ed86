/*
 * Validates the card form on the main thread, then in a coroutine decides whether to keep the card
 * on the client's profile and uploads it through the view model. readForm checks the number, the
 * month and the year in that order and stops at the first bad field. save disables the button for
 * the whole upload and enables it again only on failure, since success finishes the screen with
 * the last four digits.
 */
package com.weldaza.fma.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.core.common.Result
import com.mindbodyonline.android.api.sales.model.pos.ConnectCreditCardPaymentAddRequest
import com.weldaza.namastefitness.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.viewModel
import paymentcard.AddPaymentCardViewModel

/**
 * The add-card screen: the card number, expiry, holder and billing address. Save uploads the card
 * (AddPaymentCardViewModel) and ends with RESULT_OK once it is stored; a form it can't send shows
 * its message on the field at fault.
 */
class AddPaymentCardActivity : AppCompatActivity(R.layout.activity_add_payment_card) {
    private val viewModel: AddPaymentCardViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.add_card_title)
        // Only on first creation, so the holder name the user typed survives recreation instead of
        // being reset from the intent.
        if (savedInstanceState == null) {
            intent.getStringExtra(EXTRA_CARD_HOLDER)?.let { field(R.id.card_holder).setText(it) }
        }
        // The layout must contain every id looked up here and in field, or the !! throws.
        findViewById<Button>(R.id.save)!!.setOnClickListener { save() }
    }

    private fun save() {
        val request = readForm() ?: return
        val saveButton = findViewById<Button>(R.id.save)!!
        // Stays disabled while the upload runs, so a second tap can't send the card twice.
        saveButton.isEnabled = false
        // A true extra skips the settings lookup; otherwise getSyncCard runs on the IO dispatcher
        // and any exception counts as false.
        lifecycleScope.launch {
            // The studio's settings say whether the card is also kept on the client's profile.
            val uploadToSubscriber = intent.getBooleanExtra(EXTRA_UPLOAD_TO_SUBSCRIBER, false) ||
                withContext(Dispatchers.IO) { runCatching { viewModel.getSyncCard() }.getOrDefault(false) }
            // Observed with the activity as owner, so results stop arriving once it is destroyed.
            viewModel.uploadCard(request, uploadToSubscriber).observe(this@AddPaymentCardActivity) { result ->
                when (result) {
                    is Result.Success -> {
                        setResult(RESULT_OK, Intent().putExtra(EXTRA_LAST_FOUR, viewModel.getLastFour(request)))
                        finish()
                    }
                    is Result.Failure -> {
                        saveButton.isEnabled = true
                        Toast.makeText(this@AddPaymentCardActivity, R.string.generic_error_message, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    /** The form as a card request; null, with the message on the field, when a field can't be sent. */
    private fun readForm(): ConnectCreditCardPaymentAddRequest? {
        // Clears old messages first, so only the field that fails this time shows one.
        listOf(R.id.card_number, R.id.expiration_month, R.id.expiration_year).forEach { field(it).error = null }
        // Keeps digits only, so 12 34-56 becomes 123456; a field with no digits is refused below.
        val number = text(R.id.card_number).filter { it.isDigit() }
        if (number.isEmpty()) return refuse(R.id.card_number, R.string.add_card_number_required)
        val month = text(R.id.expiration_month).toIntOrNull()
        // 07 reads as 7 and passes; 13, 0 or letters are refused.
        if (month == null || month !in 1..12) return refuse(R.id.expiration_month, R.string.add_card_expiration_month_invalid)
        // Any integer passes here, two or four digits alike.
        val year = text(R.id.expiration_year).toIntOrNull()
            ?: return refuse(R.id.expiration_year, R.string.add_card_expiration_year_invalid)
        // Blank address fields become null, and a blank street becomes an empty list.
        val address = ConnectCreditCardPaymentAddRequest.Address(
            street = listOf(text(R.id.street)).filter { it.isNotEmpty() },
            city = text(R.id.city).ifEmpty { null },
            stateCode = text(R.id.state_code).ifEmpty { null },
            countryCode = text(R.id.country_code).ifEmpty { null },
            postalCode = text(R.id.postal_code).ifEmpty { null },
        )
        return ConnectCreditCardPaymentAddRequest(
            number, month, year,
            ConnectCreditCardPaymentAddRequest.BillingInfo(text(R.id.card_holder).ifEmpty { null }, address)
        )
    }

    /**
     * Returns null so callers can write return refuse(...) and leave readForm in one step.
     */
    private fun refuse(@IdRes id: Int, @StringRes message: Int): ConnectCreditCardPaymentAddRequest? {
        field(id).apply {
            error = getString(message)
            requestFocus()
        }
        return null
    }

    private fun field(@IdRes id: Int) = findViewById<EditText>(id)!!

    /**
     * Trimmed text, so a field of spaces counts as empty.
     */
    private fun text(@IdRes id: Int) = field(id).text.toString().trim()

    companion object {
        private const val EXTRA_CARD_HOLDER = "add_payment_card.card_holder"
        private const val EXTRA_UPLOAD_TO_SUBSCRIBER = "add_payment_card.upload_to_subscriber"

        /** The last four digits of the added card, in the result. */
        const val EXTRA_LAST_FOUR = "add_payment_card.last_four"

        /**
         * [cardHolder] fills the name on the card; [uploadToSubscriber] also keeps the card on the
         * client's profile at the site, whatever the studio's settings say.
         */
        @JvmStatic
        fun newIntent(context: Context, cardHolder: String?, uploadToSubscriber: Boolean): Intent =
            Intent(context, AddPaymentCardActivity::class.java)
                .putExtra(EXTRA_CARD_HOLDER, cardHolder)
                .putExtra(EXTRA_UPLOAD_TO_SUBSCRIBER, uploadToSubscriber)
    }
}
