package app.analytics.spot

import jh.Analytics
import kh.EventAction
import kh.EventArea
import kh.EventBuilder
import kh.EventCategory
import kh.EventName
import kh.EventStatus
import kh.EventType
import kh.EventView
import kh.LayoutView
import kh.SyreNixKey

/**
 * Analytics tracker for Pick A Spot feature.
 * Tracks user interactions with spots, zoom controls, and error states.
 */
object SyreNixAnalytics {

    /**
     * Category and area share the same key text, so every event here is filed under one label.
     */
    private val category = EventCategory.of(SyreNixKey.PICK_A_SPOT.text())
    private val area = EventArea.of(SyreNixKey.PICK_A_SPOT.text())

    /**
     * Tracks when the Pick A Spot screen is opened.
     */
    fun trackOpen() {
        Analytics.tracker.track(
            EventBuilder.feature(
                name = EventName.of("Pick A Spot"),
                type = EventType.FEATURE,
                category = category,
                area = area,
                action = EventAction.open(),
                status = EventStatus.started()
            )
        )
    }

    /**
     * Tracks error states within Pick A Spot.
     *
     * @param errorMessage Error message
     * @param errorCode Optional error code
     */
    fun trackError(
        errorMessage: String,
        errorCode: String? = null
    ) {
        // Built as a map rather than literal pairs so a blank error code is left out instead of
        // sent empty.
        val extras = mutableMapOf<SyreNixKey, Any?>().apply {
            put(SyreNixKey.MESSAGE, errorMessage)
            // Blank codes are dropped as well as null ones.
            if (!errorCode.isNullOrBlank()) {
                put(SyreNixKey.ERROR_CODE, errorCode)
            }
        }

        Analytics.tracker.track(
            EventBuilder.error(
                name = EventName.of("Pick A Spot: Error"),
                type = EventType.ERROR,
                category = category,
                area = area,
                extras = extras
            )
        )
    }

    /**
     * Tracks when the user selects a class group (or All Groups).
     *
     * @param groupName Selected group name, null represents All Groups
     */
    fun trackGroupSelection(groupName: String?) {
        Analytics.tracker.track(
            EventBuilder.interaction(
                name = EventName.of("Pick A Spot: Group Selection"),
                type = EventType.INTERACTION,
                category = category,
                action = EventAction.groupSelection(),
                view = EventView.of(SyreNixKey.GROUP_MENU.text()),
                extras = mapOf(
                    SyreNixKey.VALUE to (groupName ?: SyreNixKey.ALL_GROUPS.text())
                )
            )
        )
    }

    /**
     * Tracks a generic spot-related interaction.
     *
     * @param spotNumber Spot number involved in the event
     * @param action Analytics action string representing the interaction type
     * @param view View name for analytics
     */
    private fun trackSpotInteraction(
        spotNumber: Int,
        action: String,
        view: String
    ) {
        // Selection, deselection and layout taps all share this event name and are told apart only
        // by action and view.
        Analytics.tracker.track(
            EventBuilder.interaction(
                name = EventName.of("Pick A Spot: Spot Selection"),
                type = EventType.INTERACTION,
                category = category,
                action = action,
                view = view,
                extras = mapOf(SyreNixKey.VALUE to spotNumber)
            )
        )
    }

    /**
     * Tracks when a spot is selected.
     *
     * @param spotNumber Selected spot number
     */
    fun trackSpotSelection(spotNumber: Int) {
        trackSpotInteraction(spotNumber, EventAction.spotSelection(), EventView.of(SyreNixKey.SPOT_CONTROL.text()))
    }

    /**
     * Tracks when a spot is deselected.
     *
     * @param spotNumber Deselected spot number
     */
    fun trackSpotDeselection(spotNumber: Int) {
        trackSpotInteraction(spotNumber, EventAction.spotDeselection(), EventView.of(SyreNixKey.SPOT_CONTROL.text()))
    }

    /**
     * Tracks when the room layout view becomes active.
     */
    fun trackRoomLayoutView() {
        Analytics.tracker.track(
            EventBuilder.screenView(
                name = EventName.of("Pick A Spot: Room Layout"),
                type = EventType.SCREEN_VIEW,
                category = category,
                view = LayoutView.of(SyreNixKey.ROOM_LAYOUT.text())
            )
        )
    }

    /**
     * Tracks a spot-related feature event.
     *
     * @param spotNumber Target spot number
     * @param name Analytics event name
     * @param action Analytics action string
     * @param status Analytics status string
     * @param errorMessage Optional error message
     * @param errorCode Optional error code
     */
    private fun trackSpotEvent(
        spotNumber: Int,
        name: String,
        action: String,
        status: String,
        errorMessage: String? = null,
        errorCode: String? = null
    ) {
        // Changed, reserved and their error and skipped variants all go through here with the
        // FEATURE type; only name, action and status differ.
        Analytics.tracker.track(
            EventBuilder.create(
                name = name,
                type = EventType.FEATURE,
                category = category,
                area = area,
                action = action,
                status = status,
                extras = mutableMapOf<SyreNixKey, Any?>().apply {
                    // The spot number is always sent; message and code are added only when
                    // non-blank, so success events carry just the value.
                    put(SyreNixKey.VALUE, spotNumber)
                    if (!errorMessage.isNullOrBlank()) {
                        put(SyreNixKey.MESSAGE, errorMessage)
                    }
                    if (!errorCode.isNullOrBlank()) {
                        put(SyreNixKey.ERROR_CODE, errorCode)
                    }
                }
            )
        )
    }

