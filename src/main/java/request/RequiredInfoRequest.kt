package request

/** Asks whether the selected member has what the site requires before a card is added. */
class RequiredInfoRequest
