package filters

import com.weldaza.fma.model.ClassData

/** Which classes a GetClasses listing leaves out. */
object ClassVisibilityChecker {
    /** Cancelled classes are left out unless they are asked for. */
    @JvmStatic
    fun shouldExclude(classData: ClassData, showCancelled: Boolean): Boolean =
        classData.isCanceled && !showCancelled
}