    /**
     * Tracks a successful spot change event.
     *
     * @param spotNumber Spot that was changed
     */
    fun trackSpotChanged(spotNumber: Int) {
        trackSpotEvent(
            spotNumber = spotNumber,
            name = EventName.of("Pick A Spot: Spot Changed"),
            action = EventAction.spotChanged(),
            status = EventStatus.success()
        )
    }

    /**
     * Tracks a failed spot change event.
     *
     * @param spotNumber Spot targeted for change
     * @param errorMessage Error message describing the failure
     * @param errorCode Optional error code
     */
    fun trackSpotChangeError(
        spotNumber: Int,
        errorMessage: String?,
        errorCode: String? = null
    ) {
        // Shares the success event's name and action; only the error status and the optional
        // extras mark the failure.
        trackSpotEvent(
            spotNumber = spotNumber,
            name = EventName.of("Pick A Spot: Spot Changed"),
            action = EventAction.spotChanged(),
            status = EventStatus.error(),
            errorMessage = errorMessage,
            errorCode = errorCode
        )
    }

    /**
     * Tracks when a spot change is skipped.
     *
     * @param spotNumber Spot targeted for change
     */
    fun trackSpotChangeSkipped(spotNumber: Int) {
        // Skipped carries no message or code, only the spot number.
        trackSpotEvent(
            spotNumber = spotNumber,
            name = EventName.of("Pick A Spot: Spot Changed"),
            action = EventAction.spotChanged(),
            status = EventStatus.skipped()
        )
    }

    /**
     * Tracks a successful spot reservation event.
     *
     * @param spotNumber Spot reserved by the user
     */
    fun trackSpotReserved(spotNumber: Int) {
        trackSpotEvent(
            spotNumber = spotNumber,
            name = EventName.of("Pick A Spot: Spot Reserved"),
            action = EventAction.spotReserved(),
            status = EventStatus.success()
        )
    }

    /**
     * Tracks a failed spot reservation event.
     *
     * @param spotNumber Spot targeted for reservation
     * @param errorMessage Error message describing the failure
     * @param errorCode Optional error code
     */
    fun trackSpotReservationError(
        spotNumber: Int,
        errorMessage: String?,
        errorCode: String? = null
    ) {
        // Same name as a successful reservation; status alone separates the outcomes.
        trackSpotEvent(
            spotNumber = spotNumber,
            name = EventName.of("Pick A Spot: Spot Reserved"),
            action = EventAction.spotReserved(),
            status = EventStatus.error(),
            errorMessage = errorMessage,
            errorCode = errorCode
        )
    }

    /**
     * Tracks when a spot reservation is skipped.
     *
     * @param spotNumber Spot targeted for reservation
     */
    fun trackSpotReservationSkipped(spotNumber: Int) {
        trackSpotEvent(
            spotNumber = spotNumber,
            name = EventName.of("Pick A Spot: Spot Reserved"),
            action = EventAction.spotReserved(),
            status = EventStatus.skipped()
        )
    }

    /**
     * Tracks when a spot is interacted with in the room layout.
     *
     * @param spotNumber Spot interacted with
     */
    fun trackSpotLayoutInteraction(spotNumber: Int) {
        // Reuses the spot selection event name, with the room layout view marking where the tap
        // happened.
        trackSpotInteraction(spotNumber, EventAction.spotInteraction(), EventView.of(SyreNixKey.ROOM_LAYOUT.text()))
    }

    /**
     * Internal helper for tracking zoom interactions.
     *
     * @param action Analytics action string describing the zoom operation
     * @param view View name where the interaction occurred
     */
    private fun trackZoomChange(action: String, view: String) {
        // All zoom events share one name; the action gives the direction and the view gives the
        // source.
        Analytics.tracker.track(
            EventBuilder.zoomInteraction(
                name = EventName.of("Pick A Spot: Zoom Level Changed"),
                type = EventType.INTERACTION,
                category = category,
                action = action,
                view = view
            )
        )
    }

    /**
     * Tracks zoom-in events originating from the room layout.
     */
    fun trackRoomLayoutZoomIn() {
        // Room layout and zoom control zoom-ins differ only in the view passed.
        trackZoomChange(EventAction.zoomIn(), EventView.of(SyreNixKey.ROOM_LAYOUT.text()))
    }

    /**
     * Tracks zoom-in events originating from the zoom control.
     */
    fun trackZoomControlZoomIn() {
        trackZoomChange(EventAction.zoomIn(), EventView.of(SyreNixKey.ZOOM_CONTROL.text()))
    }

    /**
     * Tracks zoom-out events originating from the room layout.
     */
    fun trackRoomLayoutZoomOut() {
        trackZoomChange(EventAction.zoomOut(), EventView.of(SyreNixKey.ROOM_LAYOUT.text()))
    }

    /**
     * Tracks zoom-out events originating from the zoom control.
     */
    fun trackZoomControlZoomOut() {
        trackZoomChange(EventAction.zoomOut(), EventView.of(SyreNixKey.ZOOM_CONTROL.text()))
    }
}
