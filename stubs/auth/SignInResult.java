// Stand-in for the sign-in SDK's result type (not available here); used as a type only.
package auth;

public class SignInResult {
}
