/*
 * Drives a call through RemoteProxy into a RemoteStub in the same process. The proxy writes its
 * request, the stub replies with a value or an exception, and the proxy reads the reply. The test
 * shows a doubled result, a rethrown stub exception, and SecurityException when the descriptors
 * differ.
 */
package app.ipc

import android.os.IBinder
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteProxyTest {
    /**
     * Reads one int per call. It replies with no exception and twice the value, or with an
     * IllegalArgumentException for a negative value.
     */
    private class Doubler : RemoteStub("test.Doubler") {
        override fun onTransactExtra(code: Int, data: Parcel, reply: Parcel, flags: Int): Boolean {
            val value = data.readInt()
            if (value < 0) {
                reply.writeException(IllegalArgumentException("negative"))
            } else {
                reply.writeNoException()
                reply.writeInt(value * 2)
            }
            return true
        }
    }

    /**
     * Writes one int after the request header from obtainRequestParcel, sends it as the first call
     * code, then reads the doubled int and recycles the reply.
     */
    private class DoublerProxy(remote: IBinder, descriptor: String) : RemoteProxy(remote, descriptor) {
        fun double(value: Int): Int {
            val data = obtainRequestParcel()
            data.writeInt(value)
            val reply = transactForReply(IBinder.FIRST_CALL_TRANSACTION, data)
            return reply.readInt().also { reply.recycle() }
        }
    }

    @Test
    fun callThroughProxyReachesStub() {
        val stub = Doubler()
        // The stub serves as its own binder, so the call stays in process yet still passes through
        // parcels both ways.
        assertEquals(42, DoublerProxy(stub, "test.Doubler").double(21))
        // The stub's exception reaches the caller, and a foreign interface token is refused.
        assertThrows(IllegalArgumentException::class.java) { DoublerProxy(stub, "test.Doubler").double(-1) }
        assertThrows(SecurityException::class.java) { DoublerProxy(stub, "other").double(1) }
    }
}
