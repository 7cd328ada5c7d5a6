/*
 * A client interface that adds sign-out and the delivery of a SignInResult.
 */
package signin;

import auth.SignInResult;

public interface SignInCallbacks extends com.google.android.gms.common.api.Api.Client {

    void signOut();

    void deliverResult(SignInResult response);
}
