/*
 * Reads a class from the class service and maps it to a ClassEntity together with its site id; the
 * state variant wraps that one read in a cold flow.
 */
package interactor

import app.service.ClassService
import classdomain.ClassEntity
import classmapper.toClassEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import params.GetClassDetailsParam
import params.GetClassDetailsStateParam

/** One class with the member's state in it, read from the SOAP class service (GetClasses). */
class GetClassDetails(private val classService: ClassService) {
    /** Fails when the service does not know the class. */
    suspend operator fun invoke(param: GetClassDetailsParam): ClassEntity =
        toClassEntity(classService.getClassType(param.classId, param.siteId), param.siteId)
}

/** The class of [GetClassDetails], read afresh for each collector. */
class GetClassDetailsState(private val getClassDetails: GetClassDetails) {
    /**
     * The read runs on collection, not on invoke, so each collector makes its own request and gets
     * one value.
     */
    operator fun invoke(param: GetClassDetailsStateParam): Flow<ClassEntity> = flow {
        // A failed read fails the flow for that collector.
        emit(getClassDetails(GetClassDetailsParam(param.classId, param.siteId)))
    }
}
