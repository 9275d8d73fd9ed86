/*
 * Hands the classes from a required removal parameter to the repository for removal from the
 * calendar. A null parameter throws IllegalArgumentException before the repository is called.
 */
package book.interactor

import app.data.ClassRepository
import app.core.AsyncPredicate
import params.ClassRemovalParam

/**
 * Removes the given classes from the calendar.
 */
class RemoveClassesFromCalendar(
    private val classRepository: ClassRepository
) : AsyncPredicate<ClassRemovalParam?, Unit> {

    override suspend fun invoke(param: ClassRemovalParam?) {
        val request = param ?: throw IllegalArgumentException()
        classRepository.removeClassesFromCalendar(request.classes)
    }
}
