/*
 * Builder behind the internal sign-in API that SignIn registers; asking it for a client never
 * yields one.
 */
package signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import com.google.android.gms.common.internal.ClientSettings;

final class InternalSignInBuilder extends com.google.android.gms.common.api.Api.AbstractClientBuilder {

    @Override
    public final com.google.android.gms.common.api.Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object apiOptions, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        // An argument that isn't InternalSignInOptions fails here with ClassCastException;
        // otherwise throw null raises a NullPointerException.
        InternalSignInOptions options = (InternalSignInOptions) apiOptions;
        // No client is built here; this always throws.
        throw null;
    }
}
