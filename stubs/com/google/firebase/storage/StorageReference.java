/* Stand-in for Cloud Storage's StorageReference (com.google.firebase.storage), written for this app: an object path in
   the in-memory bucket; uploads (bytes or a file/content Uri), downloads to a file or to bytes, and download URLs. */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    static String normalize(String path) {
        StringBuilder sb = new StringBuilder();
        for (String s : path.split("/")) {
            if (s.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(s);
        }
        return sb.toString();
    }

    public StorageReference child(String pathString) {
        String child = normalize(pathString);
        return new StorageReference(storage, path.isEmpty() ? child : path + "/" + child);
    }

    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(store(bytes.clone()));
    }

    /** Uploads the contents of a file:// or content:// Uri. */
    public UploadTask putFile(Uri uri) {
        byte[] bytes;
        try (InputStream in = "file".equals(uri.getScheme()) || uri.getScheme() == null
                ? new FileInputStream(uri.getPath())
                : FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(uri)) {
            if (in == null) throw new IOException("Could not open " + uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            bytes = out.toByteArray();
        } catch (IOException | SecurityException e) {
            return new UploadTask(Tasks.forException(new FirebaseException("An unknown error occurred, please check the HTTP result code and inner exception for server response.", e)));
        }
        return new UploadTask(store(bytes));
    }

    private Task<UploadTask.TaskSnapshot> store(byte[] bytes) {
        synchronized (storage) {
            storage.objects.put(path, bytes);
            storage.tokens.put(path, UUID.randomUUID().toString());
        }
        // The task is complete before it is returned, so listeners run as soon as they are added;
        // real uploads finish later, in the background.
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        source.setResult(new UploadTask.TaskSnapshot());
        return source.getTask();
    }

    private byte[] stored() {
        synchronized (storage) {
            return storage.objects.get(path);
        }
    }

    private static FirebaseException notFound() {
        // This is a plain FirebaseException, whereas the real library fails with a
        // StorageException carrying an object-not-found code, so code that checks for
        // StorageException sees neither.
        return new FirebaseException("Object does not exist at location.");
    }

    /** Writes the object into destinationFile; fails if there is no object here. */
    public FileDownloadTask getFile(File destinationFile) {
        byte[] bytes = stored();
        if (bytes == null) return new FileDownloadTask(Tasks.forException(notFound()));
        try (OutputStream out = new FileOutputStream(destinationFile)) {
            out.write(bytes);
        } catch (IOException e) {
            return new FileDownloadTask(Tasks.forException(new FirebaseException("Could not write " + destinationFile, e)));
        }
        return new FileDownloadTask(Tasks.forResult(new FileDownloadTask.TaskSnapshot()));
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        byte[] bytes = stored();
        if (bytes == null) return Tasks.forException(notFound());
        if (bytes.length > maxDownloadSizeBytes) {
            return Tasks.forException(new IndexOutOfBoundsException("the maximum allowed buffer size was exceeded."));
        }
        return Tasks.forResult(bytes.clone());
    }

    /** An https download URL for the object; fails if there is no object here. */
    public Task<Uri> getDownloadUrl() {
        String token;
        synchronized (storage) {
            token = storage.objects.containsKey(path) ? storage.tokens.get(path) : null;
        }
        if (token == null) return Tasks.forException(notFound());
        return Tasks.forResult(Uri.parse("https://firebasestorage.googleapis.com/v0/b/" + storage.bucket + "/o/"
                + Uri.encode(path) + "?alt=media&token=" + token));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StorageReference && ((StorageReference) o).storage == storage && ((StorageReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "gs://" + storage.bucket + "/" + path;
    }
}
