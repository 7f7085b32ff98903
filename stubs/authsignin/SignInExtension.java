// Stands in for Google sign-in's options extension: an extra that sign-in options may carry
package authsignin;

public final class SignInExtension {
}
