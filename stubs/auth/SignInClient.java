// Stand-in for the sign-in SDK's client (not available here), written from the signin builders.
// It connects to no service.
package auth;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public class SignInClient extends GmsClient<IInterface> {
    public static final int DEFAULT_FLAGS = 0;

    public SignInClient(Context context, Looper looper, boolean requireSignIn, ClientSettings clientSettings, Bundle options,
                        GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        super(context, looper, 44, clientSettings, callbacks, failedListener);
    }

    public static Bundle optionsFrom(ClientSettings clientSettings) {
        return new Bundle();
    }

    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        return null;
    }

    @Override
    protected String getServiceDescriptor() {
        return "auth.SignInClient";
    }

    @Override
    protected String getStartServiceAction() {
        return "auth.SignInClient";
    }
}
