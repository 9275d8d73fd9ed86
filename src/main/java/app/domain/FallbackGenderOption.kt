package app.domain

/**
 * The gender option that a profile form falls back to when the site offers none; its fields come
 * with their users.
 */
class FallbackGenderOption
