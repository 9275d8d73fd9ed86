/*
 * A spot is either available or unavailable, and an unavailable spot is either reserved, with its
 * reservation, or blocked.
 */
package layoutmodel

/**
 * A spot of the layout with what a client can do with it.
 */
data class Spot2(
    val id: ReservationId,
    val number: Int,
    val name: String,
    val category: Category,
    val coordinate: Coordinate,
    val icon: SpotIcon?
) {
    sealed class Category {
        object Available : Category()

        sealed class Unavailable : Category() {
            /**
             * Only a reserved spot carries reservation details.
             */
            data class Reserved(val reservation: ReservationInfo) : Unavailable()
            object Blocked : Unavailable()
        }
    }
}
