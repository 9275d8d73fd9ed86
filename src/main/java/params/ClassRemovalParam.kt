package params

import app.model.ClassDetails

/** The classes to take off the device calendar. */
data class ClassRemovalParam(val classes: List<ClassDetails>)
