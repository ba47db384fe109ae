/* Stand-in for Play services' GoogleSignInClient (com.google.android.gms.auth.api.signin), written for this app:
   revoking access signs the account out; the task succeeds on the main looper. */
package com.google.android.gms.auth.api.signin;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * revokeAccess signs the account out during the call itself, before its task completes, and no
 * server is asked.
 */
public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Task<Void> revokeAccess() {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        GoogleSignIn.signOut();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(null));
        return source.getTask();
    }
}
