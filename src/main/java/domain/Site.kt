package domain

/**
 * A site's contact card: its title, address, notes, phone, email and website, its opening hours
 * per weekday, its extra links and where it is on the map.
 */
data class Site(
    val title: String,
    val address: String,
    val address2: String,
    val comments: String,
    val phone: String,
    val email: String,
    val website: String,
    val monday: String,
    val tuesday: String,
    val wednesday: String,
    val thursday: String,
    val friday: String,
    val saturday: String,
    val sunday: String,
    val extraLinks: List<KeyValue>,
    val latitude: Double,
    val longitude: Double,
)
