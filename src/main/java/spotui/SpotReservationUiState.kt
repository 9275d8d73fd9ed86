/*
 * Turns a reservation that may be absent into the state the class detail screen shows.
 */
package spotui

import spots.SpotReservation

/** The member's spot as the class detail screen shows it. */
sealed class SpotReservationUiState {
    object NoSpot : SpotReservationUiState()

    data class Reserved(val spotNumber: String, val isConfirmed: Boolean) : SpotReservationUiState()
}

/**
 * A null reservation gives NoSpot; otherwise the spot id becomes the shown spot number, and the
 * confirmed flag is kept.
 */
fun spotReservationUiState(reservation: SpotReservation?): SpotReservationUiState =
    reservation?.let { SpotReservationUiState.Reserved(it.spotId, it.isConfirmed) } ?: SpotReservationUiState.NoSpot
