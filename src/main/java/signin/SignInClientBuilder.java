/*
 * Creates the client for the public sign-in API that SignIn registers, handing the context,
 * looper, client settings and both connection listeners straight to SignInClientImpl.
 */
package signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.signin.internal.SignInClientImpl;

import com.google.android.gms.common.api.GoogleApiClient;

import com.google.android.gms.common.internal.ClientSettings;

final class SignInClientBuilder extends com.google.android.gms.common.api.Api.AbstractClientBuilder {
    /**
     * Builds the sign-in client.
     */
    @Override
    public final com.google.android.gms.common.api.Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object apiOptions, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        // Casting to SignInOptions fails with ClassCastException for any other type, while null
        // passes because casting null always succeeds.
        SignInOptions signInOptions = (SignInOptions) apiOptions;
        // The client's options are built from clientSettings through
        // SignInClientImpl.createBundleFromClientSettings, not from apiOptions.
        return new SignInClientImpl(context, looper, true, clientSettings, SignInClientImpl.createBundleFromClientSettings(clientSettings),
                callbacks, failedListener);
    }
}
