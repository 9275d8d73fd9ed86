package app.model

/**
 * Whether and how the subscriber can pay for a class, as app.data.ClassRepository reads it; its
 * fields come with their users.
 */
class ClassPaymentStatus2
