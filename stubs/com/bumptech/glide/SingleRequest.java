/* Part of the stand-in for Glide (com.bumptech.glide), written for this app: runs one load — size, fetch, decode,
 * transform on a loader thread — and delivers the result or failure to the listeners and target on the main thread. */
package com.bumptech.glide;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

final class SingleRequest<R> implements Request, SizeReadyCallback {
    private enum Status { PENDING, RUNNING, WAITING_FOR_SIZE, COMPLETE, FAILED, CLEARED }

    private final Glide glide;
    private final Context context;
    private final Object model;
    private final Class<R> transcodeClass;
    private final BaseRequestOptions<?> options;
    private final List<RequestListener<R>> listeners;
    private final Target<R> target;
    private volatile Status status = Status.PENDING;

    SingleRequest(Glide glide, Context context, Object model, Class<R> transcodeClass, BaseRequestOptions<?> options,
                  List<RequestListener<R>> listeners, Target<R> target) {
        this.glide = glide;
        this.context = context;
        this.model = model;
        this.transcodeClass = transcodeClass;
        this.options = options;
        this.listeners = listeners;
        this.target = target;
    }

    @Override
    public void begin() {
        // Glide's begin throws when the request is already running and redelivers the resource
        // when it is complete; this stub does neither and starts over from any status.
        if (model == null) {
            status = Status.FAILED;
            notifyFailed(new GlideException("Received null model"));
            return;
        }
        status = Status.WAITING_FOR_SIZE;
        target.onLoadStarted(placeholder());
        int ow = options.getOverrideWidth();
        int oh = options.getOverrideHeight();
        if (ow > 0 && oh > 0 || ow == Target.SIZE_ORIGINAL && oh == Target.SIZE_ORIGINAL) {
            onSizeReady(ow, oh);
        } else {
            target.getSize(this);
        }
    }

    @Override
    public void onSizeReady(final int width, final int height) {
        // Glide scales the size by the size multiplier and checks its memory and disk caches
        // first; this stub does neither and always fetches and decodes anew, so the source is only
        // LOCAL or what a fetcher reports.
        if (status != Status.WAITING_FOR_SIZE) return;
        status = Status.RUNNING;
        try {
            glide.getSourceExecutor().execute(() -> load(width, height));
        } catch (RuntimeException e) {
            deliverFailure(new GlideException("Load could not be started", e));
        }
    }

    @Override
    public void clear() {
        if (status == Status.CLEARED) return;
        // Glide also cancels the engine job; here the loader-thread work keeps running, and its
        // result is dropped only by the status check in deliverResult.
        target.removeCallback(this);
        status = Status.CLEARED;
        target.onLoadCleared(placeholder());
    }

    @Override
    public boolean isRunning() {
        return status == Status.RUNNING || status == Status.WAITING_FOR_SIZE;
    }

    @Override
    public boolean isComplete() {
        return status == Status.COMPLETE;
    }

    @Override
    public boolean isCleared() {
        return status == Status.CLEARED;
    }

    // ---- loader thread ----

    private void load(int width, int height) {
        final Object result;
        final DataSource[] source = {DataSource.LOCAL};
        try {
            result = produce(width, height, source);
        } catch (Throwable t) {
            final GlideException e = t instanceof GlideException ? (GlideException) t
                    : new GlideException("Failed to load resource", t);
            glide.getMainHandler().post(() -> deliverFailure(e));
            return;
        }
        glide.getMainHandler().post(() -> deliverResult(transcodeClass.cast(result), source[0]));
    }

    private Object produce(int width, int height, DataSource[] source) throws Exception {
        if (File.class.equals(transcodeClass)) {
            return toFile(source);
        }
        List<Transformation<Bitmap>> transforms = options.getTransformations();
        Object decoded;
        if (model instanceof Bitmap) {
            decoded = model;
        } else if (model instanceof Drawable) {
            decoded = model;
        } else if (model instanceof Integer && !isRawBitmapResource((Integer) model)) {
            decoded = context.getResources().getDrawable((Integer) model, context.getTheme());
        } else {
            // A GIF source comes out here as one still Bitmap, where Glide's asDrawable gives an
            // animated GifDrawable.
            decoded = decodeBytes(fetchBytes(source), width, height);
        }
        boolean wantsDrawable = Drawable.class.isAssignableFrom(transcodeClass);
        if (decoded instanceof Drawable && transforms.isEmpty() && wantsDrawable) {
            return decoded;
        }
        Bitmap bitmap = decoded instanceof Bitmap ? (Bitmap) decoded : drawableToBitmap((Drawable) decoded, width, height);
        for (Transformation<Bitmap> t : transforms) {
            bitmap = t.transform(context, bitmap, width, height);
        }
        if (Bitmap.class.equals(transcodeClass) || transcodeClass.isInstance(bitmap)) return bitmap;
        if (wantsDrawable) return new BitmapDrawable(context.getResources(), bitmap);
        throw new GlideException("Cannot transcode to " + transcodeClass.getName());
    }

