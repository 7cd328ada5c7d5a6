package com.project.cpalarmclock.database

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.room.Room
import androidx.room.RoomDatabase
import app.model.AugmentedSkuDetails
import app.model.Premium
import app.model.TimerEntity
import app.model.ValueBase
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.project.cpalarmclock.models.StateWrapper
import com.project.cpalarmclock.models.TimerState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private val app = RuntimeEnvironment.getApplication()
    private val tables = mapOf(LocalBillingDb::class.java to "purchase_table", NewTimerDatabase::class.java to "new_timer_table",
        StopwatchDb::class.java to "stopwatch_table", TimerDatabase::class.java to "timer_table")

    private fun open(klass: Class<out RoomDatabase>, name: String) =
        Room.databaseBuilder(app, klass, name).build().also { it.openHelper.writableDatabase }

    private inline fun <reified T : RoomDatabase> inMemory(): T =
        Room.inMemoryDatabaseBuilder(app, T::class.java).allowMainThreadQueries().setQueryExecutor { it.run() }.build()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun eachDatabaseCreatesAndValidatesItsSchema() {
        tables.entries.forEachIndexed { i, (klass, table) ->
            // Without Room's version and hash, a reopened file goes through create and has its tables validated.
            open(klass, "a$i").apply { openHelper.writableDatabase.execSQL("DROP TABLE room_master_table"); openHelper.writableDatabase.version = 0; close() }
            open(klass, "a$i").close()
            val file = app.getDatabasePath("b$i")
            SQLiteDatabase.openOrCreateDatabase(file, null).use { it.execSQL("CREATE TABLE `$table` (`x` INTEGER)") }
            val error = assertThrows(IllegalStateException::class.java) { open(klass, "b$i") }
            assertTrue(error.message, error.message!!.contains(table))
        }
        assertTrue(LocalBillingDb.companion.getInstance(app) === LocalBillingDb.companion.getInstance(app))
        LocalBillingDb.getInstance().close()
        LocalBillingDb.setInstance(null)
    }

    @Test
    fun billingDaosRoundTrip() {
        val db = inMemory<LocalBillingDb>()
        val seen = ArrayList<Premium?>()
        db.purchaseDao().observePremium().observeForever { seen.add(it) }
        idle()
        db.purchaseDao().insert(Premium(true))
        idle()
        // Only Premium records are stored; a second Premium with the same id replaces the row.
        db.purchaseDao().insertAll(Premium(false), object : ValueBase() {})
        idle()
        assertEquals(listOf(null, Premium(true), Premium(false)), seen)

        val p1 = Purchase("""{"orderId":"1","productId":"premium"}""", "s1")
        val p2 = Purchase("""{"orderId":"2","productId":"premium"}""", "s2")
        db.premiumDao().insertPurchases(p1, p2)
        db.premiumDao().insertPurchase(p1)
        assertEquals(listOf(p1, p2, p1), db.premiumDao().purchases.map { it.purchase })
        assertEquals(listOf(1, 2, 3), db.premiumDao().purchases.map { it.state })

        val skus = db.augmentedSkuDao()
        skus.upsertSkuState("a", false)
        assertEquals(AugmentedSkuDetails(false, "a", null, null, null, null, null), skus.getSkuState("a"))
        skus.upsertSkuState("a", true)
        assertTrue(skus.getSkuState("a")!!.canPurchase)
        skus.updateSkuState("a", false)
        val json = """{"productId":"a","type":"inapp","price":"1 €","title":"T","description":"D"}"""
        skus.recordSkuDetails(SkuDetails(json))
        // Known SKUs keep their stored flag; new ones are purchasable.
        assertEquals(AugmentedSkuDetails(false, "a", "inapp", "1 €", "T", "D", json), skus.getSkuState("a"))
        skus.recordSkuDetails(SkuDetails(json.replace("\"a\"", "\"b\"")))
        assertTrue(skus.getSkuState("b")!!.canPurchase)
        assertNull(skus.getSkuState("c"))
        val states = skus.observeSkuStates()
        states.observeForever { }
        idle()
        assertEquals(listOf("a", "b"), states.value!!.map { it.sku })
    }

    @Test
    fun timerDaoWritesSecondsAndStatusText() {
        val db = inMemory<TimerDatabase>()
        db.timerDao().update(TimerEntity(1, StateWrapper(TimerState.Running(3000L, 2000L))))
        db.timerDao().update(TimerEntity(2, StateWrapper(TimerState.Paused)))
        db.openHelper.writableDatabase.query("SELECT seconds, status FROM timer_table ORDER BY id").use {
            val rows = generateSequence { if (it.moveToNext()) it.getInt(0) to it.getString(1) else null }.toList()
            assertEquals(listOf(1 to "Running:3000:2000", 2 to "Paused"), rows)
        }
    }

    @Test
    fun timerDatabaseIsBuiltOnceAndSeedsTimerOneOnCreation() {
        val db = TimerDatabase.companion.getDatabase(app)
        assertSame(db, TimerDatabase.getInstance())
        assertSame(db, TimerDatabase.companion.getDatabase(app))
        val sql = db.openHelper.writableDatabase
        // The creation callback seeds on the database's one worker thread.
        TimerDatabase.getExecutor().submit {}.get()
        sql.query("SELECT id, seconds, status FROM timer_table").use {
            assertTrue(it.moveToFirst())
            assertEquals(listOf<Any>(1, 1, "Running:3000:3000"), listOf(it.getInt(0), it.getInt(1), it.getString(2)))
        }
    }
}
