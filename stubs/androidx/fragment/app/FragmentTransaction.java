/* Stand-in for AndroidX Fragment's FragmentTransaction (androidx.fragment.app), written for this app: records
 * add/replace/remove operations and applies them in order when committed (on the main loop, or at once with
 * commitNow). */
package androidx.fragment.app;

import java.util.ArrayList;

public class FragmentTransaction {

    private static final int OP_ADD = 1;
    private static final int OP_REPLACE = 2;
    private static final int OP_REMOVE = 3;

    private static final class Op {
        final int cmd;
        final int containerId;
        final Fragment fragment;
        final String tag;

        Op(int cmd, int containerId, Fragment fragment, String tag) {
            this.cmd = cmd;
            this.containerId = containerId;
            this.fragment = fragment;
            this.tag = tag;
        }
    }

    private final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<>();
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        mOps.add(new Op(OP_ADD, 0, fragment, tag));
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        mOps.add(new Op(OP_ADD, containerViewId, fragment, tag));
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        if (containerViewId == 0) throw new IllegalArgumentException("Must use non-zero containerViewId");
        mOps.add(new Op(OP_REPLACE, containerViewId, fragment, tag));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mOps.add(new Op(OP_REMOVE, 0, fragment, null));
        return this;
    }

    public int commit() {
        // No check for saved state is made, so commit never throws for state loss, unlike
        // AndroidX, which throws when called after the host's state was saved.
        checkNotCommitted();
        mManager.enqueue(this);
        return -1;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }

    public void commitNow() {
        checkNotCommitted();
        run();
    }

    public void commitNowAllowingStateLoss() {
        commitNow();
    }

    private void checkNotCommitted() {
        if (mCommitted) throw new IllegalStateException("commit already called");
        mCommitted = true;
    }

    void run() {
        for (Op op : mOps) {
            switch (op.cmd) {
                case OP_ADD:
                    mManager.addFragment(op.fragment, op.containerId, op.tag, null);
                    break;
                case OP_REPLACE:
                    for (Fragment old : mManager.getFragments()) {
                        if (old.mContainerId == op.containerId && old != op.fragment) mManager.removeFragment(old);
                    }
                    if (!mManager.getFragments().contains(op.fragment)) {
                        mManager.addFragment(op.fragment, op.containerId, op.tag, null);
                    }
                    break;
                case OP_REMOVE:
                    mManager.removeFragment(op.fragment);
                    break;
                default:
                    break;
            }
        }
    }
}
