/*
 * Implements BookingApi on top of SyreNixApi by issuing remote calls and mapping their DTOs into
 * ReservationInfo and RoomLayout2. Most methods unwrap responses with getBodyOrThrow and send
 * error bodies to parseAndThrowError, which turns them into thrown exceptions. getRoomLayout loads
 * the class first, then fetches icons and reservations concurrently before building the layout.
 * Updates read the stored reservation first to rebuild the upsert request, and getReservations
 * groups classes by location and merges the per-location results.
 */
package app.syrenix

import apimodel.ApiResponse
import app.api.ClientType
import app.domain.ClassInstanceId
import layoutmodel.ReservationInfo
import layoutmodel.RoomLayout2
import app.domain.StateValidator
import app.repository.BookingApi
import app.roomlayout.toException
import app.roomlayout.toLayout
import app.roomlayout.toReservationInfo
import com.mindbodyonline.syrenix.api.model.Reservation
import com.mindbodyonline.syrenix.api.request.UpsertReservationRequest
import com.mindbodyonline.syrenix.api.response.ProblemDetails
import com.mindbodyonline.syrenix.domain.ClassLocation
import com.squareup.moshi.Moshi
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import okhttp3.ResponseBody

/**
 * When iconStorage is null, getRoomLayout skips caching icon URLs and does nothing else
 * differently.
 */
