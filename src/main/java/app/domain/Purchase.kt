package app.domain

import java.math.BigDecimal
import java.util.Date

/** A purchase of the user's history: its id, when it was sold and its price. */
data class Purchase(
    val id: Long,
    val saleDate: Date,
    val price: BigDecimal,
)
