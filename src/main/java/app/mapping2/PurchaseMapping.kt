package app.mapping2

import app.domain.Purchase
import org.apache.commons.lang3.time.DateFormatUtils.ISO_DATETIME_FORMAT
import com.mindbodyonline.connect.api.model.GetPurchaseHistoryResponse
import java.math.BigDecimal

/**
 * Convert a [GetPurchaseHistoryResponse] to a [Purchase] used in the app.
 */
fun GetPurchaseHistoryResponse.toPurchase(): Purchase = Purchase(
    id,
    ISO_DATETIME_FORMAT.parse(sale.saleDateTime),
    BigDecimal.valueOf(price.toDouble())
)
