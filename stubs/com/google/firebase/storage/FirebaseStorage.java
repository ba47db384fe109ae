/* Stand-in for Cloud Storage's FirebaseStorage (com.google.firebase.storage), written for this app: the app's default
   bucket, kept in memory for the process (objects by path). */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    /** Stored objects by path, with their download token. */
    final Map<String, byte[]> objects = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final String bucket;

    private FirebaseStorage(String bucket) {
        this.bucket = bucket;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage(FirebaseApp.getInstance().getApplicationContext().getPackageName() + ".appspot.com");
        }
        return instance;
    }

    public StorageReference getReference(String location) {
        // An empty location gives the bucket root here, and null throws NullPointerException; the
        // real method rejects both with IllegalArgumentException.
        return new StorageReference(this, StorageReference.normalize(location));
    }

    /** Accepts gs://bucket/path and https://firebasestorage.googleapis.com/v0/b/bucket/o/path URLs of this bucket. */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        if (fullUrl == null) throw new IllegalArgumentException("location must not be null or empty");
        Uri uri = Uri.parse(fullUrl);
        String urlBucket;
        String path;
        if ("gs".equals(uri.getScheme())) {
            urlBucket = uri.getAuthority();
            path = uri.getPath();
        } else if (("https".equals(uri.getScheme()) || "http".equals(uri.getScheme()))
                && "firebasestorage.googleapis.com".equals(uri.getAuthority())
                && uri.getPathSegments().size() >= 3 && "v0".equals(uri.getPathSegments().get(0))
                && "b".equals(uri.getPathSegments().get(1))) {
            urlBucket = uri.getPathSegments().get(2);
            path = uri.getPathSegments().size() >= 5 && "o".equals(uri.getPathSegments().get(3))
                    ? uri.getPathSegments().get(4) : "";
        } else {
            throw new IllegalArgumentException("The storage Uri could not be parsed.");
        }
        if (!bucket.equals(urlBucket)) {
            throw new IllegalArgumentException("The supplied bucketname does not match the storage bucket of the current instance.");
        }
        return new StorageReference(this, StorageReference.normalize(path == null ? "" : path));
    }
}
