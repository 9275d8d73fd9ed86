package app.domain

/**
 * The gender option fields a gender option list can be sorted by; no code names one yet, its
 * fields come with their users.
 */
enum class GenderSortField
