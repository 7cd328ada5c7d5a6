package signin

import android.os.Bundle
import android.os.Looper
import auth.SignInClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.internal.ClientSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val app = RuntimeEnvironment.getApplication()
    private val callbacks = object : GoogleApiClient.ConnectionCallbacks {
        override fun onConnected(hint: Bundle?) {}
        override fun onConnectionSuspended(cause: Int) {}
    }
    private val failed = GoogleApiClient.OnConnectionFailedListener { _: ConnectionResult -> }

    @Test
    fun builderBuildsClientForSettings() {
        val settings = ClientSettings.createDefault(app)
        val client = SignIn.BUILDER.buildClient(app, Looper.getMainLooper(), settings, SignInOptions.DEFAULT_OPTIONS, callbacks, failed)
        assertTrue(client is SignInClient)
        assertEquals(false, client.isConnected)
        // Options of another type are refused; the internal builder never builds a client.
        @Suppress("UNCHECKED_CAST")
        val raw = SignIn.BUILDER as com.google.android.gms.common.api.Api.AbstractClientBuilder<SignInClient, Any>
        assertThrows(ClassCastException::class.java) { raw.buildClient(app, Looper.getMainLooper(), settings, Any(), callbacks, failed) }
        assertThrows(NullPointerException::class.java) {
            SignIn.INTERNAL_BUILDER.buildClient(app, Looper.getMainLooper(), settings, InternalSignInOptions(), callbacks, failed)
        }
    }

    @Test
    fun everyOptionsInstanceEqualsDefault() {
        val options = SignInOptions(true, true, "id", true, "name", "domain", true, 1L, 2L, null)
        assertEquals(SignInOptions.DEFAULT_OPTIONS, options)
        assertEquals(SignInOptions.DEFAULT_OPTIONS.hashCode(), options.hashCode())
        assertNotEquals(SignInOptions.DEFAULT_OPTIONS, Any())
    }
}
