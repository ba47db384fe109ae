/* Stand-in for AndroidX Fragment's FragmentManager (androidx.fragment.app), written for this app: keeps the
 * fragments added to one FragmentActivity, runs their transactions (attach, create, view into the container;
 * pause, destroy view, destroy on removal) and passes the host's pause/resume/destroy on to them. */
package androidx.fragment.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentManager {

    private final FragmentActivity mHost;
    private final ArrayList<Fragment> mAdded = new ArrayList<>();
    private final ArrayList<FragmentTransaction> mPending = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mResumed;
    private boolean mDestroyed;
    private boolean mExecScheduled;

    FragmentManager(FragmentActivity host) {
        mHost = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (mAdded.get(i).mContainerId == id) return mAdded.get(i);
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) return null;
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (tag.equals(mAdded.get(i).mTag)) return mAdded.get(i);
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return Collections.unmodifiableList(new ArrayList<>(mAdded));
    }

    /** Runs the transactions committed with commit() that have not run yet. */
    public boolean executePendingTransactions() {
        boolean didSomething = false;
        while (!mPending.isEmpty()) {
            FragmentTransaction t = mPending.remove(0);
            t.run();
            didSomething = true;
        }
        return didSomething;
    }

    void enqueue(FragmentTransaction transaction) {
        mPending.add(transaction);
        if (!mExecScheduled) {
            mExecScheduled = true;
            mHandler.post(new Runnable() {
                @Override public void run() {
                    mExecScheduled = false;
                    executePendingTransactions();
                }
            });
        }
    }

    // ------------------------------------------------------------------ single fragment steps

    void addFragment(Fragment f, int containerId, String tag, ViewGroup container) {
        if (mDestroyed) throw new IllegalStateException("FragmentManager has been destroyed");
        if (mAdded.contains(f)) throw new IllegalStateException("Fragment already added: " + f);
        if (f.mFragmentManager != null && f.mFragmentManager != this) {
            throw new IllegalStateException("Fragment " + f + " is already added to another FragmentManager");
        }
        if (containerId != 0 && container == null) {
            View v = mHost.findViewById(containerId);
            if (!(v instanceof ViewGroup)) {
                throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(containerId)
                        + " for fragment " + f);
            }
            container = (ViewGroup) v;
        }
        f.mFragmentManager = this;
        f.mHost = mHost;
        f.mContainerId = containerId;
        if (tag != null) f.mTag = tag;
        mAdded.add(f);

        f.onAttach(mHost);
        f.onCreate(null);
        f.mState = Fragment.CREATED;
        f.mContainer = container;
        View view = f.onCreateView(mHost.getLayoutInflater(), container, null);
        f.mView = view;
        if (view != null && container != null && view.getParent() == null) {
            container.addView(view);
        }
        if (mResumed) f.mState = Fragment.RESUMED;
    }

    void removeFragment(Fragment f) {
        if (!mAdded.remove(f)) return;
        tearDown(f);
    }

    private void tearDown(Fragment f) {
        if (f.mState == Fragment.RESUMED) {
            f.onPause();
            f.mState = Fragment.CREATED;
        }
        if (f.mView != null) {
            ViewParent parent = f.mView.getParent();
            if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(f.mView);
        }
        f.onDestroyView();
        f.mView = null;
        f.mContainer = null;
        f.onDestroy();
        f.mState = Fragment.INITIALIZING;
        f.mHost = null;
        f.mFragmentManager = null;
    }

    // ------------------------------------------------------------------ host lifecycle

    void dispatchResume() {
        mResumed = true;
        executePendingTransactions();
        for (Fragment f : new ArrayList<>(mAdded)) {
            // Only the state field changes and no start or resume callback runs on the fragment,
            // unlike AndroidX, which calls onStart and onResume.
            if (f.mState == Fragment.CREATED) f.mState = Fragment.RESUMED;
        }
    }

    void dispatchPause() {
        mResumed = false;
        for (Fragment f : new ArrayList<>(mAdded)) {
            if (f.mState == Fragment.RESUMED) {
                f.onPause();
                f.mState = Fragment.CREATED;
            }
        }
    }

    void dispatchSaveInstanceState(Bundle outState) {
        for (Fragment f : new ArrayList<>(mAdded)) {
            // Each fragment writes into a fresh Bundle that is then dropped, so nothing it saves
            // survives, unlike AndroidX, which keeps that state for recreating the fragment.
            f.onSaveInstanceState(new Bundle());
        }
    }

    void dispatchConfigurationChanged(Configuration newConfig) {
        for (Fragment f : new ArrayList<>(mAdded)) f.onConfigurationChanged(newConfig);
    }

    void dispatchDestroy() {
        mPending.clear();
        for (Fragment f : new ArrayList<>(mAdded)) {
            mAdded.remove(f);
            tearDown(f);
        }
        mDestroyed = true;
    }
}
