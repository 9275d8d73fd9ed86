package app.mapping3

import app.data.entity.PurchaseHistory
import app.remote.model.Contract
import com.mindbodyonline.connect.api.model.GetPurchaseHistoryResponse

/** A cached purchase as the contract it was stored from. */
fun PurchaseHistory.toContract(): Contract =
    Contract(id = id, name = name, startDate = startDate, endDate = endDate)

/** A purchase of the history service as a contract: its id, starting when it was sold. */
fun GetPurchaseHistoryResponse.toContract(): Contract =
    Contract(id = id, name = null, startDate = sale.saleDateTime, endDate = null)
