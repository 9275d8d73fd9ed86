package app.model

/**
 * One enrollment of a class schedule for a user at a site, as app.data.EnrollmentRepository reads
 * it; its fields come with their users.
 */
class EnrollmentDetail
