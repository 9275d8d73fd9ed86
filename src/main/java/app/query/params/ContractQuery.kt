package app.query.params

/**
 * Which contracts app.data.ContractRepository streams; its fields come with their users.
 */
class ContractQuery
