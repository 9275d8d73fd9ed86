/*
 * Formats an amount as money using the currency format of the signed-in studio's settings.
 */
package feature.profile

import app.support.CurrencyFormats
import com.weldaza.fma.Application
import com.weldaza.fma.model.LocationMBOSettings
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.text.NumberFormat

public fun BigDecimal.formatCurrency(): String {
  // When no settings are stored, a default LocationMBOSettings is used, so formatting still
  // proceeds with whatever locale and currency it carries.
  val mboSettings : LocationMBOSettings = Application.instance.credentialsManager.mboSettings ?: LocationMBOSettings()
  val currencyFormat : NumberFormat = CurrencyFormats.currencyFormat(mboSettings.studioLocale, mboSettings.useRegionCurrency)
  // MathContext precision counts significant digits, not decimal places; for example, precision 2
  // rounds 123.456 to 1.2E+2.
  val numScale : MathContext = MathContext(currencyFormat.getMaximumFractionDigits(),
      RoundingMode.HALF_UP)
  // BigDecimal is immutable and the result of round is discarded, so this line has no effect. The
  // rounding actually comes from the NumberFormat below.
  this.round(numScale)
  return currencyFormat.format(this)
}
