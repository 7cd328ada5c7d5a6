/*
 * Tests TimerRepository against the real NewTimerDatabase singleton under Robolectric. A new
 * repository yields one default timer, and inserts, updates and deletes show up in getTimer and in
 * the observed timers list once the database's worker has drained. The executor delegate runs
 * Room's LiveData work inline, on whichever thread writes, so timers.value is current right after
 * drain returns. setUp clears the singleton and tearDown closes the database and restores the
 * default executor, so no state is carried between tests.
 */
package app.timer

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import app.model.NewTimerEntity
import com.project.cpalarmclock.database.NewTimerDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TimerRepositoryTest {
    @Before
    fun setUp() {
        // Room's LiveData computes inline on whichever thread writes.
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            override fun isMainThread() = true
        })
        // Cleared so that getInstance builds a new database for this test instead of reusing one
        // an earlier test left open.
        NewTimerDatabase.setInstance(null)
    }

    @After
    fun tearDown() {
        NewTimerDatabase.getInstance()?.close()
        NewTimerDatabase.setInstance(null)
        ArchTaskExecutor.getInstance().setDelegate(null)
    }

    // Writes are queued on the database's single worker; waiting for a later task waits for them.
    private fun drain() = NewTimerDatabase.getExecutor().submit { }.get()

    @Test
    fun seedsDefaultTimerAndQueuesWrites() {
        val repo = TimerRepository(RuntimeEnvironment.getApplication())
        val timers = repo.timers
        // LiveData only runs its query while it has an active observer, so without this empty
        // observer timers.value would stay null.
        timers.observeForever { }
        drain()
        val seeded = repo.getTimer(1)!!
        assertEquals("Timer 1", seeded.timerTitle)
        assertEquals(300, seeded.seconds)
        assertEquals(listOf(1), timers.value!!.map { it.id })

        // The inserted row gets id 2, the next after the seeded timer, which the getTimer(2)
        // lookup below depends on.
        repo.insertTimer(NewTimerEntity("Tea", 180, 0L, 0, "s", "u", true, 2, 3))
        drain()
        val tea = repo.getTimer(2)!!
        tea.tick = 42L
        repo.updateTimer(tea)
        drain()
        assertEquals(42L, repo.getTimer(2)!!.tick)
        assertEquals(listOf("Timer 1", "Tea"), timers.value!!.map { it.timerTitle })

        // Both deletes are queued before a single drain, and the single worker runs them in order,
        // so after it both rows are gone and the list is empty.
        repo.deleteTimers(listOf(1))
        repo.deleteTimer(tea)
        drain()
        assertNull(repo.getTimer(1))
        assertEquals(emptyList<NewTimerEntity>(), timers.value)
    }
}
