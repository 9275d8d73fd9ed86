package app.api.model

import app.dto.SiteSetting

/** The user visits endpoint's reply (VisitApi.getUserVisits): how many matched, and the visits sent. */
typealias VisitsResponse = SiteSetting<Visit>
