/*
 * Tests PremiumPageActivity's purchase button and premium flag against an in-memory LocalBillingDb
 * installed as the singleton. This lets each test decide which product and purchase rows exist. A
 * click's outcome follows the stored AugmentedSkuDetails row. With no row the unable-to-purchase
 * toast shows, a purchasable row shows its price and starts binding to the billing service, and a
 * row that can no longer be bought gives the already-purchased toast. Storing a Premium row while
 * the page is open must switch the shared config to premium. Room's LiveData reaches the page
 * without background threads because the executor delegate runs inline.
 */
package com.project.cpalarmclock.activities

import android.content.ComponentName
import android.content.IntentFilter
import android.widget.TextView
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.room.Room
import app.helpers.AlarmUtils
import app.model.AugmentedSkuDetails
import app.model.Premium
import com.project.cpalarmclock.R
import com.project.cpalarmclock.database.LocalBillingDb
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PremiumPageActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var db: LocalBillingDb

    @Before
    fun setUp() {
        // Room's LiveData runs inline so the page sees the stored rows without background threads.
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            override fun isMainThread() = true
        })
        // allowMainThreadQueries lets the tests insert rows directly on the test thread.
        db = Room.inMemoryDatabaseBuilder(app, LocalBillingDb::class.java).allowMainThreadQueries().build()
        LocalBillingDb.setInstance(db)
    }

    @After
    fun tearDown() {
        db.close()
        // Cleared so that no later test reaches this closed database through the singleton.
        LocalBillingDb.setInstance(null)
        ArchTaskExecutor.getInstance().setDelegate(null)
    }

    /**
     * The first argument says whether the product can still be bought, and the JSON carries the
     * same productId, type and price as the fields.
     */
    private fun product(canPurchase: Boolean, price: String) = AugmentedSkuDetails(canPurchase, "premium", "inapp", price,
        "Premium", "No ads (forever)", """{"productId":"premium","type":"inapp","price":"$price"}""")

    private fun clickPurchase(): PremiumPageActivity {
        val activity = Robolectric.buildActivity(PremiumPageActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.purchase_btn).performClick()
        return activity
    }

    @Test
    fun withoutProductsPurchaseIsUnableAndAppStaysUnpaid() {
        clickPurchase()
        assertEquals(app.getString(R.string.unable_purchase), ShadowToast.getTextOfLatestToast())
        // Without a product row, no billing connection is attempted at all.
        assertNull(shadowOf(app).nextStartedService)
        assertFalse(AlarmUtils.getConfig(app).isPremium)
    }

    @Test
    fun purchasableProductShowsPriceAndStartsBillingFlow() {
        // A Play billing service the billing client can bind to.
        val service = ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService")
        // Registering the service with its bind filter lets the billing client's bind resolve, so
        // its intent is recorded as the next started service checked below.
        shadowOf(app.packageManager).addServiceIfNotPresent(service)
        shadowOf(app.packageManager).addIntentFilterForService(service,
            IntentFilter("com.android.vending.billing.InAppBillingService.BIND"))
        db.augmentedSkuDao().insert(product(true, "$1.99"))
        val activity = clickPurchase()
        assertEquals("$1.99", activity.findViewById<TextView>(R.id.price_text).text.toString())
        val bound = shadowOf(app).nextStartedService
        assertEquals("com.android.vending.billing.InAppBillingService.BIND", bound.action)
        assertEquals(service, bound.component)
        assertNull(ShadowToast.getTextOfLatestToast())
        // Starting the billing flow does not by itself make the app premium.
        assertFalse(AlarmUtils.getConfig(app).isPremium)
    }

    @Test
    fun boughtProductSaysAlreadyPurchased() {
        db.augmentedSkuDao().insert(product(false, "$2.49"))
        clickPurchase()
        assertEquals(app.getString(R.string.already_purchase), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun storedEntitlementMakesConfigPremium() {
        // The activity is created first, so the flag can only turn true through what the open page
        // observes after the Premium row is inserted.
        Robolectric.buildActivity(PremiumPageActivity::class.java).setup()
        assertFalse(AlarmUtils.getConfig(app).isPremium)
        db.purchaseDao().insert(Premium(true))
        assertTrue(AlarmUtils.getConfig(app).isPremium)
    }
}
