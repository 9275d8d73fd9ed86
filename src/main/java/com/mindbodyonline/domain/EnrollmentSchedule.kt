package com.mindbodyonline.domain

/**
 * One session of an enrollment's schedule, as the enrollment repository returns them and
 * app.dao.EnrollmentScheduleCache keeps them per class schedule; its fields come with their users.
 */
class EnrollmentSchedule
