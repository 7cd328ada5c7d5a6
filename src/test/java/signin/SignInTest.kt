/*
 * Robolectric tests that build a sign-in client through SignIn.BUILDER and pin down how
 * SignInOptions compares. The first test drives the builder with default ClientSettings and
 * default options. The second test constructs options whose every argument differs from the
 * defaults. The shared callback and listener fields do nothing, since only construction and
 * equality are checked.
 */
package signin

import android.os.Bundle
import android.os.Looper
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.internal.ClientSettings
import com.google.android.gms.signin.internal.SignInClientImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Suppress("UNCHECKED_CAST")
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
        assertTrue(client is SignInClientImpl)
        // A freshly built client reports not connected, because connect is never called here.
        assertEquals(false, client.isConnected)
        // The unchecked cast lets a plain object reach buildClient as options, so this passes only
        // if the builder casts the options to its own type and throws ClassCastException.
        assertThrows(ClassCastException::class.java) {
            (SignIn.BUILDER as Api.AbstractClientBuilder<SignInClientImpl, Any>).buildClient(app, Looper.getMainLooper(), settings, Any(), callbacks, failed)
        }
    }

    @Test
    fun everyOptionsInstanceEqualsDefault() {
        val options = SignInOptions(true, true, "id", true, "name", "domain", true, 1L, 2L, null)
        // Equality and hash code are expected to ignore every field value, so options built from
        // non-default arguments still match the defaults.
        assertEquals(SignInOptions.DEFAULT_OPTIONS, options)
        assertEquals(SignInOptions.DEFAULT_OPTIONS.hashCode(), options.hashCode())
        assertNotEquals(SignInOptions.DEFAULT_OPTIONS, Any())
    }
}
