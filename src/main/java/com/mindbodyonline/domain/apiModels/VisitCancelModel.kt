package com.mindbodyonline.domain.apiModels

/** The server's preview of a visit cancellation (late cancel, fees), read before cancelling. */
class VisitCancelModel
