/*
 * Checks RemoveClassesFromCalendar against a ClassRepository built as a java.lang.reflect.Proxy,
 * which records the name of each method called and answers 0.
 */
package book.interactor

import app.data.ClassRepository
import app.model.ClassDetails
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import params.ClassRemovalParam

/** A null param fails before the repository is reached; a given list goes to the repository. */
class RemoveClassesFromCalendarTest {
    private val calls = mutableListOf<String>()
    /**
     * Every interface method lands here, so calls shows which repository methods ran and in what
     * order.
     */
    private val repository = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ClassRepository::class.java)) { _, method, _ ->
        calls += method.name
        0
    } as ClassRepository

    @Test
    fun removesOnlyWithAParam() = runBlocking {
        val removeClasses = RemoveClassesFromCalendar(repository)
        // Nested runBlocking, because assertThrows takes a plain lambda, not a suspend one.
        assertThrows(IllegalArgumentException::class.java) { runBlocking { removeClasses(null) } }
        assertEquals(emptyList<String>(), calls)

        removeClasses(ClassRemovalParam(listOf(ClassDetails(3001, "Morning Flow", null, null, null, null))))
        assertEquals(listOf("removeClassesFromCalendar"), calls)
    }
}
