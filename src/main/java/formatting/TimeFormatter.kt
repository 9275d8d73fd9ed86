package formatting

import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/** Times of day as the device's locale writes them in short form (e.g. 10:00 AM). */
fun timeFormatter(): DateTimeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
