package app.model

/**
 * A class's details as app.data.ClassRepository reads them and adds them to or removes them from
 * the device calendar; its fields come with their users.
 */
class ClassDetails
