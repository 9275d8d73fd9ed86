package com.mindbodyonline.connect.api.model

/** The schedule of an enrollment (a class schedule) as the Connect enrollment service returns it. */
class GetEnrollmentScheduleResponse
