/*
 * One row of a site's app settings, stored by Room with one column per flag. The timestamp lies
 * outside the constructor, so it plays no part in equality.
 */
package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import data.dao.Staleable

/** A site's global app settings; videoTab holds "all", "disabled" or a category id. */
@Entity(tableName = "wap_global_settings")
data class GlobalSettings(
    @PrimaryKey val id: Int,
    @ColumnInfo(name = "show_signed_in_visits_only") val showSignedInVisitsOnly: Boolean,
    @ColumnInfo(name = "show_visit_class_count") val showVisitClassCount: Boolean,
    @ColumnInfo(name = "defer_add_user_to_lead_screen") val deferAddUserToLeadScreen: Boolean,
    @ColumnInfo(name = "hide_apple_login") val hideAppleLogin: Boolean,
    @ColumnInfo(name = "hide_facebook_login") val hideFacebookLogin: Boolean,
    @ColumnInfo(name = "hide_google_login") val hideGoogleLogin: Boolean,
    @ColumnInfo(name = "hide_home_screen") val hideHomeScreen: Boolean,
    @ColumnInfo(name = "video_tab") val videoTab: String,
    @ColumnInfo(name = "sync_credit_card_with_profile") val syncCreditCardWithProfile: Boolean,
) : Staleable {
    /**
     * copy() resets it to the current time, because the initializer runs again.
     */
    override var timestamp: Long = System.currentTimeMillis()
}