internal class SyreNixRepositoryImpl(
    private val syreNixApi: SyreNixApi,
    private val iconStorage: IconStorage?
) : BookingApi {

    /**
     * A single Moshi instance with no custom adapters, used only to decode ProblemDetails from
     * error bodies.
     */
    private val moshi = Moshi.Builder().build()

    /**
     * Resolves the class through getStandardClass and uses the returned data.id as the class id,
     * not the id that was passed in. spotId must be numeric, because toInt throws
     * NumberFormatException on input such as "A3".
     */
    private suspend fun createReservationRequest(spotId: String, classInstanceId: String, classLocation: ClassLocation, clientId: String, visitId: String? = null): UpsertReservationRequest {
        val classInfo = syreNixApi.getStandardClass(classInstanceId, classLocation.siteId, classLocation.locationId, false, true).getBodyOrThrow { v -> parseAndThrowError(v) }

        return createReservationRequest(spotId.toInt(), classInfo.data.id, classLocation, clientId, visitId)
    }

    /**
     * getReservationByVisitId passes true with a visit id, and the other callers pass false with a
     * reservation id.
     */
    private suspend fun getReservationInternal(id: String, classLocation: ClassLocation, isExternal: Boolean): Reservation =
        syreNixApi.getReservation(id, classLocation.siteId, classLocation.locationId, isExternal).getBodyOrThrow { v -> parseAndThrowError(v) }.reservation

    // Turns an error body into the matching API exception and throws it.
    private fun parseAndThrowError(errorBody: ResponseBody?): Nothing {
        // string() reads the body once. A null body throws ApiResponse.Unknown. JSON that decodes
        // to ProblemDetails throws its toException() result, and JSON that decodes to null throws
        // Failure carrying the raw text. A decoding exception is wrapped into Failure together
        // with its cause.
        throw errorBody?.string()?.let { errorString ->
            try {
                moshi.adapter(ProblemDetails::class.java)
                    .fromJson(errorString)
                    ?.let { ApiResponse.Problem(it).toException() }
                    ?: ApiResponse.Failure(errorString)
            } catch (e: Exception) {
                ApiResponse.Failure(errorString, e)
            }
        }
            ?:
            ApiResponse.Unknown
    }

    /**
     * clientType is fixed to MEMBER, and a null visitId is sent as an empty string.
     */
    private fun createReservationRequest(spotId: Int, classId: String, classLocation: ClassLocation, clientId: String, visitId: String?) = UpsertReservationRequest(
        siteId = classLocation.siteId,
        locationId = classLocation.locationId,
        spotId = spotId,
        clientType = ClientType.MEMBER,
        classInstanceId = classId,
        visitId = visitId.orEmpty(),
        clientId = clientId
    )

    /**
     * The ids are joined with commas, so ["a","b"] is sent as "a,b". Results are keyed by each
     * reservation's own classInstanceId, and associate keeps the last entry when a key repeats.
     */
    private suspend fun getReservationsForClasses(clientId: String, classLocation: ClassLocation, classes: List<ClassInstanceId>): Map<ClassInstanceId, ReservationInfo> =
        syreNixApi
            .getReservationsInClasses(
                siteId = classLocation.siteId,
                locationId = classLocation.locationId,
                classIds = classes.joinToString(",") { it.value },
                memberExternalId = clientId
            )
            .getBodyOrThrow { errorBody -> parseAndThrowError(errorBody) }
            .reservations
            .associate { ClassInstanceId(it.classInstanceId) to it.toReservationInfo() }

    /**
     * coroutineScope ties both async calls to this call, so a failure in one cancels the other and
     * the exception propagates.
     */
    override suspend fun getRoomLayout(classInstanceId: ClassInstanceId, classLocation: ClassLocation): RoomLayout2 = coroutineScope {
        val classInfo = syreNixApi
            .getStandardClass(classInstanceId.value, classLocation.siteId, classLocation.locationId, true, true)
            .getBodyOrThrow { errorBody -> parseAndThrowError(errorBody) }
            .data
        // Collects the class instance ids referenced by grid cells, giving an empty list when the
        // layout, grid or cells are missing.
        val docaClassIds = classInfo.roomLayout?.grid?.cells?.mapNotNull { it.classInstanceId }.orEmpty()

        val icons = async {
            fetchAll { page, size ->
                syreNixApi.getIcons(siteId = classLocation.siteId, locationId = classLocation.locationId, pageNumber = page, pageSize = size)
                    .getBodyOrThrow { errorBody -> parseAndThrowError(errorBody) }
                    .icons
            }
        }

        // Queries reservations by the resolved classInfo.id rather than the requested
        // classInstanceId.
        val reservations =  async {
            fetchAll { page, size ->
                syreNixApi
                    .getReservationsInClass(siteId = classLocation.siteId, locationId = classLocation.locationId, classId = classInfo.id, pageNumber = page, pageSize = size)
                    .getBodyOrThrow { errorBody -> parseAndThrowError(errorBody) }
                    .reservations
            }
        }

        // Icons are awaited first so the storage step can run while reservations may still be
        // loading.
        val iconList = icons.await()
        // Stores only the URLs of icons whose classInstanceId appears in a grid cell.
        iconStorage?.store(iconList.filter { it.classInstanceId in docaClassIds }.map { it.url })

        (classInfo.roomLayout ?: throw IllegalStateException("ClassInstanceId: $classInstanceId has no RoomLayout"))
            .toLayout(reservations = reservations.await(), iconDtos = iconList)

    }

    override suspend fun getReservationByVisitId(visitId: String, classLocation: ClassLocation): ReservationInfo =
        getReservationInternal(visitId, classLocation, true).toReservationInfo()

    override suspend fun getReservationById(reservationId: String, classLocation: ClassLocation): ReservationInfo =
        getReservationInternal(reservationId, classLocation, false).toReservationInfo()

    /**
     * Nothing is thrown here. A missing body, data, classSpots or spotIds yields Unknown, and
     * otherwise the spot count is used, so 12 spot ids give Known(12) and an empty list gives
     * Known(0).
     */
    override suspend fun isSyreNixClass(classInstanceId: String, classLocation: ClassLocation): StateValidator =
        syreNixApi.getStandardClass(classInstanceId, classLocation.siteId, classLocation.locationId, false, true)
            .body()
            ?.data
            ?.classSpots
            ?.spotIds
            ?.size
            ?.let(StateValidator::Known)
            ?: StateValidator.Unknown

    /**
     * The existing reservation supplies the class, client and visit ids, so only the spot changes
     * in the update.
     */
    override suspend fun updateReservation(reservationId: String, spotId: String, classLocation: ClassLocation): ReservationInfo =  getReservationInternal(reservationId, classLocation, false).let { reservation ->
        syreNixApi.updateReservation(
            reservationIdOrExternalId = reservationId,
            body = createReservationRequest(
                spotId = spotId.toInt(),
                classId = reservation.classInstanceId,
                classLocation = classLocation,
                clientId = reservation.clientId,
                visitId = reservation.visitId
            )
        ).getBodyOrThrow { v -> parseAndThrowError(v) }.reservation.toReservationInfo()
    }

    /**
     * The limit applies to the total number of classes, so 26 entries throw before any request is
     * made.
     */
    override suspend fun getReservations(clientId: String, classes: Map<ClassInstanceId, ClassLocation>): Map<ClassInstanceId, ReservationInfo> =
        if (classes.size > 25) {
            throw IllegalArgumentException("The max amount of classes to query for is 25; classes has ${classes.size} elements")
        } else {
            // Inverts the map to group class ids by ClassLocation, then sends one request per
            // distinct location in sequence. For example, three classes spread over two locations
            // make two calls, and the fold merges their maps with later entries winning on equal
            // keys.
            classes
                .map { (key, value) -> value to key }
                .groupBy { it.first }
                .mapValues { it.value.map { v -> v.second } }
                .map { getReservationsForClasses(clientId = clientId, it.key, it.value) }
                .fold(emptyMap<ClassInstanceId, ReservationInfo>()) { acc, map -> acc + map }
        }

    /**
     * visitId is forwarded as reservationExternalId and may be null.
     */
    override suspend fun confirmReservation(reservationId: String, visitId: String?, classLocation: ClassLocation): ReservationInfo =
        syreNixApi.confirmReservation(
            reservationIdOrExternalId = reservationId,
            siteId = classLocation.siteId,
            locationId = classLocation.locationId,
            reservationExternalId = visitId
        ).getBodyOrThrow { v -> parseAndThrowError(v) }.reservation.toReservationInfo()

    /**
     * Goes through the suspend overload so the class id is resolved first, and because no visitId
     * is given the request carries an empty one.
     */
    override suspend fun reserveSpot(spotId: String, classInstanceId: String, classLocation: ClassLocation, clientId: String): ReservationInfo =
        syreNixApi.createReservation(createReservationRequest(spotId, classInstanceId, classLocation, clientId)).getBodyOrThrow { v -> parseAndThrowError(v) }.reservation.toReservationInfo()
}
