// Stand-in for the spot-reservation library's pick-a-spot screen (com.mindbodyonline.syrenix.ui.
// SyreNixFragment), an outside library that this build cannot have. It shows the class's spots as
// the spot-reservation service serves them (the app's BookingApi), taken ones not pickable, holds
// the picked spot (an unconfirmed reservation, through the app's SyreNixApi) and hands back a
// ReservationResult under REQUEST_KEY: Reserved with the service's ids, Full when no spot is free,
// Cancelled when the member leaves. No room drawing, groups or spot change.
package com.mindbodyonline.syrenix.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import app.api.ClientType
import app.domain.ClassInstanceId
import app.repository.BookingApi
import app.syrenix.SyreNixApi
import com.mindbodyonline.syrenix.api.request.UpsertReservationRequest
import com.mindbodyonline.syrenix.domain.ClassLocation
import com.mindbodyonline.syrenix.ui.param.ClassConfigurationAndroid
import com.mindbodyonline.syrenix.ui.result.ReservationResult
import com.weldaza.namastefitness.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import layoutmodel.ReservationId
import layoutmodel.Spot2
import org.koin.android.ext.android.inject
import spots.SpotId

class SyreNixFragment : Fragment() {

    companion object {
        const val REQUEST_KEY = "syrenix.reservation_result"
        private const val RESERVATION_ID = "reservation_id"
        private const val SPOT_ID = "spot_id"
        private const val FULL = "full"

        /** The picker's result as a REQUEST_KEY fragment result carries it. */
        fun reservationResult(bundle: Bundle): ReservationResult {
            val reservationId = bundle.getString(RESERVATION_ID)
            return when {
                reservationId != null -> ReservationResult.Reserved(ReservationId(reservationId), SpotId(bundle.getString(SPOT_ID)!!))
                bundle.getBoolean(FULL) -> ReservationResult.Full
                else -> ReservationResult.Cancelled
            }
        }
    }

    private val bookingApi: BookingApi by inject()
    private val syreNixApi: SyreNixApi by inject()

    private val configuration get() = requireArguments().getParcelable<ClassConfigurationAndroid>("class_configuration")!!
    private val location get() = ClassLocation(configuration.siteId, configuration.locationId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Leaving without a spot (back or up) hands back Cancelled; a held spot replaces it.
        if (savedInstanceState == null) setResult(ReservationResult.Cancelled)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_syrenix, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Toolbar>(R.id.syrenix_toolbar)!!.apply {
            setupWithNavController(findNavController())
            title = requireArguments().getString("toolbar_title")
        }
        loadSpots()
    }

    private fun loadSpots(message: Int = R.string.syrenix_pick_a_spot): Job = viewLifecycleOwner.lifecycleScope.launch {
        val view = view ?: return@launch
        val list = view.findViewById<LinearLayout>(R.id.syrenix_spots)!!.apply { removeAllViews() }
        val status = view.findViewById<TextView>(R.id.syrenix_message)!!.apply { setText(R.string.syrenix_loading) }
        val spots = runCatching {
            bookingApi.getRoomLayout(ClassInstanceId(configuration.classInstanceId), location).groups.flatMap { it.spots }
        }.getOrElse {
            status.setText(R.string.syrenix_load_failed)
            return@launch
        }
        if (spots.none { it.category == Spot2.Category.Available }) {
            finish(ReservationResult.Full)
            return@launch
        }
        status.setText(message)
        spots.sortedBy { it.number }.forEach { spot ->
            val free = spot.category == Spot2.Category.Available
            list.addView(Button(requireContext()).apply {
                text = if (free) spot.name else getString(R.string.syrenix_spot_taken, spot.name)
                isEnabled = free
                setOnClickListener { reserve(spot) }
            })
        }
    }

    /** Holds the spot for the member: an unconfirmed reservation that booking the class confirms. */
    private fun reserve(spot: Spot2): Job = viewLifecycleOwner.lifecycleScope.launch {
        val reservation = runCatching {
            // The service names the class by its own id, which its class look-up gives.
            val classId = syreNixApi.getStandardClass(configuration.classInstanceId, location.siteId, location.locationId, false, true).body()!!.data.id
            val request = UpsertReservationRequest(
                location.siteId, location.locationId, spot.number, ClientType.MEMBER, classId, "",
                requireArguments().getString("client_id").orEmpty()
            )
            syreNixApi.createReservation(request).body()?.reservation
        }.getOrNull()
        // Refused (taken meanwhile) or unreachable: the room is shown again as it now stands.
        if (reservation == null) loadSpots(R.string.syrenix_spot_not_reserved)
        else finish(ReservationResult.Reserved(ReservationId(reservation.id), SpotId(reservation.spotNumber.id.toString())))
    }

    private fun finish(result: ReservationResult) {
        setResult(result)
        findNavController().popBackStack()
    }

    private fun setResult(result: ReservationResult) = parentFragmentManager.setFragmentResult(
        REQUEST_KEY,
        when (result) {
            is ReservationResult.Reserved -> bundleOf(RESERVATION_ID to result.reservationId.value, SPOT_ID to result.spotId.value)
            ReservationResult.Full -> bundleOf(FULL to true)
            ReservationResult.Cancelled -> Bundle()
        }
    )
}
