/*
 * Holds the static keys and builders for two sign-in APIs, one public and one internal, and the
 * static initializer pairs each builder with its key. The public builder creates SignInClientImpl
 * instances, while the internal builder never returns a client.
 */
package signin;

import com.google.android.gms.signin.internal.SignInClientImpl;

import com.google.android.gms.common.api.Scope;

public final class SignIn {

    /**
     * Separate keys keep the public and internal clients apart, although both are SignInClientImpl.
     */
    public static final com.google.android.gms.common.api.Api.ClientKey<SignInClientImpl> CLIENT_KEY = new com.google.android.gms.common.api.Api.ClientKey<>();

    public static final com.google.android.gms.common.api.Api.AbstractClientBuilder<SignInClientImpl, SignInOptions> BUILDER = new SignInClientBuilder();

    public static final com.google.android.gms.common.api.Api.ClientKey<SignInClientImpl> INTERNAL_CLIENT_KEY =
            new com.google.android.gms.common.api.Api.ClientKey<>();

    /**
     * Package-private, so only code in this package can reach the internal builder directly.
     */
    static final com.google.android.gms.common.api.Api.AbstractClientBuilder<SignInClientImpl, InternalSignInOptions> INTERNAL_BUILDER =
            new InternalSignInBuilder();

    static {
        new Scope("profile");
        new Scope("email");
        new com.google.android.gms.common.api.Api<>("SignIn.API", BUILDER, CLIENT_KEY);
        new com.google.android.gms.common.api.Api<>("SignIn.INTERNAL_API", INTERNAL_BUILDER, INTERNAL_CLIENT_KEY);
    }
}
