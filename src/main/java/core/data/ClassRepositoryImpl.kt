/*
 * Serves class data by calling ClassService and CalendarService and turning their responses into
 * app models with the mapper objects. Class details and payment status are exposed as one-shot
 * Flows, and details also through a suspend call. Fetching details writes the class's staff into
 * StaffDao as a side effect. Calendar methods first turn ClassDetails into calendar events with
 * ClassCalendarMapper, then hand them to CalendarService.
 */
package core.data

import app.calendar.CalendarService
import app.calendar.mapping.CalendarEntryMapper
import app.dao.StaffDao
import app.data.ClassRepository
import app.data.DataSource
import app.dbmapping.StaffEntityMapper
import app.logging.Logger
import app.mapping3.ClassCalendarMapper
import app.mapping3.ClassDetailsMapper
import app.mapping3.ClassPaymentStatusMapper
import app.model.CalendarEntry
import app.model.ClassDetails
import app.model.ClassPaymentStatus2
import app.model.ClassStaffResult
import app.service.ClassService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ClassRepositoryImpl(
    private val classService: ClassService,
    private val calendarService: CalendarService,
    private val staffDao: StaffDao,
) : ClassRepository {

    /**
     * Cold flow: nothing is fetched until it is collected. Each collection runs a fresh fetch and
     * emits exactly one ClassDetails, and any exception from the fetch reaches the collector.
     */
    override fun fetchClassDetails(
        classId: Long,
        subscriberId: Long,
        source: DataSource?,
    ): Flow<ClassDetails> = flow {
        val classDetails = getClassDetails(classId, subscriberId, source)
        emit(classDetails)
    }

    /**
     * Same one-shot pattern as fetchClassDetails, but it calls the payment status fetch directly.
     */
    override fun fetchClassPaymentStatus(
        classId: Long,
        subscriberId: Long,
        source: DataSource?,
    ): Flow<ClassPaymentStatus2> = flow {
        val status = fetchClassPaymentStatusFromNetwork(classId, subscriberId)
        emit(status)
    }

    override suspend fun getUserCalendars(): List<CalendarEntry> {
        return calendarService.getUserCalendars()
            .let(CalendarEntryMapper::toCalendarEntries)
    }

    override suspend fun addClassesToCalendar(
        calendarId: Long,
        classes: List<ClassDetails>,
        userFirstName: String,
    ): List<Long> {
        // The user's first name goes into the mapper with the classes. The returned ids are
        // whatever CalendarService reports for the added events.
        val calendarEvents = ClassCalendarMapper.toCalendarEvents(classes, userFirstName)
        return calendarService.addClasses(calendarId, calendarEvents)
    }

    override suspend fun removeClassesFromCalendar(
        classes: List<ClassDetails>,
        userFirstName: String?,
    ): Int {
        // Events are rebuilt with the same mapper used when adding, here with a first name that
        // may be null. The count comes from CalendarService.
        val calendarEvents = ClassCalendarMapper.toCalendarEvents(classes, userFirstName)
        return calendarService.removeClasses(calendarEvents)
    }

    override suspend fun scheduleClassReminders(
        reminderTimeInMinutes: Int,
        calendarEventIds: List<Long>,
    ): List<Long> {
        return calendarService.scheduleReminders(
            reminderTimeInMinutes,
            calendarEventIds,
        )
    }

    /**
     * The subscriberId is passed as the siteId argument, so the staff cached by the fetch is
     * stored under the subscriber id's string form.
     */
    override suspend fun getClassDetails(
        classId: Long,
        subscriberId: Long,
        source: DataSource?,
    ): ClassDetails {
        return fetchClassDetailsFromNetwork(classId, subscriberId)
    }

    /**
     * Unless skipCache is true, staff from a Found or Alternate result is inserted into StaffDao
     * under the site id as a string, so siteId 42 gives "42". The insert runs before the details
     * are returned, so a failing insert fails the whole fetch.
     */
    private suspend fun fetchClassDetailsFromNetwork(classId: Long, siteId: Long, skipCache: Boolean = false): ClassDetails {
        return classService.getClassType(classId, siteId)
            .let(ClassDetailsMapper::toClassDetails)
            .also { details ->
                if (!skipCache) {
                    // Cache the class's staff locally
                    when (val staffResult = details.staffResult) {
                        is ClassStaffResult.Found -> staffDao.insert(
                            StaffEntityMapper.toEntity(
                                staffResult.staff,
                                siteId.toString()
                            )
                        )
                        is ClassStaffResult.Alternate -> {
                            // Cache alternate staff too
                            staffDao.insert(
                                StaffEntityMapper.toEntity(
                                    staffResult.staff,
                                    siteId.toString()
                                )
                            )
                        }
                        null -> {
                            // No staff found from the class data
                        }
                    }
                }
            }
    }

    private suspend fun fetchClassPaymentStatusFromNetwork(classId: Long, subscriberId: Long, skipCache: Boolean = false): ClassPaymentStatus2 {
        return classService.getClassPaymentStatus(classId, subscriberId)
            .let(ClassPaymentStatusMapper::toClassPaymentStatus)
            .also {
                if (!skipCache) {
                    Logger.log("Class Cache not implemented")
                }
            }
    }
}
