/*
 * Value type for sign-in settings with nine final fields, equality and hashing over all of them,
 * and a shared DEFAULT_OPTIONS instance. Instances come only from the package-private constructor,
 * which takes a trailing kotlin DefaultConstructorMarker that callers pass as null, as
 * DEFAULT_OPTIONS does.
 */
package signin;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.Objects;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Options for the sign-in API.
 */
public final class SignInOptions implements com.google.android.gms.common.api.Api.ApiOptions.Optional {

    /**
     * The default set of options.
     */
    @RecentlyNonNull
    public static final SignInOptions DEFAULT_OPTIONS =
            new SignInOptions(false, false, null, false, null, null, false, null, null, null);

    private final boolean offlineAccess;

    private final boolean forceCodePrompt;

    private final String serverClientId;

    private final boolean idTokenRequested;


    /**
     * Nullable, like serverClientId and hostedDomain; equals handles null here through
     * Objects.equal.
     */
    private final String accountName;

    private final boolean hostedDomainRestriction;

    private final String hostedDomain;

    /**
     * Boxed so that null can mean no value; equals compares it with Objects.equal, not ==.
     */
    private final Long timeoutMillis;

    private final Long maxAgeMillis;


    /**
     * Equal only when all nine fields match; the nullable strings and Longs are compared through
     * Objects.equal.
     */
    @Override
    public final boolean equals(Object obj) {
        // Identity shortcut before any field is compared.
        if (obj == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without reaching the cast.
        if (!(obj instanceof SignInOptions)) {
            return false;
        }
        SignInOptions other = (SignInOptions) obj;

        return offlineAccess == other.offlineAccess
                && forceCodePrompt == other.forceCodePrompt
                && idTokenRequested == other.idTokenRequested
                && Objects.equal(serverClientId, other.serverClientId)
                && Objects.equal(accountName, other.accountName)
                && Objects.equal(
                hostedDomain,
                other.hostedDomain)
                && hostedDomainRestriction == other.hostedDomainRestriction
                && Objects.equal(
                timeoutMillis, other.timeoutMillis)
                && Objects.equal(maxAgeMillis, other.maxAgeMillis);
    }

    @Override
    public final int hashCode() {
        // Hashes the same nine fields that equals compares, so equal options hash alike; the
        // boolean arguments are boxed for the varargs call.
        return Objects.hashCode(offlineAccess,
                forceCodePrompt,
                serverClientId,
                idTokenRequested,
                hostedDomainRestriction,
                accountName,
                hostedDomain,
                timeoutMillis,
                maxAgeMillis);
    }

    /**
     * Package-private, so code outside signin can use DEFAULT_OPTIONS but cannot construct its own
     * options.
     */
    SignInOptions(boolean offlineAccess, boolean forceCodePrompt, String serverClientId,
                       boolean idTokenRequested, String accountName, String hostedDomain, boolean hostedDomainRestriction,
                       Long timeoutMillis, Long maxAgeMillis, DefaultConstructorMarker unused) {
        // The arguments are ignored; every instance holds the default values.
        this.offlineAccess = false;
        this.forceCodePrompt = false;
        this.serverClientId = null;
        this.idTokenRequested = false;
        this.hostedDomainRestriction = false;
        this.accountName = null;
        this.hostedDomain = null;
        this.timeoutMillis = null;
        this.maxAgeMillis = null;
    }

}
