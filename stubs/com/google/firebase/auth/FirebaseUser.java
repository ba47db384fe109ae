/* Stand-in for Firebase Auth's FirebaseUser (com.google.firebase.auth), written for this app: the signed-in account's profile. */
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class FirebaseUser implements UserInfo {

    private final String uid;
    private final String email;
    private final String displayName;
    private final long createdAt;
    private final long signedInAt;
    private boolean emailVerificationSent;

    FirebaseUser(String uid, String email, String displayName) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.createdAt = System.currentTimeMillis();
        this.signedInAt = createdAt;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getProviderId() {
        return "firebase";
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public Uri getPhotoUrl() {
        return null;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getPhoneNumber() {
        return null;
    }

    /** False: the address is never confirmed in-process (a verification mail is only "sent"). */
    @Override
    public boolean isEmailVerified() {
        return false;
    }

    public List<? extends UserInfo> getProviderData() {
        return Collections.singletonList(this);
    }

    public FirebaseUserMetadata getMetadata() {
        return new FirebaseUserMetadata() {
            @Override
            public long getCreationTimestamp() {
                return createdAt;
            }

            @Override
            public long getLastSignInTimestamp() {
                return signedInAt;
            }
        };
    }

    public MultiFactor getMultiFactor() {
        return new MultiFactor();
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        // The token is a name-based UUID of the uid, the same on every call, with forceRefresh
        // ignored, not a signed JWT like the real token.
        return Tasks.forResult(new GetTokenResult(UUID.nameUUIDFromBytes(uid.getBytes()).toString()));
    }

    public Task<Void> sendEmailVerification() {
        if (email == null) return Tasks.forException(new IllegalStateException("The user has no email address"));
        emailVerificationSent = true;
        // Nothing is mailed; the task is already complete when returned.
        return Tasks.forResult(null);
    }

    @Override
    public String toString() {
        return "FirebaseUser{uid=" + uid + ", email=" + email + ", verificationSent=" + emailVerificationSent + "}";
    }
}
