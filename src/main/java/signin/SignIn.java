package signin;

import auth.SignInClient;

import com.google.android.gms.common.api.Scope;

public final class SignIn {

    /**
     * Separate keys keep the public and internal clients apart, although both are SignInClient.
     */
    public static final com.google.android.gms.common.api.Api.ClientKey<SignInClient> CLIENT_KEY = new com.google.android.gms.common.api.Api.ClientKey<>();

    public static final com.google.android.gms.common.api.Api.AbstractClientBuilder<SignInClient, SignInOptions> BUILDER = new SignInClientBuilder();

    public static final com.google.android.gms.common.api.Api.ClientKey<SignInClient> INTERNAL_CLIENT_KEY =
            new com.google.android.gms.common.api.Api.ClientKey<>();

    static final com.google.android.gms.common.api.Api.AbstractClientBuilder<SignInClient, InternalSignInOptions> INTERNAL_BUILDER =
            new InternalSignInBuilder();

    static {
        new Scope("profile");
        new Scope("email");
        // Static initialisers run in text order, so BUILDER and the keys are already set when
        // these Api objects are built.
        new com.google.android.gms.common.api.Api<>("SignIn.API", BUILDER, CLIENT_KEY);
        new com.google.android.gms.common.api.Api<>("SignIn.INTERNAL_API", INTERNAL_BUILDER, INTERNAL_CLIENT_KEY);
    }
}
