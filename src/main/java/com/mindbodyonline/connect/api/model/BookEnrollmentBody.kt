package com.mindbodyonline.connect.api.model

/** The body of a user's enrollment booking at the Connect user service. */
class BookEnrollmentBody
