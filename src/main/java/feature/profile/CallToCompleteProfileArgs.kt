/*
 * Carries the three navigation arguments for the complete-profile screen and rebuilds them from a
 * Bundle. fromBundle reads rawPhoneNumber, displayPhoneNumber and action in that order. It throws
 * IllegalArgumentException on the first key that is absent, so all three keys must be present. The
 * two phone-number strings may hold null, but action may not.
 */
package feature.profile

import android.os.Bundle
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import androidx.navigation.NavArgs
import com.weldaza.fma.feature.profile.CallToCompleteProfileFragment
import java.io.Serializable

@StabilityInferred(parameters = 0)
public data class CallToCompleteProfileArgs(
  public val rawPhoneNumber: String?,
  public val displayPhoneNumber: String?,
  public val action: CallToCompleteProfileFragment.Action,
) : NavArgs {
  public override fun toString(): String =
      "CallToCompleteProfileFragmentArgs(rawPhoneNumber=" + rawPhoneNumber + ", displayPhoneNumber=" +
          displayPhoneNumber + ", action=" + action + ")"

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): CallToCompleteProfileArgs {
      // Sets the bundle's class loader to this class's loader before any read, so the Parcelable
      // or Serializable action value can be resolved when the bundle is unparcelled.
      bundle.setClassLoader(CallToCompleteProfileArgs::class.java.classLoader)
      val _rawPhoneNumber : String?
      if (bundle.containsKey("rawPhoneNumber")) {
        // A key that is present but holds null yields null here, which the nullable String type
        // accepts without error.
        _rawPhoneNumber = bundle.getString("rawPhoneNumber")
      } else  {
        throw IllegalArgumentException("Required argument \"rawPhoneNumber\" is missing and does not have an android:defaultValue")
      }
      val _displayPhoneNumber : String?
      if (bundle.containsKey("displayPhoneNumber")) {
        _displayPhoneNumber = bundle.getString("displayPhoneNumber")
      } else  {
        throw IllegalArgumentException("Required argument \"displayPhoneNumber\" is missing and does not have an android:defaultValue")
      }
      val _action : CallToCompleteProfileFragment.Action?
      if (bundle.containsKey("action")) {
        // Action must be Parcelable or Serializable (every Kotlin enum is Serializable) before the
        // untyped get is cast; otherwise UnsupportedOperationException is thrown.
        if (Parcelable::class.java.isAssignableFrom(CallToCompleteProfileFragment.Action::class.java) ||
            Serializable::class.java.isAssignableFrom(CallToCompleteProfileFragment.Action::class.java)) {
          _action = bundle.get("action") as CallToCompleteProfileFragment.Action?
        } else  {
          throw UnsupportedOperationException(CallToCompleteProfileFragment.Action::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A present action key holding null is rejected, unlike the two phone-number strings,
        // because action is non-null in the data class.
        if (_action == null) {
          throw IllegalArgumentException("Argument \"action\" is marked as non-null but was passed a null value.")
        }
      } else  {
        throw IllegalArgumentException("Required argument \"action\" is missing and does not have an android:defaultValue")
      }
      return CallToCompleteProfileArgs(_rawPhoneNumber, _displayPhoneNumber, _action)
    }
  }
}
