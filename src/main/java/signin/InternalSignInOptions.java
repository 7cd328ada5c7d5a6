package signin;

/**
 * Options of the internal sign-in API.
 */
final class InternalSignInOptions implements com.google.android.gms.common.api.Api.ApiOptions.Optional {
}
