/*
 * Builds the action from the create-account screen to login, optionally carrying userEmail;
 * actionToLogin is the only way to get one, since the action type is private and the outer class
 * cannot be instantiated.
 */
package app.navigation2

import android.os.Bundle
import androidx.navigation.NavDirections
import com.weldaza.namastefitness.R

class CreateAccountFragmentDirections private constructor() {
  private data class ActionCreateAccountFragmentToLoginFragment(
    val userEmail: String? = null
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_createAccountFragment_to_loginFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // Stored even when null, so the userEmail key is always present.
        result.putString("userEmail", this.userEmail)
        return result
      }
  }

  companion object {
    fun actionToLogin(userEmail: String? = null): NavDirections =
        ActionCreateAccountFragmentToLoginFragment(userEmail)
  }
}
