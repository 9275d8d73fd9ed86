package com.mindbodyonline.domain

/**
 * A class's payment status for a subscriber, as app.model.ClassRepository reads it; its fields
 * come with their users.
 */
class ClassPaymentStatus
