/* Stand-in for Play services' GoogleSignInOptionsExtension (com.google.android.gms.auth.api.signin), written for this
   app: extra access (such as FitnessOptions) asked for with a Google sign-in. */
package com.google.android.gms.auth.api.signin;

public interface GoogleSignInOptionsExtension {
}