    /** True for resource ids whose file is a bitmap (png/jpg/webp/gif), which are decoded rather than inflated. */
    private boolean isRawBitmapResource(int id) {
        try {
            android.util.TypedValue v = new android.util.TypedValue();
            context.getResources().getValue(id, v, true);
            String f = v.string == null ? "" : v.string.toString().toLowerCase(java.util.Locale.ROOT);
            return f.endsWith(".png") && !f.endsWith(".9.png") || f.endsWith(".jpg") || f.endsWith(".jpeg")
                    || f.endsWith(".webp") || f.endsWith(".gif");
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static Bitmap drawableToBitmap(Drawable d, int width, int height) {
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            return ((BitmapDrawable) d).getBitmap();
        }
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : (width > 0 ? width : 1);
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : (height > 0 ? height : 1);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Drawable copy = d.getConstantState() != null ? d.getConstantState().newDrawable().mutate() : d;
        copy.setBounds(0, 0, w, h);
        copy.draw(c);
        return b;
    }

    private static Bitmap decodeBytes(byte[] data, int width, int height) throws GlideException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (width > 0 && height > 0 && bounds.outWidth > 0 && bounds.outHeight > 0) {
            // Power-of-two sampling only, e.g. 4000x3000 into 900x600: 2000x1500 and 1000x750
            // still fit, 500 does not, so the sample is 4 and the result is 1000x750; Glide's
            // Downsampler also scales toward the target size and applies EXIF rotation.
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) sample *= 2;
            opts.inSampleSize = sample;
        }
        Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        if (b == null) throw new GlideException("Failed to decode image (" + data.length + " bytes)");
        return b;
    }

    private File toFile(DataSource[] source) throws Exception {
        if (model instanceof File) return (File) model;
        if (model instanceof String && !hasScheme((String) model)) return new File((String) model);
        if (model instanceof Uri && "file".equals(((Uri) model).getScheme()) && ((Uri) model).getPath() != null) {
            return new File(((Uri) model).getPath());
        }
        byte[] data = fetchBytes(source);
        File dir = new File(context.getCacheDir(), "image_manager_disk_cache");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
        // Glide names cache files from the SHA-256 of the full cache key and evicts them by size;
        // this stub hashes only the model's string form and never evicts.
        File out = new File(dir, sha256(String.valueOf(model)) + ".0");
        try (FileOutputStream os = new FileOutputStream(out)) {
            os.write(data);
        }
        return out;
    }

    private static boolean hasScheme(String s) {
        int colon = s.indexOf("://");
        return colon > 0 && s.substring(0, colon).matches("[A-Za-z][A-Za-z0-9+.-]*");
    }

    private byte[] fetchBytes(DataSource[] source) throws Exception {
        Object m = model;
        if (m instanceof byte[]) return (byte[]) m;
        if (m instanceof File) return readAll(new FileInputStream((File) m));
        if (m instanceof Integer) return readAll(context.getResources().openRawResource((Integer) m));
        if (m instanceof URL) {
            source[0] = DataSource.REMOTE;
            return http((URL) m);
        }
        if (m instanceof String) {
            String s = (String) m;
            if (!hasScheme(s)) return readAll(new FileInputStream(s));
            m = Uri.parse(s);
        }
        if (m instanceof Uri) {
            Uri uri = (Uri) m;
            String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(java.util.Locale.ROOT);
            if (scheme.equals("http") || scheme.equals("https")) {
                source[0] = DataSource.REMOTE;
                return http(new URL(uri.toString()));
            }
            if (scheme.equals(ContentResolver.SCHEME_FILE) && uri.getPath() != null) {
                return readAll(new FileInputStream(uri.getPath()));
            }
            InputStream is = context.getContentResolver().openInputStream(uri);
            if (is == null) throw new IOException("No stream for " + uri);
            return readAll(is);
        }
        return fetchWithRegisteredLoader(m, source);
    }

    private byte[] fetchWithRegisteredLoader(Object m, DataSource[] source) throws Exception {
        List<ModelLoader<Object, ?>> loaders = glide.getRegistry().getModelLoaders(m);
        if (loaders.isEmpty()) {
            throw new GlideException("Failed to find any ModelLoaders registered for model class: " + m.getClass());
        }
        List<Throwable> causes = new ArrayList<>();
        Options o = new Options();
        o.setTimeout(options.getTimeout());
        for (ModelLoader<Object, ?> loader : loaders) {
            // Glide passes the target's width and height here, not SIZE_ORIGINAL.
            ModelLoader.LoadData<?> ld = loader.buildLoadData(m, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, o);
            if (ld == null) continue;
            try {
                byte[] data = fetch(ld.fetcher);
                source[0] = ld.fetcher.getDataSource();
                return data;
            } catch (Exception e) {
                causes.add(e);
            }
        }
        throw new GlideException("Failed to load " + m, causes);
    }

    private <D> byte[] fetch(DataFetcher<D> fetcher) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Object> data = new AtomicReference<>();
        final AtomicReference<Exception> error = new AtomicReference<>();
        fetcher.loadData(options.getPriority(), new DataFetcher.DataCallback<D>() {
            @Override
            public void onDataReady(D d) {
                data.set(d);
                done.countDown();
            }

            @Override
            public void onLoadFailed(Exception e) {
                error.set(e);
                done.countDown();
            }
        });
        try {
            long wait = Math.max(options.getTimeout(), 1) + 30_000L;
            if (!done.await(wait, TimeUnit.MILLISECONDS)) {
                fetcher.cancel();
                throw new IOException("Timed out fetching data");
            }
            if (error.get() != null) throw error.get();
            Object d = data.get();
            if (d == null) throw new IOException("Fetcher returned no data");
            if (d instanceof byte[]) return (byte[]) d;
            if (d instanceof InputStream) return readAll((InputStream) d, false);
            if (d instanceof ByteBuffer) {
                ByteBuffer bb = ((ByteBuffer) d).duplicate();
                byte[] out = new byte[bb.remaining()];
                bb.get(out);
                return out;
            }
            if (d instanceof File) return readAll(new FileInputStream((File) d));
            throw new GlideException("Unsupported data class " + d.getClass().getName());
        } finally {
            fetcher.cleanup();
        }
    }

    private byte[] http(URL url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setConnectTimeout(options.getTimeout());
        c.setReadTimeout(options.getTimeout());
        // Glide's HttpUrlFetcher follows up to five redirects itself, including between http and
        // https, which HttpURLConnection's own following does not cross.
        c.setInstanceFollowRedirects(true);
        c.setUseCaches(false);
        try {
            int code = c.getResponseCode();
            if (code / 100 != 2) throw new IOException("Http request failed with status code: " + code + " for " + url);
            return readAll(c.getInputStream());
        } finally {
            c.disconnect();
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        return readAll(is, true);
    }

    private static byte[] readAll(InputStream is, boolean close) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[16 * 1024];
            int n;
            while ((n = is.read(buf)) != -1) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            if (close) is.close();
        }
    }

    private static String sha256(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(s.hashCode());
        }
    }

    // ---- main thread ----

    private void deliverResult(R resource, DataSource dataSource) {
        if (status != Status.RUNNING) return;
        status = Status.COMPLETE;
        boolean handled = false;
        // Always passes true for isFirstResource, where Glide passes whether a resource was shown
        // before; the target below gets a null transition where Glide builds one.
        for (RequestListener<R> l : listeners) {
            handled |= l.onResourceReady(resource, model, target, dataSource, true);
        }
        if (!handled) target.onResourceReady(resource, null);
    }

    private void deliverFailure(GlideException e) {
        if (status != Status.RUNNING && status != Status.WAITING_FOR_SIZE) return;
        status = Status.FAILED;
        notifyFailed(e);
    }

    private void notifyFailed(GlideException e) {
        boolean handled = false;
        for (RequestListener<R> l : listeners) {
            handled |= l.onLoadFailed(e, model, target, true);
        }
        if (!handled) target.onLoadFailed(errorDrawable());
    }

    private Drawable placeholder() {
        return drawable(options.getPlaceholderDrawable(), options.getPlaceholderId());
    }

    /** For a null model the fallback, else the error drawable; the placeholder when neither is set. */
    private Drawable errorDrawable() {
        Drawable d = null;
        if (model == null) d = drawable(options.getFallbackDrawable(), options.getFallbackId());
        if (d == null) d = drawable(options.getErrorPlaceholder(), options.getErrorId());
        if (d == null) d = placeholder();
        return d;
    }

    private Drawable drawable(Drawable d, int id) {
        if (d != null) return d;
        if (id == 0) return null;
        try {
            return context.getResources().getDrawable(id, context.getTheme());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
