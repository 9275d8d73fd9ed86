/*
 * Converts the single required launchMode argument between a typed object and a Bundle under the
 * key "launchMode". toBundle picks Parcelable or Serializable storage based on which interface
 * StartMode implements, and fromBundle reads the value back from that same key. fromBundle throws
 * IllegalArgumentException when the key is missing or holds null, and both methods throw
 * UnsupportedOperationException when StartMode implements neither interface.
 */
package app.navigation2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import java.io.Serializable

data class AuthenticationActivityArgs(
    val launchMode: AuthenticationActivity.StartMode
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tested first, so a type implementing both interfaces is stored as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(AuthenticationActivity.StartMode::class.java)) {
            result.putParcelable("launchMode", this.launchMode as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(AuthenticationActivity.StartMode::class.java)) {
            // Enums take this branch, since every Java enum is Serializable.
            result.putSerializable("launchMode", this.launchMode as Serializable)
        } else {
            throw UnsupportedOperationException(AuthenticationActivity.StartMode::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AuthenticationActivityArgs {
            bundle.setClassLoader(AuthenticationActivityArgs::class.java.classLoader)
            val __launchMode : AuthenticationActivity.StartMode?
            if (bundle.containsKey("launchMode")) {
                if (Parcelable::class.java.isAssignableFrom(AuthenticationActivity.StartMode::class.java) ||
                        Serializable::class.java.isAssignableFrom(AuthenticationActivity.StartMode::class.java)) {
                    // get returns the value in either storage form; a stored value of another type
                    // fails the cast with ClassCastException.
                    __launchMode = bundle.get("launchMode") as AuthenticationActivity.StartMode?
                } else {
                    throw UnsupportedOperationException(AuthenticationActivity.StartMode::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected, since launchMode is non-null.
                if (__launchMode == null) {
                    throw IllegalArgumentException("Argument \"launchMode\" is marked as non-null " +
                            "but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"launchMode\" is missing and " +
                        "does not have an android:defaultValue")
            }
            return AuthenticationActivityArgs(__launchMode)
        }
    }
}
