/*
 * Builds the two navigation actions that leave the profile screen. One opens the authentication
 * activity with a start mode, and the other opens performance metrics for one class visit. Each
 * private action class copies its properties into a Bundle under fixed string keys, and the
 * receiving screen must read them under the same names. Callers reach the actions only through the
 * companion factories.
 */
package feature.profile

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.authentication.AuthenticationActivity.StartMode
import com.weldaza.namastefitness.R
import java.io.Serializable

public class ProfileFragmentDirections private constructor() {
  private data class ActionProfileFragmentToAuthenticationActivity(
    public val launchMode: AuthenticationActivity.StartMode,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_profileFragment_to_authenticationActivity

    @SuppressWarnings("CheckResult")
    public override fun getArguments(): Bundle {
        val result = Bundle()
        // The storage form is chosen by StartMode's type: Parcelable is checked first, then
        // Serializable. A Kotlin enum implements Serializable, so an enum StartMode would take the
        // second branch.
        if (Parcelable::class.java.isAssignableFrom(StartMode::class.java)) {
          result.putParcelable("launchMode", this.launchMode as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(StartMode::class.java)) {
          result.putSerializable("launchMode", this.launchMode as Serializable)
        } else {
          // This is thrown when getArguments is called, not when the action is created, so a bad
          // StartMode only fails at navigation time.
          throw UnsupportedOperationException(StartMode::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  private data class ActionProfileFragmentToPerformanceMetricsActivity(
    public val siteId: Long,
    public val className: String,
    public val classDateTime: String,
    public val classDuration: String,
    public val classDurationDescription: String,
    public val visitId: Long,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_profileFragment_to_performanceMetricsActivity

    @SuppressWarnings("CheckResult")
    public override fun getArguments(): Bundle {
        val result = Bundle()
        // Both ids are stored as longs, and the four class strings are non-null, so putString
        // never stores null here.
        result.putLong("siteId", this.siteId)
        result.putString("className", this.className)
        result.putString("classDateTime", this.classDateTime)
        result.putString("classDuration", this.classDuration)
        result.putString("classDurationDescription", this.classDurationDescription)
        result.putLong("visitId", this.visitId)
        return result
      }
  }

  public companion object {
    /**
     * Wraps the start mode without checking it; the type check happens later, in getArguments.
     */
    public fun actionProfileFragmentToAuthenticationActivity(launchMode: AuthenticationActivity.StartMode): NavDirections = ActionProfileFragmentToAuthenticationActivity(launchMode)

    public fun actionProfileFragmentToPerformanceMetricsActivity(
      siteId: Long,
      className: String,
      classDateTime: String,
      classDuration: String,
      classDurationDescription: String,
      visitId: Long,
    ): NavDirections = ActionProfileFragmentToPerformanceMetricsActivity(siteId,
        className, classDateTime, classDuration, classDurationDescription, visitId)
  }
}
