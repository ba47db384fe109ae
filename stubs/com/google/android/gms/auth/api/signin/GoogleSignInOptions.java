/* Stand-in for Play services' GoogleSignInOptions (com.google.android.gms.auth.api.signin), written for this app: what
   a Google sign-in asks for (here: the extensions added to its Builder). */
package com.google.android.gms.auth.api.signin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Only extensions are kept: the Play services Builder's DEFAULT_SIGN_IN start and its e-mail,
 * scope and ID-token requests are absent.
 */
public final class GoogleSignInOptions {

    final List<GoogleSignInOptionsExtension> extensions;

    GoogleSignInOptions(List<GoogleSignInOptionsExtension> extensions) {
        this.extensions = Collections.unmodifiableList(new ArrayList<>(extensions));
    }

    public static final class Builder {
        private final List<GoogleSignInOptionsExtension> extensions = new ArrayList<>();

        public Builder() {
        }

        public Builder addExtension(GoogleSignInOptionsExtension extension) {
            if (extension == null) throw new NullPointerException("extension must not be null");
            extensions.add(extension);
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(extensions);
        }
    }
}
