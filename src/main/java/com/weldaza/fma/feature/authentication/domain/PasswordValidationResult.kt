package com.weldaza.fma.feature.authentication.domain

/** Why a password was refused. */
sealed class PasswordValidationResult {
    object Required : PasswordValidationResult()

    object NoNumericOrSpecial : PasswordValidationResult()

    object TooShort : PasswordValidationResult()

    object NoLowercase : PasswordValidationResult()

    object NoUppercase : PasswordValidationResult()

    data class Other(val reason: String) : PasswordValidationResult()
}
