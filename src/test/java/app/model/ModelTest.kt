/*
 * Checks the model classes' rules. PurchaseCodec stores a purchase as its JSON, a bar and its
 * signature, and parses that back. Some entities leave their id out of equality while still
 * comparing their other fields, and timer entities compare their wrapped state by value.
 */
package app.model

import com.android.billingclient.api.Purchase
import com.project.cpalarmclock.models.StateWrapper
import com.project.cpalarmclock.models.TimerState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModelTest {
    private val json = """{"orderId":"o1","productId":"premium","purchaseToken":"t1","purchaseState":1}"""

    @Test
    fun purchaseCodecRoundTripsJsonAndSignature() {
        val codec = PurchaseCodec()
        val purchase = Purchase(json, "sig")
        val data = codec.serializePurchase(purchase)
        // Serializing joins the original JSON and the signature with a bar.
        assertEquals("$json|sig", data)
        assertEquals(purchase, codec.parsePurchase(data))
        // Input without the bar separator fails with IndexOutOfBoundsException rather than
        // returning null.
        assertThrows(IndexOutOfBoundsException::class.java) { codec.parsePurchase(json) }
        // The holder matches a bare purchase and ignores its state.
        val holder = PurchaseHolder(purchase).apply { state = 3 }
        assertTrue(holder.equals(purchase))
    }

    @Test
    fun idsStayOutOfEquality() {
        val a = NewTimerEntity("t", 60, 0L, 0, "s", "u", false, 1, 1)
        val b = NewTimerEntity("t", 60, 0L, 0, "s", "u", false, 1, 1)
        a.id = 5
        assertEquals(5, a.id)
        // Different ids still compare equal, but a changed tick does not.
        assertEquals(b, a)
        b.tick = 1L
        assertNotEquals(b, a)

        // A fresh Premium has id 1, and a changed id still equals a fresh one, so only the flag
        // decides equality.
        val premium = Premium(true)
        assertEquals(1, premium.id)
        premium.id = 7
        assertEquals(Premium(true), premium)
        assertNotEquals(Premium(false), premium)

        val running = TimerEntity(1, StateWrapper(TimerState.Running(3000L, 3000L)))
        // States are compared by value, so a differing second duration makes the entities unequal.
        assertEquals(TimerEntity(1, StateWrapper(TimerState.Running(3000L, 3000L))), running)
        assertNotEquals(TimerEntity(1, StateWrapper(TimerState.Running(3000L, 2000L))), running)
    }
}
