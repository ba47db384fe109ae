/* Stand-in for AndroidX LocalBroadcastManager (androidx.localbroadcastmanager.content), written for this app:
 * an in-process broadcast bus; sendBroadcast delivers the intent on the main looper to each registered
 * receiver whose IntentFilter matches it. */
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues each matching broadcast on the main looper and delivers it only to receivers still
 * registered when it runs, much as the library does. Unlike the library, which also offers
 * sendBroadcastSync for delivery on the calling thread, this stub can only post.
 */
public final class LocalBroadcastManager {

    private static final String TAG = "LocalBroadcastManager";
    private static final Object sLock = new Object();
    private static LocalBroadcastManager sInstance;

    private static final class ReceiverRecord {
        final IntentFilter filter;
        final BroadcastReceiver receiver;

        ReceiverRecord(IntentFilter filter, BroadcastReceiver receiver) {
            this.filter = filter;
            this.receiver = receiver;
        }
    }

    private final Context mAppContext;
    private final Handler mHandler;
    private final ArrayList<ReceiverRecord> mReceivers = new ArrayList<>();

    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (sLock) {
            // one per application: a new application (a new process) starts without the old receivers
            if (sInstance == null || sInstance.mAppContext != context.getApplicationContext())
                sInstance = new LocalBroadcastManager(context.getApplicationContext());
            return sInstance;
        }
    }

    private LocalBroadcastManager(Context context) {
        mAppContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (mReceivers) {
            mReceivers.add(new ReceiverRecord(filter, receiver));
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (mReceivers) {
            for (int i = mReceivers.size() - 1; i >= 0; i--) {
                if (mReceivers.get(i).receiver == receiver) mReceivers.remove(i);
            }
        }
    }

    /** Queues the intent for every matching receiver; true if at least one matched. */
    public boolean sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> targets = new ArrayList<>();
        synchronized (mReceivers) {
            String type = intent.resolveTypeIfNeeded(mAppContext.getContentResolver());
            for (ReceiverRecord record : mReceivers) {
                int match = record.filter.match(intent.getAction(), type, intent.getScheme(), intent.getData(),
                        intent.getCategories(), TAG);
                if (match >= 0) targets.add(record.receiver);
            }
        }
        if (targets.isEmpty()) return false;
        mHandler.post(new Runnable() {
            @Override public void run() {
                for (BroadcastReceiver receiver : targets) {
                    boolean stillRegistered;
                    synchronized (mReceivers) {
                        stillRegistered = false;
                        for (ReceiverRecord r : mReceivers) if (r.receiver == receiver) stillRegistered = true;
                    }
                    if (stillRegistered) receiver.onReceive(mAppContext, intent);
                }
            }
        });
        return true;
    }
}
