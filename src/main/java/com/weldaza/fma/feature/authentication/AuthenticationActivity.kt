package com.weldaza.fma.feature.authentication

import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity

/**
 * Sign-in and account creation. Its screens are not in the build yet (area 07); the start mode
 * that other screens pass to it is.
 */
class AuthenticationActivity : BmaAppCompatActivity() {

    /** Which of the two flows the activity opens with. */
    enum class StartMode {
        LOGIN,
        CREATE_ACCOUNT,
    }
}
